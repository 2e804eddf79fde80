/*
 * Result of an add-friend request: status, server return code and a position. status has no getter
 * in this class.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusAddFriendEvent {
	private int status;
	private int returnCode;
	private int posion;

	public ZXBusAddFriendEvent(int status, int returnCode, int posion) {
		this.status = status;
		this.returnCode = returnCode;
		this.posion = posion;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public int getPosion() {
		return posion;
	}
}
