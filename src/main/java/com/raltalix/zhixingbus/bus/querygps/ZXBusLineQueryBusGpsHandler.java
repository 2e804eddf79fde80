package com.raltalix.zhixingbus.bus.querygps;

import android.os.Handler;
import android.os.Looper;

import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSimpleRoadModel;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.manager.MasterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Live buses of one line: every 5 s asks query_bus_pos for the line in one direction, seen from a
 * station; the reply comes as ZXBusGetBusPosEvent carrying that station's id. The station chosen
 * in each direction is kept, so a restart with only a direction asks about the same station.
 */
public class ZXBusLineQueryBusGpsHandler {

	private static final long INTERVAL = 5000;
	private final BusLineModel lineModel;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> stationCache = new HashMap<String, String>();
	private String curDir = "0";
	private boolean running;

	private final Runnable query = new Runnable() {
		@Override
		public void run() {
			final List<ZXBusSimpleRoadModel> roads = new ArrayList<ZXBusSimpleRoadModel>();
			final String stationId = stationCache.get(curDir);
			ZXBusSimpleRoadModel road = new ZXBusSimpleRoadModel(lineModel.getRoadId(), Integer.parseInt(curDir));
			road.setChecked(1);
			road.setStationId(stationId);
			roads.add(road);
			final String cityId = String.valueOf(lineModel.getCityId());
			final String userId = MasterManager.getUserId();
			Dispatcher.runOnWebThread(new Runnable() {
				@Override
				public void run() {
					ZXBusAPI.queryBusPosInfo(roads, stationId, cityId, 1, userId);
				}
			});
			handler.postDelayed(this, INTERVAL);
		}
	};

	public ZXBusLineQueryBusGpsHandler(BusLineModel lineModel) {
		this.lineModel = lineModel;
	}

	/**
	 * Starts, or restarts, the polling for a direction ("0" or "1") from a station; with
	 * immediately the first query goes out at once, else after one interval.
	 */
	public void startQuery(String dir, String stationId, boolean immediately) {
		stationCache.put(dir, stationId);
		startQuery(dir, immediately);
	}

	public void startQuery(String dir, boolean immediately) {
		curDir = dir;
		handler.removeCallbacks(query);
		handler.postDelayed(query, immediately ? 0 : INTERVAL);
		running = true;
	}

	public boolean isRuning() {
		return running;
	}

	public void stopQuery() {
		handler.removeCallbacks(query);
		running = false;
	}

	public void removeCache() {
		stopQuery();
		stationCache.clear();
	}
}
