/*
 * On each broadcast it receives, initialises the app preferences with the receiving context, then
 * re-initialises the push SDK through PushManager if push is not currently turned on.
 */
package com.raltalix.zhixingbus.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.igexin.sdk.PushManager;

public class ZXBusScreenReceiver extends BroadcastReceiver {

    private ZXBusPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        preferences = ZXBusPreferences.getMyPreferences();
        preferences.init(context);
        // 推送未开启时重新初始化推送
        if (!PushManager.getInstance().isPushTurnedOn(context.getApplicationContext())) {
            PushManager.getInstance().initialize(context.getApplicationContext());
        }
    }
}
