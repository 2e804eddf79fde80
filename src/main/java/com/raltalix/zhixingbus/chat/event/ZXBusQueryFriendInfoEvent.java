/*
 * Bundles an integer return id with a friend model so both travel as one object; the model is
 * stored by reference, so later changes to it are seen through this event too.
 */
package com.raltalix.zhixingbus.chat.event;

import com.raltalix.zhixingbus.chat.model.ZXBusFriendModel;

public class ZXBusQueryFriendInfoEvent {
    private int returnId;
    private ZXBusFriendModel friendModel;

    public ZXBusQueryFriendInfoEvent(int returnId, ZXBusFriendModel friendModel) {
        this.returnId = returnId;
        this.friendModel = friendModel;
    }


    public int getReturnId() {
        return returnId;
    }

    public void setReturnId(int returnId) {
        this.returnId = returnId;
    }

    public ZXBusFriendModel getFriendModel() {
        return friendModel;
    }

    public void setFriendModel(ZXBusFriendModel friendModel) {
        this.friendModel = friendModel;
    }
}
