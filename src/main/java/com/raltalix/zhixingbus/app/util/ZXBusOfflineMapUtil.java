/*
 * Manages the offline map directory zhixingbus/GZzhixingbus on external storage. One method
 * returns its path and creates it when missing; the other deletes it with everything inside.
 */
package com.raltalix.zhixingbus.app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Function: 离线地图
 */
public class ZXBusOfflineMapUtil {
	
	/**
	 * 离线地图的缓存位置
	 * @param context
	 * @return
	 */
	public static String getSdCacheDir(Context context) {
		// Returns the path with a trailing slash, or an empty string when external storage is not
		// mounted.
		String cache = "";
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File externalStorageDir = Environment.getExternalStorageDirectory();
			File appDir = new File(externalStorageDir, "zhixingbus");
			if (!appDir.exists()) {
				appDir.mkdir();
			}
			File offlineMapDir = new File(appDir, "GZzhixingbus");
			if (!offlineMapDir.exists()) {
				offlineMapDir.mkdir();
			}
			cache = offlineMapDir.toString() + "/";
		} else {
			cache = "";
		}
		return cache;
	}
	
	/**
	 * 删除离线地图
	 * @param context
	 */
	public static void deleteSdCacheOffLineMapDir(Context context){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File externalStorageDir = Environment.getExternalStorageDirectory();
			File appDir = new File(externalStorageDir, "zhixingbus");
			if (appDir.exists()) {
				File offlineMapDir = new File(appDir, "GZzhixingbus");
				if(offlineMapDir.exists()){
					deleteFile(offlineMapDir);
					offlineMapDir.delete();
				}
			}
		}
	}
	
	/**
	 * 删除目录
	 * @param dir
	 */
	private static void deleteFile(File dir){
		// Recurses into subdirectories, emptying each child first and then deleting it. A
		// directory passed in is removed here only if it had no children on entry, which is why
		// the caller deletes the top directory afterwards.
		if(dir != null && dir.exists()){
			if(dir.isDirectory()){
				File[] listFiles = dir.listFiles();
				if(listFiles != null && listFiles.length != 0){
					for(File file : listFiles){
						deleteFile(file);
						file.delete();
					}
				}else{
					dir.delete();
				}
			}else{
				dir.delete();
			}
		}
	}
}
