// Stands in for AMap search's BusPath: one bus route plan as its steps, with lengths (m), time (s) and fare; Parcelable.
package com.amap.api.services.route;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

public class BusPath implements Parcelable {
	private final List<BusStep> steps;
	private final float walkDistance, busDistance, cost;
	private final long duration;

	public BusPath(List<BusStep> steps, float walkDistance, float busDistance, long duration, float cost) {
		this.steps = steps;
		this.walkDistance = walkDistance;
		this.busDistance = busDistance;
		this.duration = duration;
		this.cost = cost;
	}

	public List<BusStep> getSteps() {
		return steps;
	}

	public float getWalkDistance() {
		return walkDistance;
	}

	public float getDistance() {
		return walkDistance + busDistance;
	}

	public long getDuration() {
		return duration;
	}

	public float getCost() {
		return cost;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(steps);
		dest.writeFloat(walkDistance);
		dest.writeFloat(busDistance);
		dest.writeLong(duration);
		dest.writeFloat(cost);
	}

	public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
		public BusPath createFromParcel(Parcel in) {
			return new BusPath(in.createTypedArrayList(BusStep.CREATOR), in.readFloat(), in.readFloat(), in.readLong(), in.readFloat());
		}

		public BusPath[] newArray(int size) {
			return new BusPath[size];
		}
	};
}
