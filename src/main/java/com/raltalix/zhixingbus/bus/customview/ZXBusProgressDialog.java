/*
 * Wraps a ProgressDialog with a spinner that the back key can cancel. It shows str, or a default
 * loading text when ZXBusUtil.isEmptyOrNullString accepts str. show and dismiss only forward the
 * call.
 */
package com.raltalix.zhixingbus.bus.customview;

import android.app.ProgressDialog;
import android.content.Context;

import com.raltalix.zhixingbus.app.util.ZXBusUtil;

/**
 * 
 * 一个简单的进度对话框
 */
public class ZXBusProgressDialog {

	private ProgressDialog mProgDialog;

	public ZXBusProgressDialog(Context context, String str) {
		mProgDialog = new ProgressDialog(context);
		// 设置进度条风格，风格为圆形，旋转的
		mProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 的进度条是否不明确
		mProgDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回按键取消
		mProgDialog.setCancelable(true);
		mProgDialog.setMessage(ZXBusUtil.isEmptyOrNullString(str) ? "加载中…" : str);
	}

	public void showProgressDialog() {
		if (mProgDialog != null) {
			mProgDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgDialog != null) {
			mProgDialog.dismiss();
		}
	}

}
