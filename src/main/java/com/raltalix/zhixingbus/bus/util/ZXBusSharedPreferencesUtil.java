/*
 * Hands out one application-wide SharedPreferences file and wraps typed reads and writes on it.
 * instance() builds the helper once under a lock. The constructor stores the preferences in the
 * static mSp, which every instance method then reads and writes.
 */
package com.raltalix.zhixingbus.bus.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ZXBusSharedPreferencesUtil{
	private static SharedPreferences mSp;
	private static ZXBusSharedPreferencesUtil util;

    /**
     * Returns the SharedPreferences themselves, not the helper. The null check outside the lock
     * skips synchronization once the helper exists.
     */
    public static SharedPreferences instance(Context context){
    	if(util==null){
			initInstance(context);
		}
		return mSp;
    }
    
    private synchronized static void initInstance(Context context){
		if(util==null){
			util = new ZXBusSharedPreferencesUtil(context);
		}
    }
    
	/**
	 * Each construction replaces the static mSp. Mode 0 is private mode.
	 */
	public ZXBusSharedPreferencesUtil(Context context) {
        mSp =   context.getApplicationContext().getSharedPreferences("zhixingBus", 0);
    }
    
	public void set(String key, String value){
		SharedPreferences.Editor ed = mSp.edit();
		ed.putString(key, value);
		ed.commit();
		ed.clear();
	}
	
	public void set(String key, int value){
		SharedPreferences.Editor ed = mSp.edit();
		ed.putInt(key, value);
		ed.commit();
		ed.clear();
	}
	
	public void set(String key, boolean value){
		SharedPreferences.Editor ed = mSp.edit();
		ed.putBoolean(key, value);
		ed.commit();
		ed.clear();
	}
	
	public int getInt(String key){
        return getInt(key, 0);
	}
	
	public int getInt(String key, int defaultValue){
        return  mSp.getInt(key,defaultValue);
	}
	
	public String getString(String key){
		return getString(key, null);
	}
	
	public String getString(String key, String defaultValue){
		return mSp.getString(key, defaultValue);
	}
}
