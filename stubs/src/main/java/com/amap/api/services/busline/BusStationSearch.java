// Stands in for AMap's bus stop search: stops of the shared city data set by name, with the lines stopping there.
package com.amap.api.services.busline;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import standin.search.AMapSearch;

public class BusStationSearch {
	public interface OnBusStationSearchListener {
		void onBusStationSearched(BusStationResult result, int rCode);
	}

	private final BusStationQuery query;
	private OnBusStationSearchListener listener;

	/**
	 * The context is ignored here, while the AMap SDK uses it for its network requests.
	 */
	public BusStationSearch(Context context, BusStationQuery query) {
		this.query = query;
	}

	public void setOnBusStationSearchListener(OnBusStationSearchListener listener) {
		this.listener = listener;
	}

	public void searchBusStationAsyn() {
		List<BusStationItem> all = AMapSearch.inCity(query.getCity()) ? AMapSearch.stations(query.getQueryString()) : new ArrayList<BusStationItem>();
		final BusStationResult result = new BusStationResult(query, AMapSearch.page(all, query.getPageNumber(), query.getPageSize()),
				AMapSearch.pageCount(all.size(), query.getPageSize()));
		final OnBusStationSearchListener l = listener;
		AMapSearch.deliver(() -> l.onBusStationSearched(result, 0), l);
	}
}
