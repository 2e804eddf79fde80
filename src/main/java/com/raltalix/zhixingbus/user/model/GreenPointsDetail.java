/*
 * Serializable bean of a user's green-travel figures in three groups (today, maximum and total)
 * for points, saved money, mileage and carbon emission, plus the userId they belong to.
 */
package com.raltalix.zhixingbus.user.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written with Java serialization, for example into an
 * Intent extra or a Bundle.
 */
public class GreenPointsDetail implements Serializable {

	/**
	 * All eleven figures are float, including the points. They default to 0 until set. There is a
	 * today and a total points field but no maximum points field.
	 */
	private float todayPoints, todaySaveMoney, todayMileage, todayCarbonEmission, maxSaveMoney, maxMileage, maxCarbonEmission,
			totalSaveMoney, totalMileage, totalCarbonEmission, totalPoints;
	private String userId;

	public float getTodayPoints() {
		return todayPoints;
	}

	public void setTodayPoints(float todayPoints) {
		this.todayPoints = todayPoints;
	}

	public float getTodaySaveMoney() {
		return todaySaveMoney;
	}

	public void setTodaySaveMoney(float todaySaveMoney) {
		this.todaySaveMoney = todaySaveMoney;
	}

	public float getTodayMileage() {
		return todayMileage;
	}

	public void setTodayMileage(float todayMileage) {
		this.todayMileage = todayMileage;
	}

	public float getTodayCarbonEmission() {
		return todayCarbonEmission;
	}

	public void setTodayCarbonEmission(float todayCarbonEmission) {
		this.todayCarbonEmission = todayCarbonEmission;
	}

	public float getMaxSaveMoney() {
		return maxSaveMoney;
	}

	public void setMaxSaveMoney(float maxSaveMoney) {
		this.maxSaveMoney = maxSaveMoney;
	}

	public float getMaxMileage() {
		return maxMileage;
	}

	public void setMaxMileage(float maxMileage) {
		this.maxMileage = maxMileage;
	}

	public float getMaxCarbonEmission() {
		return maxCarbonEmission;
	}

	public void setMaxCarbonEmission(float maxCarbonEmission) {
		this.maxCarbonEmission = maxCarbonEmission;
	}

	public float getTotalSaveMoney() {
		return totalSaveMoney;
	}

	public void setTotalSaveMoney(float totalSaveMoney) {
		this.totalSaveMoney = totalSaveMoney;
	}

	public float getTotalMileage() {
		return totalMileage;
	}

	public void setTotalMileage(float totalMileage) {
		this.totalMileage = totalMileage;
	}

	public float getTotalCarbonEmission() {
		return totalCarbonEmission;
	}

	public void setTotalCarbonEmission(float totalCarbonEmission) {
		this.totalCarbonEmission = totalCarbonEmission;
	}

	public float getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(float totalPoints) {
		this.totalPoints = totalPoints;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
