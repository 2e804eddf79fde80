/*
 * Serializable bean for one row of a green-points ranking: the user's nickname, id and avatar
 * fields, plus an int greenPoint, rank and headerVer and a float carbonEmission.
 */
package com.raltalix.zhixingbus.user.model;

import java.io.Serializable;

public class GreenRankingsModel implements Serializable {

	/**
	 * The field avaterName and its accessors keep this spelling, so any code that maps data onto
	 * this bean by name must use it.
	 */
	private String nickName, userId, avatarPath, avaterName;
	/**
	 * These int fields read 0 until set, so an unset rank cannot be told apart from a rank of 0.
	 */
	private int greenPoint, headerVer, rank;
	private float carbonEmission;

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public String getAvaterName() {
		return avaterName;
	}

	public void setAvaterName(String avaterName) {
		this.avaterName = avaterName;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getGreenPoint() {
		return greenPoint;
	}

	public void setGreenPoint(int greenPoint) {
		this.greenPoint = greenPoint;
	}

	public float getCarbonEmission() {
		return carbonEmission;
	}

	public void setCarbonEmission(float carbonEmission) {
		this.carbonEmission = carbonEmission;
	}

	public int getHeaderVer() {
		return headerVer;
	}

	public void setHeaderVer(int headerVer) {
		this.headerVer = headerVer;
	}

}
