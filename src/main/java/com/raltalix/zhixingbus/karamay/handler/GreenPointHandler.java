/*
 * Turns each push message into a green-points change event posted on the default EventBus. Every
 * message passes validation.
 */
package com.raltalix.zhixingbus.karamay.handler;

import com.raltalix.zhixingbus.bus.event.GreenPointsEvent;
import com.raltalix.zhixingbus.karamay.model.PushMessage;

import de.greenrobot.event.EventBus;

public class GreenPointHandler extends PushMessageHandler {

    @Override
    protected void onInit() {

    }

    @Override
    protected boolean validatable(PushMessage msg) {
        return true;
    }

    @Override
    protected boolean onHandleMsg(PushMessage msg) {
        GreenPointsEvent event = new GreenPointsEvent(GreenPointsEvent.Event.GREEG_CHANGE, 0);
        try {
            // Content "12.7" becomes 12 by truncation. Unparsable or null content leaves arg1 at
            // 0, and the event is still posted.
            event.arg1 = (int)Float.parseFloat(msg.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(event);
        return false;
    }
}
