/*
 * Holds one offline map entry's name, size, state and completion code as a plain bean whose
 * setters store values unchecked; the meanings of the state and completion codes are left to the
 * callers that set them.
 */
package com.raltalix.zhixingbus.bus.model;

/**
 * A row of the offline map list.
 */
public class CityModel {

	private String name;
	private long size;
	private int state;
	private int completeCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getCompleteCode() {
		return completeCode;
	}

	public void setCompleteCode(int completeCode) {
		this.completeCode = completeCode;
	}
}
