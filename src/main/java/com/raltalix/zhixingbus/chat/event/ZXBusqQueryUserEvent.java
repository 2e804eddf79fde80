/*
 * Holds a status, a return code and a list of user-info models, all set once in the constructor.
 * Status has no getter, so readers see only the return code and the list reference as it was
 * passed in.
 */
package com.raltalix.zhixingbus.chat.event;

import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoModel;

import java.util.List;

public class ZXBusqQueryUserEvent {
	private int status;
	private int returnCode;
	private List<ZXBusUserInfoModel> friends;

	public ZXBusqQueryUserEvent(int status, int returnCode, List<ZXBusUserInfoModel> friends) {
		this.status = status;
		this.returnCode = returnCode;
		this.friends = friends;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public List<ZXBusUserInfoModel> getFriends() {
		return friends;
	}
}
