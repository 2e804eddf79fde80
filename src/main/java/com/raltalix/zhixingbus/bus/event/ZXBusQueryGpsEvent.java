/*
 * Carries a friend's position reply: the inherited status, a return code, longitude, latitude and
 * city name, all fixed at construction. The constructor takes longitude before latitude, the
 * reverse of AMap's LatLng, so callers must keep that order.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 查询好友位置的事件
 */
public class ZXBusQueryGpsEvent extends ZXBusBaseEvent {

    private int returnCode;
    private double longitude;
    private double latitude;
    private String cityName;

    public ZXBusQueryGpsEvent(int status, int returnCode, double longitude, double latitude, String cityName) {
        this.status = status;
        this.returnCode = returnCode;
        this.longitude = longitude;
        this.latitude = latitude;
        this.cityName = cityName;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getCityName() {
        return cityName;
    }
}
