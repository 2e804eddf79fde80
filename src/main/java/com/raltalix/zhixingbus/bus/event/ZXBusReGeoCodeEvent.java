/*
 * Wraps a reverse-geocoding result from the AMap search library together with the result code
 * delivered with it. It does not extend the base event and has no status of its own.
 */
package com.raltalix.zhixingbus.bus.event;

import com.amap.api.services.geocoder.RegeocodeResult;

/**
 *
 * 逆地理编码的事件
 */
public class ZXBusReGeoCodeEvent {

    private RegeocodeResult mRegeocodeResult;

    private int mResultCode;

    /**
     * The result may be null; it is stored as given, next to the code.
     */
    public ZXBusReGeoCodeEvent(RegeocodeResult regeocodeResult, int rCode) {
        mRegeocodeResult = regeocodeResult;
        mResultCode = rCode;
    }

    public int getmResultCode() {
        return mResultCode;
    }

    public void setmResultCode(int mResultCode) {
        this.mResultCode = mResultCode;
    }

    public RegeocodeResult getmRegeocodeResult() {
        return mRegeocodeResult;
    }

    public void setmRegeocodeResult(RegeocodeResult mRegeocodeResult) {
        this.mRegeocodeResult = mRegeocodeResult;
    }
}
