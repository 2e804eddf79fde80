/*
 * Holds one search history entry's type, keyword, city, road, open flag and coordinates as a plain
 * bean. Every field except id has a getter and a setter, and id has neither.
 */
package com.raltalix.zhixingbus.bus.model;

/**
 * A search history entry, stored by afinal.
 */
public class ZXBusRecordModel {

	private int id;
	/**
	 * recordType and isOpen are plain ints whose values this class does not define; any int is
	 * stored as given.
	 */
	private int recordType;
	private String keyword;
	private String city;
	private int cityId;
	private int roadId;
	private int isOpen;
	/**
	 * latitude and longitude stay 0.0 unless set, so an entry without coordinates reads as 0.0,
	 * 0.0.
	 */
	private double latitude;
	private double longitude;

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getRoadId() {
		return roadId;
	}

	public void setRoadId(int roadId) {
		this.roadId = roadId;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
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
}
