// Stand-in for the Getui push SDK's PushManager: turns push on, hands out a client id and delivers pushed payloads as the SDK's broadcasts.
package com.igexin.sdk;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Broadcasts go to this app's package with action "com.igexin.sdk.action." + the manifest's &lt;meta-data
 * android:name="PUSH_APPID"&gt; value, extras "action" (10002 with "clientid" on initialize, 10001 with the
 * "payload" bytes for a pushed message).
 */
public final class PushManager {
	private static final int GET_MSG_DATA = 10001, GET_CLIENTID = 10002;
	private static final PushManager INSTANCE = new PushManager();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean on;
	private String clientId;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/** Turns push on; the client id is then broadcast (the same id for the life of the process). */
	public synchronized void initialize(Context context) {
		on = true;
		if (clientId == null) clientId = UUID.randomUUID().toString().replace("-", "");
		Bundle extras = new Bundle();
		extras.putInt("action", GET_CLIENTID);
		extras.putString("clientid", clientId);
		broadcast(context, extras);
	}

	public synchronized boolean isPushTurnedOn(Context context) {
		return on;
	}

	/** Delivers a pushed message (the server side of the stand-in); false while push is off. */
	public synchronized boolean sendPayload(Context context, byte[] payload) {
		if (!on) return false;
		Bundle extras = new Bundle();
		extras.putInt("action", GET_MSG_DATA);
		extras.putByteArray("payload", payload);
		broadcast(context, extras);
		return true;
	}

	public static String action(Context context) {
		String appId = "";
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("PUSH_APPID") != null) appId = String.valueOf(info.metaData.get("PUSH_APPID"));
		} catch (PackageManager.NameNotFoundException e) {
			// no meta-data: the action has no app id
		}
		return "com.igexin.sdk.action." + appId;
	}

	private void broadcast(Context context, Bundle extras) {
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final Intent intent = new Intent(action(app)).setPackage(app.getPackageName()).putExtras(extras);
		handler.post(new Runnable() {
			public void run() {
				app.sendBroadcast(intent);
			}
		});
	}
}
