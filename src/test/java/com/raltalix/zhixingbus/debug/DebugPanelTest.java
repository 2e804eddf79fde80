package com.raltalix.zhixingbus.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.common.ZXBusUrlConfig;
import com.raltalix.zhixingbus.debug.ui.DebugMainUI;
import com.raltalix.zhixingbus.debug.ui.LocationTrackUI;
import com.raltalix.zhixingbus.karamay.location.LocationManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.raltalix.zhixingbus.user.MyInfoTestBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import standin.server.State;

/** The debug panel (opened through the hidden settings entry, which turns debug on) and the location track. */
public class DebugPanelTest extends MyInfoTestBase {

	@After
	public void reset() {
		ZXBusLog.init(false);
		System.clearProperty("standin.location.lat");
		System.clearProperty("standin.location.lng");
	}

	private static void fixAt(double lat, double lng, int seconds) {
		System.setProperty("standin.location.lat", String.valueOf(lat));
		System.setProperty("standin.location.lng", String.valueOf(lng));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The next fix, at a new place: the location manager passes one fix in 5 s (wall clock) on. */
	private static void moveTo(double lat, double lng) throws InterruptedException {
		Thread.sleep(5100);
		fixAt(lat, lng, 20);
	}

	private static void show(DebugMainUI panel, int item) {
		ListView list = (ListView) panel.findViewById(R.id.listView1);
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
		idle();
	}

	/** The intent as another activity gets it: its extras written and read back, not shared. */
	private static Intent parceled(Intent intent) {
		Parcel p = Parcel.obtain();
		try {
			intent.writeToParcel(p, 0);
			p.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(p);
		} finally {
			p.recycle();
		}
	}

	private static List<LatLng> track(LocationTrackUI ui) {
		List<Polyline> lines = ((MapView) ui.findViewById(R.id.mapview)).getMap().getPolylines();
		return lines.isEmpty() ? new ArrayList<LatLng>() : lines.get(0).getPoints();
	}

	@Test
	public void eachPageShowsItsDataAndTheTrackDrawsTheFixes() throws Exception {
		fixAt(26.59, 106.72, 0);
		State.User u = loggedIn();
		LocationManager.getInstance().startLocationAsync(16); // as the map tab tells its zoom
		ZXBusLog.init(true);
		DebugMainUI panel = start(DebugMainUI.class);
		assertTrue(text(panel, R.id.user_info).contains("用户Id:" + u.id + "\n类型：注册用户"));
		assertEquals("当前用户信息", panel.getTitle().toString());

		show(panel, 1);
		assertTrue(text(panel, R.id.krmy_info).startsWith("用户随机数："));
		assertTrue(text(panel, R.id.textView1).startsWith("地图缩放级别："));
		assertEquals(panel.getString(R.string.debug_karamay_title), panel.getTitle().toString());

		show(panel, 3);
		assertTrue(text(panel, R.id.server_info).contains("apollo:" + ZXBusUrlConfig.BUS_URL));

		show(panel, 2);
		assertTrue(text(panel, R.id.location_info).startsWith("定位信息\n定位周期："));
		click(panel, R.id.start);
		assertEquals(panel.getString(R.string.debug_location_start, 4), text(panel, R.id.start));
		moveTo(26.59, 106.72);
		assertTrue(text(panel, R.id.location).matches("(?s)位置信息\n纬度：26.59\n经度：106.72\n.*更新次数:\\d+"));

		click(panel, R.id.track);
		LocationTrackUI ui = start(parceled(started(panel, LocationTrackUI.class)));
		assertEquals(1, track(ui).size());
		moveTo(26.60, 106.73);
		assertEquals(2, track(ui).size());
		assertEquals(26.60, track(ui).get(1).latitude, 1e-9);
	}
}
