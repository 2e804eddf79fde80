// Stand-in for the WeChat SDK's WXAPIFactory: WeChat counts as installed only when the system property standin.wechat.installed is "true"; nothing is ever sent to it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return Boolean.getBoolean("standin.wechat.installed");
			}

			public boolean isWXAppSupportAPI() {
				return isWXAppInstalled();
			}

			/** There is no WeChat to open: true when it counts as installed. */
			public boolean openWXApp() {
				return isWXAppInstalled();
			}

			/** No WeChat answers; true when it counts as installed. */
			public boolean sendReq(BaseReq req) {
				return isWXAppInstalled();
			}
		};
	}
}
