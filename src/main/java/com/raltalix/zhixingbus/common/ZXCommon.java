/*
 * Shared fixed Chinese UI strings: progress prompts, route-description words and units, price
 * labels, friend-action results and error messages.
 */
package com.raltalix.zhixingbus.common;

/**
 * 常用值类
 */
public class ZXCommon {

    public static final String GET_ON_BUS = "上车";

    public static final String GET_OFF_BUS = "下车";

    public static final String MYLOCATION = "我的位置";

    public static final String SEARCH_FRIEND = "搜索中";

    /**
     * Progress prompts like this one end with an ellipsis, so each reads as an ongoing action.
     */
    public static final String LOADING = "加载中…";

    public static final String APP_RUNTIME_ERROR = "软件运行异常，错误日志已提交";

    public static final String COMMIT_USRR_INFO = "正在提交个人信息中...";

    public static final String LATER = "请稍后…";

    public static final String LOGIN = "登录中…";

    public static final String LOGOUT = "正在退出…";

    public static final String REGISTER = "正在注册…";

    public static final String QUERY = "正在查询…";

    /**
     * The unit words carry no number or spacing of their own; the caller supplies the number.
     */
    public static final String MINUTE = "分";

    public static final String HOUR = "小时";

    public static final String DISTANCE = "千米";

    public static final String FROM = "从";

    public static final String END = "末";

    public static final String START = "首";

    public static final String RIDE = "乘坐";

    public static final String WALK = "步行";

    /**
     * The brackets are part of the value, so it shows literally as "[步行]".
     */
    public static final String WALK_EMOJI = "[步行]";

    public static final String ABOUT = "约";

    /**
     * Both price labels end with a colon and a space, so a fare value can follow directly.
     */
    public static final String PRICE = "票价: ";

    public static final String PRICE_ELEMENT = "元";

    public static final String WALK_TO = "步行到";

    public static final String LENGTH = "米";

    public static final String ALL_COST = "全程票价: ";

    public static final String START_OFF = "出发";

    public static final String ARRIVE = "到达";

    public static final String START_POINT = "起点";

    public static final String END_POINT = "终点";

    public static final String GET_PACK = "正在领取红包中...";

    public static final String USER_FRIEND_SUCCESS = "已添加";

    public static final String USER_FRIEND_REFUSE = "已拒绝";

    /**
     * The embedded "\n" breaks make this prompt show as three lines wherever newlines are
     * honoured.
     */
    public static final String ATTENTION_ZHIXINGBUS = "亲，微信搜索并关注我们的公众号\n（智行公交或者zx-bus）即可领取\n兑换现金哦！";

    public static final String START_AND_END_TIME = "首末班车：";

    /**
     * The parentheses are part of the string, so it is added after a name as it stands.
     */
    public static final String RECENTLY = "(离我最近)";

    public static final String TERMINAL = "终点站";

    public static final String LOADING_SAVE_IMAGE = "正在保存图片…";

    public static final String LOGOUT_PROMPT = "您已经在另一台移动设备上登录，您在本设备已下线！";

    public static final String USER_FRIEND_QUERYINFO_ERROR = "同步好友信息异常";

    /**
     * The text ends without a separator, so an error code added after it runs on directly.
     */
    public static final String USER_FRIEND_DELETE_ERROR = "好友删除失败 错误代码为";

    public static final String USER_SENDMESSAGE_ERROR = "消息发送失败";

}
