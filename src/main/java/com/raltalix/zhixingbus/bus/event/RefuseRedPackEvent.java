package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 拒绝红包的事件
 */
public class RefuseRedPackEvent extends ZXBusBaseEvent {

    /** 返回码 **/
    private int returnCode;

    public RefuseRedPackEvent(int status, int returnCode) {
        this.status = status;
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
