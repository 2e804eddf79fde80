// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
	final Map<String, String> values = new HashMap<String, String>();

	public String get(String key) {
		return values.get(key);
	}

	public String getUserId() {
		return values.get("userId");
	}

	public String getToken() {
		return values.get("token");
	}

	public String getUserIcon() {
		return values.get("icon");
	}

	/** "m", "f" or null. */
	public String getUserGender() {
		return values.get("gender");
	}
}
