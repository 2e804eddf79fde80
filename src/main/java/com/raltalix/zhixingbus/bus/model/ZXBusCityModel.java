/*
 * Holds an open city's ids, codes, coordinates, province and stations version, plus the list
 * fields type, sortLetters and selected; type carries the head-entry markers. Each field except id
 * has a getter and a setter, and id has neither.
 */
package com.raltalix.zhixingbus.bus.model;

/**
 * An open city, stored by afinal. type -123456 marks the selected-city head entry of the city list and
 * 123456 the located-city one.
 */
public class ZXBusCityModel {

	private int id;
	private int cityId;
	private String cityName;
	/**
	 * adCode and cityCode are Strings, so codes with leading zeros keep them.
	 */
	private String adCode;
	private String cityCode;
	/**
	 * isOpen is an int rather than a boolean. This class gives its values no meaning and accepts
	 * any int.
	 */
	private int isOpen;
	private double latitude;
	private double longitude;
	private int provinceId;
	private int stationsVersion;
	/**
	 * type starts at 0, which matches neither head-entry marker. A new city therefore counts as an
	 * ordinary entry unless type is set to -123456 or 123456.
	 */
	private int type;
	private String sortLetters;
	private boolean selected;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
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

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getStationsVersion() {
		return stationsVersion;
	}

	public void setStationsVersion(int stationsVersion) {
		this.stationsVersion = stationsVersion;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
