/*
 * Holds one welcome picture's display window, city number and picture address as a plain bean.
 */
package com.raltalix.zhixingbus.bus.model;

/**
 * A welcome picture: its city (wcFrom), time span in seconds and address.
 */
public class OnLaunchModel {

	/**
	 * startTime and endTime are boxed Longs that start as null. A caller unboxing either to long
	 * must check for null first, or it gets a NullPointerException.
	 */
	private Long startTime;
	private Long endTime;
	private int wcFrom;
	private String picUrl;

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public int getWcFrom() {
		return wcFrom;
	}

	public void setWcFrom(int wcFrom) {
		this.wcFrom = wcFrom;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
