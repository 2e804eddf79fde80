package com.raltalix.zhixingbus.bus.model;

import java.util.UUID;

/**
 * The station before a reminder station, where the reminder service watches for buses.
 */
public class ZXBusPreRemindMode {

	private UUID preStationId;
	private int direction;

	public ZXBusPreRemindMode(UUID preStationId, int direction) {
		this.preStationId = preStationId;
		this.direction = direction;
	}

	public UUID getPreStationId() {
		return preStationId;
	}

	public int getDirection() {
		return direction;
	}
}
