/*
 * Carries the reply to opening a red pack. The two argument constructor sets only status and
 * return code, leaving redPackId null and the three flags at 0; the full one sets all six values.
 * Only the return code and isSubscribe have getters.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 拆红包的事件
 */
public class ZXBusOpenRedPackEvent extends ZXBusBaseEvent {

    private int returnCode;
    private String redPackId;
    private int isBind;
    private int isWriteAge;
    private int isSubscribe;

    public ZXBusOpenRedPackEvent(int status, int returnCode) {
        this.status = status;
        this.returnCode = returnCode;
    }

    public ZXBusOpenRedPackEvent(int status, int returnCode, String redPackId,
                                 int isBind, int isWriteAge, int isSubscribe) {
        this.status = status;
        this.returnCode = returnCode;
        this.redPackId = redPackId;
        this.isBind = isBind;
        this.isWriteAge = isWriteAge;
        this.isSubscribe = isSubscribe;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }
}
