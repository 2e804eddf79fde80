/*
 * Records one route search: the start and end names with their coordinates, plus the city id and
 * name it was made in. All of it is plain get and set state.
 */
package com.raltalix.zhixingbus.bus.model;

/**
 * A route search history entry, stored by afinal.
 */
public class ZXBusRouteModel {

	/**
	 * Has no accessor in this class.
	 */
	private int id;
	private String routeStart;
	private String routeEnd;
	/**
	 * Each endpoint keeps latitude and longitude as separate doubles that default to 0.0, so an
	 * unset point looks the same as one at 0,0.
	 */
	private double startLatitude;
	private double startLongtitude;
	private double endLatitude;
	private double endLongtitude;
	/**
	 * The city id and name are set independently; nothing here keeps the two consistent.
	 */
	private int cityId;
	private String cityName;

	public String getRouteStart() {
		return routeStart;
	}

	public void setRouteStart(String routeStart) {
		this.routeStart = routeStart;
	}

	public String getRouteEnd() {
		return routeEnd;
	}

	public void setRouteEnd(String routeEnd) {
		this.routeEnd = routeEnd;
	}

	public double getStartLatitude() {
		return startLatitude;
	}

	public void setStartLatitude(double startLatitude) {
		this.startLatitude = startLatitude;
	}

	public double getStartLongtitude() {
		return startLongtitude;
	}

	public void setStartLongtitude(double startLongtitude) {
		this.startLongtitude = startLongtitude;
	}

	public double getEndLatitude() {
		return endLatitude;
	}

	public void setEndLatitude(double endLatitude) {
		this.endLatitude = endLatitude;
	}

	public double getEndLongtitude() {
		return endLongtitude;
	}

	public void setEndLongtitude(double endLongtitude) {
		this.endLongtitude = endLongtitude;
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
}
