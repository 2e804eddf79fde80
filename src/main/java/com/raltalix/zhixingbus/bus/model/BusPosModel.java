package com.raltalix.zhixingbus.bus.model;

import java.util.List;

/**
 * Buses of one road direction from a position reply, with the reply's t, ts and sc values (-1 when
 * absent).
 */
public class BusPosModel {

	private int roadId;
	private int direction;
	private List<ZXBusGPSModel> busGPSModels;
	private int time;
	private int seconds;
	private int sCount;

	public BusPosModel(int roadId, int direction, List<ZXBusGPSModel> busGPSModels) {
		this.roadId = roadId;
		this.direction = direction;
		this.busGPSModels = busGPSModels;
	}

	public int getRoadId() {
		return roadId;
	}

	public int getDirection() {
		return direction;
	}

	public List<ZXBusGPSModel> getBusGPSModels() {
		return busGPSModels;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public int getsCount() {
		return sCount;
	}

	public void setsCount(int sCount) {
		this.sCount = sCount;
	}
}
