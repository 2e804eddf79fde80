package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;

import java.util.List;

/**
 * 获取开通城市列表的事件
 */
public class ZXBusGetOpenCityEvent extends ZXBusBaseEvent {

    private List<ZXBusCityModel> openCityModels;

    public ZXBusGetOpenCityEvent(int status, List<ZXBusCityModel> openCityModels) {
        this.status = status;
        this.openCityModels = openCityModels;
    }

    public List<ZXBusCityModel> getOpenCityModels() {
        return openCityModels;
    }
}
