package com.raltalix.zhixingbus.user.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.customview.ClearEditLayout;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.ZXBusMyInfoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Account screens, started from the my-info tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {

	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
	protected ZXBusMyInfoActivity myInfo;

	@BeforeClass
	public static void server() {
		Backend.ensureStarted();
	}

	@After
	public void closeScreens() {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			try {
				controllers.get(i).pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished and destroyed
			}
		}
	}

	/** A phone number no user of the stand-in has. */
	protected static String newPhone() {
		return String.format("138%08d", new Random().nextInt(100000000));
	}

	/** A user stored on the server with this password (the app sends its MD5). */
	protected static State.User user(String phone, String password) {
		synchronized (Backend.state()) {
			return Backend.state().register(phone, State.md5(password));
		}
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
			controllers.add(c);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the screen the given one has just started, checking which it is. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(next);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity a, int id, String s) {
		View v = a.findViewById(id);
		EditText edit = v instanceof ClearEditLayout ? ((ClearEditLayout) v).getEditText() : (EditText) v;
		edit.setText(s);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void awaitToast(String text) {
		Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The my-info tab, then the login screen from its user block (guest). */
	protected LoginUI openLogin() {
		myInfo = start(ZXBusMyInfoActivity.class);
		click(myInfo, R.id.login_info_layout);
		return follow(myInfo, LoginUI.class);
	}

	/** Logs in through the login screen and opens the master info page from my-info. */
	protected UpdateMasterInfoUI loginAndOpenMasterInfo(String phone, String password) {
		LoginUI login = openLogin();
		type(login, R.id.account_edit_layout, phone);
		type(login, R.id.password_edit, password);
		click(login, R.id.login_btn);
		Backend.await(() -> MasterManager.getAccountType() == 0 && login.isFinishing());
		click(myInfo, R.id.login_info_layout);
		Intent next = shadowOf(myInfo).getNextStartedActivity();
		assertEquals(UpdateMasterInfoUI.class.getName(), next.getComponent().getClassName());
		return start(next);
	}

	/** Asks the screen for a verify code and waits for the SMS stand-in to send it. */
	protected static String requestCode(Activity a, String phone) {
		click(a, R.id.verify_code_btn);
		Backend.await(() -> Backend.smsCode(phone) != null && !a.findViewById(R.id.verify_code_btn).isEnabled());
		return Backend.smsCode(phone);
	}
}
