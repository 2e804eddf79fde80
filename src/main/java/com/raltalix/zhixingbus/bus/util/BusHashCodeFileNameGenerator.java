package com.raltalix.zhixingbus.bus.util;

import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;

/**
 * 图片的文件名为 用户的userid或者 图片url的hashcode值
 * 
 */
public class BusHashCodeFileNameGenerator implements FileNameGenerator {
	/**
	 * Only the user id is read from here, both as a log tag and as the file name for that user's
	 * images.
	 */
	private ZXBusPreferences preferences;

	public BusHashCodeFileNameGenerator(ZXBusPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public String generate(String imageUri) {
		Log.e(preferences.getRUserId(), imageUri);
		// Only a URI containing the user id after its first character is named by the id; any
		// other URI uses its hash code.
		return imageUri.indexOf(preferences.getRUserId()) > 0 ? preferences.getRUserId() : String.valueOf(imageUri.hashCode());
	}


}
