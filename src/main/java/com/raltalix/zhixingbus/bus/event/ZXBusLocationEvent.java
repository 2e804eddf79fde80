/*
 * Carries the inherited status and a type telling which way the location sharing screen switched,
 * both fixed at construction.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 位置共享界面前台(0)/后台(1)切换的事件
 */
public class ZXBusLocationEvent extends ZXBusBaseEvent {

    private int type;

    public ZXBusLocationEvent(int status, int type) {
        this.status = status;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
