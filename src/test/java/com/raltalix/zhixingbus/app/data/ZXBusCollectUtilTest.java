/*
 * Checks the static collect store against a real database. Followed lines are kept once per road
 * and city, listed per city with the newest first, and toggled off and on. Followed places are
 * kept once per POI id, listed by city and removed by that id. Each Robolectric test gets a new
 * Application, so the util's static database is repointed before every test.
 */
package com.raltalix.zhixingbus.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.util.ZXBusCollectUtil;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectAddressModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectRoadModel;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Followed lines and places through the app's own ZXBusCollectUtil. */
@RunWith(RobolectricTestRunner.class)
public class ZXBusCollectUtilTest {

	@Before
	public void setUp() throws Exception {
		// the util keeps the database of the first Application of this JVM; use this test's
		Field db = ZXBusCollectUtil.class.getDeclaredField("finalDb");
		// The field is private and static, so access must be opened first; the null target in the
		// set below is the static form.
		db.setAccessible(true);
		db.set(null, ZXBusApplication.getInstance().getFinalDb());
	}

	@Test
	public void followedLinesAreKeptOncePerCityNewestFirstAndToggledOff() {
		ZXBusCollectUtil.collectRoad(new ZXBusCollectRoadModel(5, 1, "5路", "A"));
		ZXBusCollectUtil.collectRoad(new ZXBusCollectRoadModel(7, 1, "7路", "A"));
		// Collecting road 5 in city 1 a second time must not add a row or move it ahead of road 7,
		// as the asserts below show.
		ZXBusCollectUtil.collectRoad(new ZXBusCollectRoadModel(5, 1, "5路", "A"));
		ZXBusCollectUtil.collectRoad(new ZXBusCollectRoadModel(5, 2, "5路", "B"));
		// Expect [7, 5] for city 1. Road 5 in city 2 counts only under city 2.
		List<ZXBusCollectRoadModel> roads = ZXBusCollectUtil.findCollectRoadModels(1);
		assertEquals(2, roads.size());
		assertEquals(7, roads.get(0).getRoadId());

		// Toggling a collected line removes it and returns false. Only the city-1 row goes; the
		// city-2 row of the same road stays.
		assertFalse(ZXBusCollectUtil.roadCollectToggle(new ZXBusCollectRoadModel(5, 1, "5路", "A")));
		assertFalse(ZXBusCollectUtil.isRoadCollected(5, 1));
		assertTrue(ZXBusCollectUtil.isRoadCollected(5, 2));
		// A second toggle collects it again and returns true, so road 5 is now the newest and
		// comes first.
		assertTrue(ZXBusCollectUtil.roadCollectToggle(new ZXBusCollectRoadModel(5, 1, "5路", "A")));
		assertEquals(5, ZXBusCollectUtil.findCollectRoadModels(1).get(0).getRoadId());
	}

	@Test
	public void followedPlacesAreKeptOncePerPoiAndRemovedByPoi() {
		// The apostrophes in the id and the name must survive storage and lookup unchanged.
		ZXBusCollectUtil.collectAddress(new ZXBusCollectAddressModel("B0'1", "Joe's bar", 1, "A", 45.6, 84.88));
		ZXBusCollectUtil.collectAddress(new ZXBusCollectAddressModel("B0'1", "Joe's bar", 1, "A", 45.6, 84.88));
		ZXBusCollectUtil.collectAddress(new ZXBusCollectAddressModel("B02", "park", 2, "B", 43.8, 87.6));
		// The repeated place is stored once, and the park belongs to city 2, so city 1 lists a
		// single place.
		assertEquals(1, ZXBusCollectUtil.findZXBusCollectAddressModels(1).size());
		assertEquals("Joe's bar", ZXBusCollectUtil.findZXBusCollectAddressModels(1).get(0).getAddress());
		assertTrue(ZXBusCollectUtil.isAddressCollected("B0'1"));

		// Removal by POI id touches only this place; city 2 keeps its park.
		ZXBusCollectUtil.unCollectAddress("B0'1");
		assertFalse(ZXBusCollectUtil.isAddressCollected("B0'1"));
		assertTrue(ZXBusCollectUtil.findZXBusCollectAddressModels(1).isEmpty());
		assertEquals(1, ZXBusCollectUtil.findZXBusCollectAddressModels(2).size());
	}
}
