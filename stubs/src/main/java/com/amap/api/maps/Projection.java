// Stand-in for the AMap map SDK's Projection: screen pixels to points and back, a Web-Mercator view of the camera.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
	private final double cx, cy, zoom;
	private final int width, height;

	/**
	 * The camera's tilt and bearing are ignored, so the view is always a flat, north-up
	 * Web-Mercator map; the SDK's projection and visible region take both into account.
	 */
	Projection(CameraPosition camera, int width, int height) {
		zoom = camera.zoom;
		cx = worldX(camera.target.longitude, zoom);
		cy = worldY(camera.target.latitude, zoom);
		this.width = width;
		this.height = height;
	}

	static double worldSize(double zoom) {
		return 256 * Math.pow(2, zoom);
	}

	static double worldX(double lng, double zoom) {
		return (lng + 180) / 360 * worldSize(zoom);
	}

	static double worldY(double lat, double zoom) {
		double s = Math.sin(Math.toRadians(Math.max(-85.05113, Math.min(85.05113, lat))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize(zoom);
	}

	static double longitude(double x, double zoom) {
		return x / worldSize(zoom) * 360 - 180;
	}

	static double latitude(double y, double zoom) {
		return 90 - 360 * Math.atan(Math.exp((y / worldSize(zoom) - 0.5) * 2 * Math.PI)) / Math.PI;
	}

	public Point toScreenLocation(LatLng p) {
		return new Point((int) Math.round(worldX(p.longitude, zoom) - cx + width / 2.0),
				(int) Math.round(worldY(p.latitude, zoom) - cy + height / 2.0));
	}

	public LatLng fromScreenLocation(Point p) {
		return new LatLng(latitude(cy + p.y - height / 2.0, zoom), longitude(cx + p.x - width / 2.0, zoom));
	}

	public VisibleRegion getVisibleRegion() {
		LatLng nearLeft = fromScreenLocation(new Point(0, height)), nearRight = fromScreenLocation(new Point(width, height));
		LatLng farLeft = fromScreenLocation(new Point(0, 0)), farRight = fromScreenLocation(new Point(width, 0));
		return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
	}
}
