package com.raltalix.zhixingbus.bus.customview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Turns a horizontal fling into next (right to left) or previous (left to right). */
public class ZXGestureListener extends GestureDetector.SimpleOnGestureListener {
	private static final int MIN_FLING_DISTANCE = 80;
	private OnFlingListener mOnFlingListener;

	public interface OnFlingListener {
		public void flingToNext();

		public void flingToPrevious();
	}

	public void setOnFlingListener(OnFlingListener listener) {
		mOnFlingListener = listener;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (null == mOnFlingListener || null == e1 || null == e2) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		if (Math.abs(dx) < MIN_FLING_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
			return false;
		}
		if (dx < 0) {
			mOnFlingListener.flingToNext();
		} else {
			mOnFlingListener.flingToPrevious();
		}
		return true;
	}
}
