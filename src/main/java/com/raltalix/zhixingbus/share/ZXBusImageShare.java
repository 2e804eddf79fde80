/*
 * Shares the picture stored at ZXBusShareConstant.LINE_IMAGE_PATH as an image. It goes to WeChat
 * friends, WeChat Moments, Sina Weibo and Tencent Weibo through ShareSDK, and to QQ friends and QQ
 * zone through the Tencent object passed in. The two WeChat methods attach the listener stored by
 * setActionListener. The two Weibo methods set no listener on their platform. The QQ shares use
 * the BaseUiListener passed with each call.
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

import com.raltalix.zhixingbus.common.ZXBusShareConstant;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ZXBusImageShare implements ZXBusShareInterface, IShareToQQ {
    /**
     * Read only by the two WeChat shares.
     */
    private PlatformActionListener mlistener;

    @Override
    public void setActionListener(PlatformActionListener listener) {
        mlistener = listener;
    }

    /**
     * 微信分享图片
     */
    @Override
    public void shareToWeChat() {
        // Only the image path and a title are set, and with share type 2 the picture itself is
        // sent, not a link.
        Platform.ShareParams sp = new Wechat.ShareParams();
        sp.setImagePath(ZXBusShareConstant.LINE_IMAGE_PATH);
        sp.setTitle("智行公交，智慧出行，公交中的定位王！");
        // 2: image share type
        sp.shareType = 2;
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(mlistener);
        wechat.share(sp);
    }

    @Override
    public void shareToWeChatMoments() {
        // Unlike the friends share, no title is set here.
        Platform.ShareParams sp = new WechatMoments.ShareParams();
        sp.setImagePath(ZXBusShareConstant.LINE_IMAGE_PATH);
        // 2: image share type
        sp.shareType = 2;
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(mlistener);
        wechat.share(sp);
    }

    @Override
    public void shareToSinaWeibo() {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setImagePath(ZXBusShareConstant.LINE_IMAGE_PATH);
        // No text and no listener are set, so the share carries only the image and its result is
        // not passed to mlistener.
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.share(sp);
    }

    @Override
    public void shareToTencentWeibo() {
        TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
        sp.setImagePath(ZXBusShareConstant.LINE_IMAGE_PATH);
        Platform weibo = ShareSDK.getPlatform(TencentWeibo.NAME);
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
    public void shareImage2QQ(Activity activity, Tencent tencent, BaseUiListener listener) {
        final Bundle params = new Bundle();
        // The later put of req_type replaces this value, so the bundle goes out with 5.
        params.putInt("req_type", 1);
        params.putString("imageLocalUrl", ZXBusShareConstant.LINE_IMAGE_PATH);
        params.putString("appName", "智行公交");
        // 5: image-only share type
        params.putInt("req_type", 5);
        tencent.shareToQQ(activity, params, listener);
    }

    /**
     * 分享app到qq好友
     */
    @Override
    public void shareAPP2QQ(Activity activity, Tencent tencent, BaseUiListener listener) {

    }

    /**
     * 分享到qq空间
     */
    @Override
    public void shareAPP2Qzone(Activity activity, Tencent tencent, BaseUiListener listener) {
        final Bundle params = new Bundle();
        // The picture goes in as a one-item list under imageUrl, with req_type 5 put alongside it.
        ArrayList<String> imageUrlArrayList = new ArrayList<String>();
        imageUrlArrayList.add(ZXBusShareConstant.LINE_IMAGE_PATH);
        params.putStringArrayList("imageUrl", imageUrlArrayList);
        params.putString("appName", "智行公交");
        params.putInt("req_type", 5);
        tencent.shareToQzone(activity, params, listener);
    }
}
