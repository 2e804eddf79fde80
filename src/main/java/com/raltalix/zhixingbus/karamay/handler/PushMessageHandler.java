package com.raltalix.zhixingbus.karamay.handler;

import com.raltalix.zhixingbus.karamay.model.PushMessage;

/**
 * Handles one type of pushed message. PushDateManager calls init once, then handleMsg for each
 * message of the type; a message that is not valid for the handler is dropped.
 */
public abstract class PushMessageHandler {

    public void init() {
        onInit();
    }

    /**
     * Returns whether the message was handled.
     */
    public boolean handleMsg(PushMessage msg) {
        if (msg == null || !validatable(msg)) {
            return false;
        }
        return onHandleMsg(msg);
    }

    protected abstract void onInit();

    protected abstract boolean validatable(PushMessage msg);

    protected abstract boolean onHandleMsg(PushMessage msg);
}
