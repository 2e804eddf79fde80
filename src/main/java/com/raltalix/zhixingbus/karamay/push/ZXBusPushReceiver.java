/*
 * Forwards each received broadcast's extras unchanged to KaramayService, which processes them in
 * its start command.
 */
package com.raltalix.zhixingbus.karamay.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ZXBusPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KaramayService.handleGetuiData(context, intent.getExtras());
    }
}
