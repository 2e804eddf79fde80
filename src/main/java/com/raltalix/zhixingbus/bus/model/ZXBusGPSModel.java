/*
 * Holds one bus position report. The constructor fixes id, busId, roadId, the coordinates and
 * updateTime, and setters later add busNo, direction, stationId, angle, sOrderNo, logicDir and
 * type. busId, latitude and longitude have getters but no setters, so a new position needs a new
 * instance.
 */
package com.raltalix.zhixingbus.bus.model;

/**
 * One bus position.
 */
public class ZXBusGPSModel {

	/**
	 * id and updateTime have no getters; they are stored at construction but not read back through
	 * this class.
	 */
	private String id;
	private String busId;
	private int roadId;
	private double latitude;
	private double longitude;
	private String updateTime;
	private String busNo;
	private int direction;
	private String stationId;
	private double angle;
	private int sOrderNo;
	private int logicDir;
	private int type;

	public ZXBusGPSModel(String id, String busId, int roadId, double latitude, double longitude,
			String updateTime) {
		this.id = id;
		this.busId = busId;
		this.roadId = roadId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.updateTime = updateTime;
	}

	public String getBusId() {
		return busId;
	}

	public int getRoadId() {
		return roadId;
	}

	public void setRoadId(int roadId) {
		this.roadId = roadId;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getBusNo() {
		return busNo;
	}

	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	/**
	 * The accessors for sOrderNo are named getsOrderNo and setsOrderNo, with a lowercase s after
	 * get and set.
	 */
	public int getsOrderNo() {
		return sOrderNo;
	}

	public void setsOrderNo(int sOrderNo) {
		this.sOrderNo = sOrderNo;
	}

	public int getLogicDir() {
		return logicDir;
	}

	public void setLogicDir(int logicDir) {
		this.logicDir = logicDir;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
