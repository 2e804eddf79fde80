/*
 * Holds the signed-in user's account, profile, balance and linked-account values as a plain bean.
 * Every field except id has a setter, and id has no accessor. clientId, bindWxNiceName, wxUnionId
 * and wxOpenId have setters but no getters, so they can be stored through this class but not read
 * back through it. No setter checks or normalises its input.
 */
package com.raltalix.zhixingbus.bus.model;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The signed-in user, stored by afinal in zxbus_master, one row per userId.
 */
@Table(name = "zxbus_master")
public class MasterInfoModel {

	private int id;
	private String userId;
	private String tokenId;
	/**
	 * userType and gender are plain ints. This class defines none of their values, so any int is
	 * accepted.
	 */
	private int userType;
	private String nickName;
	private String phoneNumber;
	/**
	 * birthday is a free String; no date format is enforced here.
	 */
	private String birthday;
	private int gender;
	private String avaterPath;
	private int avaterToken;
	/**
	 * password and serverPwd are two separate String fields; setting one leaves the other
	 * unchanged.
	 */
	private String password;
	private String serverPwd;
	/**
	 * balance is a float, so a value such as 0.1 is held as the nearest binary float rather than
	 * exactly, and sums of many amounts can drift.
	 */
	private float balance;
	private int greenPoints;
	private String clientId;
	private String bindWxNiceName;
	private String wxUnionId;
	private String wxOpenId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getAvaterPath() {
		return avaterPath;
	}

	public void setAvaterPath(String avaterPath) {
		this.avaterPath = avaterPath;
	}

	public int getAvaterToken() {
		return avaterToken;
	}

	public void setAvaterToken(int avaterToken) {
		this.avaterToken = avaterToken;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getServerPwd() {
		return serverPwd;
	}

	public void setServerPwd(String serverPwd) {
		this.serverPwd = serverPwd;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public int getGreenPoints() {
		return greenPoints;
	}

	public void setGreenPoints(int greenPoints) {
		this.greenPoints = greenPoints;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setBindWxNiceName(String bindWxNiceName) {
		this.bindWxNiceName = bindWxNiceName;
	}

	public void setWxUnionId(String wxUnionId) {
		this.wxUnionId = wxUnionId;
	}

	public void setWxOpenId(String wxOpenId) {
		this.wxOpenId = wxOpenId;
	}
}
