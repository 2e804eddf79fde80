/*
 * Chooses the next screen of the free bus offer. The choice depends on the user type and ids read
 * from preferences at construction, and on the bind and age flags the caller passes. Only return
 * codes 0 and 2 lead anywhere. User type 3 goes to the age form or the offer page, and -1 goes to
 * login. Any other type first goes through WeChat binding, then the age form, then the offer page.
 */
package com.raltalix.zhixingbus;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.raltalix.zhixingbus.redpack.activity.ZXBusFreePareActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusLoginActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusMyDetailInfoActivity;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.manager.ZXBusBindWeiXinManager;

public class ZXBusFreeBusManager {

	private Context context;
	private int mUserType;

	private String mUserId;
	private String mOpenId;
	private String mDeviceId;

	private ZXBusPreferences preferences;

	public ZXBusFreeBusManager(Context context) {

		this.context = context;

		getUserInfo();
	}

	private void getUserInfo() {

		preferences = new ZXBusPreferences(context);

		mUserId = preferences.getRUserId();
		mUserType = preferences.getRuserType();
		mDeviceId = preferences.getTUsername();

		// The WeChat openId is read only for user type 3, whose stored username holds it.
		if (mUserType == 3) {
			mOpenId = preferences.getRUsername();
		}
	}

	public void freeBusManager(int returnCode, int isBind, int isWriteAge) {

		if (returnCode == 2 || returnCode == 0) {

			Intent intent = new Intent();

			// Example: type 5 with isBind 0 and isWriteAge 1 skips binding and opens the detail
			// info screen with redPack set to true.
			if (mUserType == 3) {

				if (isWriteAge == 1) {// 未填写年龄
					Log.e("zxbuslog", "未填写年龄");
					intent.setClass(context, ZXBusMyDetailInfoActivity.class);
					intent.putExtra("redPack", true);
				} else {
					intent.setClass(context, ZXBusFreePareActivity.class);
				}

			} else if (mUserType == -1) {
				// 登录
				intent.setClass(context, ZXBusLoginActivity.class);
				intent.putExtra("freeBus", true);
			} else {
				// 如果没有绑定过微信，需要先绑定
				if (isBind == 1) {
					// 绑定微信
					ZXBusBindWeiXinManager.getInstance().wechatLogin();
					// Returns without starting a screen; the login continues in ShareSDK's
					// callback to the bind manager.
					return;
				}else
				// 如果没有填写年龄，需要跳转年龄界面
				if (isWriteAge == 1) {
					intent.setClass(context, ZXBusMyDetailInfoActivity.class);
					intent.putExtra("redPack", true);
				}else
				// 不需要绑定微信 && 不需要填写年龄
				if (isBind == 0 && isWriteAge == 0) {
					intent.setClass(context, ZXBusFreePareActivity.class);
				}
			}
			context.startActivity(intent);
		}
	}
}
