/*
 * Wraps one looping MediaPlayer for the bundled call bell, with start, pause, stop and release
 * calls that each do nothing when the player could not be created; it can also look up the system
 * default ringtone.
 */
package com.raltalix.zhixingbus.chat.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.raltalix.zhixingbus.R;

public class ZXBusRingtoneUtil {


	private MediaPlayer mPlayer = null;
	
	public ZXBusRingtoneUtil(Context c,int selected){
		// MediaPlayer.create returns null if the resource cannot be prepared, which is why every
		// method checks mPlayer.
		mPlayer = MediaPlayer.create(c, R.raw.zxbus_bell_calllocation);
		if(mPlayer!=null){
			// Looping keeps the bell repeating until pausePlayer or stopPlayer is called.
			mPlayer.setLooping(true); 
		}
	}


	public boolean isPlayer(){
		if(mPlayer!=null){
			return mPlayer.isPlaying();
		}
		return false;
	}

	public void release(){
		if(mPlayer!=null){
			mPlayer.release();
		}
	}

	public void startPlayer(){
		if(mPlayer!=null){
			mPlayer.start();
		}
	}


	/**
	 * Same call as startPlayer; it resumes from where pausePlayer left off.
	 */
	public void reStartPlaye(){
		if(mPlayer!=null){
			mPlayer.start();
		}
	}

	public void stopPlayer(){
		if(mPlayer!=null){
			mPlayer.stop();
		}
	}

	public void pausePlayer(){
		if(mPlayer!=null){
			mPlayer.pause();
		}
	}

	/**
	 * type is a RingtoneManager TYPE_ constant; the result may be null when no default is set for
	 * that type.
	 */
	public static Uri getDefaultRingtoneUri(Context ctx,int type){
		return RingtoneManager.getActualDefaultRingtoneUri(ctx, type);
	}

	public Ringtone getDefaultRingtone(Context ctx,int type){
		return RingtoneManager.getRingtone(ctx, RingtoneManager.getActualDefaultRingtoneUri(ctx, type));
	}

}
