/*
 * Adds a position and a room id to ZXBusBaseEvent; with only the implicit constructor, they start
 * as 0 and null until their setters run.
 */
package com.raltalix.zhixingbus.chat.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

public class ZXBusHandleFriendApplyEvent extends ZXBusBaseEvent {

    private int posion;
    private String roomId;

    public int getPosion() {
        return posion;
    }

    public void setPosion(int posion) {
        this.posion = posion;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
