package com.raltalix.zhixingbus.bus;

import static com.raltalix.zhixingbus.testsupport.Backend.await;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.util.ZXBusCollectUtil;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectAddressModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectRoadModel;
import com.raltalix.zhixingbus.bus.event.ZXBusGetRemindInfoEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryBusLineEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRemindEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRouteResultEvent;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.start.EventBusHost;
import com.raltalix.zhixingbus.testsupport.Backend;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import standin.data.CityData;

/** Shared steps of the route, collect, city, offline-map, correction and reminder tests. */
final class BusFixtures {

	static final int GUIYANG = 279;

	private BusFixtures() {
	}

	/** The server is up and the application has stored the open-city list. */
	static void appReady() {
		Backend.ensureStarted();
		EventBusHost.wake();
		await(() -> ZXBusAfinalDbUtil.findCityModelByCityId(GUIYANG) != null);
	}

	/** Nothing followed in the app's city (the store may keep what earlier tests followed). */
	static void followNothing() {
		for (ZXBusCollectRoadModel road : ZXBusCollectUtil.findCollectRoadModels(GUIYANG))
			ZXBusCollectUtil.unCollectRoad(road);
		for (ZXBusCollectAddressModel address : ZXBusCollectUtil.findZXBusCollectAddressModels(GUIYANG))
			ZXBusCollectUtil.unCollectAddress(address);
	}

	static CityData.Station station(int roadId, int direction, int index) {
		CityData d = CityData.get();
		return d.station(d.line(roadId).dirs[direction].stationIds.get(index));
	}

	/** A point about 100 m north of a station of a line. */
	static LatLonPoint near(int roadId, int index) {
		CityData.Station s = station(roadId, 0, index);
		return new LatLonPoint(s.lat + 0.0009, s.lng);
	}

	static AMap map(Activity activity) {
		return ((MapView) activity.findViewById(R.id.mapview)).getMap();
	}

	/** The events the app posts, as they arrive. */
	public static class Catcher {
		final List<Object> events = new CopyOnWriteArrayList<Object>();

		Catcher() {
			EventBus.getDefault().register(this);
		}

		void close() {
			EventBus.getDefault().unregister(this);
		}

		public void onEvent(ZXBusQueryBusLineEvent event) {
			events.add(event);
		}

		public void onEvent(ZXBusRouteResultEvent event) {
			events.add(event);
		}

		public void onEvent(ZXBusRemindEvent event) {
			events.add(event);
		}

		public void onEvent(ZXBusGetRemindInfoEvent event) {
			events.add(event);
		}

		int count(Class<?> type) {
			int n = 0;
			for (Object e : events)
				if (type.isInstance(e))
					n++;
			return n;
		}

		@SuppressWarnings("unchecked")
		<T> T last(Class<T> type) {
			for (int i = events.size() - 1; i >= 0; i--)
				if (type.isInstance(events.get(i)))
					return (T) events.get(i);
			return null;
		}
	}

	/** A line with its points and stations, as query_road_point_by_id gives it. */
	static BusLineModel line(int roadId) {
		Catcher catcher = new Catcher();
		ZXBusAPI.queryRoadPointById(roadId, 0, String.valueOf(GUIYANG), "");
		await(() -> catcher.last(ZXBusQueryBusLineEvent.class) != null);
		catcher.close();
		return catcher.last(ZXBusQueryBusLineEvent.class).getBusLineModel();
	}
}
