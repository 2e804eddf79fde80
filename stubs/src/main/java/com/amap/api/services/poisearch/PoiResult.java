// Stands in for AMap search's PoiResult: one page of a POI search.
package com.amap.api.services.poisearch;

import java.util.ArrayList;

import com.amap.api.services.core.PoiItem;

public class PoiResult {
	private final PoiSearch.Query query;
	private final PoiSearch.SearchBound bound;
	private final ArrayList<PoiItem> pois;
	private final int pageCount;

	public PoiResult(PoiSearch.Query query, PoiSearch.SearchBound bound, ArrayList<PoiItem> pois, int pageCount) {
		this.query = query;
		this.bound = bound;
		this.pois = pois;
		this.pageCount = pageCount;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	public int getPageCount() {
		return pageCount;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}
}
