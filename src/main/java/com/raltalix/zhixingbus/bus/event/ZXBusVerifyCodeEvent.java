/*
 * Carries the outcome of a verification-code request, tagged with an integer type.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

public class ZXBusVerifyCodeEvent extends ZXBusBaseEvent {

    private int type;

    /** error **/
    private int returnCode;

    /**
     * This is the only constructor, and type and returnCode have no setters, so both stay as
     * built.
     */
    public ZXBusVerifyCodeEvent(int type, int status, int returnCode) {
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
