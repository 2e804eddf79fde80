package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;
import com.raltalix.zhixingbus.bus.model.BusPosModel;

import java.util.List;

/**
 * 查询公交车实时位置的事件，stationId 为查询时的站点
 */
public class ZXBusGetBusPosEvent extends ZXBusBaseEvent {

    private List<BusPosModel> busPosModels;
    private String stationId;

    public ZXBusGetBusPosEvent(int status, List<BusPosModel> busPosModels) {
        this.status = status;
        this.busPosModels = busPosModels;
    }

    public ZXBusGetBusPosEvent(int status, List<BusPosModel> busPosModels, String stationId) {
        this(status, busPosModels);
        this.stationId = stationId;
    }

    public List<BusPosModel> getBusPosModels() {
        return busPosModels;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }
}
