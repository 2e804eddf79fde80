package com.raltalix.zhixingbus.bus.customview;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Paints the area behind a translucent status bar: a view the height of the status bar is laid
 * into the window's decor view and given the tint.
 */
public class SystemBarTintManager {

	private final SystemBarConfig mConfig;
	private final View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		mConfig = new SystemBarConfig(activity);
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, mConfig.getStatusBarHeight());
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		mStatusBarTintView.setVisibility(View.GONE);
		decorView.addView(mStatusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}

	public SystemBarConfig getConfig() {
		return mConfig;
	}

	/**
	 * Sizes of the system bars in pixels, read from the platform's dimensions.
	 */
	public static class SystemBarConfig {
		private final int mStatusBarHeight;
		private final int mActionBarHeight;
		private final int mNavigationBarHeight;

		private SystemBarConfig(Activity activity) {
			Resources res = activity.getResources();
			mStatusBarHeight = getInternalDimension(res, "status_bar_height");
			mNavigationBarHeight = getInternalDimension(res, "navigation_bar_height");
			TypedValue tv = new TypedValue();
			mActionBarHeight = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
					? TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics()) : 0;
		}

		private static int getInternalDimension(Resources res, String name) {
			int id = res.getIdentifier(name, "dimen", "android");
			return id > 0 ? res.getDimensionPixelSize(id) : 0;
		}

		public int getStatusBarHeight() {
			return mStatusBarHeight;
		}

		/**
		 * Height of the status bar, plus the action bar when asked for.
		 */
		public int getPixelInsetTop(boolean withActionBar) {
			return mStatusBarHeight + (withActionBar ? mActionBarHeight : 0);
		}

		public int getPixelInsetBottom() {
			return mNavigationBarHeight;
		}
	}
}
