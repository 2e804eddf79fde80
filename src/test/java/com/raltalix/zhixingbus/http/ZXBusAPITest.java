package com.raltalix.zhixingbus.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.bus.event.ZXBusGetBusPosEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetRoadsEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryBusLineEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRangeStationEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRouteResultEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateCityEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateStationEvent;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSimpleRoadModel;
import com.raltalix.zhixingbus.common.ZXBusUrlConfig;
import com.raltalix.zhixingbus.testsupport.Backend;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.data.CityData;

/**
 * The bus API against the backend stand-in: each request must carry what the server reads (city,
 * station, roads, points, versions) for the reply to come back as the event the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class ZXBusAPITest {

	private static final String USER = "u-api-test";
	private final List<Object> events = new ArrayList<Object>();
	private CityData data;
	private Thread testThread;

	@BeforeClass
	public static void startBackend() {
		Backend.ensureStarted();
	}

	@Before
	public void setUp() {
		data = CityData.get();
		testThread = Thread.currentThread();
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The calls block, so their events come on this thread; the app's own start-up requests post
	 * theirs from its worker threads.
	 */
	public void onEvent(Object event) {
		if (Thread.currentThread() == testThread) {
			events.add(event);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> T last(Class<T> type) {
		for (int i = events.size() - 1; i >= 0; i--) {
			if (type.isInstance(events.get(i))) {
				return (T) events.get(i);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void versionChecksPointAtTheDataFiles() {
		ZXBusAPI.needOpenCities(0);
		ZXBusUpdateCityEvent city = last(ZXBusUpdateCityEvent.class);
		assertEquals(0, city.getReturnCode());
		assertEquals(ZXBusUrlConfig.BUS_UPLOAD_URL + "download_open_city_file", city.getDowUrl());
		ZXBusAPI.needOpenCities(city.getVersion());
		assertEquals(1, last(ZXBusUpdateCityEvent.class).getReturnCode());

		ZXBusAPI.needAllCityStations(data.city.cityId, 0, USER);
		ZXBusUpdateStationEvent stations = last(ZXBusUpdateStationEvent.class);
		assertEquals(0, stations.getReturnCode());
		assertTrue(stations.getDowUrl().startsWith(ZXBusUrlConfig.BUS_UPLOAD_URL));
	}

	@Test
	public void nearbyStationItsLinesAndTheirBuses() {
		CityData.Line line = data.lines.get(0);
		CityData.Station station = data.station(line.dirs[0].stationIds.get(1));
		ZXBusAPI.queryStationByRange(station.lat, station.lng, data.city.cityId, USER);
		List<BusStationModel> near = last(ZXBusRangeStationEvent.class).getStationModels();
		assertEquals(station.id, near.get(0).getId());

		String cityId = String.valueOf(data.city.cityId);
		ZXBusAPI.queryRoadsByStationId(station.id, cityId, USER);
		List<ZXBusRoadModel> roads = last(ZXBusGetRoadsEvent.class).getRoadModelList();
		boolean found = false;
		for (ZXBusRoadModel road : roads) {
			found |= road.getRoadId() == line.roadId;
		}
		assertTrue(found);

		ZXBusSimpleRoadModel asked = new ZXBusSimpleRoadModel(line.roadId, 0);
		asked.setChecked(1);
		ZXBusAPI.queryBusPosInfo(Collections.singletonList(asked), station.id, cityId, 1, USER);
		ZXBusGetBusPosEvent pos = last(ZXBusGetBusPosEvent.class);
		assertEquals(station.id, pos.getStationId());
		BusPosModel model = pos.getBusPosModels().get(0);
		assertEquals(line.roadId, model.getRoadId());
		assertEquals(0, model.getDirection());
	}

	@Test
	public void lineSearchLinePointsAndRoutePlans() {
		CityData.Line line = data.lines.get(0);
		String cityId = String.valueOf(data.city.cityId);
		ZXBusAPI.queryRoads(line.name, data.city.cityName, cityId, USER);
		assertEquals(line.roadId, last(ZXBusGetRoadsEvent.class).getRoadModelList().get(0).getRoadId());

		ZXBusAPI.queryRoadPointById(line.roadId, 0, cityId, USER);
		ZXBusQueryBusLineEvent lineEvent = last(ZXBusQueryBusLineEvent.class);
		assertEquals(0, lineEvent.getReturnCode());
		assertEquals(line.dirs[0].stationIds.size(), lineEvent.getBusLineModel().getLineDetailModel(0).getStationModelList().size());
		ZXBusAPI.queryRoadPointById(line.roadId, lineEvent.getBusLineModel().getVersion(), cityId, USER);
		assertEquals(1, last(ZXBusQueryBusLineEvent.class).getReturnCode());

		List<String> ids = line.dirs[0].stationIds;
		CityData.Station from = data.station(ids.get(0)), to = data.station(ids.get(ids.size() - 1));
		ZXBusAPI.quaryBusRoutePlan(new LatLonPoint(from.lat, from.lng), new LatLonPoint(to.lat, to.lng), data.city.cityId, 0, USER);
		List<BusRoutePlanModel> plans = last(ZXBusRouteResultEvent.class).getBusRoutePlans();
		assertFalse(plans.isEmpty());
		assertEquals(data.city.cityId, plans.get(0).getCityId());
	}
}
