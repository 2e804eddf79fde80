/*
 * Shares a fixed promotion page for the app to WeChat friends, WeChat Moments, Sina Weibo and
 * Tencent Weibo through ShareSDK, and to QQ friends and QQ zone through the Tencent object passed
 * in. Every share uses one caption and the icon at ZXBusShareConstant.IMAGE_PATH.
 * setActionListener stores the listener that the four ShareSDK methods attach to their platform,
 * so it must be called before a share for that share's result to reach it. The QQ shares report
 * instead to the BaseUiListener passed with each call. No other state is kept, so each share
 * builds its parameters afresh.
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
import com.raltalix.zhixingbus.common.ZXBusShareConstant;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * Shares the app itself: a link to the promotion page with a fixed title and text, plus the icon
 * at IMAGE_PATH. The listener hears the WeChat, Moments and Weibo results.
 */
public class ZXBusAPPShare implements ZXBusShareInterface, IShareToQQ {
    /**
     * Shared by the four ShareSDK shares below, and null until setActionListener runs, in which
     * case each platform is given a null listener.
     */
    private PlatformActionListener mlistener;


    @Override
    public void setActionListener(PlatformActionListener listener) {
        mlistener = listener;
    }

    /**
     * 分享app到微信好友
     */
    @Override
    public void shareToWeChat() {
        // Builds a web page share from the link, the icon and one caption repeated in title,
        // comment and text.
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setUrl("http://www.transit-share.example/mobile/test.html");
        sp.setImagePath(ZXBusShareConstant.IMAGE_PATH);
        sp.setTitle("智行公交，智慧出行，公交中的定位王！");
        sp.setComment("智行公交，智慧出行，公交中的定位王！");
        sp.setText("智行公交，智慧出行，公交中的定位王！");
        // 4: web page share type
        sp.setShareType(4);
        // The listener is set before share so that the result callback for this share goes to it.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(mlistener);
        wechat.share(sp);
    }

    @Override
    public void shareToWeChatMoments() {
        // Same parameters as shareToWeChat, sent to the Moments platform instead of the friends
        // one.
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setUrl("http://www.transit-share.example/mobile/test.html");
        sp.setImagePath(ZXBusShareConstant.IMAGE_PATH);
        sp.setTitle("智行公交，智慧出行，公交中的定位王！");
        sp.setComment("智行公交，智慧出行，公交中的定位王！");
        sp.setText("智行公交，智慧出行，公交中的定位王！");
        // 4: web page share type
        sp.setShareType(4);
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(mlistener);
        wechat.share(sp);

    }

    @Override
    public void shareToSinaWeibo() {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // No separate URL field is set for Weibo, so the link is appended to the text after the
        // caption and two short phrases.
        sp.setText("智行公交，智慧出行，公交中的定位王！" + "真的很好用" + " 赶快下载吧："
                + "http://www.transit-share.example/mobile/test.html");
        sp.setImagePath(ZXBusShareConstant.IMAGE_PATH);
        // This lookup passes the application context explicitly, unlike the other platform lookups
        // in this class.
        Platform weibo = ShareSDK.getPlatform(ZXBusApplication.getInstance(),
                SinaWeibo.NAME);
        // Drops any Weibo authorization ShareSDK has stored before sharing, so this share does not
        // reuse a previously stored account.
        weibo.removeAccount();
        weibo.setPlatformActionListener(mlistener);
        weibo.share(sp);
    }

    @Override
    public void shareToTencentWeibo() {
        // Same text and image as the Sina share, but the stored account is left in place.
        TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
        sp.setText("智行公交，智慧出行，公交中的定位王！" + "真的很好用" + " 赶快下载吧："
                + "http://www.transit-share.example/mobile/test.html");
        sp.setImagePath(ZXBusShareConstant.IMAGE_PATH);
        Platform weibo = ShareSDK.getPlatform(TencentWeibo.NAME);
        weibo.setPlatformActionListener(mlistener);
        weibo.share(sp);

    }

    @Override
    public void shareToQQFriend() {

    }

    @Override
    public void shareToQQZone() {

    }

    /**
     * 分享图片到qq好友
     */
    @Override
    public void shareImage2QQ(Activity activity, Tencent mTencent, BaseUiListener listener) {

    }

    /**
     * 分享app到qq好友
     */
    @Override
    public void shareAPP2QQ(Activity activity, Tencent tencent, BaseUiListener listener) {
        // Keys follow the QQ SDK share bundle: targetUrl is the page the shared card links to, and
        // imageLocalUrl is a file path on the device rather than a web address.
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("imageLocalUrl", ZXBusShareConstant.IMAGE_PATH);
        bundle.putString("appName", "智行公交");
        bundle.putString("title", "智行公交，智慧出行，公交中的定位王！");
        bundle.putString("summary", "智行公交，智慧出行，公交中的定位王！");
        bundle.putString("targetUrl",
                "http://www.transit-share.example/mobile/test.html");
        tencent.shareToQQ(activity, bundle, listener);
    }

    /**
     * 分享app到qq空间
     */
    @Override
    public void shareAPP2Qzone(Activity activity, Tencent tencent, BaseUiListener listener) {
        Bundle bundle1 = new Bundle();
        // Qzone takes its images as a string list under imageUrl, here holding only the local icon
        // path, and no req_type is put in this bundle.
        ArrayList<String> imageUrlArrayList= new ArrayList<String>();
        imageUrlArrayList.add(ZXBusShareConstant.IMAGE_PATH);
        bundle1.putStringArrayList("imageUrl", imageUrlArrayList);
        bundle1.putString("appName", "智行公交");
        bundle1.putString("title", "智行公交，智慧出行，公交中的定位王！");
        bundle1.putString("summary", "智行公交，智慧出行，公交中的定位王！");
        bundle1.putString("targetUrl",
                "http://www.transit-share.example/mobile/test.html");
        tencent.shareToQzone(activity, bundle1, listener);
    }


}
