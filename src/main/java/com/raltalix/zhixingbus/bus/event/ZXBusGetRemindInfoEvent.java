package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;
import com.raltalix.zhixingbus.bus.model.BusPosModel;

import java.util.List;

/**
 * 到站提醒查询公交车位置的事件
 */
public class ZXBusGetRemindInfoEvent extends ZXBusBaseEvent {

    private List<BusPosModel> busPosModels;

    public ZXBusGetRemindInfoEvent(int status, List<BusPosModel> busPosModels) {
        this.status = status;
        this.busPosModels = busPosModels;
    }

    public List<BusPosModel> getBusPosModels() {
        return busPosModels;
    }
}
