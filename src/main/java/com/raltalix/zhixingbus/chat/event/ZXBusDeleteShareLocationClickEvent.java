/*
 * A click to delete a share location row: list position and room id. Only the position is
 * readable.
 */
package com.raltalix.zhixingbus.chat.event;

public class ZXBusDeleteShareLocationClickEvent {
	private int position;
	private String roomId;

	public ZXBusDeleteShareLocationClickEvent(int position, String roomId) {
		this.position = position;
		this.roomId = roomId;
	}

	public int getPosition() {
		return position;
	}
}
