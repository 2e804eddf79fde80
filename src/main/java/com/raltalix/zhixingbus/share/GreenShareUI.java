/*
 * Share screen for the green-travel promotion. It shows a QR image loaded from a local file and
 * shares a fixed title and text, the app promotion URL and the image at
 * ZXBusShareConstant.IMAGE_PATH. It is registered with EventBus from onCreate to onDestroy, so a
 * QrEvent can redraw the QR image once the manager has a path. initShare builds one ShareUrlImpl
 * and one QQ listener. A successful share through ShareSDK or QQ shows a toast and then calls
 * ZXBusUserAPI.greenShare on Dispatcher's web thread.
 */
package com.raltalix.zhixingbus.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;
import com.raltalix.zhixingbus.common.ZXBusShareConstant;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class GreenShareUI extends BaseShareUI {

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, GreenShareUI.class);
		context.startActivity(intent);
	}

	private String mImagePath;
	private ImageView qrImage;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned after super.onCreate, which only builds views, so it is set before any click
		// can call initShare.
		mImagePath = ZXBusShareConstant.IMAGE_PATH;
		initNavView();
		EventBus.getDefault().register(this);
	}

	private void initNavView() {
		setTitle(R.string.green_share_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onSetContextView() {
		// Runs inside super.onCreate, before this class's onCreate body, so qrImage exists before
		// EventBus registration can deliver a QrEvent.
		setBaseContentView(R.layout.activity_green_share_ui);

		qrImage = (ImageView) findViewById(R.id.qr_image);

		String qrPath = ZXBusShareManager.getShareAppQRIcon();
		// A null or empty path leaves the image blank; onEventMainThread tries again when a
		// QrEvent arrives.
		if (!TextUtils.isEmpty(qrPath)) {
			ZXBusImageLoadUtil.displayShareQRImage(qrImage, "file://" + qrPath);
		}

	}
	
	/**
	 * EventBus delivers this on the main thread, so updating qrImage here is allowed.
	 */
	public void onEventMainThread(ZXBusShareManager.QrEvent event) {
		String qrPath = ZXBusShareManager.getShareAppQRIcon();
		if (!TextUtils.isEmpty(qrPath)) {
			ZXBusImageLoadUtil.displayShareQRImage(qrImage, "file://" + qrPath);
		}
	}

	protected void initShare() {
		// The guard keeps the first share object and listener for the life of the activity, so
		// repeated clicks reuse them.
		if(shareInterface == null){
			String title = "智行公交，智慧出行，公交中的定位王！";
			String content = "智行公交，智慧出行，公交中的定位王！";
			String targetUrl = ZXBusShareManager.getInstance()
					.getAppPromotionUrl();
			shareInterface = new ShareUrlImpl(targetUrl,
					title, content, mImagePath);
			shareInterface.setActionListener(this);
			
			listener = new BaseUiListener() {
				public void onComplete(Object response) {
					super.onComplete(response);
					showToast(R.string.share_success);
					shareSuccess();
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
		// Only a share object that also implements IShareToQQ takes the QQ path; for any other
		// object the click does nothing.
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

	public void onCancel(Platform paramPlatform, int paramInt) {
		ZXBusLog.d("zxbuslog", "分享取消 " + " Platform action " + paramInt
				+ " name " + paramPlatform.getName());
	}

	public void onComplete(Platform paramPlatform, int paramInt,
			HashMap<String, Object> paramHashMap) {
		ZXBusLog.d("zxbuslog", "分享完成" + " Platform action " + paramInt
				+ " name " + paramPlatform.getName());
		if (paramInt == 9) {
			// The toast is wrapped in runOnUiThread so it is shown on the UI thread whichever
			// thread ShareSDK calls back on.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(R.string.share_success);
				}
			});
			// Runs only for action code 9, the same case that shows the success toast.
			shareSuccess();
		}

	}

	public void onError(Platform paramPlatform, int paramInt,
			Throwable paramThrowable) {
		ZXBusLog.e("zxbuslog", "分享出错" + " Platform action " + paramInt
				+ " name " + paramPlatform.getName(), paramThrowable);
		if (paramInt == 9) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(R.string.share_fail);
				}
			});
		}
	}

	void shareSuccess() {
		// Hands the ZXBusUserAPI call to Dispatcher's web thread, off whichever thread delivered
		// the callback.
		Dispatcher.runOnWebThread(new Runnable() {
			@Override
			public void run() {
				ZXBusUserAPI.greenShare();
			}
		});
	}

}
