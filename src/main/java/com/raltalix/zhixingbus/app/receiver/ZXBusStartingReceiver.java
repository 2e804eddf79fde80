/*
 * A broadcast receiver that keeps the delivering Context in a field and checks whether the
 * incoming action is Intent.ACTION_BOOT_COMPLETED.
 */
package com.raltalix.zhixingbus.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltalix.zhixingbus.app.data.ZXBusPreferences;

public class ZXBusStartingReceiver extends BroadcastReceiver {
    private ZXBusPreferences preferences;
    private Context mcContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        mcContext = context;
        boolean boot = Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction());
    }
}
