/*
 * Drops clicks that arrive within limitTime milliseconds of the last forwarded one and forwards
 * the rest to click.
 */
package com.raltalix.zhixingbus.bus.customview;

import android.view.View;

/**
 * 限制用户的连点操作
 */
public abstract class LimitOnClickListener implements View.OnClickListener {

	private long lastClickTime;

	private int limitTime = 1000;

	public LimitOnClickListener() {
	}

	/**
	 * 
	* @param limitTime 限制点击的时间间隔
	 */
	public LimitOnClickListener(int limitTime) {
		this.limitTime = limitTime;
	}

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		long offset = currentTime - lastClickTime;
		// Dropped clicks do not restart the window. With 1000, clicks at t, t+600 and t+1001
		// forward the first and the third.
		if (offset > limitTime) {
			lastClickTime = currentTime;
			click(v);
		}
	}

	public abstract void click(View v);
}
