/*
 * Carries the reply to an info update: status, message and exception text in inherited fields,
 * plus one extra string, guideRed.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

public class ZXBusUpdatainfo extends ZXBusBaseEvent {

    private String guideRed;

    public String getGuideRed() {
        return guideRed;
    }

    public void setGuideRed(String guideRed) {
        this.guideRed = guideRed;
    }

    public ZXBusUpdatainfo() {
        super();
    }

    /**
     * The exception text goes into the inherited exceptiongMsg field.
     */
    public ZXBusUpdatainfo(int status, String message, String exception, String guideRed) {
        this.status = status;
        this.message = message;
        this.exceptiongMsg = exception;
        this.guideRed = guideRed;
    }
}
