// Stands in for AMap search's RouteBusLineItem: one ride of a bus plan (line direction, departure/pass/arrival stops, points), Parcelable.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

import android.os.Parcel;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

public class RouteBusLineItem extends BusLineItem {
	private final BusStationItem departure, arrival;
	private final List<BusStationItem> passStations;
	private final List<LatLonPoint> polyline;
	private final long duration;

	public RouteBusLineItem(BusLineItem line, BusStationItem departure, BusStationItem arrival, List<BusStationItem> passStations,
			List<LatLonPoint> polyline, float distance, long duration) {
		super(line.getBusLineName(), line.getBusStations(), line.getDirectionsCoordinates(), line.getFirstBusTime(), line.getLastBusTime(), distance);
		this.departure = departure;
		this.arrival = arrival;
		this.passStations = passStations;
		this.polyline = polyline;
		this.duration = duration;
	}

	protected RouteBusLineItem(Parcel in) {
		super(in);
		ClassLoader cl = RouteBusLineItem.class.getClassLoader();
		departure = in.readParcelable(cl);
		arrival = in.readParcelable(cl);
		passStations = new ArrayList<BusStationItem>();
		in.readList(passStations, cl);
		polyline = in.createTypedArrayList(LatLonPoint.CREATOR);
		duration = in.readLong();
	}

	public BusStationItem getDepartureBusStation() {
		return departure;
	}

	public BusStationItem getArrivalBusStation() {
		return arrival;
	}

	/** The stops between departure and arrival. */
	public List<BusStationItem> getPassStations() {
		return passStations;
	}

	public int getPassStationNum() {
		return passStations.size();
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}

	/** Ride time in seconds. */
	public long getDuration() {
		return duration;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(departure, flags);
		dest.writeParcelable(arrival, flags);
		dest.writeList(passStations);
		dest.writeTypedList(polyline);
		dest.writeLong(duration);
	}

	public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
		public RouteBusLineItem createFromParcel(Parcel in) {
			return new RouteBusLineItem(in);
		}

		public RouteBusLineItem[] newArray(int size) {
			return new RouteBusLineItem[size];
		}
	};
}
