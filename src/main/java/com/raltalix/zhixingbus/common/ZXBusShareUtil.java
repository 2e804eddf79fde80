/*
 * Shares a fixed promotional message, image and link to six social platforms through ShareSDK. The
 * SDK is initialized in the constructor, which getInstance runs once with the application object
 * before any share method can be called on that instance. Each method fills the platform's own
 * ShareParams type and passes it to that platform's share call. The image path comes from
 * ZXBusShareConstant.
 */
package com.raltalix.zhixingbus.common;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raltalix.zhixingbus.app.ZXBusApplication;

public class ZXBusShareUtil {

    private static ZXBusShareUtil util = null;

    /**
     * Each construction initializes ShareSDK again with the same key.
     */
    public ZXBusShareUtil(Context context) {
        ShareSDK.initSDK(context,"YOUR_SHARESDK_APP_KEY");
    }

    private static void initInstance() {
        if (util == null) {
            util = new ZXBusShareUtil(ZXBusApplication.getInstance());
        }
    }

    /**
     * Synchronized, so initInstance, which has no lock of its own, runs under the class lock and
     * builds at most one helper.
     */
    public synchronized static ZXBusShareUtil getInstance() {
        if (util == null) {
            initInstance();
        }
        return util;
    }

    /**
     * 微信好友
     */
    public void shareToWeChat(){
        Wechat.ShareParams wechat = new Wechat.ShareParams();
        wechat.setUrl("http://www.busapp.example/mobile/test.html");
        wechat.setImagePath(ZXBusShareConstant.IMAGE_PATH);
        wechat.setTitle("智行公交，智慧出行，公交中的定位王！");
        wechat.setComment("智行公交，智慧出行，公交中的定位王！");
        wechat.setText("智行公交，智慧出行，公交中的定位王！");
        wechat.setShareType(4);

        // The method returns nothing and registers no callback, so its caller learns no outcome of
        // the share.
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.share(wechat);
    }

    /**
     * 微信朋友圈
     */
    public void shareToWeChatMoments(){
        // Same fields and share type as shareToWeChat, sent to the Moments platform instead.
        WechatMoments.ShareParams moments = new WechatMoments.ShareParams();
        moments.setUrl("http://www.busapp.example/mobile/test.html");
        moments.setImagePath(ZXBusShareConstant.IMAGE_PATH);
        moments.setTitle("智行公交，智慧出行，公交中的定位王！");
        moments.setComment("智行公交，智慧出行，公交中的定位王！");
        moments.setText("智行公交，智慧出行，公交中的定位王！");
        moments.setShareType(4);

        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        platform.share(moments);
    }

    /**
     * QQ好友
     */
    public void shareToQQFriend(){
        // QQ carries the link in setTitleUrl, since no setUrl call is made here, and it sends no
        // comment.
        QQ.ShareParams qq = new QQ.ShareParams();
        qq.setImagePath(ZXBusShareConstant.IMAGE_PATH);
        qq.setTitle("智行公交，智慧出行，公交中的定位王！");
        qq.setText("智行公交，智慧出行，公交中的定位王！");
        qq.setTitleUrl("http://www.busapp.example/mobile/test.html");

        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        platform.share(qq);
    }


    /**
     * QQ空间
     */
    public void shareToQQZone(){
        QZone.ShareParams qzone = new QZone.ShareParams();
        qzone.setImagePath(ZXBusShareConstant.IMAGE_PATH);
        qzone.setTitle("智行公交，智慧出行，公交中的定位王！");
        qzone.setText("智行公交，智慧出行，公交中的定位王！");
        // Qzone additionally gets a site name and a site URL, set to the app's name and the same
        // link.
        qzone.setSite("智行公交");
        qzone.setTitleUrl("http://www.busapp.example/mobile/test.html");
        qzone.setSiteUrl("http://www.busapp.example/mobile/test.html");

        Platform platform = ShareSDK.getPlatform(QZone.NAME);
        platform.share(qzone);
    }

    /**
     * 新浪微博
     */
    public void shareToSinaWeibo(){
        SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
        // Sina Weibo gets no title or URL field, so the download link is written into the text
        // itself.
        weibo.setText("智行公交，智慧出行，公交中的定位王！真的很好用 赶快下载吧：http://www.busapp.example/mobile/test.html");
        weibo.setImagePath(ZXBusShareConstant.IMAGE_PATH);

        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        platform.share(weibo);
    }


    /**
     * 腾讯微博
     */
    public void shareToTencentWeibo(){
        TencentWeibo.ShareParams weibo = new TencentWeibo.ShareParams();
        // Same text as Sina Weibo, with the link inside it.
        weibo.setText("智行公交，智慧出行，公交中的定位王！真的很好用 赶快下载吧：http://www.busapp.example/mobile/test.html");
        weibo.setImagePath(ZXBusShareConstant.IMAGE_PATH);

        Platform platform = ShareSDK.getPlatform(TencentWeibo.NAME);
        platform.share(weibo);
    }

}
