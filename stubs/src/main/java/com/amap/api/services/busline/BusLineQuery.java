// Stands in for AMap search's BusLineQuery: a line name (or id) in a city, paged.
package com.amap.api.services.busline;

public class BusLineQuery {
	public enum SearchType {
		BY_LINE_ID, BY_LINE_NAME
	}

	private final String queryString, city;
	private final SearchType category;
	private int pageSize = 20, pageNumber;

	public BusLineQuery(String queryString, SearchType category, String city) {
		this.queryString = queryString;
		this.category = category;
		this.city = city;
	}

	public String getQueryString() {
		return queryString;
	}

	public SearchType getCategory() {
		return category;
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
