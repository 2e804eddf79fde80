/*
 * Carries only the server return code of a delete-friend request.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusDeleteFriendEvent {
	private int returnCode;

	public ZXBusDeleteFriendEvent(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getReturnCode() {
		return returnCode;
	}
}
