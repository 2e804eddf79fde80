/*
 * Holds the messages of one chat room together with the room id, user id, coordinates and two
 * flags. Messages enter through set, addAll or setAll and go to the messages field, which the
 * constructor points at the base list. After setMessages, those three methods write to the new
 * list, while getAll and clearData still use the base one.
 */
package com.raltalix.zhixingbus.chat.cache;

import android.util.Log;

import com.raltalix.zhixingbus.chat.model.ZXBusChatMessage;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class ZXBusChatMessageMemoryCache extends
		ZXBusChatBaseMemoryCache<ZXBusChatMessage> {
	private String roomId;
	private String userId;
	private double lat;
	private double lng;
	private List<ZXBusChatMessage> messages = null;
	private boolean isSelect;
	private boolean isShare;

	@Override
	public ZXBusChatMessage get(String id) {
		return null;
	}

	@Override
	public void update(ZXBusChatMessage t) {
		
	}

	@Override
	public void remove(String id) {
		
	}

	@Override
	public void initData(FinalDb chatDb) {
		
	}

	public ZXBusChatMessageMemoryCache(String userId, String roomId, double lat,
			double lng) {
		this.messages = dataList;
		this.userId = userId;
		this.roomId = roomId;
		this.lat = lat;
		this.lng = lng;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public List<ZXBusChatMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<ZXBusChatMessage> messages) {
		this.messages = messages;
	}

	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}

	/**
	 * Appends to the end in the given order, without clearing.
	 */
	public void addAll(List<ZXBusChatMessage> s) {
		if (this.messages != null && s != null) {
			this.messages.addAll(s);
		} else {
			Log.e("zxbuslog", "聊天消息列表为空或者要添加的消息为空");
		}

	}
	/**
	 * Unlike the base version, this keeps the existing messages and inserts the batch reversed at
	 * the front. For s = [a, b, c] over [x], the list becomes [c, b, a, x].
	 */
	@Override
	public void setAll(List<ZXBusChatMessage> s) {
		if (this.messages != null && s != null) {
			int j=0;
			for (int i = s.size()-1; i >=0; i--) {
				messages.add(j, s.get(i));
				j++;
			}
		} else {
			Log.e("zxbuslog", "聊天消息列表为空或者要添加的消息为空");
		}
	}

	@Override
	public void set(ZXBusChatMessage t) {
		if (this.messages != null && t != null) {
			this.messages.add(t);
		} else {
			Log.e("zxbuslog", "要添加的聊天消息为空");
		}

	}

}
