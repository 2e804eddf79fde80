package com.raltalix.zhixingbus.bus.model;

/**
 * A user's settings as kept in the preferences.
 */
public class ZXBusUserSetting {

	private String id;
	private String userId;
	private int showBusCount;
	private int busNotice;

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public int getShowBusCount() {
		return showBusCount;
	}

	public int getBusNotice() {
		return busNotice;
	}
}
