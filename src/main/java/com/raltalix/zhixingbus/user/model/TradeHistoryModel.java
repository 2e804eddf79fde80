/*
 * Mutable holder of one balance change: its amount, the balance it leaves, a date kept as a long
 * and a trade type, each with a getter and a setter.
 */
package com.raltalix.zhixingbus.user.model;

/**
 * A balance change; tradeType 0 is a red pack, 1 WeChat and 2 Alipay.
 */
public class TradeHistoryModel {

	private float amonut;
	private float balance;
	private long date;
	private int tradeType;

	public float getAmonut() {
		return amonut;
	}

	public void setAmonut(float amonut) {
		this.amonut = amonut;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getTradeType() {
		return tradeType;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}
}
