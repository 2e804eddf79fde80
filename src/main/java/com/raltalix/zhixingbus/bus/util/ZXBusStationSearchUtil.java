/*
 * Starts asynchronous bus station searches and forwards each result to the default EventBus as a
 * ZXBusStationSearchEvent, together with its return code. One eagerly created instance serves as
 * the listener for all searches. Subscribers therefore receive results without being told which
 * call began them.
 */
package com.raltalix.zhixingbus.bus.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.raltalix.zhixingbus.bus.event.ZXBusStationSearchEvent;

import de.greenrobot.event.EventBus;

public class ZXBusStationSearchUtil implements BusStationSearch.OnBusStationSearchListener{

    private static ZXBusStationSearchUtil searchUtil = new ZXBusStationSearchUtil();

    private ZXBusStationSearchUtil(){

    }

    public static void doBusStationSearch(Context context,String stationName,String cityName){
        // A null stationName throws a NullPointerException here, before any search starts.
        stationName = stationName.trim();
        Log.d("搜索公交车站", "车站名:" + stationName + "城市名:" + cityName);
        BusStationQuery query = new BusStationQuery(stationName, cityName);

        // Asks for the first page only, holding up to 10 stations.
        query.setPageSize(10);
        query.setPageNumber(0);
        BusStationSearch busStationSearch = new BusStationSearch(context, query);
        busStationSearch.setOnBusStationSearchListener(searchUtil);
        busStationSearch.searchBusStationAsyn();
    }

    @Override
    public void onBusStationSearched(BusStationResult result, int rCode) {
        EventBus.getDefault().post(new ZXBusStationSearchEvent(rCode,result));
    }
}
