// Stands in for AMap search's RegeocodeAddress: the address of a point (formatted, province, city, district, street).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress, province, city, district;
	private final StreetNumber streetNumber;

	public RegeocodeAddress(String formatAddress, String province, String city, String district, StreetNumber streetNumber) {
		this.formatAddress = formatAddress;
		this.province = province;
		this.city = city;
		this.district = district;
		this.streetNumber = streetNumber;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public StreetNumber getStreetNumber() {
		return streetNumber;
	}
}
