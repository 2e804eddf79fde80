/*
 * Stores a sync type, a user id and a version in the user_info_sync table. Because syncType is the
 * @Id, the table keeps one row per sync type. ChatMessageUtil.createUserSync builds the type-1
 * record.
 */
package com.raltalix.zhixingbus.chat.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="user_info_sync")
public class ZXBusUserInfoSyncModel {
	@Id
	private int syncType;
	private String userId;
	private int version;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getSyncType() {
		return syncType;
	}
	public void setSyncType(int syncType) {
		this.syncType = syncType;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}

}
