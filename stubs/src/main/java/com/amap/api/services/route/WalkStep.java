// Stands in for AMap search's WalkStep: one straight walking segment (its points, length and time), Parcelable.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * Keeps only a step's points, length and time, unlike AMap's WalkStep, which also carries
 * instruction and road text.
 */
public class WalkStep implements Parcelable {
	private final List<LatLonPoint> polyline;
	private final float distance, duration;

	public WalkStep(List<LatLonPoint> polyline, float distance, float duration) {
		this.polyline = polyline;
		this.distance = distance;
		this.duration = duration;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}

	public float getDistance() {
		return distance;
	}

	public float getDuration() {
		return duration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(polyline);
		dest.writeFloat(distance);
		dest.writeFloat(duration);
	}

	public static final Creator<WalkStep> CREATOR = new Creator<WalkStep>() {
		public WalkStep createFromParcel(Parcel in) {
			return new WalkStep(in.createTypedArrayList(LatLonPoint.CREATOR), in.readFloat(), in.readFloat());
		}

		public WalkStep[] newArray(int size) {
			return new WalkStep[size];
		}
	};
}
