/*
 * User-info row in chat_user_info, keyed by userId through afinal's @Id, with nickname, photo
 * path, head version and sex. It has getters and setters only, with no checks on the values.
 */
package com.raltalix.zhixingbus.chat.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 用户信息（昵称、头像地址和版本），好友和搜索结果共用
 */
@Table(name = "chat_user_info")
public class ZXBusUserInfoModel {

	@Id
	private String userId;
	private String nickname;
	private String photoPath;
	private int headVersion;
	/**
	 * sex is held as free text, not a number or enum, so any string is accepted.
	 */
	private String sex;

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
