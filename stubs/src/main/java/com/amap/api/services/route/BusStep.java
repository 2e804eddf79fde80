// Stands in for AMap search's BusStep: a walk and then (except in the last step) a ride on one line, Parcelable.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public class BusStep implements Parcelable {
	private final RouteBusWalkItem walk;
	private final RouteBusLineItem busLine;

	public BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
		this.walk = walk;
		this.busLine = busLine;
	}

	public RouteBusWalkItem getWalk() {
		return walk;
	}

	/** The ride, or null for the last step (the walk to the destination). */
	public RouteBusLineItem getBusLine() {
		return busLine;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(walk, flags);
		dest.writeParcelable(busLine, flags);
	}

	public static final Creator<BusStep> CREATOR = new Creator<BusStep>() {
		public BusStep createFromParcel(Parcel in) {
			ClassLoader cl = BusStep.class.getClassLoader();
			return new BusStep(in.<RouteBusWalkItem>readParcelable(cl), in.<RouteBusLineItem>readParcelable(cl));
		}

		public BusStep[] newArray(int size) {
			return new BusStep[size];
		}
	};
}
