/*
 * Result of a friend location request, holding a return code and a friend id.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusApplyFriendGpsEvent {
	private int returnCode;
	private String friendId;

	public ZXBusApplyFriendGpsEvent(int returnCode, String friendId) {
		this.returnCode = returnCode;
		this.friendId = friendId;
	}
}
