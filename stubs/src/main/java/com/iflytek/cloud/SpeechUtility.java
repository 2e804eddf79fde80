// Stand-in for the iFlytek speech SDK's SpeechUtility: the SDK set-up with the app's key (nothing to set up here).
package com.iflytek.cloud;

import android.content.Context;

public final class SpeechUtility {
	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
