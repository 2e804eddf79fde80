package com.raltalix.zhixingbus.manager;

import android.util.Log;

import com.raltalix.zhixingbus.BuildConfig;

/**
 * App log. Debug and verbose lines are written only in debug mode (the build's flag, or the hidden
 * debug entry through init); errors are always written.
 */
public class ZXBusLog {

    private static final String TAG = "zxbuslog";
    private static boolean sDebug = BuildConfig.DEBUG;

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
