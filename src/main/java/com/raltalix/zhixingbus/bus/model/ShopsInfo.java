/*
 * Holds one shop's id, name, address, coordinates, number and union id, each with a getter and
 * setter. Implementing Serializable lets a whole instance be placed in an Intent or Bundle extra.
 */
package com.raltalix.zhixingbus.bus.model;

import java.io.Serializable;

/**
 * A shop from the merchant replies, shown on the map and passed to the shop screen.
 */
public class ShopsInfo implements Serializable {

	/**
	 * With the UID fixed, a field change that keeps types compatible still lets older serialized
	 * shops load.
	 */
	private static final long serialVersionUID = 1L;

	private String shopId;
	private String name;
	private String address;
	private double latitude;
	private double longitude;
	/**
	 * number is kept as a String, so leading zeros and non-digit characters are preserved as
	 * received.
	 */
	private String number;
	private String unionId;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}
}
