package com.raltalix.zhixingbus.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities in start order, so screens can be closed one by one, by class or
 * all together.
 */
public class ZXBusActivityManager {

    private static ZXBusActivityManager sInstance;
    private static boolean sBackgroudMode;
    private final List<Activity> mActivities = new ArrayList<Activity>();

    private ZXBusActivityManager() {
    }

    public static synchronized ZXBusActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new ZXBusActivityManager();
        }
        return sInstance;
    }

    /**
     * True while the whole app is in the background.
     */
    public static void setBackgroudMode(boolean backgroud) {
        sBackgroudMode = backgroud;
    }

    public synchronized void pushOneActivity(Activity activity) {
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    /**
     * Finishes the activity and forgets it.
     */
    public synchronized void popOneActivity(Activity activity) {
        if (activity != null) {
            mActivities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open activity of the named class.
     */
    public synchronized void popOneActivity(String className) {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            if (activity.getClass().getName().equals(className)) {
                popOneActivity(activity);
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }

    /**
     * True when an activity of the named class is open and not finishing.
     */
    public synchronized boolean activityIsOpen(String className) {
        for (Activity activity : mActivities) {
            if (activity.getClass().getName().equals(className) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called when the main tabs go away: closes what is left and starts a new, empty manager.
     */
    public void destroyActivityManager() {
        finishAllActivity();
        synchronized (ZXBusActivityManager.class) {
            sInstance = null;
        }
    }
}
