/*
 * Turns an incoming broadcast into a launch of ZXBusShareLocationActivity, copying all of the
 * broadcast's extras onto the activity intent.
 */
package com.raltalix.zhixingbus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.raltalix.zhixingbus.chat.activity.ZXBusShareLocationActivity;

public class ZXBusServiceOpenActivityReceiver extends BroadcastReceiver {  
    @Override  
    public void onReceive(Context context, Intent intent) {  
        Log.e("zxbuslog", "mssssssssssssssssss");
        Intent openIntent=new Intent(context, ZXBusShareLocationActivity.class);
        // The caller's id, position and openCode come with the broadcast.
        openIntent.putExtras(intent);
        // The context given to onReceive is not an Activity, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK here or it throws.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(openIntent);
    }  
}
