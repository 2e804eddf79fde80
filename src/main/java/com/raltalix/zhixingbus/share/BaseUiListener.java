/*
 * Logs the outcome of a QQ share under the zxbuslog tag; the share screens override onComplete and
 * onError to add toasts and call super so the logging still happens.
 */
package com.raltalix.zhixingbus.share;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUiListener implements IUiListener {
	@Override
	public void onCancel() {
		Log.e("zxbuslog", "分享取消");
	}

	@Override
	public void onComplete(Object response) {
		Log.e("zxbuslog", "分享完成");
	}

	@Override
	public void onError(UiError e) {
		Log.e("zxbuslog", "分享出错" + "  " + e.errorMessage + "  " + e.errorDetail);
	}
}
