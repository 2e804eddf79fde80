package com.raltalix.zhixingbus.chat.util;

/**
 * 手机联系人状态常量
 */
public class ZXBusPhoneContactStatus {

	// 手机联系人状态
	public static final int CHAT_PHONECONTACT_OK = 200;

}
