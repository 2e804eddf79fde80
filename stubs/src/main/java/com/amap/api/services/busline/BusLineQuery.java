// Stands in for AMap search's BusLineQuery: a line name (or id) in a city, paged (as a stop query is).
package com.amap.api.services.busline;

public class BusLineQuery extends BusStationQuery {
	public enum SearchType {
		BY_LINE_ID, BY_LINE_NAME
	}

	private final SearchType category;

	public BusLineQuery(String queryString, SearchType category, String city) {
		super(queryString, city);
		this.category = category;
	}

	public SearchType getCategory() {
		return category;
	}
}
