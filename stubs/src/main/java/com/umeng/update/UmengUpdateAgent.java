// Stand-in for the Umeng update SDK's UmengUpdateAgent: every check finds no newer version (status 1), told to the update listener on the main looper.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UmengUpdateAgent {
	private static final int STATUS_NO = 1;
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private static UmengUpdateListener updateListener;

	private UmengUpdateAgent() {
	}

	public static void update(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	/** The listener set by the time the looper runs hears the answer. */
	private static void check() {
		HANDLER.post(new Runnable() {
			public void run() {
				if (updateListener != null) updateListener.onUpdateReturned(STATUS_NO, new UpdateResponse(false));
			}
		});
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** No download ever starts. */
	public static void setDownloadListener(UmengDownloadListener listener) {
	}

	public static void setUpdateOnlyWifi(boolean on) {
	}

	public static void setUpdateAutoPopup(boolean on) {
	}

	/** There is never an update to show. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
