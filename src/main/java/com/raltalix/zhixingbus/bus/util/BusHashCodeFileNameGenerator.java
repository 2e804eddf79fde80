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
		// Only a URI containing the user id as a whole token after its first character is named
		// by the id; any other URI uses its hash code.
		return containsIdToken(imageUri, preferences.getRUserId()) ? preferences.getRUserId() : String.valueOf(imageUri.hashCode());
	}

	private static boolean containsIdToken(String uri, String id) {
		int idx = uri.indexOf(id, 1);
		while (idx > 0 && id.length() > 0) {
			int end = idx + id.length();
			if (!Character.isLetterOrDigit(uri.charAt(idx - 1))
					&& (end >= uri.length() || !Character.isLetterOrDigit(uri.charAt(end)))) {
				return true;
			}
			idx = uri.indexOf(id, idx + 1);
		}
		return false;
	}


}
