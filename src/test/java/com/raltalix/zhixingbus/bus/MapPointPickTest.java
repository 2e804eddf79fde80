/*
 * Picks a destination on the selection map and carries it back to route search. Clicking the
 * end-point row starts the picker for a result with request code 2. A map click at the first place
 * in CityData adds a marker, and reverse geocoding gives it a title that must contain the place
 * name. Committing sets result code 112 and a latLonPoint extra. The test delivers these to the
 * search screen, where the marker's title becomes the destination text and the screen stays open.
 */
package com.raltalix.zhixingbus.bus;

import static com.raltalix.zhixingbus.testsupport.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.activity.ZXBusMapSelectedPointActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusRouteSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.data.CityData;

/** A tap on the map sets a point, its address comes from reverse geocoding and goes back to route search. */
@RunWith(RobolectricTestRunner.class)
public class MapPointPickTest {

	@Before
	public void ready() {
		BusFixtures.appReady();
	}

	@Test
	public void aTappedPointAndItsAddressReturnToRouteSearch() {
		ZXBusRouteSearchActivity search = Robolectric.buildActivity(ZXBusRouteSearchActivity.class).setup().get();
		search.findViewById(R.id.transfer_location_end_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);

		ZXBusMapSelectedPointActivity picker = Robolectric.buildActivity(ZXBusMapSelectedPointActivity.class, pick.intent).setup().get();
		AMap map = BusFixtures.map(picker);
		// Waits for the picker's first marker before tapping the map.
		await(() -> !map.getMarkers().isEmpty());
		CityData.Place place = CityData.get().places.get(0);
		map.performMapClick(new LatLng(place.lat, place.lng));
		// The tapped point's marker is the last one in the map's list.
		Marker marker = map.getMarkers().get(map.getMarkers().size() - 1);
		// The title first shows the searching text, so only a non-empty title different from it
		// counts as the geocoded address.
		await(() -> marker.getTitle() != null && !marker.getTitle().isEmpty() && !"正在搜索…".equals(marker.getTitle()));
		assertTrue(marker.getTitle(), marker.getTitle().contains(place.name));

		picker.findViewById(R.id.common_topbar_commit_layout).performClick();
		assertEquals(112, shadowOf(picker).getResultCode());
		Intent data = shadowOf(picker).getResultIntent();
		LatLonPoint point = data.getParcelableExtra("latLonPoint");
		// The returned point must match the tapped place's latitude to within 1e-6.
		assertEquals(place.lat, point.getLatitude(), 1e-6);

		// Robolectric does not route results between activities, so the picker's result is handed
		// to the search screen with the same request intent and code.
		shadowOf(search).receiveResult(pick.intent, 112, data);
		assertEquals(marker.getTitle(), ((EditText) search.findViewById(R.id.targetPosi)).getText().toString());
		assertFalse(search.isFinishing());
	}
}
