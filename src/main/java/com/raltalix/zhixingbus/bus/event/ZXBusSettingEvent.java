/*
 * Carries the result of a settings change. Status, message and exception text go into inherited
 * fields, and two integer setting values travel alongside them.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

public class ZXBusSettingEvent extends ZXBusBaseEvent {

    private int busNotic;
    private int showBusCount;

    public ZXBusSettingEvent() {
        super();
    }

    /**
     * busNotic and showBusCount are not set here and stay 0 until their setters run.
     */
    public ZXBusSettingEvent(int status, String message, String exception) {
        this.status = status;
        this.message = message;
        this.exceptiongMsg = exception;
    }

    public int getBusNotic() {
        return busNotic;
    }

    public void setBusNotic(int busNotic) {
        this.busNotic = busNotic;
    }

    public int getShowBusCount() {
        return showBusCount;
    }

    public void setShowBusCount(int showBusCount) {
        this.showBusCount = showBusCount;
    }
}
