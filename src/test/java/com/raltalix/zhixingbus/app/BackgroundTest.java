/*
 * Robolectric tests of background behaviour: the boot broadcast reaching the starting receiver,
 * the unlock receiver turning the push service back on, and an uncaught exception going through
 * the crash handler. The application loads lazily, so it is created only at the first
 * RuntimeEnvironment.getApplication() call. That lets the crash test clear the handler singleton
 * before the Application starts. Tests idle the main looper after each broadcast because receivers
 * run there.
 */
package com.raltalix.zhixingbus.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.raltalix.zhixingbus.app.receiver.ZXBusScreenReceiver;
import com.raltalix.zhixingbus.app.receiver.ZXBusStartingReceiver;
import com.raltalix.zhixingbus.bus.activity.ZXBusAboutActivity;
import com.raltalix.zhixingbus.testsupport.Backend;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The boot and screen receivers, and the crash handler. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundTest {

	@BeforeClass
	public static void server() {
		Backend.ensureStarted();
	}

	@Test
	public void theBootBroadcastReachesTheStartingReceiver() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Exactly one manifest receiver must answer ACTION_BOOT_COMPLETED, and receivers.get(0)
		// below is that instance.
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(boot);
		assertEquals(1, receivers.size());
		Field context = ZXBusStartingReceiver.class.getDeclaredField("mcContext"); // all the receiver does
		context.setAccessible(true);
		app.sendBroadcast(boot);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(context.get(receivers.get(0)));
	}

	@Test
	public void unlockingTheScreenTurnsThePushServiceBackOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(Looper.getMainLooper()).idle();
		Field on = PushManager.class.getDeclaredField("on");
		on.setAccessible(true);
		on.setBoolean(PushManager.getInstance(), false); // as when the system has stopped the push service
		Intent unlock = new Intent(Intent.ACTION_USER_PRESENT);
		assertTrue(shadowOf(app).getReceiversForIntent(unlock).get(0) instanceof ZXBusScreenReceiver);
		// Counting the sent broadcasts first lets the two new ones be checked by offset, whatever
		// earlier code sent.
		int sent = shadowOf(app).getBroadcastIntents().size();
		app.sendBroadcast(unlock);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PushManager.getInstance().isPushTurnedOn(app));
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals(sent + 2, broadcasts.size()); // the unlock, then the push service's client id
		assertNotNull(broadcasts.get(sent + 1).getStringExtra("clientid"));
	}

	@Test
	public void anUncaughtExceptionGoesThroughTheCrashHandler() throws Exception {
		// a process of its own: the handler the Application installs at its start (tests share one JVM)
		Field instance = ZXBusCrashHandler.class.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		// Clearing the static INSTANCE before the Application is first fetched means the handler
		// checked below belongs to this test's Application.
		instance.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		assertSame(ZXBusCrashHandler.getInstance(app), Thread.getDefaultUncaughtExceptionHandler());
		ZXBusAboutActivity screen = Robolectric.buildActivity(ZXBusAboutActivity.class).setup().get();

		final int[] exit = {-1};
		// checkExit records the status and throws, so the handler's System.exit is observed
		// without ending the JVM; the empty checkPermission lets every other operation through.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("the test JVM stays");
			}
		});
		try {
			Thread t = new Thread(() -> {
				throw new IllegalStateException("crash");
			});
			t.start();
			t.join();
		} finally {
			// The manager is removed in finally, so later tests run without it even if join is
			// interrupted.
			System.setSecurityManager(null);
		}
		// exit[0] stays -1 unless exit was attempted, so 0 shows the handler exited with status 0,
		// and the open screen must also be finishing.
		assertEquals(0, exit[0]);
		assertTrue(screen.isFinishing());
	}
}
