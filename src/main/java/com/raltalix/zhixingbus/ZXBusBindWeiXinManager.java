/*
 * Holds one lazily created instance that runs the WeChat login through ShareSDK and reacts to the
 * server's bind result codes. wechatLogin drops any stored WeChat account and starts authorization
 * with this object as listener. ShareSDK then calls onComplete, which reads the token and openId
 * from the platform's store and sends them to ZXBusUserAPI.getUninonId on a new thread.
 * bindWeixinResult maps codes 0 and 5 to the free bus flow, 4 to a dialog that asks the user to
 * follow the public account, and 3 to a toast that says the WeChat account is already bound.
 */
package com.raltalix.zhixingbus;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.raltalix.zhixingbus.bus.customview.CustomDialog;
import com.raltalix.zhixingbus.bus.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.bus.util.ZXBusUtil;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;

import java.util.HashMap;

public class ZXBusBindWeiXinManager implements PlatformActionListener {

	private ZXBusApplication application = ZXBusApplication.getInstance();

	private static ZXBusBindWeiXinManager bindWeiXinManager;

	public static ZXBusBindWeiXinManager getInstance() {
		if (bindWeiXinManager == null) {
			bindWeiXinManager = new ZXBusBindWeiXinManager();
		}
		return bindWeiXinManager;
	}

	private ZXBusBindWeiXinManager() {
	}

	public void wechatLogin() {
		ShareSDK.initSDK(application, "YOUR_SHARESDK_APP_KEY");
		wechat = ShareSDK.getPlatform(application, Wechat.NAME);
		wechat.setPlatformActionListener(this);
		wechat.SSOSetting(true);
		// Removing the stored account and authorization cookies makes each login authorize afresh
		// instead of reusing an earlier WeChat account.
		wechat.removeAccount();
		ShareSDK.removeCookieOnAuthorize(true);
		// Starts authorization and user lookup; the outcome arrives in onComplete, onError or
		// onCancel.
		wechat.showUser(null);
	}

	public void bindWeixinResult(int returnType, Context context) {
		if (returnType == 0 || returnType == 5) {
			Log.e("zxbuslog", "收到绑定成功消息");
			ZXBusFreeBusManager freeBusManager = new ZXBusFreeBusManager(context);
			freeBusManager.freeBusManager(returnType, 0, 0);
		}else if (returnType == 4) {
			Log.e("zxbuslog", "关注");
			// The cast requires the caller to pass a FragmentActivity for code 4.
			focusWeiXin((FragmentActivity) context);
		}else if (returnType == 3) {
			ZXBusToastUtil.show(context, "已经有人绑定，请更换微信绑定账号");
			Log.e("zxbuslog", "已经有人绑定，请更换微信绑定账号");
		}
	}


	public void focusWeiXin(final FragmentActivity context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("小智提醒您");
		builder.setMessage("亲，微信搜索并关注我们的公众号\n（智行公交或者zx_bus）即可领取\n兑换现金哦！");
		builder.setNegativeButton("稍候", null);

		builder.setPositiveButton("去吧",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When WeChat is present, its launcher screen is opened in a new task;
						// otherwise only a toast is shown and the dialog stays open.
						if (!ZXBusUtil.isWXAppInstalledAndSupported(context,
								application.wxApi)) {
							ZXBusToastUtil.show(application, "未安装微信");
						} else {
							Intent intent = new Intent();
							ComponentName cmp = new ComponentName(
									"com.tencent.mm",
									"com.tencent.mm.ui.LauncherUI");
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(cmp);
							context.startActivityForResult(intent, 0);
							dialog.dismiss();
						}
					}
				});

		builder.create().show();
	}

	private Platform wechat;

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

		// The wechat field is set in wechatLogin, so this callback relies on that call having run
		// first.
		final String token = wechat.getDb().getToken();
		final String openId = wechat.getDb().getUserId();
		Log.e("zxbuslog", "openId:" + openId);

		// The network request runs off the main thread.
		new Thread() {
			@Override
			public void run() {
				ZXBusUserAPI.getUninonId(token, openId);
				super.run();
			}

		}.start();

	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
	}

}
