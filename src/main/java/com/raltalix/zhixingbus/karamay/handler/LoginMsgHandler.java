package com.raltalix.zhixingbus.karamay.handler;

import com.raltalix.zhixingbus.bus.event.ZXBusLoginOutEvent;
import com.raltalix.zhixingbus.karamay.model.PushMessage;
import com.raltalix.zhixingbus.karamay.push.PushDateManager;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusNotifyManager;

import de.greenrobot.event.EventBus;

/**
 * Type 8: the signed-in account was signed in on another device. This device signs out, tells the
 * user in a notification and lets open screens know.
 */
public class LoginMsgHandler extends PushMessageHandler {

    @Override
    protected void onInit() {
    }

    @Override
    protected boolean validatable(PushMessage msg) {
        return MasterManager.isLogin() && PushDateManager.isCurrentUser(msg.getUserid());
    }

    @Override
    protected boolean onHandleMsg(PushMessage msg) {
        MasterManager.onLogout();
        ZXBusNotifyManager.showLogoutNotifiView();
        EventBus.getDefault().post(new ZXBusLoginOutEvent(0, 0));
        return true;
    }
}
