/*
 * Share screen for a red-pack win. startActivity puts the amount, winning word and name into the
 * intent, and initShare reads them back to build the share URL through ZXBusRedPackAPI. onCreate
 * reads the icon path from ZXBusShareManager, and the shared title and text come from string
 * resources. QQ and Qzone use the IShareToQQ path with a Tencent instance created on first use.
 */
package com.raltalix.zhixingbus.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.http.ZXBusRedPackAPI;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareRedPackUI extends BaseShareUI {

	private String mImagePath;

	public static void startActivity(Context context, float amount, String winw, String name) {
		Intent intent = new Intent(context, ShareRedPackUI.class);
		// These extra keys must match the ones initShare reads back.
		intent.putExtra("amount", amount);
		intent.putExtra("winningWord", winw);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read after super.onCreate and before any click, so initShare can pass it to
		// ShareUrlImpl.
		mImagePath = ZXBusShareManager.getRedpackShareIcon();
	}

	protected void initShare() {
		if (shareInterface ==null) {
			String title = getString(R.string.red_pack_share_title);
			String content = getString(R.string.red_pack_share_content);
			// A missing amount falls back to 0; missing string extras come back as null and are
			// passed on unchanged.
			float amount = getIntent().getFloatExtra("amount", 0);
			String winw = getIntent().getStringExtra("winningWord");
			String name = getIntent().getStringExtra("name");
			String targetUrl = ZXBusRedPackAPI.getRedPackShareUrl(amount, winw, name);
			shareInterface = new ShareUrlImpl(targetUrl, title, content,mImagePath);
			shareInterface.setActionListener(this);

			listener = new BaseUiListener() {
				public void onComplete(Object response) {
					super.onComplete(response);
					showToast(R.string.share_success);
				}

				public void onError(UiError e) {
					super.onError(e);
					showToast(R.string.share_fail);
				}
			};
		}

	}

	@Override
	protected void onShare2QQ() {
		initShare();
		if (shareInterface instanceof IShareToQQ) {
			IShareToQQ shareToQQ = (IShareToQQ) shareInterface;
			if (null == mTencent) {
				mTencent = Tencent
						.createInstance(ShareConfig.QQ_APP_KEY, this);
			}
			shareToQQ.shareAPP2QQ(this, mTencent, listener);
		}
	}

	@Override
	protected void onShare2Qzone() {
		initShare();
		if (shareInterface instanceof IShareToQQ) {
			IShareToQQ shareToQQ = (IShareToQQ) shareInterface;
			if (null == mTencent) {
				mTencent = Tencent
						.createInstance(ShareConfig.QQ_APP_KEY, this);
			}
			shareToQQ.shareAPP2Qzone(this, mTencent, listener);
		}
	}

	/**
	 * Exit plays push_down_out with no enter animation for the screen below.
	 */
	public void finish(){
		super.finish();
		overridePendingTransition(0, R.anim.push_down_out);
	}

}
