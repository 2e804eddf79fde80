/*
 * Fixed titles, texts, links and local image paths used when the app is shared through social
 * channels or SMS.
 */
package com.raltalix.zhixingbus.common;

/**
 * 分享常量表
 */
public class ZXBusShareConstant {

    public static final String SITE_URL = "http://www.transit.example/mobile/test.html";

    /**
     * ZUES is a non-final static, so reading it first runs ZXBusUrlConfig's static initializer.
     * This link therefore uses whichever ZUES host that initializer settled on, including the
     * system-property override.
     */
    public static final String APP_DOWNLOADURL = ZXBusUrlConfig.ZUES+ "/mobile/download";

    public static final String TITLE_URL = "http://www.transit.example/mobile/test.html";

    /**
     * 应用名称  
     */
    public static final String APP_NAME = "智行公交";

    /**
     * 分享标题
     */
    public static final String TITLE = "智行公交，智慧出行，公交中的定位王！";

    /**
     * QQ空间或微信分享  
     */
    public static final String COMMENT = "智行公交，智慧出行，公交中的定位王！";

    /**
     * 短信分享内容
     */
    public static final String SMS_BODY = "智行公交，智慧出行，公交中的定位王！真的很好用 赶快下载吧：http://www.transit.example/mobile/test.html";

    /**
     * 分享的URL
     */
    public static final String URL = "http://www.transit.example/mobile/test.html";

    /**
     * 微信分享标题
     */
    public static final String RED_PACK_TITLE = "我在智行公交APP的免费公交活动中领取了2元微信红包，小伙伴们赶紧来领取呀";

    /**
     * 图片路径
     */
    public static final String IMAGE_URL = "http://www.transit.example/mobile/test.html";

    /**
     * 分享广播 share_sdk 注册码 
     */
    public static final String SHARE_SDK_KEY = "YOUR_SHARE_SDK_KEY";

    /**
     * 图片路径
     */
    public static final String IMAGE_PATH = Constant.FILE_ICON_PATH;

    /**
     * 图片路径
     */
    public static final String LINE_IMAGE_PATH = Constant.FILE_BUS_SHARE_LINEIMG_PATH;

}
