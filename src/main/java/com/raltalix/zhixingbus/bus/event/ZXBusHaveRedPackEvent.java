/*
 * Carries a new red pack reply: the inherited status, the return code, the red pack model and two
 * int flags, isBind and isWriteAge, all fixed in the constructor and read through getters.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;
import com.raltalix.zhixingbus.redpack.model.ZXBusRedPackModel;

/**
 * 有新红包的事件
 */
public class ZXBusHaveRedPackEvent extends ZXBusBaseEvent {

    private int returnCode;
    private ZXBusRedPackModel redPackModel;
    private int isBind;
    private int isWriteAge;

    /**
     * The two int flags sit side by side with the same type, so swapping isBind and isWriteAge at
     * a call site still compiles.
     */
    public ZXBusHaveRedPackEvent(int status, int returnCode, ZXBusRedPackModel redPackModel,
                                 int isBind, int isWriteAge) {
        this.status = status;
        this.returnCode = returnCode;
        this.redPackModel = redPackModel;
        this.isBind = isBind;
        this.isWriteAge = isWriteAge;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public ZXBusRedPackModel getRedPackModel() {
        return redPackModel;
    }

    public int getIsBind() {
        return isBind;
    }

    public int getIsWriteAge() {
        return isWriteAge;
    }
}
