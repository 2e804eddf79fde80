/*
 * Carries the outcome of claiming a red pack: a status in the inherited field, a numeric return
 * code and, on success, the pack id plus three integer flags. The short constructor serves the
 * error case and the long one the success case.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 *
 * 领取红包的事件
 */
public class ZXBusReceiveRedPackEvent extends ZXBusBaseEvent {

    /** error **/
    private int returnCode;


    /** sucess **/
    private String redPackId;

    /**
     * Integer flags named isBind, isWriteAge and isSubscribe. The class does not check their
     * values.
     */
    private int isBind;
    private int isWriteAge;
    private int isSubscribe;

    public ZXBusReceiveRedPackEvent() {
        super();
    }

    /**
     * Error form: redPackId stays null and the three flags stay 0.
     */
    public ZXBusReceiveRedPackEvent(int status, int returnCode) {
        this.status = status;
        this.returnCode = returnCode;
    }

    /**
     * Success form. The arguments map one to one onto the fields in the order given, so swapping
     * two of the int flags at a call site still compiles without complaint.
     */
    public ZXBusReceiveRedPackEvent(int status, int returnCode, String redPackId,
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

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getRedPackId() {
        return redPackId;
    }

    public void setRedPackId(String redPackId) {
        this.redPackId = redPackId;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public int getIsWriteAge() {
        return isWriteAge;
    }

    public void setIsWriteAge(int isWriteAge) {
        this.isWriteAge = isWriteAge;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }
}
