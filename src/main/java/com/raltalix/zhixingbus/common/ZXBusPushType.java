/*
 * Integer codes for kinds of push message, so received pushes can be told apart by number. Backend
 * types are small positive values from 1 to 17, plus 10000 for test system info.
 */
package com.raltalix.zhixingbus.common;

/**
 * 推送消息类型枚举表
 */
public class ZXBusPushType {

    /**
     * The client's reserved type is a large negative number, so it cannot equal any positive
     * backend code listed here.
     */
    public static final int PUSH_TYPE_CLIENT_FEEDBACK = -12345678;//客户端保留推送类型，区别后端推送类型

    public static final int PUSH_TYPE_FEEDBAC = 1;//反馈信息

    public static final int PUSH_TYPE_FRIENDAPPLY = 2;//好友请求信息

    public static final int PUSH_TYPE_FRIENDTHROUGH = 3;//同意好友请求信息

    public static final int PUSH_TYPE_CHATMESSAGE = 5;//指定人收上车和下车消息

    public static final int PUSH_TYPE_SEND_USER_GPS = 6;//用户GPS

    public static final int PUSH_TYPE_DELETEFRIEND = 7;//删除好友信息

    public static final int PUSH_TYPE_LOGOUT = 8;//其他设备登陆信息

    public static final int PUSH_TYPE_GPSAPPLY = 9;

    public static final int PUSH_TYPE_GPSAPPLYSUCCESS = 10;

    public static final int PUSH_TYPE_LOCATIONAPPLY = 12;

    public static final int PUSH_TYPE_LOCATIONREPLY = 13;

    public static final int PUSH_TYPE_LOCATIONLOGOUT = 14;//好友退出

    public static final int PUSH_TYPE_LOCATION_HANGUP = 15;

    public static final int PUSH_TYPE_SYSTEM_INFO = 16;

    public static final int PUSH_TYPE_GREEN_CHANGE = 17;

    /**
     * The test system-info type sits at 10000, well clear of the 1 to 17 range used by the other
     * backend types.
     */
    public static final int PUSH_TYPE_TEST_SYSTEM_INFO = 10000;

}
