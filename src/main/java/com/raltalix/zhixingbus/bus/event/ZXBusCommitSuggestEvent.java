package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.bus.model.ZXBusFeedbackModle;

/**
 * 提交反馈意见的事件
 */
public class ZXBusCommitSuggestEvent {

    private int returnCode;
    private ZXBusFeedbackModle modle;
    private String userId;

    public ZXBusCommitSuggestEvent(int returnCode, ZXBusFeedbackModle modle, String userId) {
        this.returnCode = returnCode;
        this.modle = modle;
        this.userId = userId;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public ZXBusFeedbackModle getModle() {
        return modle;
    }

    public String getUserId() {
        return userId;
    }
}
