/*
 * Runs as a started background service that takes bundles from the push SDK and acts on them. It
 * routes JSON payloads to the PushDateManager handler registered for their "type", stores a
 * changed client id, and listens on EventBus for feedback query results. onCreate prepares the
 * handler registry, the preferences and application references, and the EventBus registration
 * before any start command arrives, and onDestroy unregisters. handleGetuiData and startKaramay
 * both start the service. Only a bundle under "getuidata" is processed, and every start also runs
 * the foreground step and asks to be restarted sticky.
 */
package com.raltalix.zhixingbus.karamay.push;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryFeedbackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryFeedbackOrderNoEvent;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.FeedbackManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class KaramayService extends Service {
    private static final String TAG = "KaramayService";
    public static final int START_TYPE_DEFAULT = 0;
    public static final int START_TYPE_UI = 1;
    public static final int START_TYPE_2 = 2;

    /**
     * Both fields are set together in init and stay null until onCreate has run; receiverPushData
     * reads preferences and the order-number handler reads application.
     */
    private ZXBusApplication application;
    private ZXBusPreferences preferences;

    private void feedbacMessage(Context context, String dataJson, int type)
            throws JSONException {
        FeedbackManager.feedbacMessage(context, dataJson, type);
    }

    /**
     * 提供初始化
     */
    private void init(Context context) {
        // The null check makes repeated calls keep the first instances, and because both are
        // assigned in the same block, application is set whenever preferences is.
        if (null == preferences) {
            preferences = ZXBusPreferences.getInstance();
            application = ZXBusApplication.getInstance();
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        ZXBusLog.e(TAG, "onCreate");
        super.onCreate();
        // The handler map must exist before any payload is routed, because hasHandler reads it;
        // PushDateManager guards itself, so recreating the service does not rebuild it.
        PushDateManager.init();
        init(this);
        // Registration comes after init so event callbacks that read application find it set.
        EventBus.getDefault().register(this);
    }

    /**
     * 收到个推SDK发送过的数据，通过接受广播的方式来处理数据，通常在ZXBusPushReceiver中被调用
     *
     * @param context
     * @param intent
     */
    public static void handleGetuiData(Context context, Bundle intent) {
        Intent dataIntent = new Intent(context, KaramayService.class);
        // The whole SDK bundle travels as one extra, and onStartCommand reads it back with
        // getBundleExtra under the same key.
        dataIntent.putExtra("getuidata", intent);
        context.startService(dataIntent);
    }

    /**
     * 启动KaramayService
     *
     * @param context
     * @param type
     */
    public static void startKaramay(Context context, int type) {
        Intent intent = new Intent(context, KaramayService.class);
        intent.putExtra("type", type);
        // The intent carries no "getuidata" bundle, so onStartCommand only runs the foreground
        // step for it.
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        ZXBusLog.d(TAG, "onStartCommand");
        // A sticky service restarted by the system receives a null intent, so the guard avoids
        // reading extras from it.
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("getuidata");
            if (bundle != null) {
                receiverPushData(bundle);
            }
        }
        // This runs on every start, whether or not a push bundle came with it.
        startForegroundCompat();
        return START_STICKY;
    }

    private void receiverPushData(Bundle bundle) {
        try {
            // Any action code other than the three listed falls through and is ignored; 10006 is
            // only logged.
            switch (bundle.getInt("action")) {
                case 10001:
                    // 获取透传数据
                    byte[] payload = bundle.getByteArray("payload");
                    // A missing payload makes this throw a NullPointerException, which the outer
                    // catch logs; the bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    ZXBusLog.e("zxbuslog", "收到服务端推送消息" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A payload without an integer "type" throws here and is logged by the
                        // inner catch; the same string is parsed again inside onReceiverPushData.
                        int type = jsonObject.getInt("type");
                        // Checking first matters because onReceiverPushData calls the handler
                        // looked up by type without a null check.
                        if (PushDateManager.hasHandler(type)) {
                            PushDateManager.onReceiverPushData(data);
                        } else {
                            ZXBusLog.e("zxbuslog", "收到不能处理的消息类型");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ZXBusLog.e("zxbuslog", "收到服务端消息时候JSON解析异常" + data);
                    }
                    break;
                case 10002:
                    // 获取ClientID(CID)
                    String cid = bundle.getString("clientid");
                    if (!TextUtils.isEmpty(cid)) {
                        ZXBusLog.d("zxbuslog", "返回  ClientId " + cid);
                        // The preference is written only when the id differs from the stored one,
                        // so repeated deliveries of the same id cause no writes.
                        if (!cid.equals(preferences.getClientId())) {
                            preferences.saveClientId(cid);
                        }
                    }
                    break;
                case 10006:
                    ZXBusLog.e("zxbuslog", "onReceive() action=THIRDPART_FEEDBACK" + bundle.getInt("action"));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ZXBusLog.e("zxbuslog", "收到推送消息处理异常", e);
        }
    }


    @Override
    public void onDestroy() {
        ZXBusLog.e(TAG, "onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ZXBusQueryFeedbackOrderNoEvent event) {
        if (event != null) {
            switch (event.getReturnCode()) {
                case 0: {
                    // Example: server order number 25 and local maximum 12 give 13, capped to 10,
                    // so querySuggest asks for 10 entries ending at 25; a local maximum of 25 or
                    // more gives a size of zero or less and no query.
                    int size = event.getOrderNo()
                            - FeedbackManager.getMaxOrderNumber(event
                            .getUserId());
                    if (size > 10)
                        size = 10;
                    if (size > 0)
                        ZXBusUserAPI.querySuggest(event.getUserId(),
                                event.getOrderNo(), size, application.mSelectedCityModel.getCityId());
                    break;
                }
                default:
                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ZXBusQueryFeedbackEvent event) {
        // A non-empty list is saved and broadcast by FeedbackManager, and if that throws, the
        // error is logged. Otherwise, or on such an error, the feedback screen gets a type 1
        // broadcast with a null list.
        if (event != null && event.getrList() != null
                && !event.getrList().isEmpty()) {
            try {
                feedbacMessage(this, event.getrList(), 1);
                return;
            } catch (Exception e) {
                ZXBusLog.e("zxbuslog", "feedback handling failed", e);
            }
        }
        Intent intent = new Intent();
        intent.setAction("com.raltalix.zhixingbus.activity.zxbusfeedbackactivity");
        Bundle bundle = new Bundle();
        // The broadcast uses the same "mSuggests" and "type" keys as FeedbackManager's list
        // broadcast, so the feedback screen receives this as a list update with no items.
        bundle.putParcelableArrayList("mSuggests", null);
        bundle.putInt("type", 1);
        intent.putExtra("bundle", bundle);
        sendBroadcast(intent);
    }

    private void startForegroundCompat() {
        try {
            // Only devices below API level 18 are moved to the foreground, with an empty
            // Notification; any exception from it is printed and ignored.
            if (android.os.Build.VERSION.SDK_INT < 18) {
                ZXBusLog.v("zxbuslog", "startForgroundCompat");
                startForeground(1120, new Notification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
