package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusGPSModel;

import java.util.List;

/**
 * 查询线路上公交车 GPS 的事件
 */
public class ZXBusGetBusGPSEvent extends ZXBusBaseEvent {

    private List<ZXBusGPSModel> busGPSModels;

    public ZXBusGetBusGPSEvent(int status, String message, String exception, List<ZXBusGPSModel> busGPSModels) {
        this.status = status;
        this.message = message;
        this.exceptiongMsg = exception;
        this.busGPSModels = busGPSModels;
    }

    public List<ZXBusGPSModel> getBusGPSModels() {
        return busGPSModels;
    }
}
