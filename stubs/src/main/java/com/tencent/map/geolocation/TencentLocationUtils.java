// Stand-in for the Tencent location SDK's TencentLocationUtils: provider checks and great-circle distance in metres.
package com.tencent.map.geolocation;

public final class TencentLocationUtils {
	private TencentLocationUtils() {
	}

	public static boolean isFromGps(TencentLocation location) {
		return location != null && TencentLocation.GPS_PROVIDER.equals(location.getProvider());
	}

	public static boolean isFromNetwork(TencentLocation location) {
		return location != null && TencentLocation.NETWORK_PROVIDER.equals(location.getProvider());
	}

	public static double distanceBetween(TencentLocation a, TencentLocation b) {
		return distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
	}

	public static double distanceBetween(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
