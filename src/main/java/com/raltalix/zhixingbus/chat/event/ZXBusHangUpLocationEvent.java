/*
 * Carries only the server return code of hanging up a location share.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusHangUpLocationEvent {
	private int returnCode;

	public ZXBusHangUpLocationEvent(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getReturnCode() {
		return returnCode;
	}
}
