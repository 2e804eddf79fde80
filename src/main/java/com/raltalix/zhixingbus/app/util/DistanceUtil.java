/*
 * Computes the great-circle distance in metres between two points, longitude first, using the
 * haversine formula on a sphere of radius 6378137, and formats it as metres below 1000 or as
 * kilometres cut to four characters.
 */
package com.raltalix.zhixingbus.app.util;

public class DistanceUtil {
	/** 地球半径 */
	private static final double EARTH_RADIUS = 6378137;

	public static double getDistance(double longt1, double lat1, double longt2,
			double lat2) {
		double Lat1 = rad(lat1);
		double Lat2 = rad(lat2);
		double a = Lat1 - Lat2;
		double b = rad(longt1) - rad(longt2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(Lat1) * Math.cos(Lat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long, so dividing by the int 100 leaves a whole number of metres.
		s = Math.round(s * 100) / 100;
		return s;
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	public static String getPoiDistance(double longt1, double lat1,
			double longt2, double lat2) {
		double s = getDistance(longt1, lat1, longt2, lat2);
		String result;
		// For example, 1234 m gives "1.234", which is cut to "1.23千米", while 850 m gives "850.0米"
		// because s is a double.
		if (s >= 1000) {
			result = s / 1000 + "";
			if (result.length() > 4) {
				result = result.substring(0, 4);
			}
			result += "千米";
		} else {
			result = s + "米";
		}
		return result;
	}
}
