/*
 * Holds one bus line with its forward and reverse direction details and carries it between screens
 * as a Parcelable. writeToParcel and the private Parcel constructor move the same twelve fields in
 * the same order, and both direction models travel as nested Parcelables. getLineDetailModel picks
 * one direction by number.
 */
package com.raltalix.zhixingbus.bus.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bus line with both directions, stored by afinal (one row per road and city; the direction models
 * are not columns, their stations and points have their own tables) and passed between screens.
 */
public class BusLineModel implements Parcelable {

	/**
	 * Row id, which this class moves only through the parcel.
	 */
	private int id;
	private int roadId;
	private String city;
	private int cityId;
	private String busLineName;
	private int version;
	private String beginTime;
	private String endTime;
	/**
	 * A boxed Double, so it can be null; writeValue and readValue keep that null across the
	 * parcel.
	 */
	private Double price;
	private String priceStr;
	private LineDetailModel lineModel;
	private LineDetailModel revertLineModel;

	public BusLineModel() {
	}

	/**
	 * This constructor leaves id, cityId, version, the times and the prices at their defaults for
	 * the setters to fill.
	 */
	public BusLineModel(int roadId, String city, String busLineName, LineDetailModel lineModel,
			LineDetailModel revertLineModel) {
		this.roadId = roadId;
		this.city = city;
		this.busLineName = busLineName;
		this.lineModel = lineModel;
		this.revertLineModel = revertLineModel;
	}

	/**
	 * Must read in exactly the order writeToParcel writes; a new field has to go at the same
	 * position in both, or every later value is read from the wrong place.
	 */
	private BusLineModel(Parcel in) {
		id = in.readInt();
		roadId = in.readInt();
		city = in.readString();
		cityId = in.readInt();
		busLineName = in.readString();
		version = in.readInt();
		beginTime = in.readString();
		endTime = in.readString();
		// A boxed Double needs no class loader, so null is passed.
		price = (Double) in.readValue(null);
		priceStr = in.readString();
		// The nested models need LineDetailModel's loader to find their CREATOR; a model written
		// as null reads back as null.
		lineModel = in.readParcelable(LineDetailModel.class.getClassLoader());
		revertLineModel = in.readParcelable(LineDetailModel.class.getClassLoader());
	}

	public int getRoadId() {
		return roadId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getBusLineName() {
		return busLineName;
	}

	public void setBusLineName(String busLineName) {
		this.busLineName = busLineName;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setPriceStr(String priceStr) {
		this.priceStr = priceStr;
	}

	public LineDetailModel getLineModel() {
		return lineModel;
	}

	public void setLineModel(LineDetailModel lineModel) {
		this.lineModel = lineModel;
	}

	public LineDetailModel getRevertLineModel() {
		return revertLineModel;
	}

	public void setRevertLineModel(LineDetailModel revertLineModel) {
		this.revertLineModel = revertLineModel;
	}

	/**
	 * 0 is the forward direction, any other value the reverse one.
	 */
	public LineDetailModel getLineDetailModel(int direction) {
		return direction == 0 ? lineModel : revertLineModel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(roadId);
		dest.writeString(city);
		dest.writeInt(cityId);
		dest.writeString(busLineName);
		dest.writeInt(version);
		dest.writeString(beginTime);
		dest.writeString(endTime);
		dest.writeValue(price);
		dest.writeString(priceStr);
		dest.writeParcelable(lineModel, flags);
		dest.writeParcelable(revertLineModel, flags);
	}

	/**
	 * Required by the Parcelable contract: the platform finds this static field by name to rebuild
	 * the line.
	 */
	public static final Parcelable.Creator<BusLineModel> CREATOR = new Parcelable.Creator<BusLineModel>() {
		@Override
		public BusLineModel createFromParcel(Parcel in) {
			return new BusLineModel(in);
		}

		@Override
		public BusLineModel[] newArray(int size) {
			return new BusLineModel[size];
		}
	};
}
