/*
 * Carries the reply to a code request along with its purpose type, so one subscriber can tell
 * requests apart; the constructor takes type first, then status and return code.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 获取验证码的事件，type 为验证码的用途
 */
public class ZXBusValidationCodeEvent extends ZXBusBaseEvent {

    private int type;
    private int returnCode;

    public ZXBusValidationCodeEvent(int type, int status, int returnCode) {
        this.type = type;
        this.status = status;
        this.returnCode = returnCode;
    }

    public int getType() {
        return type;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
