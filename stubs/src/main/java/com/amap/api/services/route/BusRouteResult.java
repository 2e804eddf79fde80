// Stands in for AMap search's BusRouteResult: the bus route plans between two points, Parcelable.
package com.amap.api.services.route;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class BusRouteResult implements Parcelable {
	private final List<BusPath> paths;
	private final LatLonPoint startPos, targetPos;

	public BusRouteResult(List<BusPath> paths, LatLonPoint startPos, LatLonPoint targetPos) {
		this.paths = paths;
		this.startPos = startPos;
		this.targetPos = targetPos;
	}

	public List<BusPath> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(paths);
		dest.writeParcelable(startPos, flags);
		dest.writeParcelable(targetPos, flags);
	}

	public static final Creator<BusRouteResult> CREATOR = new Creator<BusRouteResult>() {
		public BusRouteResult createFromParcel(Parcel in) {
			ClassLoader cl = BusRouteResult.class.getClassLoader();
			return new BusRouteResult(in.createTypedArrayList(BusPath.CREATOR), in.<LatLonPoint>readParcelable(cl), in.<LatLonPoint>readParcelable(cl));
		}

		public BusRouteResult[] newArray(int size) {
			return new BusRouteResult[size];
		}
	};
}
