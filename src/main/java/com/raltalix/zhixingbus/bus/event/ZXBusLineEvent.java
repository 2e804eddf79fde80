/*
 * Pairs a bus line search result with the search's result code, both fixed at construction;
 * getrCode exposes the code.
 */
package com.raltalix.zhixingbus.bus.event;

import com.amap.api.services.busline.BusLineResult;

/**
 * 公交线路搜索结果的事件
 */
public class ZXBusLineEvent {

    private BusLineResult busLineResult;
    private int rCode;

    public ZXBusLineEvent(BusLineResult busLineResult, int rCode) {
        this.busLineResult = busLineResult;
        this.rCode = rCode;
    }

    public int getrCode() {
        return rCode;
    }
}
