package com.raltalix.zhixingbus.bus.model;

/**
 * A collected road (collectType 1) or place of the older version, stored by afinal; read to carry
 * them over.
 */
public class ZXBusCollectModel {

	private String id;
	private String keyword;
	private int collectType;
	private int roadId;
	private int cityId;

	public String getId() {
		return id;
	}

	public String getKeyword() {
		return keyword;
	}

	public int getRoadId() {
		return roadId;
	}

	public int getCityId() {
		return cityId;
	}
}
