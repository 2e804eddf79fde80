/*
 * Friend-request row in chat_push_user, keyed by the requester's userId, with nickname, photo
 * path, head version and request status. It has getters and setters only.
 */
package com.raltalix.zhixingbus.chat.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 推送来的好友申请：status 1 待处理、2 已添加、3 已拒绝
 */
@Table(name = "chat_push_user")
public class ZXBusPushUserModel {

	/**
	 * Keying on userId allows one row per requester, so a repeat request from the same user maps
	 * to the same key.
	 */
	@Id
	private String userId;
	private String nickname;
	private String photoPath;
	private int headVersion;
	private int status;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public int getHeadVersion() {
		return headVersion;
	}

	public void setHeadVersion(int headVersion) {
		this.headVersion = headVersion;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
