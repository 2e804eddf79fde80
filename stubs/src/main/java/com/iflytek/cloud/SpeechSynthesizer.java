// Stand-in for the iFlytek speech SDK's SpeechSynthesizer: "speaks" a text silently over a time set by its length and the speed parameter, calling the listener on the main looper.
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class SpeechSynthesizer {
	private static SpeechSynthesizer synthesizer;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private boolean speaking;

	private SpeechSynthesizer() {
	}

	public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		if (synthesizer == null) synthesizer = new SpeechSynthesizer();
		if (listener != null) synthesizer.handler.post(new Runnable() {
			public void run() {
				listener.onInit(0);
			}
		});
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	/**
	 * Begins at once (on the looper), reports progress in four steps and completes with no error after
	 * 250 ms a character at speed 50 (faster as speed rises to 100). A new text stops the one being spoken.
	 */
	public int startSpeaking(final String text, final SynthesizerListener listener) {
		stopSpeaking();
		speaking = true;
		int speed = 50;
		try {
			speed = Math.max(1, Math.min(100, Integer.parseInt(params.containsKey("speed") ? params.get("speed") : "50")));
		} catch (NumberFormatException e) {
			// keep the default speed
		}
		final int length = text == null ? 0 : text.length();
		final long step = Math.max(1, length * 250L * 50 / speed / 4);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onBufferProgress(100, 0, length, null);
					listener.onSpeakBegin();
				}
			}
		});
		for (int i = 1; i <= 4; i++) {
			final int percent = i * 25;
			handler.postDelayed(new Runnable() {
				public void run() {
					if (listener == null) {
						if (percent == 100) speaking = false;
						return;
					}
					listener.onSpeakProgress(percent, 0, length * percent / 100);
					if (percent == 100) {
						speaking = false;
						listener.onCompleted(null);
					}
				}
			}, step * i);
		}
		return 0;
	}

	public void stopSpeaking() {
		handler.removeCallbacksAndMessages(null);
		speaking = false;
	}

	public boolean isSpeaking() {
		return speaking;
	}

	public boolean destroy() {
		stopSpeaking();
		synchronized (SpeechSynthesizer.class) {
			if (synthesizer == this) synthesizer = null;
		}
		return true;
	}
}
