/*
 * Pairs a searched bus line's name and city with the map SDK's BusLineItem for each of its two
 * directions. It passes them through a Parcel via CREATOR, writing the two strings and then the
 * two items and reading them back in the same order.
 */
package com.raltalix.zhixingbus.bus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.busline.BusLineItem;

/**
 * A map-search bus line with its two directions.
 */
public class ZXBusLineModel implements Parcelable {

	private String busLineName;
	private String cityName;
	private BusLineItem lineItem;
	private BusLineItem reLineItem;

	public ZXBusLineModel() {
	}

	private ZXBusLineModel(Parcel in) {
		busLineName = in.readString();
		cityName = in.readString();
		// BusLineItem's class loader is passed so the Parcel can find and create that class when
		// reading it back.
		lineItem = in.readParcelable(BusLineItem.class.getClassLoader());
		reLineItem = in.readParcelable(BusLineItem.class.getClassLoader());
	}

	public String getBusLineName() {
		return busLineName;
	}

	public void setBusLineName(String busLineName) {
		this.busLineName = busLineName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public BusLineItem getLineItem() {
		return lineItem;
	}

	public void setLineItem(BusLineItem lineItem) {
		this.lineItem = lineItem;
	}

	public BusLineItem getReLineItem() {
		return reLineItem;
	}

	public void setReLineItem(BusLineItem reLineItem) {
		this.reLineItem = reLineItem;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(busLineName);
		dest.writeString(cityName);
		// A null item is written as a null marker and read back as null, so a line with only one
		// direction survives parcelling.
		dest.writeParcelable(lineItem, flags);
		dest.writeParcelable(reLineItem, flags);
	}

	public static final Parcelable.Creator<ZXBusLineModel> CREATOR = new Parcelable.Creator<ZXBusLineModel>() {
		@Override
		public ZXBusLineModel createFromParcel(Parcel in) {
			return new ZXBusLineModel(in);
		}

		@Override
		public ZXBusLineModel[] newArray(int size) {
			return new ZXBusLineModel[size];
		}
	};
}
