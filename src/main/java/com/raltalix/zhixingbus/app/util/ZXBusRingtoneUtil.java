/*
 * Wraps one MediaPlayer that loops a bundled bell sound and exposes start, pause, stop and release
 * calls, each of which does nothing when the player is null. Two helpers look up the system's
 * default ringtone for a given type. The player is created only in the constructor, so release
 * must be the last call on an instance.
 */
package com.raltalix.zhixingbus.app.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.raltalix.zhixingbus.R;

public class ZXBusRingtoneUtil {
	private MediaPlayer mPlayer = null;

	/**
	 * The type argument is not used. MediaPlayer.create returns null when the resource cannot be
	 * prepared, and every method then does nothing.
	 */
	public ZXBusRingtoneUtil(Context context,int type) {
		mPlayer = MediaPlayer.create(context,
				R.raw.zxbus_bell_calllocation);
		
		if (mPlayer != null) {
			mPlayer.setLooping(true);
		}
	}

	public boolean isPlayer() {
		return mPlayer != null ? mPlayer.isPlaying() : false;
	}

	public void release() {
		if (mPlayer != null)
			mPlayer.release();
	}

	public void startPlayer() {
		if (mPlayer != null)
			mPlayer.start();
	}

	/**
	 * This does the same as startPlayer. MediaPlayer.start resumes from the paused position, so
	 * this works after pausePlayer but not after stopPlayer, which would need a new prepare.
	 */
	public  void reStartPlaye() {
		if (mPlayer != null)
			mPlayer.start();
	}

	public void stopPlayer() {

		if (mPlayer != null)
			mPlayer.stop();
	}

	public void pausePlayer() {
		if (mPlayer != null)
			mPlayer.pause();
	}

	public static Uri getDefaultRingtoneUri(Context ctx, int type) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(ctx, type);
		return uri;
	}

	public Ringtone  getDefaultRingtone(Context ctx, int type) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(ctx, type);
		Ringtone r = RingtoneManager.getRingtone(ctx, uri);
		return r;
	}
}
