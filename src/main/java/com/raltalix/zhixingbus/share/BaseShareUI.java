/*
 * Base share screen. onCreate sets the layout through the overridable onSetContextView, then
 * routes every platform row and the cancel button through one click listener to onShareClick. That
 * method dispatches by view id to an onShare2* hook. Each hook first calls the subclass's
 * initShare to build shareInterface on demand, then calls the matching platform method on it, and
 * does nothing if shareInterface is still null. ShareSDK results return through the
 * PlatformActionListener methods. QQ results arrive in onActivityResult and are passed to the
 * listener that initShare creates. Subclasses override the QQ and Qzone hooks to use mTencent and
 * listener directly.
 */
package com.raltalix.zhixingbus.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.LimitOnClickListener;
import com.raltalix.zhixingbus.manager.ZXBusBindWeiXinManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

public abstract class BaseShareUI extends ZXBusBaseActivity implements
        PlatformActionListener {

	/**
	 * Set by the subclass's initShare and null until the first share click; every onShare2* hook
	 * skips the share while it stays null.
	 */
	protected ZXBusShareInterface shareInterface;
	/**
	 * QQ callback target, set in subclasses' initShare; onActivityResult forwards results only
	 * once it exists.
	 */
	BaseUiListener listener;
	/**
	 * Created on first use by subclasses' QQ and Qzone overrides, then reused for later clicks.
	 */
	Tencent mTencent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before initViews, because initViews looks up views by id;
		// subclasses change the layout by overriding onSetContextView.
		onSetContextView();
		initViews();
		// Called only for its effect; the returned manager is not kept.
		ZXBusShareManager.getInstance();
	}

	protected void onSetContextView() {
		this.setContentView(R.layout.view_share_ui);
	}

	/**
	 * Any layout a subclass supplies must contain every id below, or findViewById returns null and
	 * setOnClickListener throws.
	 */
	protected void initViews(){
		LinearLayout wechatLayout = (LinearLayout) findViewById(R.id.shareWechatLayout);
		wechatLayout.setOnClickListener(clickListener);

		LinearLayout momentsLayout = (LinearLayout) findViewById(R.id.shareMomentsLayout);
		momentsLayout.setOnClickListener(clickListener);

		LinearLayout sinaWeibLayout = (LinearLayout) findViewById(R.id.shareSinaWeiboLayout);
		sinaWeibLayout.setOnClickListener(clickListener);

		LinearLayout qqLayout = (LinearLayout) findViewById(R.id.shareQQLayout);
		qqLayout.setOnClickListener(clickListener);

		LinearLayout qZoneLayout = (LinearLayout) findViewById(R.id.shareQZoneLayout);
		qZoneLayout.setOnClickListener(clickListener);

		LinearLayout txWeibotLayout = (LinearLayout) findViewById(R.id.shareTxWeiboLayout);
		txWeibotLayout.setOnClickListener(clickListener);

		Button cancelBtn = (Button) findViewById(R.id.shareCancelBtn);
		cancelBtn.setOnClickListener(clickListener);
	}

	/**
	 * One instance serves every row and the cancel button, and all clicks go to onShareClick.
	 */
	private LimitOnClickListener clickListener = new LimitOnClickListener(1000) {
		@Override
		public void click(View v) {
			onShareClick(v);
		}
	};

	public void onShareClick(View v) {
		switch (v.getId()) {
		case R.id.shareWechatLayout:
			// Both WeChat targets check that WeChat is installed and show a toast instead of
			// sharing when it is missing; the other platforms are called without a check.
			if (ZXBusBindWeiXinManager.getInstance().isInstallWechat())
				onShare2Wechat();
			else
				showToast(R.string.weichat_uninstall);
			break;
		case R.id.shareMomentsLayout:
			if (ZXBusBindWeiXinManager.getInstance().isInstallWechat())
				onShare2Moments();
			else
				showToast(R.string.weichat_uninstall);
			break;
		case R.id.shareSinaWeiboLayout:
			onShare2Sina();
			break;
		case R.id.shareQQLayout:
			onShare2QQ();
			break;
		case R.id.shareQZoneLayout:
			onShare2Qzone();
			break;
		case R.id.shareCancelBtn:
			finish();
			break;
		}
	}

	/**
	 * Runs on every share click, so it must set shareInterface, and listener for the QQ paths, and
	 * keep them when they are already set.
	 */
	protected abstract void initShare();

	protected void onShare2Wechat() {
		initShare();
		if (shareInterface != null) {
			shareInterface.shareToWeChat();
		}
	}

	protected void onShare2Moments() {
		initShare();
		if (shareInterface != null) {
			shareInterface.shareToWeChatMoments();
		}
	}

	protected void onShare2QQ() {
		initShare();
		if (shareInterface != null) {
			shareInterface.shareToQQFriend();
		}
	}

	protected void onShare2Qzone() {
		initShare();
		if (shareInterface != null) {
			shareInterface.shareToQQZone();
		}
	}

	protected void onShare2Sina() {
		initShare();
		if (shareInterface != null) {
			shareInterface.shareToSinaWeibo();
		}
	}

	// 第三方分享回调===========start=====================
	public void onCancel(Platform paramPlatform, int paramInt) {
		ZXBusLog.d("zxbuslog", "分享取消 " + " Platform action " + paramInt
				+ " name " + paramPlatform.getName());
	}

	public void onComplete(Platform paramPlatform, int paramInt,
			HashMap<String, Object> paramHashMap) {
		ZXBusLog.d("zxbuslog", "分享完成" + " Platform action " + paramInt
				+ " name " + paramPlatform.getName());
		// Only action code 9 shows a toast; every other code is just logged.
		if (paramInt == 9) {
			showToast(R.string.share_success);
		}

	}

	public void onError(Platform paramPlatform, int paramInt,
			Throwable paramThrowable) {
		ZXBusLog.e("zxbuslog", "分享出错" + " Platform action " + paramInt
				+ " name " + paramPlatform.getName(), paramThrowable);
		if (paramInt == 9) {
			showToast(R.string.share_fail);
		}
	}

	// 第三方分享回调=========end=======================

	// ==================================腾讯分享回调=========================================
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results reach the Tencent SDK only after initShare has created listener.
		if (listener != null) {
			Tencent.onActivityResultData(requestCode, resultCode, data, listener);
		}
	}

}
