package com.raltalix.zhixingbus.bus.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge (red dot or count) pinned to the top right corner of a target view. With a
 * target, the target is wrapped in a FrameLayout in its parent and the badge laid over it;
 * without one the badge is an ordinary TextView placed by its own layout. Hidden until show().
 */
public class ZXBusBadgeView extends TextView {

	private View target;

	public ZXBusBadgeView(Context context) {
		this(context, (AttributeSet) null);
	}

	public ZXBusBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ZXBusBadgeView(Context context, View target) {
		super(context);
		this.target = target;
		init();
		if (target != null) {
			applyTo(target);
		}
	}

	private void init() {
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setBadgeBackgroundColor(Color.RED);
		setVisibility(View.GONE);
	}

	private void applyTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent == null) {
			return;
		}
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(this);
		applyLayoutParams();
	}

	public void applyLayoutParams() {
		applyLayoutParams(0, 0);
	}

	/**
	 * Places the badge in the target's top right corner, the given margins in from the edges.
	 */
	public void applyLayoutParams(int topMargin, int rightMargin) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		lp.topMargin = topMargin;
		lp.rightMargin = rightMargin;
		setLayoutParams(lp);
	}

	public void setBadgeBackgroundColor(int color) {
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.getPaint().setColor(color);
		setBackgroundDrawable(dot);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
