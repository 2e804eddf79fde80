// Stand-in for the AMap map SDK's LatLngBounds: a latitude/longitude box, with value equality.
package com.amap.api.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLngBounds including(LatLng p) {
		return new LatLngBounds(new LatLng(Math.min(southwest.latitude, p.latitude), Math.min(southwest.longitude, p.longitude)),
				new LatLng(Math.max(northeast.latitude, p.latitude), Math.max(northeast.longitude, p.longitude)));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LatLngBounds && southwest.equals(((LatLngBounds) o).southwest) && northeast.equals(((LatLngBounds) o).northeast);
	}

	@Override
	public int hashCode() {
		return 31 * southwest.hashCode() + northeast.hashCode();
	}

	@Override
	public String toString() {
		return "southwest=" + southwest + ", northeast=" + northeast;
	}
}
