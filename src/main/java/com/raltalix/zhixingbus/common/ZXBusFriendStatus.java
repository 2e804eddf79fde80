/*
 * Numbers friend request states 1 to 4, pushed, added, refused and pending, each distinct so
 * equality checks never overlap.
 */
package com.raltalix.zhixingbus.common;

public class ZXBusFriendStatus {

	/** 推送消息 */
	public static final int USERFRIEND_STATUS_PUSH = 1;
	/** 添加成功 */
	public static final int USERFRIEND_STATUS_SUCCESS = 2;
	/** 拒绝添加 */
	public static final int USERFRIEND_STATUS_REFUSE = 3;
	/** 申请未处理 */
	public static final int USERFRIEND_STATUS_APPLY = 4;
}
