/*
 * An Animation that sets a view's layout height on every frame over 300 ms.
 */
package com.raltalix.zhixingbus.app.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens a view downwards from no height to the target height, or closes it back up.
 */
public class DropDownAnim extends Animation {

	private final View view;
	private final int targetHeight;
	private final boolean down;

	public DropDownAnim(View view, int targetHeight, boolean down) {
		this.view = view;
		this.targetHeight = targetHeight;
		this.down = down;
		setDuration(300);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Example: targetHeight 200 at interpolated time 0.25 gives 50 when opening and 150 when
		// closing; at height 0 the view is gone, so a closed view takes no space.
		int height = (int) (targetHeight * (down ? interpolatedTime : 1 - interpolatedTime));
		view.getLayoutParams().height = height;
		view.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
