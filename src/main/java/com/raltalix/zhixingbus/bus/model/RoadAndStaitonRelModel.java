package com.raltalix.zhixingbus.bus.model;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Which station lies on which road and direction, at which place; stored by afinal.
 */
@Table(name = "tb_road_station_relation")
public class RoadAndStaitonRelModel {

	private int id;
	private int roadId;
	private String stationId;
	private int direction;
	private int orderNo;
	private int cityId;

	public void setRoadId(int roadId) {
		this.roadId = roadId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
}
