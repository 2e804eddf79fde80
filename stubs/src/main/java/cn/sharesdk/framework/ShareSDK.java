// Stand-in for ShareSDK's ShareSDK: hands out one stand-in Platform per platform name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public final class ShareSDK {
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	private ShareSDK() {
	}

	/**
	 * An empty body here, whereas ShareSDK's own initSDK initializes the SDK with the app key.
	 */
	public static void initSDK(Context context, String appKey) {
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}

	/**
	 * The context is ignored here.
	 */
	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	/** Null for a name no platform has. */
	public static synchronized Platform getPlatform(String name) {
		Platform p = PLATFORMS.get(name);
		if (p == null) {
			if (Wechat.NAME.equals(name)) p = new Wechat();
			else if (WechatMoments.NAME.equals(name)) p = new WechatMoments();
			else if (QQ.NAME.equals(name)) p = new QQ();
			else if (QZone.NAME.equals(name)) p = new QZone();
			else if (SinaWeibo.NAME.equals(name)) p = new SinaWeibo();
			else if (TencentWeibo.NAME.equals(name)) p = new TencentWeibo();
			else return null;
			PLATFORMS.put(name, p);
		}
		return p;
	}
}
