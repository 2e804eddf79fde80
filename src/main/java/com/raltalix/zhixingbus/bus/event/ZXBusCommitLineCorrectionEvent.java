package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 提交线路纠错的事件
 */
public class ZXBusCommitLineCorrectionEvent extends ZXBusBaseEvent {

    public ZXBusCommitLineCorrectionEvent(int status) {
        this.status = status;
    }
}
