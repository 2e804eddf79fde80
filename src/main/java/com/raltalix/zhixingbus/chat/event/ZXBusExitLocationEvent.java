/*
 * Carries only the server return code of leaving a location share.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusExitLocationEvent {
	private int returnCode;

	public ZXBusExitLocationEvent(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getReturnCode() {
		return returnCode;
	}
}
