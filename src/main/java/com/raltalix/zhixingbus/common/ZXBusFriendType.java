/*
 * Codes friend entries: 0 for inactive app users, 1 for active ones, 2 for added friends.
 */
package com.raltalix.zhixingbus.common;

public class ZXBusFriendType {

	/** APP已激活者 */
	public static final int USERFRIEND_ACTIVT_TYPE = 1;
	/** 添加好友 */
	public static final int USERFRIEND_ADDFRIEND_TYPE = 2;
	/** APP未激活者 */
	public static final int USERFRIEND_UNACTIVT_TYPE = 0;
}
