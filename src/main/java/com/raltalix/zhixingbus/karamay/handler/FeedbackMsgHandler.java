package com.raltalix.zhixingbus.karamay.handler;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.karamay.model.PushMessage;
import com.raltalix.zhixingbus.manager.FeedbackManager;

import org.json.JSONException;

/**
 * Type 1: a customer-service reply to the user's feedback. The pushed message itself carries
 * content, toUserId, orderNo and sendTime, as FeedbackManager reads a single message.
 */
public class FeedbackMsgHandler extends PushMessageHandler {

    @Override
    protected void onInit() {
    }

    @Override
    protected boolean validatable(PushMessage msg) {
        return msg.getOriginalData() != null;
    }

    @Override
    protected boolean onHandleMsg(PushMessage msg) {
        try {
            FeedbackManager.feedbacMessage(ZXBusApplication.getInstance(), msg.getOriginalData(), 0);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
