/*
 * Carries location-sharing details between callers: the share room id, the share time, a numeric
 * status and the id of the friend shared with. Unlike the neighbouring models it has no table
 * annotations, so it is not mapped to a database table.
 */
package com.raltalix.zhixingbus.chat.model;

/**
 * 位置共享实体类
 */
public class ZXBusShareLocationModel {
	// 房间id
	private String shareRoomId;
	// 共享时间
	private long shareTime;
	// 共享状态
	private int shareStatus;
	// 被共享的人的id
	private String friendId;
	public String getShareRoomId() {
		return shareRoomId;
	}
	public void setShareRoomId(String shareRoomId) {
		this.shareRoomId = shareRoomId;
	}
	public long getShareTime() {
		return shareTime;
	}
	public void setShareTime(long shareTime) {
		this.shareTime = shareTime;
	}
	public int getShareStatus() {
		return shareStatus;
	}
	public void setShareStatus(int shareStatus) {
		this.shareStatus = shareStatus;
	}
	public String getFriendId() {
		return friendId;
	}
	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

}
