/*
 * Maps push message types to handlers in a static registry, built once, and turns raw JSON pushes
 * into PushMessage objects for the matching handler. init fills the map and then calls init on
 * each entry. The chat handler is a single instance registered under every type in
 * ZXBusChatPushHandler.TYPES. KaramayService calls init when it is created and checks hasHandler
 * before calling onReceiverPushData. isCurrentUser compares a message's user id with the logged-in
 * user.
 */
package com.raltalix.zhixingbus.karamay.push;

import android.util.SparseArray;

import com.raltalix.zhixingbus.chat.ZXBusChatPushHandler;
import com.raltalix.zhixingbus.karamay.handler.FeedbackMsgHandler;
import com.raltalix.zhixingbus.karamay.handler.GreenPointHandler;
import com.raltalix.zhixingbus.karamay.handler.KaramayComHandler;
import com.raltalix.zhixingbus.karamay.handler.LoginMsgHandler;
import com.raltalix.zhixingbus.karamay.handler.PushMessageHandler;
import com.raltalix.zhixingbus.karamay.handler.SystemMsgHandler;
import com.raltalix.zhixingbus.karamay.model.PushMessage;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDateManager {


    public static SparseArray<PushMessageHandler> sHandlers;

    public static boolean sIsInit;


    public static void init() {
        if (!sIsInit) {
            sHandlers = new SparseArray<>();

            sHandlers.put(16, new SystemMsgHandler());
            sHandlers.put(16, sHandlers.get(16));
            sHandlers.put(6, new KaramayComHandler());
            sHandlers.put(8, new LoginMsgHandler());
            sHandlers.put(1, new FeedbackMsgHandler());
            sHandlers.put(17, new GreenPointHandler());
            ZXBusChatPushHandler chatHandler = new ZXBusChatPushHandler();
            // The chat types are put after the fixed ones, so a chat type equal to one of the
            // fixed keys would replace that handler.
            for (int type : ZXBusChatPushHandler.TYPES) {
                sHandlers.put(type, chatHandler);
            }
            //环保数据接收

            for (int i = 0; i < sHandlers.size(); i++) {
                int key = sHandlers.keyAt(i);
                sHandlers.get(key).init();
            }
            // The flag is set only after every handler's init returns, so an exception there
            // leaves it false and the next call rebuilds the map.
            sIsInit = true;

        }

    }

    public static boolean hasHandler(int type) {
        // sHandlers is null until init has run, so this must not be called before init.
        return sHandlers.get(type) != null;
    }


    public static void onReceiverPushData(String data) {
        ZXBusLog.e("PushDateManager", "收到服务端推送消息" + data);
        JSONObject jsonObject;
        PushMessage pushMessage;
        try {
            jsonObject = new JSONObject(data);

            pushMessage = new PushMessage();
            pushMessage.setContent(jsonObject.getString("content"));
            pushMessage.setType(jsonObject.getInt("type"));
            // orderNo defaults to 0 when absent, while content, type and toUserId are required; a
            // missing one throws JSONException, which is printed, and the message is dropped.
            pushMessage.setOrderNo(jsonObject.optInt("orderNo"));
            pushMessage.setUserid(jsonObject.getString("toUserId"));
            pushMessage.setOriginalData(data);
            //主消息类型 下面对应不同的handler
            sHandlers.get(pushMessage.getType()).handleMsg(pushMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isCurrentUser(String id) {
        boolean result = false;
        // The comparison calls equals on MasterManager.getUserId(), so that value must be
        // non-null; a null id simply yields false.
        if (MasterManager.getUserId().equals(id)) {
            result = true;
        } else {
            ZXBusLog.e("zxbuslog", "收到的推送消息的id和当前的userid不一样");
        }
        return result;
    }

}
