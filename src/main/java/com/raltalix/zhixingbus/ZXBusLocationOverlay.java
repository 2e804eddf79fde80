/*
 * Shows the user's position on an AMap as a flat marker and turns it to follow the device heading
 * from the orientation sensor. The constructor adds the marker and registers the sensor listener.
 * locationChanged moves the marker, and destroy must be called to unregister the listener. If no
 * map is given, no marker is created, and both position and heading updates then do nothing.
 */
package com.raltalix.zhixingbus;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class ZXBusLocationOverlay {
	private Context context;
	private GroundOverlay locationOverlay;
	private Marker locationMarker;
	private AMap aMap;
	private SensorManager manager;
	private SensorListener sensorListener = new SensorListener();

	public ZXBusLocationOverlay(Context context, AMap map, LatLng location) {
		this.context = context;
		aMap = map;
		createLocationOverlay(location);

		manager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// The listener stays registered with the system service until destroy is called, at
		// game-rate delivery.
		manager.registerListener(sensorListener, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	private void createLocationOverlay(LatLng location) {

		if (aMap != null) {
			MarkerOptions mOverlayOptions = new MarkerOptions();
			mOverlayOptions.position(location);
			mOverlayOptions
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mylocation_icon))
					.setFlat(true);

			locationMarker = aMap.addMarker(mOverlayOptions);
		}
	}

	public void locationChanged(LatLng location) {
		if (locationMarker != null) {
			locationMarker.setPosition(location);
		}
	}

	/**
	 * Stops the heading updates; the screen calls it when it is destroyed.
	 */
	public void destroy() {
		manager.unregisterListener(sensorListener);
	}

	private final class SensorListener implements SensorEventListener {

		/**
		 * Last angle applied to the marker, starting at 0, so a first reading of 0.5 is ignored
		 * and the icon stays unrotated.
		 */
		private float predegree = 0;

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			float degree = event.values[0];

			// Changes of 1 degree or less are ignored, compared with the last applied angle. For
			// example, 90.0 to 90.8 leaves the icon as it is.
			if (Math.abs(degree - predegree) > 1 && locationMarker != null) {// 变化角度大于1的时候才改变图标
				locationMarker.setRotateAngle(-degree);
				// The reference moves only when the icon turns, so slow drift still adds up: 90.0,
				// then 90.8 (ignored), then 91.5 turns the icon, being 1.5 from 90.0.
				predegree = degree;
			}
		}

	}
}
