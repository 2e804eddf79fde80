/*
 * Carries system-message data: a status in the inherited field, a numeric return code and the info
 * model.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusSysInfoModel;

/**
 *
 * 系统消息的事件
 */
public class ZXBusSysEvent extends ZXBusBaseEvent {
    private ZXBusSysInfoModel sysInfoMode;

    /** error **/
    private int returnCode;

    public ZXBusSysEvent() {
        super();
    }

    /**
     * Fills all three values. With the no-argument constructor, returnCode is 0 and the model is
     * null until set.
     */
    public ZXBusSysEvent(int status, int returnCode, ZXBusSysInfoModel sysInfoMode) {
        this.status = status;
        this.returnCode = returnCode;
        this.sysInfoMode = sysInfoMode;
    }

    public ZXBusSysInfoModel getSysInfoMode() {
        return sysInfoMode;
    }

    public void setSysInfoMode(ZXBusSysInfoModel sysInfoMode) {
        this.sysInfoMode = sysInfoMode;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
