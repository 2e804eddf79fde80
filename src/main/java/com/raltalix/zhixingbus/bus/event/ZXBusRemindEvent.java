/*
 * Marker event that adds no fields and carries only the base event state.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

public class ZXBusRemindEvent extends ZXBusBaseEvent {

    public ZXBusRemindEvent() {
        super();
    }
}
