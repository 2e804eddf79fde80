package com.raltalix.zhixingbus.bus.model;

/**
 * The tourist account the app uses before a sign-in.
 */
public class ZXBusTouristUser {

	private String userName;
	private String password;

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
}
