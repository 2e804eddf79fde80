// Stand-in for the QQ connect SDK's Tencent: a share to QQ or QZone completes (response {"ret":0}) through the listener on the main looper.
package com.tencent.tauth;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
	private final String appId;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		complete(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		complete(listener);
	}

	/** Shares have already answered; no activity result is the SDK's. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	private void complete(final IUiListener listener) {
		handler.post(new Runnable() {
			public void run() {
				if (listener == null) return;
				try {
					listener.onComplete(new JSONObject().put("ret", 0).put("appid", appId));
				} catch (JSONException e) {
					listener.onError(new UiError(e.getMessage(), null));
				}
			}
		});
	}
}
