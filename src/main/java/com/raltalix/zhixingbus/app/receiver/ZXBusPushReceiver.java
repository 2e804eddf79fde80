/*
 * Hands each push broadcast to KaramayService: the incoming intent's extras bundle is copied under
 * the key "getuidata" into an explicit service intent, and that service is started.
 */
package com.raltalix.zhixingbus.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.raltalix.zhixingbus.karamay.push.KaramayService;

public class ZXBusPushReceiver extends BroadcastReceiver {
    /**
     * 通过继承 BroadcastReceiver 实现接收各种消息和命令
     * 收到消息不进行任何处理, 只是拿出数据, 交给处理数据的服务
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent dataIntent = new Intent(context,KaramayService.class);
        Bundle bundle = intent.getExtras();
        dataIntent.putExtra("getuidata",bundle);
        context.startService(dataIntent);

    }

}
