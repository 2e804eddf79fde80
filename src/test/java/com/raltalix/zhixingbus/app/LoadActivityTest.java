/*
 * Robolectric tests of the launch path. runSplash starts the launcher activity, advances the main
 * looper past the splash delay and returns the next started activity. The tests then check the
 * first-run guide, the tourist login saved on a later run, and the system-notice check. Each test
 * wakes EventBusHost first and afterwards unregisters the Application from the default EventBus, a
 * static singleton shared by every test in the JVM. A later run is simulated by saving the current
 * version code before the splash.
 */
package com.raltalix.zhixingbus.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.DeviceUtils;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.activity.ZXBusMainTabActivity;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.CityManager;
import com.raltalix.zhixingbus.start.EventBusHost;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.model.SysNoticeModel;
import com.raltalix.zhixingbus.user.setting.ZXBusFirstActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

/** The splash into the guide or the main tabs, the tourist user and the notice check. */
@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

	@BeforeClass
	public static void server() {
		Backend.ensureStarted();
	}

	@Before
	public void wake() {
		EventBusHost.wake();
	}

	@After
	public void leave() {
		// Without this, an Application from an earlier test would stay registered on the shared
		// bus and receive later events.
		EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
	}

	/** Starts the launcher's activity and runs the splash's 3 s; answers the screen it opens. */
	private static Intent runSplash() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<LoadActivity> splash = Robolectric.buildActivity(LoadActivity.class, launch).setup();
		// Idling 2900 ms and then 200 ms more brackets the splash delay: not finishing at 2.9 s,
		// finishing by 3.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(splash.get().isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.get().isFinishing());
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageOpensTheMainTabs() {
		Intent next = runSplash();
		assertEquals(ZXBusFirstActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ZXBusUtil.getVersionCode(), ZXBusPreferences.getInstance().getOldVersionCode());
		Activity guide = Robolectric.buildActivity(ZXBusFirstActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.firstloginpagr);
		assertEquals(4, pager.getAdapter().getCount());
		// On the first page the guide's next button is GONE.
		assertEquals(View.GONE, guide.findViewById(R.id.bt_guide_next).getVisibility());
		// false skips the scroll animation, so one idle lays out the last page.
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		View nextBtn = null;
		// The pager keeps neighbouring pages as children, each with its own bt_guide_next, so the
		// visible one is picked; if none is visible, nextBtn stays null and the click throws.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.bt_guide_next);
			nextBtn = b.getVisibility() == View.VISIBLE ? b : nextBtn;
		}
		assertTrue(nextBtn.performClick());
		assertEquals(ZXBusMainTabActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterRunOpensTheMainTabsAndTheTouristUserIsSaved() {
		ZXBusPreferences preferences = ZXBusPreferences.getInstance();
		// Storing the running version code marks the guide as seen, so the splash goes straight to
		// the main tabs.
		preferences.saveVersionCode(ZXBusUtil.getVersionCode());
		assertEquals(-1, preferences.getUserType());
		Intent next = runSplash();
		assertEquals(ZXBusMainTabActivity.class.getName(), next.getComponent().getClassName());
		// User type moves from -1 to 1, and the tourist credentials are the device id and a fixed
		// password.
		assertEquals(1, preferences.getUserType());
		assertEquals(DeviceUtils.getDeviceId(), preferences.getTUsername());
		assertEquals("touristpassword", preferences.getTPassword());
	}

	@Test
	public void theNoticeCheckFlagsANewestNoticeNotYetStored() {
		CityManager.setNewSysNotice(false);
		runSplash();
		// await waits until the splash's notice check has set the flag.
		Backend.await(CityManager::isNewSysNotice);

		// Once the server's newest notice is stored here, the same check finds nothing new.
		int cityId = ZXBusApplication.getInstance().mSelectedCityModel.getCityId();
		SysNoticeModel newest = new SysNoticeModel();
		newest.setId(newestNoticeId(cityId));
		newest.setCityId(cityId);
		newest.setDate(System.currentTimeMillis());
		ZXBusAfinalDbUtil.addSystemNotices(Collections.singletonList(newest));
		// The assertion follows the call directly, so the check must update the flag before
		// querySysNotices returns.
		ZXBusUserAPI.querySysNotices(cityId);
		assertFalse(CityManager.isNewSysNotice());
	}

	/** The server's newest notice for the city, from its data set. */
	private static String newestNoticeId(int cityId) {
		JSONArray notices = Backend.state().data.json.optJSONArray("notices");
		JSONObject newest = null;
		for (int i = 0; i < notices.length(); i++) {
			JSONObject n = notices.optJSONObject(i);
			// Keeps this city's notice with the greatest createTime; the comparison is strict, so
			// createTimes 100, 200, 200 pick the first 200.
			if (n.optInt("cityId") == cityId && (newest == null || n.optLong("createTime") > newest.optLong("createTime"))) {
				newest = n;
			}
		}
		assertNotNull(newest);
		return newest.optString("articleId");
	}
}
