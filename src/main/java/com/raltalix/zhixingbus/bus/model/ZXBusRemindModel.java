/*
 * Holds one arrival reminder for a road in a city. The road id, name and city id are fixed by the
 * constructor. The direction, the two stations and their reminder switches are filled in later
 * through setters.
 */
package com.raltalix.zhixingbus.bus.model;

/**
 * An arrival reminder on a road: the boarding and alighting stations and whether each one reminds.
 */
public class ZXBusRemindModel {

	private int roadId;
	private String roadName;
	private int cityId;
	private int direction;
	/**
	 * Null until setOriginatingStationModel is called; the same holds for the terminal station
	 * below.
	 */
	private BusStationModel originatingStationModel;
	private BusStationModel terminalStationModel;
	/**
	 * Reminder switch for the originating station, false until setsRemindFlag turns it on;
	 * eRemindFlag plays the same part for the terminal station.
	 */
	private boolean sRemindFlag;
	private boolean eRemindFlag;

	/**
	 * Only the road identity is taken here, so direction starts at 0 and both flags at false.
	 */
	public ZXBusRemindModel(int roadId, String roadName, int cityId) {
		this.roadId = roadId;
		this.roadName = roadName;
		this.cityId = cityId;
	}

	public int getRoadId() {
		return roadId;
	}

	public String getRoadName() {
		return roadName;
	}

	public int getCityId() {
		return cityId;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public BusStationModel getOriginatingStationModel() {
		return originatingStationModel;
	}

	public void setOriginatingStationModel(BusStationModel originatingStationModel) {
		this.originatingStationModel = originatingStationModel;
	}

	public BusStationModel getTerminalStationModel() {
		return terminalStationModel;
	}

	public void setTerminalStationModel(BusStationModel terminalStationModel) {
		this.terminalStationModel = terminalStationModel;
	}

	public boolean issRemindFlag() {
		return sRemindFlag;
	}

	public void setsRemindFlag(boolean sRemindFlag) {
		this.sRemindFlag = sRemindFlag;
	}

	public boolean iseRemindFlag() {
		return eRemindFlag;
	}

	public void seteRemindFlag(boolean eRemindFlag) {
		this.eRemindFlag = eRemindFlag;
	}
}
