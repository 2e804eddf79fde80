// Stand-in for the AMap map SDK's Polyline: a line of points on the stand-in map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.maps.AMap;

public final class Polyline {
	private final AMap map;
	private List<LatLng> points;
	private final float width;
	private final int color;

	/** Made by {@link AMap#addPolyline}. */
	public Polyline(AMap map, PolylineOptions o) {
		this.map = map;
		points = new ArrayList<LatLng>(o.points);
		width = o.width;
		color = o.color;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public void setPoints(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		map.invalidate();
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}

	public void remove() {
		map.removePolyline(this);
	}
}
