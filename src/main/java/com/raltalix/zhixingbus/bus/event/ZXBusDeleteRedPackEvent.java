package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 删除红包的事件
 */
public class ZXBusDeleteRedPackEvent extends ZXBusBaseEvent {

    /** 返回码 **/
    private int returnCode;

    public ZXBusDeleteRedPackEvent(int status, int returnCode) {
        this.status = status;
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
