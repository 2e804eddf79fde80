// Stands in for AMap search's RouteBusWalkItem: the walk of a bus route step (to the stop, or to the destination).
package com.amap.api.services.route;

import java.util.List;

import android.os.Parcel;

public class RouteBusWalkItem extends WalkPath {
	public RouteBusWalkItem(List<WalkStep> steps, float distance, long duration) {
		super(steps, distance, duration);
	}

	protected RouteBusWalkItem(Parcel in) {
		super(in);
	}

	public static final Creator<RouteBusWalkItem> CREATOR = new Creator<RouteBusWalkItem>() {
		public RouteBusWalkItem createFromParcel(Parcel in) {
			return new RouteBusWalkItem(in);
		}

		public RouteBusWalkItem[] newArray(int size) {
			return new RouteBusWalkItem[size];
		}
	};
}
