package com.raltalix.zhixingbus.bus.querygps;

import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanStepModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSimpleRoadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Live buses of route plans: asks query_bus_pos for the bus legs of one plan (key = its index) or,
 * for a key that names no plan, of every plan, each seen from its boarding station. The reply comes
 * as ZXBusGetBusPosEvent. Repeats every 5 s unless built with repeat false (then one query).
 */
public class ZXBusPlanQueryBusGpsHandler extends ZXBusQueryBusGpsHandler {

	private final List<BusRoutePlanModel> plans;
	private final HashMap<String, List<ZXBusSimpleRoadModel>> roadCache = new HashMap<String, List<ZXBusSimpleRoadModel>>();
	private String curKey;

	public ZXBusPlanQueryBusGpsHandler(List<BusRoutePlanModel> plans) {
		this(plans, true);
	}

	public ZXBusPlanQueryBusGpsHandler(List<BusRoutePlanModel> plans, boolean repeat) {
		super(repeat);
		this.plans = plans;
	}

	@Override
	protected void query() {
		List<ZXBusSimpleRoadModel> roads = getRoads(curKey);
		if (!roads.isEmpty()) {
			ask(roads, roads.get(0).getStationId(), String.valueOf(plans.get(0).getCityId()), 2);
		}
	}

	private List<ZXBusSimpleRoadModel> getRoads(String key) {
		List<ZXBusSimpleRoadModel> roads = roadCache.get(key);
		if (roads == null) {
			roads = new ArrayList<ZXBusSimpleRoadModel>();
			int index = -1;
			try {
				index = Integer.parseInt(key);
			} catch (NumberFormatException e) {
			}
			for (int i = 0; i < plans.size(); i++) {
				if (index >= 0 && i != index || plans.get(i).getRoutePlanStepModels() == null) {
					continue;
				}
				for (BusRoutePlanStepModel step : plans.get(i).getRoutePlanStepModels()) {
					if (step != null && step.getType() == 0 && step.getPassStationModels() != null
							&& !step.getPassStationModels().isEmpty()) {
						ZXBusSimpleRoadModel road = new ZXBusSimpleRoadModel(step.getRoadId(), step.getDirection());
						road.setChecked(1);
						road.setStationId(step.getPassStationModels().get(0).getId());
						roads.add(road);
					}
				}
			}
			roadCache.put(key, roads);
		}
		return roads;
	}

	/**
	 * Starts, or restarts, the polling for a plan key; with immediately the first query goes out at
	 * once, else after one interval.
	 */
	public void startQuery(String planIndex, boolean immediately) {
		curKey = planIndex;
		schedule(plans != null && !plans.isEmpty(), immediately);
	}

	public void removeCache() {
		stopQuery();
		roadCache.clear();
	}
}
