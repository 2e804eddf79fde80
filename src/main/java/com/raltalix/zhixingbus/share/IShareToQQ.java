/*
 * QQ share entry points that take the activity, a Tencent instance and a listener; the share
 * screens detect support for them with instanceof.
 */
package com.raltalix.zhixingbus.share;

import android.app.Activity;

import com.tencent.tauth.Tencent;

public interface IShareToQQ {

	void shareImage2QQ(Activity activity, Tencent tencent, BaseUiListener baseUiListener);
	void shareAPP2QQ(Activity activity, Tencent tencent, BaseUiListener baseUiListener);
	void shareAPP2Qzone(Activity activity, Tencent tencent, BaseUiListener baseUiListener);

}
