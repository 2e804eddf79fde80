/*
 * Shows the user's position as a flat marker and turns it with the device heading. The constructor
 * adds the marker at the given point and registers the inner listener for orientation events at
 * game rate. locationChanged moves the marker, and each sensor event may rotate it. The
 * registration lasts until destroy() unregisters the same listener instance.
 */
package com.raltalix.zhixingbus.bus;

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
import com.raltalix.zhixingbus.R;

public class ZXBusLocationOverlay {


	private AMap aMap;
	private Marker locationMarker;
	private GroundOverlay locationOverlay;
	/**
	 * Created at field initialisation so it exists before the constructor registers it; destroy()
	 * needs this same instance to unregister.
	 */
	private SensorListener sensorListener = new SensorListener();
	private SensorManager manager;
	private Context context;

	public ZXBusLocationOverlay(Context context,AMap aMap,LatLng loc) {
		this.context = context;
		this.aMap = aMap;
		createLocationOverlay(loc);
		 this.manager = (SensorManager) 
				 context.getSystemService(Context.SENSOR_SERVICE); // 获取传感器管理服务 
	     // For this sensor type, values[0] is the azimuth in degrees, which onSensorChanged reads.
	     Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	     manager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);

	}

	private void createLocationOverlay(LatLng location) {
		// Without a map no marker is made, and locationChanged then does nothing.
		if (aMap!=null) {
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(location);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_icon)).setFlat(true);
			locationMarker = aMap.addMarker(markerOptions);
		}
	}

	/**
	 * 当前位置改变
	 * @param location
	 */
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
	private final class SensorListener implements SensorEventListener{

		/**
		 * Starts at 0, so a first reading of 0.8 leaves the marker unturned, while 1.5 turns it
		 * and becomes the new reference.
		 */
		private float predegree = 0;
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float degree = event.values[0];
			// A change of 1 degree or less does not rotate the marker. predegree moves only when
			// the marker turns, so the comparison is against the last drawn angle.
			if (Math.abs(degree - predegree)>1.0) {
				locationMarker.setRotateAngle(-degree);
				predegree = degree;
			}
		}
	}
}
