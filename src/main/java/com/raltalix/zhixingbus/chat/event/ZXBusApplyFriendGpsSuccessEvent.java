/*
 * Pairs a boolean flag with a friend user id, both set by the constructor; the flag's getter is
 * isIsshare, the JavaBean getter name for a boolean field called isshare.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusApplyFriendGpsSuccessEvent {

    private boolean isshare;
    private String friendUserId;

    public ZXBusApplyFriendGpsSuccessEvent(boolean isshare, String friendUserId) {
        this.isshare = isshare;
        this.friendUserId = friendUserId;
    }

    public boolean isIsshare() {
        return isshare;
    }

    public void setIsshare(boolean isshare) {
        this.isshare = isshare;
    }

    public String getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }
}
