package com.raltalix.zhixingbus.nfc.function;

/**
 * What a transit card read gave, stored by afinal per tagId. balance and ecash are in yuan
 * ("12.50"), null when the card has none.
 */
public class CardInfo {

	private int id;
	private String tagId;
	private String number;
	private String appName;
	private String expiryDate;
	private String balance;
	private String ecash;
	private long lastReadTime;

	public CardInfo() {
	}

	public CardInfo(String tagId, String number, String appName, String expiryDate, String balance,
			String ecash, long lastReadTime) {
		this.tagId = tagId;
		this.number = number;
		this.appName = appName;
		this.expiryDate = expiryDate;
		this.balance = balance;
		this.ecash = ecash;
		this.lastReadTime = lastReadTime;
	}

	public String getTagId() {
		return tagId;
	}

	public String getNumber() {
		return number;
	}

	public String getAppName() {
		return appName;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public String getBalance() {
		return balance;
	}

	public String getEcash() {
		return ecash;
	}

	public long getLastReadTime() {
		return lastReadTime;
	}
}
