/*
 * Keeps bus line models in memory in the application singleton's mbuslineMap. The key is the road
 * ID followed by the city ID, written as text, and either method creates the map on first use.
 */
package com.raltalix.zhixingbus.app.util;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.bus.model.BusLineModel;

import java.util.HashMap;

/**
 * Function: 处理路线规划的工具类
 */
public class ZXBusHandlerRoadUtil {
	
	private static ZXBusApplication application = ZXBusApplication.getInstance();
	
	
	/**
	 * 保存路线详情到缓存中
	 * @param busLineModel
	 */
	public static void saveRoad2Cash(BusLineModel busLineModel) {
		// Only the first model stored for a key is kept; a later save with the same road and city
		// IDs is ignored.
		if (busLineModel != null) {
			if (application.mbuslineMap == null) {
				application.mbuslineMap = new HashMap<String, BusLineModel>();
			}
			if (getBusLineModel(busLineModel.getRoadId(),busLineModel.getCityId()) == null) {
				String key = busLineModel.getRoadId()+""+busLineModel.getCityId();
				application.mbuslineMap.put(key,busLineModel);
			}
		}
	}
	
	/**
	 * 从缓存中获取路线详情
	 * @param roadId
	 * @param cityId
	 * @return
	 */
	public static BusLineModel getBusLineModel(int roadId, int cityId) {
		if (application.mbuslineMap == null) {
			application.mbuslineMap = new HashMap<String, BusLineModel>();
		}
		String key = roadId + "" + cityId;
		return application.mbuslineMap.get(key);
	}
}
