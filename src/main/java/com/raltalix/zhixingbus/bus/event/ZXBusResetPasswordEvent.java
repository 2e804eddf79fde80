/*
 * Carries the password reset reply: the inherited status and a return code, both set in the
 * constructor and never changed afterwards.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 重置密码的事件
 */
public class ZXBusResetPasswordEvent extends ZXBusBaseEvent {

    /** 返回码 **/
    private int returnCode;

    public ZXBusResetPasswordEvent(int status, int returnCode) {
        this.status = status;
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
