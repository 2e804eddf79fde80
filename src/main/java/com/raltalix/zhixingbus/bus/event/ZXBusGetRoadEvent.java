/*
 * Carries the result of a single road query: the inherited status, message and exception text plus
 * the road model, all set once by the constructor.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;

/**
 * 查询单条线路的事件
 */
public class ZXBusGetRoadEvent extends ZXBusBaseEvent {

    private ZXBusRoadModel roadModel;

    public ZXBusGetRoadEvent(int status, String message, String exception, ZXBusRoadModel roadModel) {
        this.status = status;
        this.message = message;
        this.exceptiongMsg = exception;
        this.roadModel = roadModel;
    }
}
