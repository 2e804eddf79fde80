// Stands in for AMap search's WalkPath: a walk as its steps, total length (m) and time (s), Parcelable.
package com.amap.api.services.route;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a walk's steps, total length and time, and reads them back from a Parcel in the order
 * writeToParcel writes them.
 */
public class WalkPath implements Parcelable {
	private final List<WalkStep> steps;
	private final float distance;
	private final long duration;

	public WalkPath(List<WalkStep> steps, float distance, long duration) {
		this.steps = steps;
		this.distance = distance;
		this.duration = duration;
	}

	protected WalkPath(Parcel in) {
		this(in.createTypedArrayList(WalkStep.CREATOR), in.readFloat(), in.readLong());
	}

	public List<WalkStep> getSteps() {
		return steps;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(steps);
		dest.writeFloat(distance);
		dest.writeLong(duration);
	}

	public static final Creator<WalkPath> CREATOR = new Creator<WalkPath>() {
		public WalkPath createFromParcel(Parcel in) {
			return new WalkPath(in);
		}

		public WalkPath[] newArray(int size) {
			return new WalkPath[size];
		}
	};
}
