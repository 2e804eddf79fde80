/*
 * Holds the title and body text for three local notifications: feedback, location sharing
 * invitations and logout after a login elsewhere; the feedback title and body are identical
 * strings.
 */
package com.raltalix.zhixingbus.common;

public class ZXBusNotificationConstan {

	/** 反馈信息，通知栏显示标题 */
	public static final String NOTIFI_FEDDBACK_TICKER = "智行公交意见反馈";

	/** 反馈信息，提示信息的内容 */
	public static final String NOTIFI_FEDDBACK_TEXT = "智行公交意见反馈";

	/** 共享位置提示，通知栏显示标题 */
	public static final String NOTIFI_LOCATION_APPLY_TITLE = "智行公交位置共享";

	/** 共享位置提示，提示信息的内容 */
	public static final String NOTIFI_LOCATION_APPLY_TEXT = "有好友正在邀请您位置共享";

	/** 退出登录提示，通知栏显示标题 */
	public static final String NOTIFI_LOGOUT_TICKER = "智行公交离线提醒";

	/** 退出登录提示，提示信息的内容 */
	public static final String NOTIFI_LOGOUT_TEXT = "您的账号已经在其他设备登录，如果不是您的操作，请修改您的密码！";
}
