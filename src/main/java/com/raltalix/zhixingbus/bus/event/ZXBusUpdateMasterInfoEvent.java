/*
 * Marker event with no fields of its own, so only base event state travels with it.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

public class ZXBusUpdateMasterInfoEvent extends ZXBusBaseEvent {

    public ZXBusUpdateMasterInfoEvent() {
        super();
    }
}
