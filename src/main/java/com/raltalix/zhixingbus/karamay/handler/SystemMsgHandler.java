package com.raltalix.zhixingbus.karamay.handler;

import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.util.JSONHandlerUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.event.ZXBusSysEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusSysInfoModel;
import com.raltalix.zhixingbus.karamay.model.PushMessage;

import de.greenrobot.event.EventBus;

/**
 * Type 16: a system message for the map, in the form query_sys_msg answers. It is stored, so the
 * map shows it on its next start, and posted for a map that is open now (an actionFlag other than 0
 * withdraws it).
 */
public class SystemMsgHandler extends PushMessageHandler {

    @Override
    protected void onInit() {
    }

    @Override
    protected boolean validatable(PushMessage msg) {
        return !ZXBusUtil.isEmptyOrNullString(msg.getContent());
    }

    @Override
    protected boolean onHandleMsg(PushMessage msg) {
        ZXBusSysInfoModel sysInfoModel = JSONHandlerUtil.parseSysInfoStr(msg.getContent());
        if (sysInfoModel == null || sysInfoModel.getId() == null) {
            return false;
        }
        ZXBusAfinalDbUtil.saveSysInfo(sysInfoModel);
        EventBus.getDefault().post(new ZXBusSysEvent(0, 0, sysInfoModel));
        return true;
    }
}
