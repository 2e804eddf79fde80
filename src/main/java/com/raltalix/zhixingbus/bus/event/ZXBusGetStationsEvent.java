/*
 * Carries the list of all stations; it is built empty and the list is filled afterwards through
 * the setter, so the getter returns null until then.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;
import com.raltalix.zhixingbus.bus.model.BusStationModel;

import java.util.List;

/**
 * 查询所有站点的事件
 */
public class ZXBusGetStationsEvent extends ZXBusBaseEvent {

    private List<BusStationModel> stationModelList;

    public ZXBusGetStationsEvent() {
        super();
    }

    public List<BusStationModel> getStationModelList() {
        return stationModelList;
    }

    public void setStationModelList(List<BusStationModel> stationModelList) {
        this.stationModelList = stationModelList;
    }
}
