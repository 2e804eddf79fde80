package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 查询绑定信息的事件
 */
public class ZXBusBindInfoEvent extends ZXBusBaseEvent {

    public ZXBusBindInfoEvent(int status) {
        this.status = status;
    }
}
