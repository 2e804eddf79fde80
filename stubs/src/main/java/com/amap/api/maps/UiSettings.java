// Stand-in for the AMap map SDK's UiSettings: which built-in controls and gestures the map offers.
package com.amap.api.maps;

public final class UiSettings {
	private boolean zoomControls = true, compass, myLocationButton, rotateGestures = true, tiltGestures = true;

	public void setZoomControlsEnabled(boolean on) {
		zoomControls = on;
	}

	public void setCompassEnabled(boolean on) {
		compass = on;
	}

	public void setMyLocationButtonEnabled(boolean on) {
		myLocationButton = on;
	}

	public void setRotateGesturesEnabled(boolean on) {
		rotateGestures = on;
	}

	public void setTiltGesturesEnabled(boolean on) {
		tiltGestures = on;
	}
}
