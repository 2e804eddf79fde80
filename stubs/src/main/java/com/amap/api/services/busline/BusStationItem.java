// Stands in for AMap search's BusStationItem: a bus stop with its position and the lines stopping there, Parcelable.
package com.amap.api.services.busline;

import java.util.ArrayList;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class BusStationItem implements Parcelable {
	private final String id, name;
	private final LatLonPoint point;
	private final List<BusLineItem> lines;

	public BusStationItem(String id, String name, LatLonPoint point, List<BusLineItem> lines) {
		this.id = id;
		this.name = name;
		this.point = point;
		this.lines = lines;
	}

	public String getBusStationId() {
		return id;
	}

	public String getBusStationName() {
		return name;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public List<BusLineItem> getBusLineItems() {
		return lines;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeParcelable(point, flags);
		dest.writeList(lines);
	}

	public static final Creator<BusStationItem> CREATOR = new Creator<BusStationItem>() {
		public BusStationItem createFromParcel(Parcel in) {
			ClassLoader cl = BusStationItem.class.getClassLoader();
			String id = in.readString(), name = in.readString();
			LatLonPoint p = in.readParcelable(cl);
			List<BusLineItem> lines = new ArrayList<BusLineItem>();
			in.readList(lines, cl);
			return new BusStationItem(id, name, p, lines);
		}

		public BusStationItem[] newArray(int size) {
			return new BusStationItem[size];
		}
	};
}
