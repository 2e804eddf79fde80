/*
 * Plays the default notification sound, a short vibration, or both for a new message, chosen by
 * the cue type stored in ZXBusPreferences. The constructor loads the preferences and points one
 * MediaPlayer at the default notification ringtone. satrtCue prepares that player asynchronously,
 * preparedListener starts playback, and onCompletion stops it so a later cue can prepare again.
 * These three share the isPlater flag, which keeps a second cue from preparing while a sound is
 * pending or playing.
 */
package com.raltalix.zhixingbus.chat.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.raltalix.zhixingbus.app.data.ZXBusPreferences;

public class ZXBusCustomCueUtil implements MediaPlayer.OnCompletionListener {
	private MediaPlayer player;
	private Vibrator vibrator;
	private AudioManager audioManager;
	/**
	 * Android vibration pattern: wait 10 ms, vibrate 100 ms, pause 100 ms, vibrate 40 ms. It is
	 * passed with repeat index -1, so it runs once.
	 */
	private long[] pattern = { 10, 100, 100, 40 };
	private ZXBusPreferences preferences = ZXBusPreferences.getMyPreferences();
	private boolean isPlater;
	
	public ZXBusCustomCueUtil(Context context) throws Exception{
		//初始化配置文件信息
		preferences.init(context);
		
		//震动
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);	
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);	
		
		//提醒
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		player = new MediaPlayer();
		player.setDataSource(context, notification);
		player.setOnPreparedListener(preparedListener);
		player.setOnCompletionListener(this);
		
		isPlater = false;
		
	}
	
	// 提醒方式：0 声音和震动，1 仅声音，2 仅震动
	public synchronized void satrtCue() throws Exception{
		switch (preferences.getMsgCueType()) {
		case 0:
			// Sound plays only when not already playing and the notification volume is above zero.
			// The vibration comes either way.
			if(!isPlater && audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
				player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				// prepareAsync returns at once; playback begins later in preparedListener.
				player.prepareAsync();
				isPlater = true;
			}
			vibrator.vibrate(pattern, -1);
			break;
		case 1:
			if(!isPlater && audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
				player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				player.prepareAsync();
				isPlater = true;
			}
			break;
		case 2:
			vibrator.vibrate(pattern, -1);
			break;

		default:
			break;
		}	
	}
	
	public synchronized void stopPlayer() throws Exception{
		// MediaPlayer.stop throws IllegalStateException if the player was never prepared. Catching
		// it lets release still run, and nulling the field keeps a second call from releasing it
		// again.
		if(player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				Log.e("zxbuslog", "停止时异常");
			}
			player.release();
			player = null;
		}
		
	}
	
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
			isPlater = true;
		}
	};


	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			mp.stop();
			isPlater = false;
			Log.e("zxbuslog", "停止播放");
		} catch (Exception e) {
			Log.e("zxbuslog", "停止时异常");
		}
		
	}
}
