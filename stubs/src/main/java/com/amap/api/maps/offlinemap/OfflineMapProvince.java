// Stand-in for the AMap map SDK's OfflineMapProvince: a province's offline map and its cities.
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;

public class OfflineMapProvince {
	private final String provinceName, url;
	private final long size;
	private final int state, completeCode;
	private final ArrayList<OfflineMapCity> cityList;

	OfflineMapProvince(String provinceName, long size, int state, int completeCode, String url, ArrayList<OfflineMapCity> cityList) {
		this.provinceName = provinceName;
		this.size = size;
		this.state = state;
		this.completeCode = completeCode;
		this.url = url;
		this.cityList = cityList;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public ArrayList<OfflineMapCity> getCityList() {
		return cityList;
	}

	public long getSize() {
		return size;
	}

	public int getcompleteCode() {
		return completeCode;
	}

	public int getState() {
		return state;
	}

	public String getUrl() {
		return url;
	}
}
