/*
 * Reply to a user info sync query: status, return code and sync model, set at construction, with
 * no getters in this class.
 */
package com.raltalix.zhixingbus.chat.event;

import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoSyncModel;

public class ZXBusQueryUserInfoSyncEvent {
	private int status;
	private int returnCode;
	private ZXBusUserInfoSyncModel syncModel;

	public ZXBusQueryUserInfoSyncEvent(int status, int returnCode, ZXBusUserInfoSyncModel syncModel) {
		this.status = status;
		this.returnCode = returnCode;
		this.syncModel = syncModel;
	}
}
