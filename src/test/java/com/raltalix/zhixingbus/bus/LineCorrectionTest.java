package com.raltalix.zhixingbus.bus;

import static com.raltalix.zhixingbus.testsupport.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.activity.ZXBusCorrectionMapActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusLineCorrectionActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.data.CityData;
import standin.server.BusApi;

/** A line correction with content, phone and a point picked on the map reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class LineCorrectionTest {

	@Before
	public void ready() {
		BusFixtures.appReady();
	}

	@Test
	public void aCorrectionIsSentWithItsPointAndAnEmptyOneIsRefused() throws Exception {
		CityData.Station station = BusFixtures.station(1, 0, 4);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZXBusLineCorrectionActivity.class)
				.putExtra("zxlinemodel", BusFixtures.line(1)).putExtra("direction", 0)
				.putExtra("center", new LatLng(station.lat, station.lng)).putExtra("zoomLevel", 15.4f);
		ZXBusLineCorrectionActivity screen = Robolectric.buildActivity(ZXBusLineCorrectionActivity.class, intent).setup().get();
		// The size before any commit is what the later await compares against to spot the newly
		// sent record.
		int before = BusApi.corrections.size();
		screen.findViewById(R.id.common_topbar_commit_layout).performClick();
		assertEquals("请填写纠错内容", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.selected_point_view).performClick();
		Intent mapIntent = shadowOf(screen).getNextStartedActivity();
		// The float zoom 15.4 reaches the map screen as the int 15.
		assertEquals(15, mapIntent.getIntExtra("zoomLevel", 0));
		ZXBusCorrectionMapActivity map = Robolectric.buildActivity(ZXBusCorrectionMapActivity.class, mapIntent).setup().get();
		AMap aMap = BusFixtures.map(map);
		// Waits until the line's polyline is drawn before tapping the map.
		await(() -> !aMap.getPolylines().isEmpty());
		// The point is offset 0.0004 degrees on both axes from the station. Its longitude is what
		// the sent record must carry, to within 1e-6.
		LatLng point = new LatLng(station.lat + 0.0004, station.lng + 0.0004);
		aMap.performMapClick(point);
		Marker marker = aMap.getMarkers().get(aMap.getMarkers().size() - 1);
		// The newest marker is the tapped point. Its title passes through the searching text
		// before the final one, so the await needs a title that is non-null, non-empty and
		// different from that text.
		await(() -> !"正在搜索…".equals(marker.getTitle()) && marker.getTitle() != null && !marker.getTitle().isEmpty());
		map.findViewById(R.id.common_topbar_commit_layout).performClick();
		TextView pointInfo = (TextView) screen.findViewById(R.id.posi_info_text);
		// After the map commits, the correction screen's point text fills in asynchronously, so it
		// is awaited.
		await(() -> pointInfo.getText().length() > 0);

		((EditText) screen.findViewById(R.id.line_correction_edit)).setText("第5站已迁到路对面");
		((EditText) screen.findViewById(R.id.line_correction_tel)).setText("13800001111");
		screen.findViewById(R.id.common_topbar_commit_layout).performClick();
		// The sent record is the last one added, found once the list has grown past the recorded
		// size.
		await(() -> BusApi.corrections.size() > before);
		JSONObject sent = BusApi.corrections.get(BusApi.corrections.size() - 1);
		assertEquals("第5站已迁到路对面", sent.getString("content"));
		assertEquals("13800001111", sent.getString("contact"));
		assertEquals(point.longitude, Double.parseDouble(sent.getString("longitude")), 1e-6);
		// The screen must be finishing before the success toast is checked.
		await(() -> screen.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交成功"));
	}
}
