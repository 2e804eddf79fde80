/*
 * Shows short toasts through one reused Toast built on the application context and reached through
 * a lazily created singleton; a static helper instead makes a fresh toast each time. Because the
 * Toast is reused, a new showText replaces the text of the toast on screen rather than queuing
 * another.
 */
package com.raltalix.zhixingbus.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

@SuppressLint("ShowToast") public class ZXBusToastUtil {

	private static ZXBusToastUtil toastUtil;
	private  Context mContext;
	private Toast mToast;

	/**
	 * The context of the first call creates the instance, and later contexts are ignored. The null
	 * check is repeated inside the synchronized initialiser, so only one instance is ever made.
	 */
	public static ZXBusToastUtil instance(Context context) {
		if (toastUtil == null) {
			initInstance(context);
		}
		return toastUtil;
	}

	private static synchronized void initInstance(Context context) {
		if (toastUtil == null) {
			toastUtil = new ZXBusToastUtil(context);
		}
	}

	public    ZXBusToastUtil(Context context) {
		mContext = context.getApplicationContext();;
		mToast = Toast.makeText(context.getApplicationContext(),"",Toast.LENGTH_SHORT);
	}

	public void showText(String text){
		if(mToast != null){
			mToast.setText(text);
			// A duration of 0 equals Toast.LENGTH_SHORT.
			mToast.setDuration(0);;
			mToast.show();
		}
	}
	
	public void cancelText(){
		if(mToast != null){
			mToast.cancel();
		}
	}

	public void showText(int resId){
		if(mToast != null){
			mToast.setText(mContext.getResources().getString(resId));
			mToast.setDuration(0);;
			mToast.show();
		}
	}
	
    public   static void show(Context context, String info) {  
        Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_SHORT)  
                .show();  
    } 

}
