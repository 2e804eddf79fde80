/*
 * Routes a launch to the right screen by its openCode extra, then passes itself to the activity
 * manager. Code 0 forwards location-share extras and code 1 forwards a friend id for chat; any
 * other value, including a missing extra (read as -1), starts nothing. Each branch sends a new
 * openCode, 1 or 2. Each branch then picks its target by whether ZXBusMainTabActivity is running.
 * If it is running, the target screen is brought forward with FLAG_ACTIVITY_REORDER_TO_FRONT;
 * otherwise ZXBusMainActivity is started with the same extras.
 */
package com.raltalix.zhixingbus.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusMainActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusMainTabActivity;

/**
 * 跳转Activity
 */

public class ZXBusSkipActivity extends ZXBusBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("zxbuslog", "跳转到中转activity");
		Intent dataIntent=getIntent();
		int openCode=dataIntent.getIntExtra("openCode", -1);
		switch (openCode) {
		case 0:
			gotoShareLocation(dataIntent,1);
			break;
			
		case 1:
			gotoChatMessageActivity(dataIntent,2);
			break;
		}
		// Runs after either branch and also for unknown codes.
		ZXBusActivityManager.getInstance().popOneActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("zxbuslog", "又跳转到中转activity");
	}
	
	private void gotoShareLocation(Intent dataIntent,int openCode){
		Intent intent=new Intent();
		String latitude=dataIntent.getStringExtra("latitude");
		String callUserId=dataIntent.getStringExtra("callUserId");
		String longitude=dataIntent.getStringExtra("longitude");
		dataIntent.getStringExtra("roomId");
		dataIntent.getLongExtra("time", 0);
		intent.putExtra("latitude", latitude);
		intent.putExtra("callUserId", callUserId);
		intent.putExtra("longitude", longitude);
		intent.putExtra("openCode", openCode);
		
		if(ZXBusMainTabActivity.isRunning){
			intent.setClass(this, ZXBusShareLocationActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}else{
			intent.setClass(this, ZXBusMainActivity.class);
		}
		startActivity(intent);
	}
	
	private void gotoChatMessageActivity(Intent dataIntent,int openCode){
		Intent intent=new Intent();
		String friendId=dataIntent.getStringExtra("friendId");
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("openCode", openCode);
		if(ZXBusMainTabActivity.isRunning){
			// If a share-location screen is already open, the friend id goes to it under
			// callUserId instead of opening chat under userid.
			if(ZXBusActivityManager.getInstance().activityIsOpen(ZXBusShareLocationActivity.class.getName())){
				intent.putExtra("callUserId", friendId);
				intent.setClass(this, ZXBusShareLocationActivity.class);
			}else{
				intent.putExtra("userid", friendId);
				intent.setClass(this, ZXBusChatMessageActivity.class);
			}
		}else{
			intent.putExtra("userid", friendId);
			intent.setClass(this, ZXBusMainActivity.class);
		}
		startActivity(intent);
	}

}
