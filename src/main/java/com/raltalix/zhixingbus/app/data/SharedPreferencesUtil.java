/*
 * Static helper around one preferences file named "zhixingBus", opened in private mode (0). active
 * binds the file through the caller's application context, and init binds it through the
 * application singleton. Every getter and setter first calls init if nothing is bound yet, then
 * commits or reads synchronously.
 */
package com.raltalix.zhixingbus.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltalix.zhixingbus.app.ZXBusApplication;

public class SharedPreferencesUtil {

	private static SharedPreferences mSp;

	public static void active(Context context){
		mSp = context.getApplicationContext().getSharedPreferences("zhixingBus", 0);
		
	}
	
	public static void init() {
	    mSp = ZXBusApplication.getInstance().getSharedPreferences("zhixingBus", 0);
	}
	
	public static void set(String key, String value) {
	    
	    // This lazy binding lets callers skip active, but it needs ZXBusApplication.getInstance()
	    // to be non-null by this point.
	    if(mSp == null){
	        SharedPreferencesUtil.init();
        }
		SharedPreferences.Editor ed = mSp.edit();
		ed.putString(key, value).commit();
		ed.clear();
	}
	
	public static void set(String key, int value) {
		
	    if(mSp == null){
            SharedPreferencesUtil.init();
        }
	    
	    SharedPreferences.Editor ed = mSp.edit();
		ed.putInt(key, value).commit();
		ed.clear();
	}
	
	public static void set(String key, boolean value) {
		
	    if(mSp == null){
            SharedPreferencesUtil.init();
        }
	    
	    SharedPreferences.Editor ed = mSp.edit();
		ed.putBoolean(key, value).commit();
		ed.clear();
		
	}
	
	public static int getInt(String key) {
		// A missing key reads as 0.
		return getInt(key, 0);
	}
	
	public static int getInt(String key, int defaultValue) {
	    
	    if(mSp == null){
            SharedPreferencesUtil.init();
        }
	    
		return mSp.getInt(key, defaultValue);
	}
	
	public static String getString(String key) {
	    // A missing key reads as the string "0", not as null or empty.
	    return getString(key, "0");
	}
	
	public static String getString(String key, String defaultValue) {
	    
	    if(mSp == null){
            SharedPreferencesUtil.init();
        }
	    
		return mSp.getString(key, defaultValue);
	}
	
	
}
