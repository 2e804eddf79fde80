/*
 * Pairs a route search mode's name and value with its search result and the start and end
 * addresses; the constructor fixes name and value, while the result and addresses are set later.
 */
package com.raltalix.zhixingbus.bus.model;

/**
 * A route search mode (its name and value) with the result found for it.
 */
public class BusRouteTypeMode {

	private String typeName;
	private int typeValue;
	/**
	 * Typed as Object so any kind of search result fits; callers must cast it back to the type
	 * they stored.
	 */
	private Object result;
	private String startAddress;
	private String endAddress;

	public BusRouteTypeMode() {
	}

	public BusRouteTypeMode(String typeName, int typeValue, Object result) {
		this.typeName = typeName;
		this.typeValue = typeValue;
		this.result = result;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getTypeValue() {
		return typeValue;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}
}
