/*
 * Turns AMap geocoding calls into EventBus events. Each static call builds a fresh GeocodeSearch,
 * registers the single shared listener instance and starts an asynchronous query. The result
 * callbacks post a ZXBusGeoCodeEvent or a ZXBusReGeoCodeEvent with the result code, so callers
 * must subscribe to the default EventBus to get answers.
 */
package com.raltalix.zhixingbus.app.util;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltalix.zhixingbus.bus.event.ZXBusGeoCodeEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusReGeoCodeEvent;

import de.greenrobot.event.EventBus;

/**
 * 地址编码工具类
 */
public class ZXBusGeoCodeSearchUtil implements GeocodeSearch.OnGeocodeSearchListener {
    /**
     * One stateless listener is shared by all searches; the private constructor keeps it the only
     * instance.
     */
    private static ZXBusGeoCodeSearchUtil mGeoCodeSearchUtil = new ZXBusGeoCodeSearchUtil();

    private ZXBusGeoCodeSearchUtil() {
    }

    public static void getAddress(Context context, LatLonPoint latLonPoint) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(mGeoCodeSearchUtil);
        // Reverse lookup within 200 meters of the point, with the point read in AMap's own
        // "autonavi" coordinate type.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    public static void getLatLonPoint(Context context, String curAdCode, String curCity) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(mGeoCodeSearchUtil);
        // curAdCode is passed as the location name to geocode and curCity as the city that limits
        // the search.
        GeocodeQuery query = new GeocodeQuery(curAdCode, curCity);
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        EventBus.getDefault().post(new ZXBusGeoCodeEvent(result, rCode));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        EventBus.getDefault().post(new ZXBusReGeoCodeEvent(result, rCode));
    }
}
