/*
 * Outcome of sending a chat message: the server return code plus the message. Only the code has a
 * getter.
 */
package com.raltalix.zhixingbus.chat.event;

import com.raltalix.zhixingbus.chat.model.ZXBusChatMessage;

public class ZXBusChatSendMessageEvent {
	private int returnCode;
	private ZXBusChatMessage message;

	public ZXBusChatSendMessageEvent(int returnCode, ZXBusChatMessage message) {
		this.returnCode = returnCode;
		this.message = message;
	}

	public int getReturnCode() {
		return returnCode;
	}
}
