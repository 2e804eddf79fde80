package com.raltalix.zhixingbus.nfc.function;

/**
 * A line of a card's log, stored by afinal per tagId and index_no. type 0 is a trade from the card's
 * own records (tradeType 6 and 9 are payments, others loads), type 1 a read of the card. Amounts are
 * in yuan; curBalance is the balance after it.
 */
public class TradeLog {

	private int id;
	private String tagId;
	private int index_no;
	private long trade_date;
	private int type;
	private int tradeType;
	private float amonut;
	private float curBalance;

	public TradeLog() {
	}

	public TradeLog(String tagId, int index, long date, int type, int tradeType, float amonut) {
		this.tagId = tagId;
		this.index_no = index;
		this.trade_date = date;
		this.type = type;
		this.tradeType = tradeType;
		this.amonut = amonut;
	}

	public String getTagId() {
		return tagId;
	}

	public int getIndex() {
		return index_no;
	}

	public long getDate() {
		return trade_date;
	}

	public int getType() {
		return type;
	}

	public int getTradeType() {
		return tradeType;
	}

	public float getAmonut() {
		return amonut;
	}

	public float getCurBalance() {
		return curBalance;
	}

	public void setCurBalance(float curBalance) {
		this.curBalance = curBalance;
	}
}
