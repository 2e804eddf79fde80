package com.raltalix.zhixingbus.bus.model;

/**
 * The jam rank (-1 to 4) of one section of a road direction.
 */
public class ZXBusJamModel {

	private int index;
	private int rank;

	public ZXBusJamModel(int index, int rank) {
		this.index = index;
		this.rank = rank;
	}

	public int getIndex() {
		return index;
	}

	public int getRank() {
		return rank;
	}
}
