// Stands in for AMap search's BusStationResult: one page of a bus stop search and the query it answers.
package com.amap.api.services.busline;

import java.util.List;

public class BusStationResult {
	private final BusStationQuery query;
	private final List<BusStationItem> stations;
	private final int pageCount;

	public BusStationResult(BusStationQuery query, List<BusStationItem> stations, int pageCount) {
		this.query = query;
		this.stations = stations;
		this.pageCount = pageCount;
	}

	public List<BusStationItem> getBusStations() {
		return stations;
	}

	public int getPageCount() {
		return pageCount;
	}

	public BusStationQuery getQuery() {
		return query;
	}
}
