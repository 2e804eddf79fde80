/*
 * Holds a handle to the same "zhixingBus" preferences file in a static field. instance creates the
 * helper object once under a synchronized check and returns the handle. The instance methods read
 * and write through that shared static handle.
 */
package com.raltalix.zhixingbus.app.data;

import android.content.Context;
import android.content.SharedPreferences;

public class ZXBusSharedPreferencesUtil {

	
	private static SharedPreferences mSp;
	
	private static ZXBusSharedPreferencesUtil util;

	/**
	 * The handle is set by the constructor, so the first call binds it and later calls ignore
	 * their context.
	 */
	public static SharedPreferences instance(Context context){
		if(util==null){
			ZXBusSharedPreferencesUtil.initInstance(context);
		}
		return mSp;
	}

	private static synchronized void initInstance(Context context) {
		// Checking again under the lock keeps two racing first callers from both constructing.
		if(util==null){
			util = new ZXBusSharedPreferencesUtil(context);
		}
	}


	public ZXBusSharedPreferencesUtil(Context context) {
		// Each construction rebinds the static handle, including direct constructor calls that
		// bypass instance.
		mSp = context.getApplicationContext().getSharedPreferences("zhixingBus", 0);
	}

	public void set(String key, String value) {

		SharedPreferences.Editor ed = mSp.edit();
		ed.putString(key, value);
		ed.commit();
		ed.clear();
	}

	public void set(String key, int value) {
	    
		SharedPreferences.Editor ed = mSp.edit();
	    ed.putInt(key, value);
		ed.commit();
		ed.clear();
	}

	public void set(String key, boolean value) {

		SharedPreferences.Editor ed = mSp.edit();
		ed.putBoolean(key, value);
		ed.commit();
		ed.clear();

	}

	public   int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {

		return mSp.getInt(key, defaultValue);
	}

	public String getString(String key) {
		// Unlike SharedPreferencesUtil.getString(key), a missing key here yields null.
		return getString(key, null);
	}

	public  String getString(String key, String defaultValue) {

		return mSp.getString(key, defaultValue);
	}
}
