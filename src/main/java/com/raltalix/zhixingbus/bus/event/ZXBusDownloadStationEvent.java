package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.bus.model.BusStationModel;

import java.util.List;

/**
 * 城市站点文件下载并解析完成的事件
 */
public class ZXBusDownloadStationEvent {

    private List<BusStationModel> stationModels;

    public ZXBusDownloadStationEvent(List<BusStationModel> stationModels) {
        this.stationModels = stationModels;
    }

    public List<BusStationModel> getStationModels() {
        return stationModels;
    }
}
