/*
 * Carries one line direction between Android components through a Parcel. writeToParcel writes the
 * three strings and then the two lists. The private Parcel constructor, reached through CREATOR,
 * reads them back in exactly that order. A Parcel stores no field names, so changing the order on
 * one side without the other scrambles the fields.
 */
package com.raltalix.zhixingbus.bus.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One direction of a line: its label ("A→B"), end stations, stations in order and path points.
 */
public class LineDetailModel implements Parcelable {

	private String direction;
	private String originatingStation;
	private String terminalStation;
	private List<PointInfoModel> directionCoordinates;
	private List<BusStationModel> stationModelList;

	public LineDetailModel() {
	}

	/**
	 * The unchecked casts hold because writeToParcel stores each list as an ArrayList of its
	 * element type. A list written as null is read back as null, not as an empty list.
	 */
	@SuppressWarnings("unchecked")
	private LineDetailModel(Parcel in) {
		direction = in.readString();
		originatingStation = in.readString();
		terminalStation = in.readString();
		directionCoordinates = (List<PointInfoModel>) in.readSerializable();
		stationModelList = (List<BusStationModel>) in.readSerializable();
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getOriginatingStation() {
		return originatingStation;
	}

	public void setOriginatingStation(String originatingStation) {
		this.originatingStation = originatingStation;
	}

	public String getTerminalStation() {
		return terminalStation;
	}

	public void setTerminalStation(String terminalStation) {
		this.terminalStation = terminalStation;
	}

	public List<PointInfoModel> getDirectionCoordinates() {
		return directionCoordinates;
	}

	public void setDirectionCoordinates(List<PointInfoModel> directionCoordinates) {
		this.directionCoordinates = directionCoordinates;
	}

	public List<BusStationModel> getStationModelList() {
		return stationModelList;
	}

	public void setStationModelList(List<BusStationModel> stationModelList) {
		this.stationModelList = stationModelList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(direction);
		dest.writeString(originatingStation);
		dest.writeString(terminalStation);
		// Each list is copied into an ArrayList because writeSerializable takes a Serializable and
		// a general List need not be one. The elements must be Serializable too, which
		// PointInfoModel and BusStationModel are.
		dest.writeSerializable(directionCoordinates == null ? null : new ArrayList<PointInfoModel>(directionCoordinates));
		dest.writeSerializable(stationModelList == null ? null : new ArrayList<BusStationModel>(stationModelList));
	}

	public static final Parcelable.Creator<LineDetailModel> CREATOR = new Parcelable.Creator<LineDetailModel>() {
		@Override
		public LineDetailModel createFromParcel(Parcel in) {
			return new LineDetailModel(in);
		}

		@Override
		public LineDetailModel[] newArray(int size) {
			return new LineDetailModel[size];
		}
	};
}
