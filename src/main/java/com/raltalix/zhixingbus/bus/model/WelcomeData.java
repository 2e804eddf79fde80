package com.raltalix.zhixingbus.bus.model;

import java.util.List;

/**
 * A welcome picture reply: status 0 means there is an update, of lastTime, with the pictures in
 * rList.
 */
public class WelcomeData {

	private int status;
	private long lastTime;
	private int switchTime;
	public List<OnLaunchModel> rList;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public int getSwitchTime() {
		return switchTime;
	}

	public void setSwitchTime(int switchTime) {
		this.switchTime = switchTime;
	}

	public List<OnLaunchModel> getRList() {
		return rList;
	}

	public void setRList(List<OnLaunchModel> rList) {
		this.rList = rList;
	}
}
