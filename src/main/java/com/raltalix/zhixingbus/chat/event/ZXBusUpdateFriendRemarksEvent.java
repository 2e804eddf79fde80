/*
 * Immutable holder pairing a return code with a remarks string, both set once in the constructor
 * and only read afterwards.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusUpdateFriendRemarksEvent {
	private int returnCode;
	private String remarks;

	public ZXBusUpdateFriendRemarksEvent(int returnCode, String remarks) {
		this.returnCode = returnCode;
		this.remarks = remarks;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getRemarks() {
		return remarks;
	}
}
