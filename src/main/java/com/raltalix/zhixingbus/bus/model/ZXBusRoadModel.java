/*
 * Carries one road's identity, its end station names, live arrival figures and the station lists
 * for both directions. Most fields come as getter and setter pairs. The two station lists are only
 * read in this class, and getDirectionStationModels picks one of them by direction. The class is
 * Serializable with a fixed version id, so serialized instances stay readable while the fields
 * stay compatible.
 */
package com.raltalix.zhixingbus.bus.model;

import java.io.Serializable;
import java.util.List;

/**
 * A road found by a road query or near a station, with its real-time arrival values. The older
 * version stored followed roads in this table; afinal still reads them from it once.
 */
public class ZXBusRoadModel implements Serializable {

	/**
	 * Java checks this value when it reads a serialized instance, so changing it makes forms
	 * written earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Separate from roadId and without an accessor in this class.
	 */
	private int id;
	private int roadId;
	private int cityId;
	private int stationCount;
	private String roadName;
	private String originalStation;
	private String terminalStation;
	private String city;
	private int curdirection;
	private boolean check;
	private int realSCount;
	private int realTime;
	/**
	 * An int, not a boolean, so callers compare it with numbers.
	 */
	private int isSeconds;
	/**
	 * Begin and end times are kept as strings with setters only; nothing here parses them.
	 */
	private String beginTime;
	private String endTime;
	private int orderNo;
	/**
	 * Station lists per direction; either one may be null while it has never been filled.
	 */
	private List<BusStationModel> forwardStationModels;
	private List<BusStationModel> reverseStationModels;

	/**
	 * Leaves every field at its default: 0, false or null.
	 */
	public ZXBusRoadModel() {
	}

	/**
	 * Sets the six identity fields; city, the live figures and the station lists keep their
	 * defaults.
	 */
	public ZXBusRoadModel(int roadId, int cityId, int stationCount, String roadName,
			String originalStation, String terminalStation) {
		this.roadId = roadId;
		this.cityId = cityId;
		this.stationCount = stationCount;
		this.roadName = roadName;
		this.originalStation = originalStation;
		this.terminalStation = terminalStation;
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

	public String getOriginalStation() {
		return originalStation;
	}

	public void setOriginalStation(String originalStation) {
		this.originalStation = originalStation;
	}

	public String getTerminalStation() {
		return terminalStation;
	}

	public void setTerminalStation(String terminalStation) {
		this.terminalStation = terminalStation;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCurdirection() {
		return curdirection;
	}

	public void setCurdirection(int curdirection) {
		this.curdirection = curdirection;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getRealSCount() {
		return realSCount;
	}

	public void setRealSCount(int realSCount) {
		this.realSCount = realSCount;
	}

	public int getRealTime() {
		return realTime;
	}

	public void setRealTime(int realTime) {
		this.realTime = realTime;
	}

	public int getIsSeconds() {
		return isSeconds;
	}

	public void setIsSeconds(int isSeconds) {
		this.isSeconds = isSeconds;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public List<BusStationModel> getForwardStationModels() {
		return forwardStationModels;
	}

	public List<BusStationModel> getReverseStationModels() {
		return reverseStationModels;
	}

	/**
	 * 0 gives the forward stations, any other value the reverse ones.
	 */
	public List<BusStationModel> getDirectionStationModels(int direction) {
		// Example: direction 1 and direction -1 both return reverseStationModels. The returned
		// list may be null.
		return direction == 0 ? forwardStationModels : reverseStationModels;
	}
}
