/*
 * Carries the outcome of a bus-line query: a status, either a text message or a numeric return
 * code, and the line data. The class keeps its own status and message fields. The overridden
 * accessors read and write these fields, not anything inherited from the base event.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;
import com.raltalix.zhixingbus.bus.model.BusLineModel;

/**
 *
 * 查询巴士线路的事件
 */
public class ZXBusQueryBusLineEvent extends ZXBusBaseEvent {

    /** error **/
    private int returnCode;
    private String message;
    private int status;

    private BusLineModel busLineModel;

    public ZXBusQueryBusLineEvent() {
        super();
    }

    /**
     * Text-error form, in which returnCode stays 0.
     */
    public ZXBusQueryBusLineEvent(int status, String message, BusLineModel busLineModel) {
        this.status = status;
        this.message = message;
        this.busLineModel = busLineModel;
    }

    /**
     * Code-error form, in which message stays null; for example, (1, 3, null) stores returnCode 3
     * and no message.
     */
    public ZXBusQueryBusLineEvent(int status, int returnCode, BusLineModel busLineModel) {
        this.status = status;
        this.returnCode = returnCode;
        this.busLineModel = busLineModel;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public BusLineModel getBusLineModel() {
        return busLineModel;
    }

    public void setBusLineModel(BusLineModel busLineModel) {
        this.busLineModel = busLineModel;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
