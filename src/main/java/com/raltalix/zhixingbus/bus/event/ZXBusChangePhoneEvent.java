package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 更换绑定手机号的事件
 */
public class ZXBusChangePhoneEvent extends ZXBusBaseEvent {

    /** 返回码 **/
    private int returnCode;

    public ZXBusChangePhoneEvent(int status, int returnCode) {
        this.status = status;
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
