/*
 * Carries the reply to a unionId request: the inherited status, the server's return code and the
 * unionId, all set once by the constructor and only read afterwards.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 获取微信 unionId 的事件
 */
public class ZXBusGetUnionIdEvent extends ZXBusBaseEvent {

    private int returnCode;
    private String unionId;

    public ZXBusGetUnionIdEvent(int status, int returnCode, String unionId) {
        this.status = status;
        this.returnCode = returnCode;
        this.unionId = unionId;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getUnionId() {
        return unionId;
    }
}
