/*
 * ViewFlipper that turns flings into page changes, asking an OnViewFlipperListener for the next or
 * previous view each time instead of holding every page. setOnViewFlipperListener must be called
 * first: it creates the GestureDetector that feeds flings back through ZXGestureListener to
 * flingToNext and flingToPrevious. Until then, touches are handled as in a plain ViewFlipper.
 */
package com.raltalix.zhixingbus.bus.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.raltalix.zhixingbus.R;

public class ZXBusViewFlipper extends ViewFlipper implements ZXGestureListener.OnFlingListener {
	private GestureDetector mGestureDetector = null;
	private OnViewFlipperListener mOnViewFlipperListener = null;
	private Context context;
	public ZXBusViewFlipper(Context context) {
		super(context);
		this.context = context;
	}
	public ZXBusViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a detector exists, its return value decides interception instead of the
		// superclass's.
		return ((null != mGestureDetector) ? mGestureDetector.onTouchEvent(ev) : super.onInterceptTouchEvent(ev));
	}

	public void setOnViewFlipperListener(OnViewFlipperListener listener) {
		mOnViewFlipperListener = listener;

		ZXGestureListener customGestureListener = new ZXGestureListener();
		customGestureListener.setOnFlingListener(this);
		mGestureDetector = new GestureDetector(context, customGestureListener);
	}

	@Override
	public void flingToNext() {
		Log.d("OnFling", "Fling to next");
		if (null == mOnViewFlipperListener) {
			return;
		}
		int count = getChildCount();
		// At most two children are kept. From [A, B] it drops B and inserts the new view N at
		// index 0, giving [N, A], then shows N while A slides out.
		if (2 == count) {
			removeViewAt(1);
		}
		addView(mOnViewFlipperListener.getNextView(), 0);
		// On the first fling there was no child, so the new view is added without animation.
		if (0 != count) {
			setInAnimation(getContext(), R.anim.right_slide_in);
			setOutAnimation(getContext(), R.anim.left_slide_out);
			setDisplayedChild(0);
		}
	}

	@Override
	public void flingToPrevious() {
		Log.d("OnFling", "Fling to previous");
		if (null == mOnViewFlipperListener) {
			return;
		}
		int count = getChildCount();
		if (2 == count) {
			removeViewAt(1);
		}
		addView(mOnViewFlipperListener.getPreviousView(), 0);
		if (0 != count) {
			setInAnimation(getContext(), R.anim.left_slide_in);
			setOutAnimation(getContext(), R.anim.right_slide_out);
			setDisplayedChild(0);
		}
	}

	public interface OnViewFlipperListener {
		public View getNextView();

		public View getPreviousView();
	}
}
