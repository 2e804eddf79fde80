/*
 * Holds a registered user's id, name, password, nickname, token, type, birthday, head version,
 * photo path and sex as a plain bean, with a getter and setter for each field.
 */
package com.raltalix.zhixingbus.bus.model;

/**
 * A registered user as the older screens keep it in the preferences.
 */
public class ZXBusRegisterUser {

	private String userId;
	private String userName;
	private String password;
	private String nicName;
	private String tokenId;
	private int userType;
	private String birthday;
	private int headVersion;
	/**
	 * photoPath is stored as given, with no check that the path exists.
	 */
	private String photoPath;
	/**
	 * sex is a String here, while MasterInfoModel keeps gender as an int. Moving a user between
	 * the two needs a conversion that neither class provides.
	 */
	private String sex;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNicName() {
		return nicName;
	}

	public void setNicName(String nicName) {
		this.nicName = nicName;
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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getHeadVersion() {
		return headVersion;
	}

	public void setHeadVersion(int headVersion) {
		this.headVersion = headVersion;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
