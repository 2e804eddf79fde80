/*
 * Reply to the friend list sync request: status, return code, sync model and friends. FriendSync
 * in ZXBusChatPushHandler stores the friends and then the version, but only when the code is 0 and
 * the model's user is still open.
 */
package com.raltalix.zhixingbus.chat.event;

import com.raltalix.zhixingbus.chat.model.ZXBusFriendModel;
import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoSyncModel;

import java.util.List;

public class ZXBusQueryUserInfoNeedSyncEvent {
	private int status;
	private int returnCode;
	private ZXBusUserInfoSyncModel syncModel;
	private List<ZXBusFriendModel> friends;

	public ZXBusQueryUserInfoNeedSyncEvent(int status, int returnCode, ZXBusUserInfoSyncModel syncModel, List<ZXBusFriendModel> friends) {
		this.status = status;
		this.returnCode = returnCode;
		this.syncModel = syncModel;
		this.friends = friends;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public ZXBusUserInfoSyncModel getSyncModel() {
		return syncModel;
	}

	public List<ZXBusFriendModel> getFriends() {
		return friends;
	}
}
