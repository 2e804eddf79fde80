/*
 * Holds one path point's coordinates, its ordering numbers and the road, direction and city it
 * belongs to. Being Serializable lets LineDetailModel carry lists of points through a Parcel.
 */
package com.raltalix.zhixingbus.bus.model;

import java.io.Serializable;

/**
 * A point of a line's path, stored by afinal per road, direction and city in orderno order. stationid
 * is set when the point is a station.
 */
public class PointInfoModel implements Serializable {

	/**
	 * A fixed UID keeps points serialized into a parcel readable as long as field types stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String stationid;
	private double latitude;
	private double longitude;
	/**
	 * orderno, sorderno, x0, y0, roadId, direction and cityId have setters but no getters in this
	 * class. They can be written through it but not read back through it.
	 */
	private int orderno;
	private int sorderno;
	private double x0;
	private double y0;
	private int roadId;
	private int direction;
	private int cityId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStationid() {
		return stationid;
	}

	public void setStationid(String stationid) {
		this.stationid = stationid;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setOrderno(int orderno) {
		this.orderno = orderno;
	}

	public void setSorderno(int sorderno) {
		this.sorderno = sorderno;
	}

	public void setX0(double x0) {
		this.x0 = x0;
	}

	public void setY0(double y0) {
		this.y0 = y0;
	}

	public void setRoadId(int roadId) {
		this.roadId = roadId;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
}
