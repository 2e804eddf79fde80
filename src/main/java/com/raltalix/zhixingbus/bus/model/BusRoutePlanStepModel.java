/*
 * Holds one step of a server route plan: road id and name, step type, direction, a station name,
 * the stations passed and the path points. It is Serializable because the plan parcels its step
 * list with writeList, which stores each step in serialized form. The types held in its lists must
 * therefore be serializable too, or writing the plan fails.
 */
package com.raltalix.zhixingbus.bus.model;

import java.io.Serializable;
import java.util.List;

/**
 * One step of a route plan: type 0 is a bus ride on roadId, with the stations passed and the path.
 */
public class BusRoutePlanStepModel implements Serializable {

	/**
	 * Changing this id makes steps serialized under the old one fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int roadId;
	private String roadName;
	private int type;
	private int direction;
	private String tStationName;
	private List<BusStationModel> passStationModels;
	private List<PointInfoModel> pointInfoModels;

	public int getRoadId() {
		return roadId;
	}

	public void setRoadId(int roadId) {
		this.roadId = roadId;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String gettStationName() {
		return tStationName;
	}

	public void settStationName(String tStationName) {
		this.tStationName = tStationName;
	}

	public List<BusStationModel> getPassStationModels() {
		return passStationModels;
	}

	public void setPassStationModels(List<BusStationModel> passStationModels) {
		this.passStationModels = passStationModels;
	}

	public List<PointInfoModel> getPointInfoModels() {
		return pointInfoModels;
	}

	public void setPointInfoModels(List<PointInfoModel> pointInfoModels) {
		this.pointInfoModels = pointInfoModels;
	}
}
