/*
 * Shows short toasts through one reused Toast, so a new message replaces the one on screen instead
 * of queuing behind it. instance() creates the helper once under a lock, and the helper holds only
 * the application context. The static show() bypasses the shared toast.
 */
package com.raltalix.zhixingbus.bus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * Silences the lint warning for the toast made in the constructor without a show() call.
 */
@SuppressLint("ShowToast")
public class ZXBusToastUtil {
    private Context mContext;
    private static ZXBusToastUtil toastUtil;
    private Toast mToast;

    public static ZXBusToastUtil instance(Context context) {
        if (toastUtil == null) {
            initInstance(context);
        }
        return toastUtil;
    }

    private synchronized static void initInstance(Context context) {
        if (toastUtil == null) {
            toastUtil = new ZXBusToastUtil(context);
        }
    }

    public ZXBusToastUtil(Context context) {
        mContext = context.getApplicationContext();
        mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
    }

    public void showText(String text) {
        if (mToast != null) {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    public void cancelText(){
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * resId must name a string resource. Its text is looked up on each call.
     */
    public void showText(int resId) {
        if (mToast != null) {
            mToast.setText(mContext.getResources().getString(resId));
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

	public static void show(Context context,String info) {
		// Makes a fresh toast on each call, so repeated calls queue up.
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();		
	}
}
