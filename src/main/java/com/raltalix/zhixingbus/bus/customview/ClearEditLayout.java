/*
 * Composite input box that inflates an EditText and a delete icon into this RelativeLayout and
 * exposes the EditText to callers. Tapping the icon clears the text. Text and focus listeners keep
 * the icon shown only while there is text, and the clear itself fires the text listener, which
 * hides the icon.
 */
package com.raltalix.zhixingbus.bus.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.manager.ZXBusLog;

/**
 * 自定义清楚按钮的 输入框
 *
 */
public class ClearEditLayout extends RelativeLayout {

	private EditText mEditText;

	private ImageView mDeleteIcon;

	public ClearEditLayout(Context context) {
		super(context);
		initViews();
	}

	public ClearEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ClearEditLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();

	}

	private void initViews() {

		// All three constructors run this after super, so the layout must provide editText1 and
		// imageView1 or the listener setup fails on null.
		inflate(getContext(), R.layout.view_clear_edit_layout, this);
		mEditText = (EditText) findViewById(R.id.editText1);
		mDeleteIcon = (ImageView) findViewById(R.id.imageView1);

		/**
		 * 设置删除按钮监听器
		 */
		mDeleteIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mEditText.setText("");
			}
		});

		/**
		 * 设置输入框监听器
		 */
		mEditText.addTextChangedListener(new SampleTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

				// Runs on every change, including the clear from the icon and text set by code
				// while the box is unfocused.
				mDeleteIcon.setVisibility(s.length() > 0 ? VISIBLE : GONE);
			}
		});

		/**
		 * 焦点发生变化
		 */
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					mDeleteIcon.setVisibility(mEditText.getText().length() > 0 ? VISIBLE : GONE);
				} else {
					// Losing focus hides the icon whatever the text length.
					mDeleteIcon.setVisibility(GONE);
				}
			}
		});
	}

	/**
	 * 按下时让输入框获取焦点并弹出软键盘
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ZXBusLog.d("clearEditLayout", " ACTION_DOWN ");
			// Focus and the keyboard are requested only when the context is an Activity. The event
			// still goes to super, so the return value is RelativeLayout's.
			if (getContext() instanceof Activity) {
				mEditText.requestFocus();
				ZXBusUtil.showSoftPad((Activity) getContext(), mEditText);
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 获取 输入框
	 */
	public EditText getEditText() {

		return mEditText;
	}

}
