/*
 * Carries the reply to a birthday update: the inherited status and a return code, both fixed at
 * construction and read through getReturnCode.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 修改生日(用户信息)的事件
 */
public class ZXBusUpdateBirthdayEvent extends ZXBusBaseEvent {

    /** 返回码 **/
    private int returnCode;

    public ZXBusUpdateBirthdayEvent(int status, int returnCode) {
        this.status = status;
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
