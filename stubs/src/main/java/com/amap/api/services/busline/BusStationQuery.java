// Stands in for AMap search's BusStationQuery: a stop name in a city, paged.
package com.amap.api.services.busline;

public class BusStationQuery {
	private final String queryString, city;
	private int pageSize = 20, pageNumber;

	public BusStationQuery(String queryString, String city) {
		this.queryString = queryString;
		this.city = city;
	}

	public String getQueryString() {
		return queryString;
	}

	public String getCity() {
		return city;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageNumber() {
		return pageNumber;
	}
}
