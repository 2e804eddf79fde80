/*
 * Holds one collected place's POI id, address, city and coordinates, and passes it between Android
 * components through a Parcel. writeToParcel writes id, poiId, address, cityId, cityName, latitude
 * and longitude in that order. The private Parcel constructor, called by CREATOR, reads them in
 * the same order. A Parcel keeps no field names, so both sides must change together.
 */
package com.raltalix.zhixingbus.bus.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A collected place, stored by afinal (newest has the highest id).
 */
public class ZXBusCollectAddressModel implements Parcelable {

	/**
	 * id has no getter or setter, and the constructors leave it 0. It still travels through the
	 * parcel, so a parcelled copy keeps the id it had.
	 */
	private int id;
	private String poiId;
	private String address;
	private int cityId;
	private String cityName;
	private double latitude;
	private double longitude;

	public ZXBusCollectAddressModel() {
	}

	/**
	 * Sets every field except id, which stays 0.
	 */
	public ZXBusCollectAddressModel(String poiId, String address, int cityId, String cityName,
			double latitude, double longitude) {
		this.poiId = poiId;
		this.address = address;
		this.cityId = cityId;
		this.cityName = cityName;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	private ZXBusCollectAddressModel(Parcel in) {
		id = in.readInt();
		poiId = in.readString();
		address = in.readString();
		cityId = in.readInt();
		cityName = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public int describeContents() {
		// Nothing here holds a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(poiId);
		dest.writeString(address);
		dest.writeInt(cityId);
		dest.writeString(cityName);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public static final Parcelable.Creator<ZXBusCollectAddressModel> CREATOR = new Parcelable.Creator<ZXBusCollectAddressModel>() {
		@Override
		public ZXBusCollectAddressModel createFromParcel(Parcel in) {
			return new ZXBusCollectAddressModel(in);
		}

		@Override
		public ZXBusCollectAddressModel[] newArray(int size) {
			return new ZXBusCollectAddressModel[size];
		}
	};
}
