// Stand-in for the AMap map SDK's Marker: a point on the stand-in map with its icon, texts and state.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
	private static int count;
	private final AMap map;
	private final String id;
	private LatLng position;
	private String title, snippet;
	private BitmapDescriptor icon;
	private Object object;
	private boolean visible;
	private float rotateAngle;
	private int zIndex;
	private boolean infoWindowShown;
	private android.graphics.Point pixelPosition;

	/** Made by {@link AMap#addMarker}. */
	public Marker(AMap map, MarkerOptions o) {
		this.map = map;
		synchronized (Marker.class) {
			id = "Marker" + (++count);
		}
		position = o.position;
		title = o.title;
		snippet = o.snippet;
		icon = o.icon;
		visible = o.visible;
	}

	public String getId() {
		return id;
	}

	/** A marker placed by pixels sits at that screen point, whatever the camera does. */
	public LatLng getPosition() {
		return pixelPosition != null ? map.getProjection().fromScreenLocation(pixelPosition) : position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		pixelPosition = null;
		map.invalidate();
	}

	public void setPositionByPixels(int x, int y) {
		pixelPosition = new android.graphics.Point(x, y);
		map.invalidate();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		map.invalidate();
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (!visible) infoWindowShown = false;
		map.invalidate();
	}

	public float getRotateAngle() {
		return rotateAngle;
	}

	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
		map.invalidate();
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setToTop() {
		zIndex = map.topZIndex() + 1;
		map.invalidate();
	}

	/** Has the map's info-window adapter make the window; it counts as shown until hidden. */
	public void showInfoWindow() {
		if (!visible) return;
		map.makeInfoWindow(this);
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public void remove() {
		infoWindowShown = false;
		map.removeMarker(this);
	}

	public void destroy() {
		remove();
		icon = null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Marker && id.equals(((Marker) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
