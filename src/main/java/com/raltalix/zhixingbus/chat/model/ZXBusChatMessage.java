/*
 * Plain chat-message row mapped by the afinal annotations to the chat_message table, with the int
 * id as primary key. It holds sender, receiver, text, type, room, time, version, order number and
 * send status. Every field has a getter and setter with no checks, so any meaning of the values
 * rests on the code that fills them.
 */
package com.raltalix.zhixingbus.chat.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 聊天消息：id 为 0 表示还未存入数据库；status 1 发送中、0 已发送、-1 发送失败
 */
@Table(name = "chat_message")
public class ZXBusChatMessage {

	@Id
	private int id;
	private String fromUserId;
	private String toUserId;
	private String msg;
	private String msgType;
	private String roomId;
	private long msgTime;
	private int version;
	private int orderNo;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
