// Stand-in for the Tencent location SDK's TencentLocationManager: fixes at a point set by system properties, at the requested interval, on the caller's looper.
package com.tencent.map.geolocation;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Each fix reads the system properties standin.location.lat / .lng (default 26.574634, 106.713724, in Guiyang),
 * .altitude (metres, default 0), .accuracy (metres, default 20), .provider ("gps" or "network", default gps), .province (贵州省), .city (贵阳市),
 * .citycode (520100), .district (云岩区), .street, .town, .village (default ""). Speed comes from the distance to the
 * listener's previous fix.
 */
public final class TencentLocationManager {
	private static TencentLocationManager instance;
	private final Map<TencentLocationListener, Runnable> requests = new HashMap<TencentLocationListener, Runnable>();
	private final Map<TencentLocationListener, Handler> handlers = new HashMap<TencentLocationListener, Handler>();

	private TencentLocationManager() {
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null) instance = new TencentLocationManager();
		return instance;
	}

	/** The first fix comes at once, then one every interval (an interval of 0 or less gives one fix). Returns 0. */
	public synchronized int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
		removeUpdates(listener);
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		final Handler handler = new Handler(looper);
		final long interval = request.getInterval();
		Runnable fix = new Runnable() {
			Fix last;

			public void run() {
				synchronized (TencentLocationManager.this) {
					if (requests.get(listener) != this) return;
					if (interval > 0) handler.postDelayed(this, interval);
				}
				Fix f = new Fix(last);
				last = f;
				listener.onLocationChanged(f, 0, "OK");
			}
		};
		requests.put(listener, fix);
		handlers.put(listener, handler);
		handler.post(fix);
		return 0;
	}

	/** Stops the fixes for this listener (for every listener when null). */
	public synchronized void removeUpdates(TencentLocationListener listener) {
		for (TencentLocationListener l : new java.util.ArrayList<TencentLocationListener>(requests.keySet())) {
			if (listener != null && l != listener) continue;
			handlers.remove(l).removeCallbacks(requests.remove(l));
		}
	}

	private static String prop(String name, String def) {
		return System.getProperty("standin.location." + name, def);
	}

	private static final class Fix implements TencentLocation {
		final double lat = Double.parseDouble(prop("lat", "26.574634")), lng = Double.parseDouble(prop("lng", "106.713724")),
				altitude = Double.parseDouble(prop("altitude", "0"));
		final float accuracy = Float.parseFloat(prop("accuracy", "20")), speed;
		final long time = System.currentTimeMillis();
		final String provider = prop("provider", GPS_PROVIDER), province = prop("province", "贵州省"), city = prop("city", "贵阳市"),
				cityCode = prop("citycode", "520100"), district = prop("district", "云岩区"), street = prop("street", ""),
				town = prop("town", ""), village = prop("village", "");

		Fix(Fix previous) {
			double seconds = previous == null ? 0 : (time - previous.time) / 1000.0;
			speed = seconds <= 0 ? 0 : (float) (TencentLocationUtils.distanceBetween(previous.lat, previous.lng, lat, lng) / seconds);
		}

		public double getLatitude() {
			return lat;
		}

		public double getLongitude() {
			return lng;
		}

		public double getAltitude() {
			return altitude;
		}

		public float getAccuracy() {
			return accuracy;
		}

		public float getSpeed() {
			return speed;
		}

		public String getProvider() {
			return provider;
		}

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public String getCityCode() {
			return cityCode;
		}

		public String getDistrict() {
			return district;
		}

		public String getTown() {
			return town;
		}

		public String getVillage() {
			return village;
		}

		public String getStreet() {
			return street;
		}

		@Override
		public String toString() {
			return "TencentLocation{" + lat + "," + lng + ", accuracy=" + accuracy + ", provider=" + provider + ", city=" + city + "}";
		}
	}
}
