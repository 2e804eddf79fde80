package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 检查红包是否有效的事件
 */
public class ZXBusCheckRedPackEvent extends ZXBusBaseEvent {

    private int returnCode;
    private int isBind;
    /** 红包自身的状态 **/
    private int redPackStatus;

    public ZXBusCheckRedPackEvent(int status, int returnCode, int isBind, int redPackStatus) {
        this.status = status;
        this.returnCode = returnCode;
        this.isBind = isBind;
        this.redPackStatus = redPackStatus;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public int getIsBind() {
        return isBind;
    }

    public int getRedPackStatus() {
        return redPackStatus;
    }
}
