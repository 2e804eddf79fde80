// Stand-in for the AMap map SDK's LatLng: a point in degrees, with value equality.
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLng implements Parcelable, Cloneable {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90, Math.min(90, latitude));
		double lng = longitude;
		if (lng < -180 || lng >= 180) lng = ((lng + 180) % 360 + 360) % 360 - 180;
		this.longitude = lng;
	}

	@Override
	public LatLng clone() {
		return new LatLng(latitude, longitude);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof LatLng)) return false;
		LatLng p = (LatLng) o;
		return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(p.latitude)
				&& Double.doubleToLongBits(longitude) == Double.doubleToLongBits(p.longitude);
	}

	@Override
	public int hashCode() {
		long a = Double.doubleToLongBits(latitude), b = Double.doubleToLongBits(longitude);
		return 31 * (int) (a ^ (a >>> 32)) + (int) (b ^ (b >>> 32));
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(latitude);
		out.writeDouble(longitude);
	}

	public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
		public LatLng createFromParcel(Parcel in) {
			return new LatLng(in.readDouble(), in.readDouble());
		}

		public LatLng[] newArray(int size) {
			return new LatLng[size];
		}
	};
}
