/*
 * Starts asynchronous AMap bus line searches and re-posts each result on the default EventBus as a
 * ZXBusLineEvent. Callers therefore subscribe to that event instead of passing a listener, and one
 * private static instance is the listener for every search.
 */
package com.raltalix.zhixingbus.app.util;

import android.content.Context;

import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.raltalix.zhixingbus.bus.event.ZXBusLineEvent;

import de.greenrobot.event.EventBus;

/**
 * Function: 公交线路搜索
 */
public class ZXBusLineSearchUtil implements BusLineSearch.OnBusLineSearchListener {
	
	private static ZXBusLineSearchUtil mSearchUtil = new ZXBusLineSearchUtil();
	
	private ZXBusLineSearchUtil() {
	}
	
	/**
	 * 搜索路线
	 * @param context
	 * @param keyWord
	 * @param query
	 * @param cityId
	 */
	public static void doBusLineSearch(Context context,String keyWord,BusLineQuery.SearchType query,String cityId){
		// With a null keyword or city ID, nothing is searched and no event is posted.
		if(keyWord !=null && cityId != null){
			keyWord = keyWord.trim();
		    BusLineQuery busLineQuery = new BusLineQuery(keyWord, query, cityId);  // 第一个参数表示公交线路id或者公交线路名称；第二个参数表示公交线路查询，；第三个参数表示所在城市名或者城市区号。
		    busLineQuery.setPageSize(10);// 设置每页返回多少条数据
		    busLineQuery.setPageNumber(0);// 设置查询第一页
		    BusLineSearch busLineSearch = new BusLineSearch(context, busLineQuery);
		    busLineSearch.setOnBusLineSearchListener(mSearchUtil);// 设置数据返回的监听器
		    busLineSearch.searchBusLineAsyn();// 开始搜索
		}
	}
	
	
	/**
	 * The rcode is passed on unchanged, so subscribers must check it and the result themselves.
	 */
	@Override
	public void onBusLineSearched(BusLineResult result, int rcode) {
		EventBus.getDefault().post(new ZXBusLineEvent(result, rcode));
	}
}
