/*
 * Holds the reply to a query for past feedback: a return code, the user it was asked for, and the
 * feedback list as one string. It does not extend the base event, so it has no status field.
 */
package com.raltalix.zhixingbus.bus.event;

/**
 * 查询历史反馈信息的事件
 */

public class ZXBusQueryFeedbackEvent {

    /**
     * This is the only constructor, so all three values must be supplied when the event is built.
     */
    public ZXBusQueryFeedbackEvent(int returnCode, String userId, String rList) {
        this.returnCode = returnCode;
        this.userId = userId;
        this.rList = rList;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getrList() {
        return rList;
    }

    public void setrList(String rList) {
        this.rList = rList;
    }

    /** 错误信息 */
    private int returnCode;
    private String userId;

    /** 历史反馈列表 */
    private String rList;
}
