// Stand-in for the Umeng analytics SDK's MobclickAgent: records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void reportError(Context context, Throwable error) {
	}
}
