/*
 * Gives station arrival cues through iFlytek speech synthesis, a vibration pattern, or both,
 * chosen on each call from the cue type stored in ZXBusPreferences. The constructor creates the
 * synthesizer, and startTTS rebuilds it on demand after destroy; the vibrator is fetched only in
 * the constructor. stopCue halts both outputs, and destroy also releases the synthesizer and drops
 * the vibrator.
 */
package com.raltalix.zhixingbus.app.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class ZXBusStationTTSController {
	private SpeechSynthesizer myTts = null;
	private Vibrator vibrator;
	/**
	 * Durations in milliseconds, starting with a delay: wait 300, vibrate 1000, pause 1000,
	 * vibrate 1000, pause 300; the -1 repeat index plays the pattern once.
	 */
	private long[] pattern = { 300,1000,1000,1000,300};  
	/**
	 * A do-nothing listener, used when a caller passes null so that startSpeaking always receives
	 * a listener.
	 */
	private SynthesizerListener defaultLtistener = new SynthesizerListener() {

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {

		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakBegin() {

		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

		}

		@Override
		public void onCompleted(SpeechError arg0) {
		}

		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

		}
	};
	
	private ZXBusPreferences preferences;

	private Context context;

	public ZXBusStationTTSController(Context context) {
		this.context = context;
		initTTS();
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The preferences are initialised with this context before any cue reads the cue type.
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(context);
	}

	public void startTTS(String mString, SynthesizerListener listener) {

		// Null or empty text is ignored. The synthesizer is re-created if destroy cleared it.
		if (!TextUtils.isEmpty(mString)) {
			if (myTts == null) {
				initTTS();
			}
			if (listener == null) {
				listener = defaultLtistener;
			}
			myTts.startSpeaking(mString, listener);
		}
	}
	
	public void startCue(String mString, SynthesizerListener listener) {
		try {
			// 0 speaks and vibrates, 1 only speaks, 2 only vibrates, and any other value does
			// nothing. After destroy the vibrator is null, so case 0 still speaks but its vibrate
			// call throws and is swallowed here, and case 2 does nothing.
			switch (preferences.getStationCueType()) {
			case 0:
				startTTS(mString, listener);
				vibrator.vibrate(pattern,-1);
				break;
			case 1:
				startTTS(mString, listener);
				break;
			case 2:
					vibrator.vibrate(pattern,-1);
				break;
			default:
				break;
			}	
		} catch (Exception e) {
		}
	}
	
	public boolean isPlay() {
		return myTts!=null ? myTts.isSpeaking():false;
	}
	
	public void stopCue() {
		Log.e("zxbuslog", "stopCue()");
		try {
			if (myTts!=null) {
				myTts.stopSpeaking();
			}
			if (vibrator!=null) {
				vibrator.cancel();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Output is cancelled before the synthesizer is destroyed; afterwards the instance holds no
	 * synthesizer or vibrator, only the application context that startTTS builds a new one from.
	 */
	public void destroy() {
		Log.e("zxbuslog", "destroy()");
		try {
			stopCue();
			if (myTts!=null) {
				myTts.destroy();
				myTts=null;
			}
	        context=context.getApplicationContext();
	        if (vibrator!=null) {
	        	vibrator.cancel();
	        	vibrator=null;
			}
		} catch (Exception e) {
		}
	}
	
	private void initTTS() {
		// setParam runs on every call, so the voice parameters are applied again even when the
		// synthesizer already exists.
		if (myTts == null) {
			myTts = SpeechSynthesizer.createSynthesizer(context, null);
		}
		setParam();
	}

	private void setParam() {
		myTts.setParameter("voice_name", "xiaoyan");
		myTts.setParameter("speed", "50");
		myTts.setParameter("volume", "100");
		myTts.setParameter("stream_type", "1");
	}
}
