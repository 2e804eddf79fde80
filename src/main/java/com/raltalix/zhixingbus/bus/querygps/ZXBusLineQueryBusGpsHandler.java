package com.raltalix.zhixingbus.bus.querygps;

import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSimpleRoadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Live buses of one line: every 5 s asks query_bus_pos for the line in one direction, seen from a
 * station; the reply comes as ZXBusGetBusPosEvent carrying that station's id. The station chosen
 * in each direction is kept, so a restart with only a direction asks about the same station.
 */
public class ZXBusLineQueryBusGpsHandler extends ZXBusQueryBusGpsHandler {

	private final BusLineModel lineModel;
	private final HashMap<String, String> stationCache = new HashMap<String, String>();
	private String curDir = "0";

	public ZXBusLineQueryBusGpsHandler(BusLineModel lineModel) {
		super(true);
		this.lineModel = lineModel;
	}

	@Override
	protected void query() {
		List<ZXBusSimpleRoadModel> roads = new ArrayList<ZXBusSimpleRoadModel>();
		String stationId = stationCache.get(curDir);
		ZXBusSimpleRoadModel road = new ZXBusSimpleRoadModel(lineModel.getRoadId(), Integer.parseInt(curDir));
		road.setChecked(1);
		road.setStationId(stationId);
		roads.add(road);
		ask(roads, stationId, String.valueOf(lineModel.getCityId()), 1);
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
		schedule(true, immediately);
	}

	public void removeCache() {
		stopQuery();
		stationCache.clear();
	}
}
