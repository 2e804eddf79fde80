/*
 * Holds one feedback message with its reply, sender, order number, status and time, and passes it
 * between components through a Parcel. writeToParcel writes all seven fields in declaration order.
 * The private Parcel constructor, called by CREATOR, reads them in that same order, and both sides
 * must keep it.
 */
package com.raltalix.zhixingbus.bus.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A feedback message with its reply, stored by afinal. status -1 means failed, 1 sending, any other
 * value sent.
 */
public class ZXBusFeedbackModle implements Parcelable {

	private int id;
	private String userId;
	/**
	 * orderNo is independent of id; both are plain ints with no uniqueness check here.
	 */
	private int orderNo;
	private String suggest;
	private String reply;
	/**
	 * status starts at 0, which under the status rule counts as sent. A new message therefore
	 * shows as sending only after setStatus(1).
	 */
	private int status;
	/**
	 * time is a long carried unchanged through the parcel; this class sets no unit for it.
	 */
	private long time;

	public ZXBusFeedbackModle() {
	}

	private ZXBusFeedbackModle(Parcel in) {
		id = in.readInt();
		userId = in.readString();
		orderNo = in.readInt();
		suggest = in.readString();
		reply = in.readString();
		status = in.readInt();
		time = in.readLong();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public String getSuggest() {
		return suggest;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(userId);
		dest.writeInt(orderNo);
		dest.writeString(suggest);
		dest.writeString(reply);
		dest.writeInt(status);
		dest.writeLong(time);
	}

	public static final Parcelable.Creator<ZXBusFeedbackModle> CREATOR = new Parcelable.Creator<ZXBusFeedbackModle>() {
		@Override
		public ZXBusFeedbackModle createFromParcel(Parcel in) {
			return new ZXBusFeedbackModle(in);
		}

		@Override
		public ZXBusFeedbackModle[] newArray(int size) {
			return new ZXBusFeedbackModle[size];
		}
	};
}
