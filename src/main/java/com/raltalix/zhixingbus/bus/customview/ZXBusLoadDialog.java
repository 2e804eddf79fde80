/*
 * Dialog used as a loading or popup window. Its content comes from a layout id or a ready view,
 * and the initDialog variants then place and size the window through its LayoutParams. Each
 * variant sets gravity, keeps the window fully opaque and sets how strongly the content behind is
 * dimmed, 0.4 unless the caller passes a value.
 */
package com.raltalix.zhixingbus.bus.customview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;

public class ZXBusLoadDialog extends Dialog {

	/**
	 * Consumes only the first back-key event (repeat count 0) and lets every other key through. It
	 * takes effect only once installed as the key listener, for example through
	 * setMyOnKeyListener.
	 */
	DialogInterface.OnKeyListener defaultkeylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false; // 默认返回 false
			}
		}
	};

	public ZXBusLoadDialog(Context context) {
		super(context);
	}

	public ZXBusLoadDialog(Context context, int theme, int layoutId, String text) {
		super(context, theme);
		this.setContentView(layoutId);

		// The layout must contain a login_text TextView. An empty string hides it, while null is
		// passed on to setText rather than hidden.
		TextView tv = (TextView) this.findViewById(R.id.login_text);

		if ("".equals(text)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(text);
		}

		this.setCanceledOnTouchOutside(false);
	}

	public void setText(String text) {
		TextView tv = (TextView) this.findViewById(R.id.login_text);
		// Makes the label visible again, undoing a hide from the constructor. This also needs
		// login_text in the content.
		tv.setVisibility(View.VISIBLE);
		tv.setText(text);
	}

	/**
	 * 创建显示加载提示
	 * 
	 * @param context
	 * @param theme
	 * @param view
	 */
	public ZXBusLoadDialog(Context context, int theme, View view) {
		super(context, theme);
		this.setContentView(view);
	}

	/**
	 * 加载自己的监听
	 * 
	 * @param listener
	 */
	public void setMyOnKeyListener(DialogInterface.OnKeyListener listener) {
		this.setOnKeyListener(listener);
	}

	/**
	 * 初始化底部居中显示的对话框
	 * 
	 * @param resId 窗口动画
	 * @param width
	 * @param height
	 */
	public void initDialog(int resId, int width, int height) {

		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialogWindow.setWindowAnimations(resId);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width is applied only when positive, so 0 keeps the window's current width. Height is
		// not set by this variant.
		if (width > 0) {
			lp.width = width;
		}
		lp.alpha = 1.0f;
		lp.dimAmount = .4f;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 初始化居中显示的对话框
	 * 
	 * @param width
	 * @param heigh
	 */
	public void initDialog(int width, int heigh) {

		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = heigh;
		lp.alpha = 1.0f;
		lp.dimAmount = .4f;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 按指定位置初始化对话框
	 * 
	 * @param Gravity
	 * @param width
	 * @param heigh
	 */
	public void initDialogGravity(int Gravity, int width, int heigh) {

		Window dialogWindow = this.getWindow();
		// The parameter named Gravity hides the android.view.Gravity class inside this method, so
		// callers pass the combined constant, such as Gravity.TOP.
		dialogWindow.setGravity(Gravity);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = heigh;
		lp.alpha = 1.0f;
		lp.dimAmount = .4f;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 初始化右上角显示的对话框
	 * 
	 * @param resId 窗口动画
	 * @param width
	 * @param height
	 * @param x
	 * @param y
	 * @param alpha_dim
	 */
	@SuppressLint("RtlHardcoded")
	public void initDialog(int resId, int width, int height, int x, int y,
			float alpha_dim) {

		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
		dialogWindow.setWindowAnimations(resId);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With TOP and RIGHT gravity, x is the pixel offset from the right edge and y from the top
		// edge.
		lp.y = y;
		lp.x = x;
		lp.width = width;
		lp.alpha = 1.0f;
		lp.dimAmount = alpha_dim;
		dialogWindow.setAttributes(lp);
	}

}
