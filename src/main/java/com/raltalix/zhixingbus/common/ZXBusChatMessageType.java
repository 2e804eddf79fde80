/*
 * Holds the string code marking a chat message as text: "1".
 */
package com.raltalix.zhixingbus.common;

public class ZXBusChatMessageType {

	/*********
	 ********** web端消息类型，发送信息(一),文字/表情/图片
	 *********/
	public static final String CHAT_MESSAGE_TYPE_TEXT = "1";
}
