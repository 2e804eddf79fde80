/*
 * Friend row in the chat_friend table, keyed by userId through afinal's @Id, with room id, remark,
 * status, friend type, sort letters and red number. The fields only carry data. friendType has a
 * setter but no getter, so code outside this class can write it but not read it back.
 */
package com.raltalix.zhixingbus.chat.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 好友：status 2 是好友；friendType 2 是"新的朋友"一行，它的 redNum 是未看的好友申请数
 */
@Table(name = "chat_friend")
public class ZXBusFriendModel {

	@Id
	private String userId;
	private String roomId;
	private String remark;
	private int status;
	private int friendType;
	private String sortLetters;
	private int redNum;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setFriendType(int friendType) {
		this.friendType = friendType;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getRedNum() {
		return redNum;
	}

	public void setRedNum(int redNum) {
		this.redNum = redNum;
	}
}
