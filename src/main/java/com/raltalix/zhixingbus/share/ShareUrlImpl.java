/*
 * Shares one web link to each platform, built from a title, text, target URL and local image path
 * fixed at construction. WeChat, Moments, Sina Weibo and Tencent Weibo go through ShareSDK share
 * params. QQ and Qzone instead build a Bundle for the Tencent SDK's shareToQQ and shareToQzone.
 * Callers set the ShareSDK listener through setActionListener; the share screens pass themselves.
 */
package com.raltalix.zhixingbus.share;

import android.app.Activity;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ShareUrlImpl implements ZXBusShareInterface, IShareToQQ {

	/**
	 * Passed to the ShareSDK platforms before sharing; stays null until setActionListener is
	 * called.
	 */
	private PlatformActionListener mlistener;
	
	private String targetUrl;
	private String title;
	private String content;

	private String imagePath;

	public ShareUrlImpl(String url, String title, String content, String imagePath) {
		super();
		this.targetUrl = url;
		this.title = title;
		this.content = content;
		this.imagePath = imagePath;
	}

	public void setActionListener(PlatformActionListener listener) {
		mlistener = listener;
	}
	
	public void shareToWeChat() {
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		shareParams.setUrl(targetUrl);
		shareParams.setImagePath(imagePath);
		shareParams.setTitle(title);
		shareParams.setText(content);
		// The share is sent as a web page, with the URL as the link and the title, text and image
		// as its preview.
		shareParams.setShareType(Platform.SHARE_WEBPAGE);
		Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
		weChat.setPlatformActionListener(mlistener);
		weChat.share(shareParams);
	}

	@Override
	public void shareToWeChatMoments() {
		WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
		shareParams.setUrl(targetUrl);
		shareParams.setImagePath(imagePath);
		shareParams.setTitle(title);
		shareParams.setText(content);
		shareParams.setShareType(Platform.SHARE_WEBPAGE);
		Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		weChatMoments.setPlatformActionListener(mlistener);
		weChatMoments.share(shareParams);
	}

	@Override
	public void shareToQQFriend() {
	}

	@Override
	public void shareToQQZone() {

	}

	@Override
	public void shareToSinaWeibo() {
		SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();
		// Weibo gets no separate title or URL here, so both are joined into the text with no
		// separator; for example, title "Ride" and URL "u" give "Rideu".
		shareParams.setText(title + targetUrl);
		shareParams.setImagePath(imagePath);
		Platform sinaWeibo = ShareSDK.getPlatform(ZXBusApplication.getInstance(),SinaWeibo.NAME);
		// Any stored valid authorization is removed before sharing, so each share starts without
		// the previous account.
		if (sinaWeibo.isAuthValid()) {  
            sinaWeibo.removeAccount();  
        }  
		sinaWeibo.share(shareParams);
		sinaWeibo.setPlatformActionListener(mlistener);
	}

	@Override
	public void shareToTencentWeibo() {
		TencentWeibo.ShareParams shareParams = new TencentWeibo.ShareParams();
		shareParams.setText(title + targetUrl);
		shareParams.setImagePath(targetUrl);
		Platform tencentWeibo = ShareSDK.getPlatform(TencentWeibo.NAME);
		tencentWeibo.share(shareParams);
	}

	@Override
	public void shareImage2QQ(Activity activity, Tencent tencent, BaseUiListener listener) {
	}

	@Override
	public void shareAPP2QQ(Activity activity, Tencent tencent, BaseUiListener listener) {
		Bundle params = new Bundle();
		// These are the Tencent SDK's Bundle keys for a QQ share; the image is read from the local
		// path in imagePath.
		params.putInt("req_type", 1);
		params.putString("imageLocalUrl", imagePath);
		params.putString("appName", "智行公交");
		params.putString("title", title);
		params.putString("summary",  content);
		params.putString("targetUrl", targetUrl);
		tencent.shareToQQ(activity, params, listener);
	}

	@Override
	public void shareAPP2Qzone(Activity activity, Tencent tencent, BaseUiListener listener) {
		Bundle params = new Bundle();
		// Qzone takes a list of image URLs, so the single image path is wrapped in a one-element
		// list.
		ArrayList<String> imageUrlArrayList = new ArrayList<String>();
		imageUrlArrayList.add(imagePath);
		params.putStringArrayList("imageUrl", imageUrlArrayList);
		params.putString("appName", "智行公交");
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", targetUrl);
		tencent.shareToQzone(activity, params, listener);
	}

}
