/*
 * Carries the stations found by a range query, along with the status in the inherited field and a
 * numeric return code.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;
import com.raltalix.zhixingbus.bus.model.BusStationModel;

import java.util.List;

public class ZXBusRangeStationEvent extends ZXBusBaseEvent {

    /**
     * Null until set when the event is built with the no-argument constructor.
     */
    private List<BusStationModel> stationModels;

    private int returnCode;

    public ZXBusRangeStationEvent() {
        super();
    }

    /**
     * Nothing is checked here, so a null list or any code value is stored exactly as given.
     */
    public ZXBusRangeStationEvent(int status, int returnCode, List<BusStationModel> stationModels) {
        this.status = status;
        this.returnCode = returnCode;
        this.stationModels = stationModels;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public List<BusStationModel> getStationModels() {
        return stationModels;
    }

    public void setStationModels(List<BusStationModel> stationModels) {
        this.stationModels = stationModels;
    }
}
