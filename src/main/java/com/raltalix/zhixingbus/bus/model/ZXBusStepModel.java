/*
 * Describes one step of a route plan for a list row: its step type, main text, explanation, extra
 * detail lines, and the map points where the step starts and ends.
 */
package com.raltalix.zhixingbus.bus.model;

import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.common.ZXBusStepType;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a route plan's step list.
 */
public class ZXBusStepModel {

	private ZXBusStepType zxStepType;
	private String stepContent;
	private String stepExplain;
	/**
	 * Starts as an empty ArrayList, so callers can add details without a null check.
	 * setStepDetailInfos replaces the list, and passing null makes the getter return null.
	 */
	private List<String> stepDetailInfos = new ArrayList<String>();
	/**
	 * AMap points that stay null until set, so a step without coordinates returns null from both
	 * getters.
	 */
	private LatLonPoint startLatLonPoint;
	private LatLonPoint endLatLonPoint;

	/**
	 * Leaves the step type null; the other constructor sets it at creation.
	 */
	public ZXBusStepModel() {
	}

	public ZXBusStepModel(ZXBusStepType zxStepType) {
		this.zxStepType = zxStepType;
	}

	public ZXBusStepType getZxStepType() {
		return zxStepType;
	}

	public void setZxStepType(ZXBusStepType zxStepType) {
		this.zxStepType = zxStepType;
	}

	public String getStepContent() {
		return stepContent;
	}

	public void setStepContent(String stepContent) {
		this.stepContent = stepContent;
	}

	public String getStepExplain() {
		return stepExplain;
	}

	public void setStepExplain(String stepExplain) {
		this.stepExplain = stepExplain;
	}

	public List<String> getStepDetailInfos() {
		return stepDetailInfos;
	}

	public void setStepDetailInfos(List<String> stepDetailInfos) {
		this.stepDetailInfos = stepDetailInfos;
	}

	public LatLonPoint getStartLatLonPoint() {
		return startLatLonPoint;
	}

	public void setStartLatLonPoint(LatLonPoint startLatLonPoint) {
		this.startLatLonPoint = startLatLonPoint;
	}

	public LatLonPoint getEndLatLonPoint() {
		return endLatLonPoint;
	}

	public void setEndLatLonPoint(LatLonPoint endLatLonPoint) {
		this.endLatLonPoint = endLatLonPoint;
	}
}
