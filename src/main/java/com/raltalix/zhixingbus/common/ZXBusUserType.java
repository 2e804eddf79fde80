package com.raltalix.zhixingbus.common;

/**
 * 用户信息类型表
 */
public class ZXBusUserType {

    /**
     * 0 is this app's own account; 1–3 are third-party logins.
     */
    public static final int DEFAULT_USER = 0;//本程序用户

    public static final int TENCENT_USER = 1;//腾讯QQ 用户

    public static final int SINA_USER = 2;//新浪微博用户

    public static final int WECHAT_USER = 3;//微信用户
}
