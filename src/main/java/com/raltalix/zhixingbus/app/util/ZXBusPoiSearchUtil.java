/*
 * Runs asynchronous AMap place searches and republishes each result on the default EventBus as a
 * ZXBusPoiEvent, which carries the result and its return code. One search is by keyword within a
 * city; the other is by keyword and type within 500 metres of a point. Both ask for the first page
 * of up to 10 items and register the same shared listener instance, so a subscriber cannot tell
 * from the event which call produced it.
 */
package com.raltalix.zhixingbus.app.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.raltalix.zhixingbus.bus.event.ZXBusPoiEvent;

import de.greenrobot.event.EventBus;

/**
 * 范围搜索
 * 
 */
public class ZXBusPoiSearchUtil implements PoiSearch.OnPoiSearchListener {
	/**
	 * A single listener serves every search; it holds no state, so concurrent searches do not
	 * interfere, but their events arrive in completion order.
	 */
	private static ZXBusPoiSearchUtil mZXBusPoiSearchUtil = new ZXBusPoiSearchUtil();

	private ZXBusPoiSearchUtil() {

	}

	public static void poiSearch(Context context, String keywords, String city) {
		// If any of these checks fails, the method returns without searching, so no event is ever
		// posted for that call.
		if (context != null) {
			if (!ZXBusUtil.isEmptyOrNullString(keywords)
					&& !ZXBusUtil.isEmptyOrNullString(city)) {
				PoiSearch.Query query = new PoiSearch.Query(keywords, "", city);
				// 设置每页最多返回多少条poiitem
				query.setPageSize(10);
				// 设置查第一页
				int currentPage = 0;
				query.setPageNum(currentPage);
				PoiSearch poiSearch = new PoiSearch(context, query);
				poiSearch.setOnPoiSearchListener(mZXBusPoiSearchUtil);
				poiSearch.searchPOIAsyn();

			}
		}
	}

	/**
	 * Unlike poiSearch, nothing here checks the arguments before the query is built and sent.
	 */
	public static void poiBoundSearch(Context context, String keywords,
			String deepType, String city, LatLonPoint latLonPoint) {
		PoiSearch.Query query = new PoiSearch.Query(keywords, deepType, city);
		// 设置第一页
		query.setPageNum(0);
		// 设置每页10个数据
		query.setPageSize(10);

		PoiSearch poiSearch = new PoiSearch(context, query);

		poiSearch.setOnPoiSearchListener(mZXBusPoiSearchUtil);
		poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 500, true));

		poiSearch.searchPOIAsyn();
	}

	/**
	 * This file never starts a detail search, so this callback is left empty.
	 */
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int rCode) {
		Log.d("范围搜索返回", rCode+"");

		// The event is posted whatever rCode is, so subscribers must check rCode before relying on
		// poiResult.
		EventBus.getDefault().post(new ZXBusPoiEvent(poiResult, rCode));
	}


}
