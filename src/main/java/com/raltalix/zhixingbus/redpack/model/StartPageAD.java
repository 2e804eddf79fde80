/*
 * Mutable holder of one advert's fields, filled through its setters. Id, image URL, merchant id
 * and type can be read back, while city id, start time and end time are only set here.
 */
package com.raltalix.zhixingbus.redpack.model;

/**
 * A start page advert of a city, stored by afinal; shown between startTime and endTime (ms).
 */
public class StartPageAD {

	private String id;
	private int cityId;
	private String imageUrl;
	private String merchantId;
	private int type;
	private long startTime;
	private long endTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
