// Stands in for AMap search's StreetNumber: the street and door number nearest a reverse-geocoded point.
package com.amap.api.services.geocoder;

public class StreetNumber {
	private final String street, number;

	public StreetNumber(String street, String number) {
		this.street = street;
		this.number = number;
	}

	public String getStreet() {
		return street;
	}

	public String getNumber() {
		return number;
	}
}
