/*
 * Type codes for user-data sync; friend info is the only one.
 */
package com.raltalix.zhixingbus.common;

/**
 * 同步用户信息类型表
 */
public class ZXBusUserSyncType {

    public static final int USERINFO_FRIEND_TYPE = 1;//好友信息
}
