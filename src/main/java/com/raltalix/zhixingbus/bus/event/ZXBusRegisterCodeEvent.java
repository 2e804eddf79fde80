/*
 * Carries the reply to a request for a registration or password recovery code: the inherited
 * status and a return code, both set once.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 获取注册(找回密码)验证码的事件
 */
public class ZXBusRegisterCodeEvent extends ZXBusBaseEvent {

    /** 返回码 **/
    private int returnCode;

    public ZXBusRegisterCodeEvent(int status, int returnCode) {
        this.status = status;
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
