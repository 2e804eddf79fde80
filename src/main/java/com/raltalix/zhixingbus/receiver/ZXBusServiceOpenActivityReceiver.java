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
        // Extras are always empty strings with openCode 0; nothing from the incoming intent is
        // forwarded.
        openIntent.putExtra("callUserId", "");
		openIntent.putExtra("latitude", "");
		openIntent.putExtra("longitude", "");
		openIntent.putExtra("openCode", 0);
        // A receiver's context is not an activity, so startActivity throws without
        // FLAG_ACTIVITY_NEW_TASK.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(openIntent);
    }  
}
