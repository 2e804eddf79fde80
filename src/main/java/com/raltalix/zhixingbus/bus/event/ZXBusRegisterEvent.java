/*
 * Carries the phone registration reply: the inherited status, message and exception text plus the
 * register code, all filled by the single constructor; only the register code has a getter here.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 手机号注册的事件
 */
public class ZXBusRegisterEvent extends ZXBusBaseEvent {

    /** 注册返回码 **/
    private int registerCode;

    public ZXBusRegisterEvent(int status, String message, String exception, int registerCode) {
        this.status = status;
        this.message = message;
        this.exceptiongMsg = exception;
        this.registerCode = registerCode;
    }

    public int getRegisterCode() {
        return registerCode;
    }
}
