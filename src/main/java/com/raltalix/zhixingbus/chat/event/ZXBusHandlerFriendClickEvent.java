/*
 * Mutable holder for two user ids, a status code and a list position, set together by the
 * constructor and exposed through plain getters and setters.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusHandlerFriendClickEvent {

    private String mUserId;
    private String friendUserId;
    private int posion;
    private int status;

    /**
     * Status comes before position here, unlike the field order above; both are int, so swapped
     * arguments at a call site compile and land in the wrong fields.
     */
    public ZXBusHandlerFriendClickEvent(String mUserId, String friendUserId, int status, int posion) {
        this.friendUserId = friendUserId;
        this.mUserId = mUserId;
        this.status = status;
        this.posion = posion;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    public int getPosion() {
        return posion;
    }

    public void setPosion(int posion) {
        this.posion = posion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
