/*
 * Alerts the rider at a station by speech, vibration or both, as chosen by the stored cue type.
 * The constructor must set the context before initTTS, since the synthesizer is created from it,
 * and it loads preferences before any cue reads the type. startCue picks the channels, and
 * startTTS speaks through the synthesizer, using a default no-op listener when none is given.
 * stopCue and destroy stop output, and destroy also releases the synthesizer.
 */
package com.raltalix.zhixingbus.bus.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;

public class ZXBusStationRingCueUtil {
    private Context context;
    private SpeechSynthesizer myTts;
    private Vibrator vibrator;
    private ZXBusPreferences preferences;
    /**
     * Vibration timings in milliseconds, alternating off and on and starting with a wait: wait
     * 300, buzz 1000, pause 1000, buzz 1000, pause 300, for 3600 ms in total.
     */
    private long[] pattern = {300,1000,1000,1000,300};

    public ZXBusStationRingCueUtil(Context context) {
        myTts = null;
        this.context = context;
        initTTS();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        preferences = ZXBusPreferences.getMyPreferences();
        preferences.init(context);
    }


    public void startTTS(String str, SynthesizerListener syListener) {
        // Empty or null text speaks nothing and never calls the listener.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // Rebuilds the synthesizer after destroy has released it.
        if (myTts == null) {
            initTTS();
        }
        SynthesizerListener synthesizerListener = (syListener == null ? defaultLtistener : syListener);
        myTts.startSpeaking(str, synthesizerListener);
    }

    /**
     * Any exception from speech or vibration is caught and dropped, so a failed cue ends silently.
     * A cue type other than 0, 1 or 2 gives no cue at all.
     */
    public void startCue(String str, SynthesizerListener syListener){
        try{
            // 0: speech and vibration, 1: speech only, 2: vibration only
            switch (preferences.getStationCueType()){
                case 0:
                    startTTS(str, syListener);
                    // Repeat index -1 plays the pattern once, without looping.
                    vibrator.vibrate(pattern,-1);
                    break;
                case 1:
                    startTTS(str, syListener);
                    break;
                case 2:
                    vibrator.vibrate(pattern,-1);
                    break;
            }
        }catch (Exception e){

        }
    }

    public boolean isPlay(){
        return myTts != null ? myTts.isSpeaking() : false;
    }

    public  void stopCue(){
        Log.e("zxbuslog", "stopCue()");
        try {
            if (myTts != null) {
                myTts.stopSpeaking();
            }
            if (vibrator != null) {
                vibrator.cancel();
            }
        }catch (Exception e){

        }
    }

    public void destroy() {
        Log.e("zxbuslog","destroy()");
        try {
            stopCue();
            if(myTts !=null) {
                myTts.destroy();
                myTts = null;
            }
            // Keeps only the application context once the synthesizer is gone.
            context = context.getApplicationContext();

            if(vibrator !=null) {
                vibrator.cancel();
                vibrator = null;
            }
        }catch(Exception e){

        }
    }

    /**
     * Creates the synthesizer only if it is absent, but reapplies the voice settings on every
     * call.
     */
    @SuppressWarnings("deprecation")
    private void initTTS() {
        if (myTts == null) {
            myTts = SpeechSynthesizer.createSynthesizer(context, null);
        }
        setParam();
    }

    private void setParam() {
        // 设置发音人
        myTts.setParameter("voice_name", "xiaoyan");
        // 设置语速
        myTts.setParameter("speed", "50");
        // 设置音量
        myTts.setParameter("volume", "100");
        // 设置播放器音频流类型
        myTts.setParameter("stream_type", "1");
    }

    /**
     * Initialized along with the field declarations, before the constructor body runs, so it is
     * ready for any startTTS call. Every callback does nothing.
     */
    private SynthesizerListener defaultLtistener = new SynthesizerListener() {
        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 监听TTS播放进度
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakBegin() {
            // 监听到TTS开始播放
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
            // 预留的事件回调
        }

        @Override
        public void onCompleted(SpeechError arg0) {
            // 监听到合成并播放结束
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            // 监听TTS播放缓冲的进度
        }
    };
}
