// Stands in for AMap search's GeocodeAddress: one place found for a name, with its point and address parts.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private final String formatAddress, city, district, adcode;
	private final LatLonPoint point;

	public GeocodeAddress(String formatAddress, String city, String district, String adcode, LatLonPoint point) {
		this.formatAddress = formatAddress;
		this.city = city;
		this.district = district;
		this.adcode = adcode;
		this.point = point;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
