/*
 * Describes an incoming location share call: caller id, room, coordinates and time, all fixed at
 * construction. index is stored too but has no getter here.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusQueryCallMeEvent {
	private String userId;
	private String roomId;
	private double lat;
	private double lng;
	private long time;
	private int index;

	public ZXBusQueryCallMeEvent(String userId, String roomId, double lat, double lng, long time, int index) {
		this.userId = userId;
		this.roomId = roomId;
		this.lat = lat;
		this.lng = lng;
		this.time = time;
		this.index = index;
	}

	public String getUserId() {
		return userId;
	}

	public String getRoomId() {
		return roomId;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public long getTime() {
		return time;
	}
}
