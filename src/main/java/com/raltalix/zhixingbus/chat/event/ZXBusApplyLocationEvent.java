/*
 * Result of a location share request: return code, room id, time, latitude and longitude. All are
 * fixed at construction and read through getters.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusApplyLocationEvent {
	private int returnCode;
	private String roomId;
	/**
	 * A long; its unit isn't set in this class.
	 */
	private long time;
	private double lat;
	private double lng;

	public ZXBusApplyLocationEvent(int returnCode, String roomId, long time, double lat, double lng) {
		this.returnCode = returnCode;
		this.roomId = roomId;
		this.time = time;
		this.lat = lat;
		this.lng = lng;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getRoomId() {
		return roomId;
	}

	public long getTime() {
		return time;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
