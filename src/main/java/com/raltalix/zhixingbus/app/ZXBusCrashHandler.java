/*
 * Installs itself as the process-wide default uncaught-exception handler on the first getInstance
 * call. On any uncaught throwable it logs the error, reports it to analytics, finishes all tracked
 * activities and exits; only the Context from the first call is kept.
 */
package com.raltalix.zhixingbus.app;

import android.content.Context;
import android.util.Log;

import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.umeng.analytics.MobclickAgent;

public class ZXBusCrashHandler implements Thread.UncaughtExceptionHandler {

    private static ZXBusCrashHandler INSTANCE;
    private Context context;

    private ZXBusCrashHandler(Context context) {
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private synchronized static void initInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ZXBusCrashHandler(context);
        }
    }

    /**
     * The unsynchronized check skips locking once the handler exists; the synchronized recheck
     * ensures only one is created.
     */
    public static ZXBusCrashHandler getInstance(Context context) {
        if (INSTANCE == null) {
            initInstance(context);
        }
        return INSTANCE;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        Log.e("zxbuslog", ex + "");
        MobclickAgent.reportError(context, ex);
        ZXBusActivityManager.getInstance().finishAllActivity();
        System.exit(0);

    }

}
