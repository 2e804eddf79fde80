package com.raltalix.zhixingbus.bus.event;

import com.amap.api.services.geocoder.GeocodeResult;

/**
 * 地理编码结果的事件
 */
public class ZXBusGeoCodeEvent {

    private GeocodeResult mGeocodeResult;
    private int mResultCode;

    public ZXBusGeoCodeEvent(GeocodeResult geocodeResult, int rCode) {
        mGeocodeResult = geocodeResult;
        mResultCode = rCode;
    }

    public int getmResultCode() {
        return mResultCode;
    }
}
