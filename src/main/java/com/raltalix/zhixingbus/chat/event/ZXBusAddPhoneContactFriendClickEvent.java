/*
 * Carries one friend id and a list position as a plain mutable holder.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusAddPhoneContactFriendClickEvent {

    private String friendId;
    private int posion;

    public ZXBusAddPhoneContactFriendClickEvent(String friendId, int posion) {
        this.friendId = friendId;
        this.posion = posion;
    }

    /**
     * The field is friendId, but its accessors use the FriendUserId name.
     */
    public String getFriendUserId() {
        return friendId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendId = friendUserId;
    }

    public int getPosion() {
        return posion;
    }

    public void setPosion(int posion) {
        this.posion = posion;
    }


}
