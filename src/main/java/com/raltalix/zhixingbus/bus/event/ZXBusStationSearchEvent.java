/*
 * Wraps a bus-station search result from the AMap library with its numeric code. It does not
 * extend the base event, so super() here reaches Object and does nothing more.
 */
package com.raltalix.zhixingbus.bus.event;

import com.amap.api.services.busline.BusStationResult;

/**
 *
 * 搜索公交站点事件
 */
public class ZXBusStationSearchEvent {

    /** 错误代码 **/
    private int rCode;

    /** 公交站点信息 **/
    private BusStationResult busStationResult;

    public ZXBusStationSearchEvent() {
        super();
    }

    /**
     * Both values are stored as given, so a null result stays null.
     */
    public ZXBusStationSearchEvent(int rCode, BusStationResult result) {
        super();
        this.rCode = rCode;
        this.busStationResult = result;
    }

    public int getrCode() {
        return rCode;
    }

    public void setrCode(int rCode) {
        this.rCode = rCode;
    }

    public BusStationResult getBusStationResult() {
        return busStationResult;
    }

    public void setBusStationResult(BusStationResult busStationResult) {
        this.busStationResult = busStationResult;
    }

}
