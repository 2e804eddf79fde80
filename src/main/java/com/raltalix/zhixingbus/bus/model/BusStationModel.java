/*
 * Holds one station's name, city, coordinates, city id and order number as a serializable bean.
 * The five-argument constructor fills name, city and coordinates and derives id from the UUID.
 * cityId and orderNo are filled only by their setters, and city has no setter at all.
 */
package com.raltalix.zhixingbus.bus.model;

import java.io.Serializable;
import java.util.UUID;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A bus station, stored by afinal in tb_station_info with its UUID as the string id.
 */
@Table(name = "tb_station_info")
public class BusStationModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * uuid and id are separate fields, and neither setter updates the other. A caller that changes
	 * one must also set the other, or the two will disagree.
	 */
	private UUID uuid;
	private String stationName;
	private String city;
	private int cityId;
	private double latitude;
	private double longitude;
	private int orderNo;

	public BusStationModel() {
	}

	public BusStationModel(UUID uuid, String stationName, String city, double latitude, double longitude) {
		this.uuid = uuid;
		// uuid.toString() throws NullPointerException for a null uuid, so this constructor needs a
		// non-null UUID.
		this.id = uuid.toString();
		this.stationName = stationName;
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public UUID getUuid() {
		return uuid;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getCity() {
		return city;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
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

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}
}
