/*
 * Holds one server bus route plan: its steps, start station, counts, times, distances and cost,
 * plus walk paths added later. It is a Parcelable so route pages can receive it as fragment
 * arguments. writeToParcel and the private Parcel constructor move thirteen fields in one fixed
 * order. Steps go through writeList, which stores each Serializable step in serialized form, and
 * the start station goes through writeSerializable.
 */
package com.raltalix.zhixingbus.bus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.route.WalkPath;

import java.util.ArrayList;
import java.util.List;

/**
 * One bus route plan from the server. The walk paths are added as their searches answer.
 */
public class BusRoutePlanModel implements Parcelable {

	private List<BusRoutePlanStepModel> routePlanStepModels;
	private int cityId;
	private String descriptor;
	private int stations;
	private BusStationModel startStationModel;
	private int stationTime;
	private int stationNum;
	private int isSeconds;
	private Double busDistance;
	private Double walkDistannce;
	private int totalTime;
	private int cost;
	/**
	 * Starts empty rather than null, so callers of getWalkPaths can add to it without a null
	 * check.
	 */
	private List<WalkPath> walkPaths = new ArrayList<WalkPath>();

	public BusRoutePlanModel() {
	}

	/**
	 * Reads in the exact order writeToParcel writes; a new field must go at the same position in
	 * both.
	 */
	private BusRoutePlanModel(Parcel in) {
		// readList fills an existing list, so a fresh one is made first; a null step list written
		// by writeList reads back as this empty list, not as null.
		routePlanStepModels = new ArrayList<BusRoutePlanStepModel>();
		in.readList(routePlanStepModels, BusRoutePlanStepModel.class.getClassLoader());
		cityId = in.readInt();
		descriptor = in.readString();
		stations = in.readInt();
		// Cast back from readSerializable; a null start station comes back as null.
		startStationModel = (BusStationModel) in.readSerializable();
		stationTime = in.readInt();
		stationNum = in.readInt();
		isSeconds = in.readInt();
		// Both distances are boxed Doubles read through readValue, so a null distance survives the
		// round trip.
		busDistance = (Double) in.readValue(null);
		walkDistannce = (Double) in.readValue(null);
		totalTime = in.readInt();
		cost = in.readInt();
		// Rebuilt the same way as the steps; WalkPath's loader lets the Parcelable entries be
		// recreated.
		walkPaths = new ArrayList<WalkPath>();
		in.readList(walkPaths, WalkPath.class.getClassLoader());
	}

	public List<BusRoutePlanStepModel> getRoutePlanStepModels() {
		return routePlanStepModels;
	}

	public void setRoutePlanStepModels(List<BusRoutePlanStepModel> routePlanStepModels) {
		this.routePlanStepModels = routePlanStepModels;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(String descriptor) {
		this.descriptor = descriptor;
	}

	public int getStations() {
		return stations;
	}

	public void setStations(int stations) {
		this.stations = stations;
	}

	public BusStationModel getStartStationModel() {
		return startStationModel;
	}

	public void setStartStationModel(BusStationModel startStationModel) {
		this.startStationModel = startStationModel;
	}

	public int getStationTime() {
		return stationTime;
	}

	public void setStationTime(int stationTime) {
		this.stationTime = stationTime;
	}

	public int getStationNum() {
		return stationNum;
	}

	public void setStationNum(int stationNum) {
		this.stationNum = stationNum;
	}

	public int getIsSeconds() {
		return isSeconds;
	}

	public void setIsSeconds(int isSeconds) {
		this.isSeconds = isSeconds;
	}

	public void setBusDistance(Double busDistance) {
		this.busDistance = busDistance;
	}

	public Double getWalkDistannce() {
		return walkDistannce;
	}

	public void setWalkDistannce(Double walkDistannce) {
		this.walkDistannce = walkDistannce;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	/**
	 * Returns the live list, so paths a caller adds land in this plan and are parcelled with it.
	 */
	public List<WalkPath> getWalkPaths() {
		return walkPaths;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The written order here must match the reading constructor field for field.
		dest.writeList(routePlanStepModels);
		dest.writeInt(cityId);
		dest.writeString(descriptor);
		dest.writeInt(stations);
		dest.writeSerializable(startStationModel);
		dest.writeInt(stationTime);
		dest.writeInt(stationNum);
		dest.writeInt(isSeconds);
		dest.writeValue(busDistance);
		dest.writeValue(walkDistannce);
		dest.writeInt(totalTime);
		dest.writeInt(cost);
		dest.writeList(walkPaths);
	}

	public static final Parcelable.Creator<BusRoutePlanModel> CREATOR = new Parcelable.Creator<BusRoutePlanModel>() {
		@Override
		public BusRoutePlanModel createFromParcel(Parcel in) {
			return new BusRoutePlanModel(in);
		}

		@Override
		public BusRoutePlanModel[] newArray(int size) {
			return new BusRoutePlanModel[size];
		}
	};
}
