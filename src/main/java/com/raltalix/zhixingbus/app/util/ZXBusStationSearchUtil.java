/*
 * Starts an asynchronous AMap bus-station search for a trimmed station name in a city, asking for
 * the first page of up to 10 stations. Each result is forwarded to the default EventBus as a
 * ZXBusStationSearchEvent. One shared listener instance serves all searches, so results arrive in
 * completion order with nothing tying them to the call that made them.
 */
package com.raltalix.zhixingbus.app.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.raltalix.zhixingbus.bus.event.ZXBusStationSearchEvent;

import de.greenrobot.event.EventBus;

public class ZXBusStationSearchUtil implements
		BusStationSearch.OnBusStationSearchListener {
	private static ZXBusStationSearchUtil searchUtil = new ZXBusStationSearchUtil();

	private ZXBusStationSearchUtil() {

	}

	public static void doBusStationSearch(Context mContext, String strBusStationName,
			String cityName) {
		// A null station name throws here, before any search starts.
		strBusStationName = strBusStationName.trim();
		Log.d("搜索公交车站", "车站名:" + strBusStationName+"城市名:"+cityName);
		// 第一个参数表示公交站名
		// 第二个参数表示公交站所在城市
		BusStationQuery query = new BusStationQuery(strBusStationName, cityName);
		query.setPageSize(10);
		query.setPageNumber(0);
		BusStationSearch busStationSearch = new BusStationSearch(
				mContext, query);
		busStationSearch.setOnBusStationSearchListener(searchUtil);
		busStationSearch.searchBusStationAsyn(); // 异步搜索公交站信息
	}

	@Override
	public void onBusStationSearched(BusStationResult busStationResult, int rCode) {
		// The event is posted whatever rCode is, so subscribers must check it before using
		// busStationResult.
		EventBus.getDefault().post(
				new ZXBusStationSearchEvent(rCode, busStationResult));
	}

}
