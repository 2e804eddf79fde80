// Stand-in for the AMap map SDK's OfflineMapCity: one city's offline map, its size and download state.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
	private String city, url;
	private long size;
	private int state, completeCode;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setCompleteCode(int completeCode) {
		this.completeCode = completeCode;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
