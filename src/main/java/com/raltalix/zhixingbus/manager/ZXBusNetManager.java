package com.raltalix.zhixingbus.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a usable network connection.
 */
public class ZXBusNetManager {

    private static ZXBusNetManager sInstance;
    private Context mContext;

    public static synchronized ZXBusNetManager instance() {
        if (sInstance == null) {
            sInstance = new ZXBusNetManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean isNetworkConnected() {
        if (mContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
