package com.raltalix.zhixingbus.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.raltalix.zhixingbus.app.ZXBusApplication;

import java.util.UUID;

/**
 * The device id: the system's Android id, or else an id made once and kept in the app's
 * preferences. It is never null, because it stands for the guest user.
 */
public class DeviceUtils {

	private static final String KEY_DEVICE_ID = "key_device_id";
	private static String sDeviceId;

	public static synchronized String getDeviceId() {
		if (sDeviceId != null) {
			return sDeviceId;
		}
		Context context = ZXBusApplication.getInstance();
		if (context == null) {
			return UUID.randomUUID().toString();
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (ZXBusUtil.isEmptyOrNullString(id) || "9774d56d682e549c".equals(id)) {
			SharedPreferences sp = context.getSharedPreferences("zhixingBus", 0);
			id = sp.getString(KEY_DEVICE_ID, null);
			if (ZXBusUtil.isEmptyOrNullString(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString(KEY_DEVICE_ID, id).commit();
			}
		}
		sDeviceId = id;
		return id;
	}
}
