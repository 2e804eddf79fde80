/*
 * Carries the logout reply: the inherited status and the server return code, both set once in the
 * constructor and read through getters.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 退出登录的事件
 */
public class ZXBusLoginOutEvent extends ZXBusBaseEvent {

    /** 返回码 **/
    private int returnCode;

    public ZXBusLoginOutEvent(int status, int returnCode) {
        this.status = status;
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
