/*
 * Holds one followed road's road id, city id and names, and passes it between components through a
 * Parcel. writeToParcel writes id, roadId, cityId, roadName and cityName. The private Parcel
 * constructor, called by CREATOR, reads them back in the same order, and the two orders must stay
 * matched.
 */
package com.raltalix.zhixingbus.bus.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A followed road, stored by afinal (newest has the highest id).
 */
public class ZXBusCollectRoadModel implements Parcelable {

	/**
	 * id has no accessor, and the four-argument constructor leaves it 0. The parcel still carries
	 * it, so a parcelled copy keeps its stored id.
	 */
	private int id;
	private int roadId;
	private int cityId;
	private String roadName;
	private String cityName;

	public ZXBusCollectRoadModel() {
	}

	public ZXBusCollectRoadModel(int roadId, int cityId, String roadName, String cityName) {
		this.roadId = roadId;
		this.cityId = cityId;
		this.roadName = roadName;
		this.cityName = cityName;
	}

	/**
	 * Ints are read before strings because writeToParcel writes them in that order. A Parcel reads
	 * by position, not by name.
	 */
	private ZXBusCollectRoadModel(Parcel in) {
		id = in.readInt();
		roadId = in.readInt();
		cityId = in.readInt();
		roadName = in.readString();
		cityName = in.readString();
	}

	public int getRoadId() {
		return roadId;
	}

	public void setRoadId(int roadId) {
		this.roadId = roadId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(roadId);
		dest.writeInt(cityId);
		dest.writeString(roadName);
		dest.writeString(cityName);
	}

	public static final Parcelable.Creator<ZXBusCollectRoadModel> CREATOR = new Parcelable.Creator<ZXBusCollectRoadModel>() {
		@Override
		public ZXBusCollectRoadModel createFromParcel(Parcel in) {
			return new ZXBusCollectRoadModel(in);
		}

		@Override
		public ZXBusCollectRoadModel[] newArray(int size) {
			return new ZXBusCollectRoadModel[size];
		}
	};
}
