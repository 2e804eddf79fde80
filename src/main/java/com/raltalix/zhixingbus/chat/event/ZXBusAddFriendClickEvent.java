/*
 * Value object for a friend-related click: two user ids and a list position, filled once by the
 * constructor and then read or replaced through getters and setters, with no checks on any value.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusAddFriendClickEvent {

    private String mUserId;
    private String friendUserId;
    private int posion;

    public ZXBusAddFriendClickEvent(String mUserId, String friendUserId, int posion) {
        this.friendUserId = friendUserId;
        this.mUserId = mUserId;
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
}
