package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 绑定微信的事件
 */
public class ZXBusBindWXEvent extends ZXBusBaseEvent {

    /** 返回码 **/
    private int returnCode;

    public ZXBusBindWXEvent(int status, int returnCode) {
        this.status = status;
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
