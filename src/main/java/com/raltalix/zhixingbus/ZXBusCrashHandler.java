/*
 * Once created, installs itself as the default handler for uncaught exceptions in the process. On
 * a crash it logs the error, reports it to Umeng, finishes every activity the activity manager
 * tracks and exits the process. The handler is not active until getInstance has been called once
 * with a context.
 */
package com.raltalix.zhixingbus;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class ZXBusCrashHandler implements Thread.UncaughtExceptionHandler {
	
	private Context context;
	
	private ZXBusCrashHandler(Context context){
		this.context = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private static ZXBusCrashHandler INSTANCE;
	
	private synchronized static void initInstance(Context context) {
		
		if(INSTANCE == null){
			INSTANCE = new ZXBusCrashHandler(context);
		}
	}
	
	/**
	 * The unlocked check skips locking once the instance exists; initInstance checks again under
	 * the lock, so two racing first calls still create one handler.
	 */
	public static ZXBusCrashHandler getInstance(Context context) {
		if(INSTANCE == null){
			initInstance(context);
		}
		return INSTANCE;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("zxbuslog", ""+ex);
		MobclickAgent.reportError(context, ex);
		ZXBusActivityManager.getInstance().finishAllActivity();
		System.exit(0);
	}

}
