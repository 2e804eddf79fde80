/*
 * Carries only the server return code of a friends' location query.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusLocationQueryFriendsGpsEvent {
	private int returnCode;

	public ZXBusLocationQueryFriendsGpsEvent(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getReturnCode() {
		return returnCode;
	}
}
