package com.raltalix.zhixingbus.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.server.BackendServer;
import standin.server.State;

/**
 * The backend stand-in for Robolectric tests: started in-process on a free port, with the property that
 * points the app at it set before the app's URL classes load. Call {@link #ensureStarted()} from a
 * {@code @BeforeClass} method of every test that reaches the network.
 */
public final class Backend {

	private static BackendServer server;

	private Backend() {
	}

	/** Starts the server once per class loader (Robolectric sandbox) and returns its base URL. */
	public static synchronized String ensureStarted() {
		if (server == null) {
			try {
				server = new BackendServer().start("127.0.0.1", 0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:" + server.port());
		}
		return "http://127.0.0.1:" + server.port();
	}

	/** The server's state (users, codes, red packs...). */
	public static State state() {
		ensureStarted();
		return State.get();
	}

	/** The last verify code the SMS stand-in sent to a phone. */
	public static String smsCode(String phone) {
		synchronized (state()) {
			for (int i = State.get().smsOutbox.size() - 1; i >= 0; i--)
				if (State.get().smsOutbox.get(i).phone.equals(phone))
					return State.get().smsOutbox.get(i).code;
		}
		return null;
	}

	/** Runs the main looper until the condition holds (background HTTP and threads finish meanwhile), 10 s at most. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met within 10 s");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
