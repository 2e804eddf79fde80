/*
 * Declares the share targets a share type implements, with one no-argument method per platform,
 * plus setActionListener to register the ShareSDK result listener.
 */
package com.raltalix.zhixingbus.share;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享的接口
 */
public interface ZXBusShareInterface {
    void setActionListener(PlatformActionListener listener);

    /**
     * 分享到微信好友
     */
    void shareToWeChat();

    /**
     * 分享到微信朋友圈
     */
    void shareToWeChatMoments();

    void shareToSinaWeibo();

    void shareToTencentWeibo();

    /**
     * 分享到QQ好友
     */
    void shareToQQFriend();

    /**
     * 分享到QQ空间
     */
    void shareToQQZone();
}
