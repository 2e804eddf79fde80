// Stand-in for the Tencent location SDK's TencentLocation: one location fix.
package com.tencent.map.geolocation;

public interface TencentLocation {
	String GPS_PROVIDER = "gps";
	String NETWORK_PROVIDER = "network";

	double getLatitude();

	double getLongitude();

	double getAltitude();

	float getAccuracy();

	float getSpeed();

	String getProvider();

	String getProvince();

	String getCity();

	String getCityCode();

	String getDistrict();

	String getTown();

	String getVillage();

	String getStreet();
}
