/*
 * Carries the reply to a feedback order number query: a return code, the highest order number and
 * the userId the query was for. It has no inherited status.
 */
package com.raltalix.zhixingbus.bus.event;

/**
 * 查询服务器上反馈的最大序号的事件
 */
public class ZXBusQueryFeedbackOrderNoEvent {

    private int returnCode;
    private int orderNo;
    private String userId;

    public ZXBusQueryFeedbackOrderNoEvent(int returnCode, int orderNo, String userId) {
        this.returnCode = returnCode;
        this.orderNo = orderNo;
        this.userId = userId;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public String getUserId() {
        return userId;
    }
}
