/*
 * Base of bus events: a status code where 0 means success, a message, and an exception text that
 * only its public field exposes.
 */
package com.raltalix.zhixingbus.app;

/**
 * EventBus 事件的基类：状态、消息和异常信息
 */
public class ZXBusBaseEvent {

    /** 0 成功 **/
    public int status;
    public String message;
    public String exceptiongMsg;

    public ZXBusBaseEvent() {
        super();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
