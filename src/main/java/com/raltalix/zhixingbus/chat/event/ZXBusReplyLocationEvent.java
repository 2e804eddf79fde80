/*
 * Pairs an integer return code with a reply result string; the constructor takes the code first,
 * and both fields stay mutable through setters.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusReplyLocationEvent {
    private int returnCode;
    private String replyResult;

    public ZXBusReplyLocationEvent(int returnCode, String replyResult) {
        this.returnCode = returnCode;
        this.replyResult = replyResult;
    }


    public String getReplyResult() {
        return replyResult;
    }

    public void setReplyResult(String replyResult) {
        this.replyResult = replyResult;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
