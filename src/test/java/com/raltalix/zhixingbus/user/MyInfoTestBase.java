/*
 * Shared base for the my-info screen tests under Robolectric. It starts the in-process backend
 * once per class and logs users in through the app's own login API. Activities are started through
 * tracked controllers that are torn down after each test. Small helpers click, read text, check
 * started intents and call the server directly. Tests follow navigation by pairing calls: a click
 * queues an intent, started() checks and returns it, and start() builds and sets up the activity
 * it names.
 */
package com.raltalix.zhixingbus.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.util.Md5Util;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.testsupport.Backend;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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

import standin.server.State;

/** Screens of the my-info tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class MyInfoTestBase {

	/**
	 * Every activity this test started, in start order; closeScreens tears them down in reverse.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@BeforeClass
	public static void server() {
		Backend.ensureStarted();
	}

	@After
	public void closeScreens() {
		// Reverse order tears down the most recently opened screens first.
		for (int i = controllers.size() - 1; i >= 0; i--) {
			try {
				// Catching here stops one failing teardown from skipping the remaining
				// controllers.
				controllers.get(i).pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished and destroyed
			}
		}
	}

	/** A user registered on the server and logged in on the device through the login API. */
	protected static State.User loggedIn() {
		// Builds a 139 number followed by eight zero-padded digits; for example, nextInt giving
		// 4207 yields 13900004207.
		String phone = String.format("139%08d", new Random().nextInt(100000000));
		State.User u;
		synchronized (Backend.state()) {
			// The server is given State.md5 of the password, and the app logs in with Md5Util's
			// MD5 of the same text.
			u = Backend.state().register(phone, State.md5("bus2024"));
		}
		ZXBusUserAPI.userLogin(phone, Md5Util.getMD5("bus2024"), "", "", cityId());
		// Login finishes on background threads, so this waits until the app holds this user's id
		// with account type 0.
		Backend.await(() -> MasterManager.getAccountType() == 0 && u.id.equals(MasterManager.getUserId()));
		return u;
	}

	protected static int cityId() {
		// The city comes from the app's selected city model, so direct server calls use the same
		// city the app queries.
		return ZXBusApplication.getInstance().mSelectedCityModel.getCityId();
	}

	/** A request of the server's own desk (not the app), e.g. "standin/reply_suggest". */
	protected static void serverCall(String path, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		// Reads kv as name, value pairs; a trailing key without a value is dropped. For example,
		// ("userId","7","reply","a b") gives ?userId=7&reply=a+b.
		for (int i = 0; i + 1 < kv.length; i += 2)
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(Backend.ensureStarted() + "/" + path + q).openConnection();
		// Reading the whole body makes the request complete before returning. An error status
		// makes getInputStream throw, which fails the test.
		try (InputStream in = c.getInputStream()) {
			in.readAllBytes();
		}
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) {
		try {
			// The class is resolved from the intent's component, so an intent from started()
			// builds exactly the class the app asked for.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() runs create, start, postCreate, resume and visible, so the returned activity
			// is already on screen.
			ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
			controllers.add(c);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Lets a test drive the lifecycle of a screen it started. It fails for any activity not
	 * started through start().
	 */
	protected ActivityController<?> controller(Activity a) {
		for (ActivityController<?> c : controllers)
			if (c.get() == a)
				return c;
		throw new AssertionError("not started here: " + a);
	}

	/** The screen the given one has just started: checks which it is and returns its intent. */
	protected static Intent started(Activity from, Class<?> expected) {
		// Takes the next queued start intent. A missing intent fails as a class-name mismatch
		// rather than as a NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs what the click posted to the main looper before the test looks again.
		idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list's own adapter, without its header and footer. */
	protected static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A ListView with headers or footers wraps its adapter. Unwrapping it makes item 0 the
		// first data row.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}
}
