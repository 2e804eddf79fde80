/*
 * Pairs a POI search result with its result code, both set only by the constructor and read
 * through getmPoiResult and getmResultCode.
 */
package com.raltalix.zhixingbus.bus.event;

import com.amap.api.services.poisearch.PoiResult;

/**
 * POI 搜索结果的事件
 */
public class ZXBusPoiEvent {

    private PoiResult mPoiResult;
    private int mResultCode;

    public ZXBusPoiEvent(PoiResult poiResult, int rCode) {
        mPoiResult = poiResult;
        mResultCode = rCode;
    }

    public PoiResult getmPoiResult() {
        return mPoiResult;
    }

    public int getmResultCode() {
        return mResultCode;
    }
}
