/*
 * Plays the default notification sound, vibrates, or both, according to the stored cue type. The
 * constructor loads the sound into a MediaPlayer, and satrtCue prepares it asynchronously. The
 * prepared listener then starts playback, and onCompletion stops it and clears the playing flag so
 * the next cue can prepare again. stopPlayer releases the player.
 */
package com.raltalix.zhixingbus.app.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.raltalix.zhixingbus.app.data.ZXBusPreferences;

/**
 * Function: 手机提醒的工具类
 */
public class ZXBusMsgCueUtil implements MediaPlayer.OnCompletionListener {

	private MediaPlayer player;
	private Vibrator vibrator;
	private AudioManager audioManager;
	/**
	 * Vibration timings in milliseconds: wait 10, buzz 100, pause 100, buzz 40.
	 */
	private long[] pattern = { 10, 100, 100, 40 };
	private ZXBusPreferences preferences = ZXBusPreferences.getMyPreferences();
	/**
	 * True from prepareAsync until playback completes, which prevents overlapping plays.
	 */
	private boolean isPlater;

	/**
	 * Throws if the default notification sound cannot be set as the data source.
	 */
	public ZXBusMsgCueUtil(Context context) throws Exception {
		preferences.init(context);
		vibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		player = new MediaPlayer();
		player.setDataSource(context, alert);
		player.setOnPreparedListener(preparedListener);
		player.setOnCompletionListener(this);
		isPlater = false;
	}

	/**
	 * 开始响铃
	 * @throws Exception 
	 */
	public synchronized void satrtCue() throws Exception {
		// Cue type 0 sounds and vibrates, 1 only sounds, 2 only vibrates, and any other value does
		// nothing. Sound is skipped while already playing or when the notification volume is zero.
		switch (preferences.getMsgCueType()) {
		case 0:
			//正在播放时不再响铃
			if(!isPlater && audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0){
				player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				player.prepareAsync();
				isPlater = true;
			}
			// A repeat index of -1 plays the pattern once.
			vibrator.vibrate(pattern, -1);
			break;
		case 1:
			if(!isPlater && audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0){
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

	/**
	 * 停止播放
	 * @throws Exception
	 */
	public synchronized void stopPlayer() throws Exception{
		// Releases and drops the player, so later sound cues need a new instance.
		if(player != null){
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
		try{
			// Stopping leaves the player in the stopped state, from which prepareAsync is allowed
			// again.
			mp.stop();
			isPlater = false;
			Log.e("zxbuslog","停止播放");
		}catch(Exception e){
			Log.e("zxbuslog","停止时异常");
		}
	}
}
