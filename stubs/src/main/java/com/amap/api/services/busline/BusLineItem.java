// Stands in for AMap search's BusLineItem: one direction of a line ("1路(A--B)"), its stops, points, first/last bus, Parcelable.
package com.amap.api.services.busline;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class BusLineItem implements Parcelable {
	private final String name;
	private final List<BusStationItem> stations;
	private final List<LatLonPoint> coordinates;
	private final Date firstBusTime, lastBusTime;
	private final float distance;

	public BusLineItem(String name, List<BusStationItem> stations, List<LatLonPoint> coordinates, Date firstBusTime, Date lastBusTime, float distance) {
		this.name = name;
		this.stations = stations;
		this.coordinates = coordinates;
		this.firstBusTime = firstBusTime;
		this.lastBusTime = lastBusTime;
		this.distance = distance;
	}

	protected BusLineItem(Parcel in) {
		ClassLoader cl = BusLineItem.class.getClassLoader();
		name = in.readString();
		stations = new ArrayList<BusStationItem>();
		in.readList(stations, cl);
		coordinates = new ArrayList<LatLonPoint>();
		in.readList(coordinates, cl);
		firstBusTime = (Date) in.readSerializable();
		lastBusTime = (Date) in.readSerializable();
		distance = in.readFloat();
	}

	public String getBusLineName() {
		return name;
	}

	public List<BusStationItem> getBusStations() {
		return stations;
	}

	public List<LatLonPoint> getDirectionsCoordinates() {
		return coordinates;
	}

	public Date getFirstBusTime() {
		return firstBusTime;
	}

	public Date getLastBusTime() {
		return lastBusTime;
	}

	public String getOriginatingStation() {
		return stations.isEmpty() ? "" : stations.get(0).getBusStationName();
	}

	/** Length in metres (of the direction; of the ride for a route's line). */
	public float getDistance() {
		return distance;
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
		dest.writeString(name);
		dest.writeList(stations);
		dest.writeList(coordinates);
		dest.writeSerializable(firstBusTime);
		dest.writeSerializable(lastBusTime);
		dest.writeFloat(distance);
	}

	public static final Creator<BusLineItem> CREATOR = new Creator<BusLineItem>() {
		public BusLineItem createFromParcel(Parcel in) {
			return new BusLineItem(in);
		}

		public BusLineItem[] newArray(int size) {
			return new BusLineItem[size];
		}
	};
}
