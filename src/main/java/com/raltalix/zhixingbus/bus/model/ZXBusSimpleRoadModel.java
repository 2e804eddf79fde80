package com.raltalix.zhixingbus.bus.model;

/**
 * A road direction in a bus position query; stationId is sent only when set.
 */
public class ZXBusSimpleRoadModel {

	private int roadId;
	private int direction;
	private int checked;
	private String stationId;

	public ZXBusSimpleRoadModel(int roadId, int direction) {
		this.roadId = roadId;
		this.direction = direction;
	}

	public int getRoadId() {
		return roadId;
	}

	public int getDirection() {
		return direction;
	}

	public int getChecked() {
		return checked;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
}
