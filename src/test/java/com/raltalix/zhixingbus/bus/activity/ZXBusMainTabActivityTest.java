/*
 * Builds the main tab activity against the backend and checks two things: switching between the
 * map tab and the my-info tab, and the badge on the my-info tab. Before each test the new-notice
 * flag in CityManager is cleared, the activity is set up and the main looper is idled, so start-up
 * work is finished before the radio buttons are read. One test clicks the radio buttons and checks
 * the current tab tag, the embedded activity and the checked state of the other button. The other
 * asks the server for notices and checks that the badge stays visible until my info is opened.
 */
package com.raltalix.zhixingbus.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.bus.customview.ZXBusBadgeView;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.CityManager;
import com.raltalix.zhixingbus.start.TabActivityHost;
import com.raltalix.zhixingbus.start.EventBusHost;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.ZXBusMyInfoActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The main tabs, switching between the map and my info, and the my-info red dot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabActivityHost.RealTabActivity.class, TabActivityHost.RealTabHost.class,
		TabActivityHost.RealTabSpec.class, TabActivityHost.NoSdkSandbox.class})
public class ZXBusMainTabActivityTest {

	private ZXBusMainTabActivity tabs;
	private RadioButton mapBtn, myInfoBtn;

	@BeforeClass
	public static void server() {
		Backend.ensureStarted();
	}

	@Before
	public void open() {
		EventBusHost.wake();
		// The flag is cleared before the activity is built, so the badge starts hidden whatever
		// earlier tests left behind.
		CityManager.setNewSysNotice(false);
		tabs = Robolectric.buildActivity(ZXBusMainTabActivity.class).setup().get();
		// Idling runs the work posted during setup, so the tab host and its embedded activity are
		// in place before the buttons are read.
		shadowOf(Looper.getMainLooper()).idle();
		mapBtn = (RadioButton) tabs.findViewById(R.id.real_time_bus);
		myInfoBtn = (RadioButton) tabs.findViewById(R.id.my_info);
	}

	@After
	public void leave() {
		// The application is unsubscribed from the default EventBus, so the next test's setup can
		// subscribe it again.
		EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
	}

	@Test
	public void switchesToMyInfoAndBackToTheMap() {
		assertEquals("real_time_bus_tab", tabs.getTabHost().getCurrentTabTag());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof ZXBusMapActivity);
		myInfoBtn.performClick();
		assertEquals("userinfo_tab", tabs.getTabHost().getCurrentTabTag());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof ZXBusMyInfoActivity);
		assertFalse(mapBtn.isChecked());
		mapBtn.performClick();
		assertEquals("real_time_bus_tab", tabs.getTabHost().getCurrentTabTag());
		assertFalse(myInfoBtn.isChecked());
	}

	@Test
	public void aNewNoticeShowsTheMyInfoRedDotUntilMyInfoOpens() {
		// The badge is the second child of the button's parent: it sits beside the button, not
		// inside it.
		View dot = ((ViewGroup) myInfoBtn.getParent()).getChildAt(1);
		assertTrue(dot instanceof ZXBusBadgeView);
		assertEquals(View.GONE, dot.getVisibility());
		// The server's newest notice is not stored here: the check flags it and the map passes it on.
		ZXBusUserAPI.querySysNotices(ZXBusApplication.getInstance().mSelectedCityModel.getCityId());
		// The reply is handled through the main looper, so the looper is idled before the flag and
		// the badge are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CityManager.isNewSysNotice());
		assertEquals(View.VISIBLE, dot.getVisibility());
		myInfoBtn.performClick();
		// Opening my info hides the badge again.
		assertEquals(View.GONE, dot.getVisibility());
	}
}
