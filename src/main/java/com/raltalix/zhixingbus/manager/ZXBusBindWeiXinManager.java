/*
 * Wraps WeChat access behind one lazily created instance. wechatLogin starts a ShareSDK
 * authorization with this object as listener, and onComplete sends the returned unionid and
 * nickname to ZXBusUserAPI.bindPayAcount. A separate Tencent IWXAPI handle is created on first
 * need and shared by the install check and openWeichat. The remaining methods show dialogs or
 * toasts around these calls and react to the server's bind result.
 */
package com.raltalix.zhixingbus.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.bus.customview.CustomDialog;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.redpack.RedPackManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class ZXBusBindWeiXinManager implements PlatformActionListener {
	public static final String WX_APP_KEY="YOUR_WX_APP_KEY";
	private static final String WX_APPID="YOUR_WX_APP_ID";
	private static ZXBusBindWeiXinManager bindWeiXinManager;
	private ZXBusApplication application;
	private IWXAPI app;
	private Platform wechat;
	
	/**
	 * Created on the first call; later calls return the same object, which holds the application
	 * context.
	 */
	public static ZXBusBindWeiXinManager getInstance() {
		if(null == bindWeiXinManager) {
			bindWeiXinManager = new ZXBusBindWeiXinManager();
		}
		return bindWeiXinManager;
	}
	private ZXBusBindWeiXinManager() {
		application = ZXBusApplication.getInstance();
	}

	
	/**
	 * removeAccount and removeCookieOnAuthorize drop any earlier authorization, so showUser asks
	 * the user again. The result arrives in onComplete, which reads the wechat field set here.
	 */
	public void wechatLogin(){
		ShareSDK.initSDK(application, WX_APPID);
		wechat = ShareSDK.getPlatform(application, Wechat.NAME);
		wechat.setPlatformActionListener(this);
		wechat.SSOSetting(true);
		wechat.removeAccount();
		ShareSDK.removeCookieOnAuthorize(true);
		wechat.showUser(null);
	}


	/**
	 * Both the installed check and the API support check must pass. The handle stays cached in app
	 * for openWeichat.
	 */
	public boolean isInstallWechat(){
		if(null == app) {
			app = WXAPIFactory.createWXAPI(application, WX_APPID);
		}
		return app.isWXAppInstalled() && app.isWXAppSupportAPI();
	}
	
	/***
	 *显示微信未安装对话框
	 */
	public void showUninstallWeiChatDialog(Activity activity) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle(R.string.common_hint);
		alertDialog.setMessage(R.string.uninstall_weichat_lebal);
		alertDialog.setPositiveButton(R.string.common_ok,null);
		alertDialog.show();
	}
	
	

	/**
	 * Code 0 passes the result on to RedPackManager, and code 3 shows a toast. Any other code is
	 * ignored.
	 */
	public void bindWeixinResult(int returnCode,Context context){
		if(returnCode==0){//绑定成功
			RedPackManager.freeBusManager(returnCode, 0,context);
			Log.e("zxbuslog","收到绑定成功消息");
		}else if(returnCode==3){
			ZXBusToastUtil.show(context, "已经有人绑定，请更换微信绑定账号");
			Log.e("zxbuslog", "已经有人绑定，请更换微信绑定账号");
		}
	}

	public void focusWeiXin(final FragmentActivity context) {
		CustomDialog customDialog = new CustomDialog.Builder(context)
				.setTitle("小助手提醒您")
				.setMessage("亲，微信搜索并关注我们的公众号\n（示例公交或者demo-bus）即可领取\n兑换现金哦！")
				.setNegativeButton("稍候", null)
				.setPositiveButton("去吧", new DialogInterface.OnClickListener() {
					@SuppressLint("ShowToast")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When WeChat is missing, the dialog stays open after the toast. It is
						// dismissed only after WeChat is opened.
						if (!isInstallWechat()) {
							ZXBusToastUtil.show(application, "未安装微信");
						} else {
							openWeichat(context,true);
							dialog.dismiss();
						}
						
					}
				}).create();
		customDialog.show();
	}
	
	/**
	 * Opens WeChat first. When isCopyNumber is set, it then puts the fixed account name on the
	 * clipboard and says so in a toast.
	 */
	public void openWeichat(final Activity activity,boolean isCopyNumber){
		if (null == app) {
			app = WXAPIFactory.createWXAPI(application, WX_APPID);
		}
		app.openWXApp();
		if(isCopyNumber){
			ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText("demo-bus");
			Toast.makeText(activity, "我们的公众号已复制剪切板！", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Cancelling authorization gives no feedback.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
	}
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// Reads the user data from the wechat field rather than the arg0 platform. openId is only
		// logged; the bind call gets type 1, the unionid and the nickname.
		String openId = wechat.getDb().getUserId();
		String nickname = wechat.getDb().get("nickname");
		String unionid = wechat.getDb().get("unionid");
		ZXBusLog.d("zxbuslog", " 微信登录返回  openId:"+openId+" nickname "+nickname+" unionid "+unionid);
		Log.e("zxbuslog", "openId:"+openId);
		ZXBusUserAPI.bindPayAcount(1, unionid, nickname);
	}
	/**
	 * Authorization errors are ignored, so no bind request is made.
	 */
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
	}
}
