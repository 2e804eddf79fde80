/*
 * Wraps one shared preferences store named "zhixingBus" in static typed getters and setters. The
 * store is opened lazily through the application instance on the first call, unless active has
 * already bound it from a given context.
 */
package com.raltalix.zhixingbus.bus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltalix.zhixingbus.ZXBusApplication;

public class SharedPreferencesUtil {

	private static SharedPreferences mSp;
	public static void active(Context c){
		mSp = c.getApplicationContext().getSharedPreferences("zhixingBus", 0);
	}
	public static void init(){
		mSp = ZXBusApplication.getInstance().getSharedPreferences("zhixingBus", 0);
	}
	public static void set(String key,String value){
		if(null == mSp ){
			init();
		}
		// Each setter commits synchronously. The clear that follows is only queued on this editor
		// and is never committed, so stored values stay.
		SharedPreferences.Editor e = mSp.edit();
		e.putString(key, value).commit();
		e.clear();
	}
	public static void set(String key,int value){
		if(null == mSp ){
			init();
		}
		SharedPreferences.Editor e = mSp.edit();
		e.putInt(key, value).commit();
		e.clear();
	}
	public static void set(String key,boolean value){
		if(null == mSp ){
			init();
		}
		SharedPreferences.Editor e = mSp.edit();
		e.putBoolean(key, value).commit();
		e.clear();
	}
	public static int getInt(String key){
		return getInt(key,0);
	}
	public static int getInt(String key,int defaultValue){
		if(null == mSp ){
			init();
		}
		return mSp.getInt(key, defaultValue);
	}
	public static String getString(String key){
		// A missing key reads as the string "0", not null, so callers cannot tell an absent key
		// from a stored "0".
		return getString(key,"0");
	}
	public static String getString(String key,String defaultValue){
		if(null == mSp ){
			init();
		}
		return mSp.getString(key, defaultValue);
	}
	
}
