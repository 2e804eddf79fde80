/*
 * Holds one chat session row: room id, the latest message text, its time, a user id and an unread
 * count. The afinal annotations map it to the chat_session table. Because roomId is the @Id, each
 * room has at most one session row. ChatMessageUtil fills it either from explicit values or from a
 * received message.
 */
package com.raltalix.zhixingbus.chat.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "chat_session")
public class ZXBusChatSessionModel implements Serializable{
	private static final long serialVersionUID = 1L;
	@Id//房间id
	private String roomId;
	//会话消息内容
	private String sessionMsg;
	//会话时间
	private long sessionTime;
	private String userId;
	//对方现有未读信息
	private int unReadNum;

	public String getSessionMsg() {
		return sessionMsg;
	}

	public void setSessionMsg(String sessionMsg) {
		this.sessionMsg = sessionMsg;
	}

	public long getSessionTime() {
		return sessionTime;
	}

	public void setSessionTime(long sessionTime) {
		this.sessionTime = sessionTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}
}
