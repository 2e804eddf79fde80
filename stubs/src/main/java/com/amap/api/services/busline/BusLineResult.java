// Stands in for AMap search's BusLineResult: one page of a bus line search and the query it answers.
package com.amap.api.services.busline;

import java.util.List;

public class BusLineResult {
	private final BusLineQuery query;
	private final List<BusLineItem> lines;
	private final int pageCount;

	public BusLineResult(BusLineQuery query, List<BusLineItem> lines, int pageCount) {
		this.query = query;
		this.lines = lines;
		this.pageCount = pageCount;
	}

	public List<BusLineItem> getBusLines() {
		return lines;
	}

	public int getPageCount() {
		return pageCount;
	}

	public BusLineQuery getQuery() {
		return query;
	}
}
