// Stands in for AMap's bus line search: lines of the shared city data set by name, each direction as one BusLineItem.
package com.amap.api.services.busline;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import standin.search.AMapSearch;

public class BusLineSearch {
	public interface OnBusLineSearchListener {
		void onBusLineSearched(BusLineResult result, int rCode);
	}

	private final BusLineQuery query;
	private OnBusLineSearchListener listener;

	/**
	 * The context is ignored here, while the AMap SDK uses it for its network requests.
	 */
	public BusLineSearch(Context context, BusLineQuery query) {
		this.query = query;
	}

	public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
		this.listener = listener;
	}

	public void searchBusLineAsyn() {
		List<BusLineItem> all = AMapSearch.inCity(query.getCity())
				? AMapSearch.lines(query.getQueryString(), query.getCategory() == BusLineQuery.SearchType.BY_LINE_ID) : new ArrayList<BusLineItem>();
		final BusLineResult result = new BusLineResult(query, AMapSearch.page(all, query.getPageNumber(), query.getPageSize()),
				AMapSearch.pageCount(all.size(), query.getPageSize()));
		final OnBusLineSearchListener l = listener;
		AMapSearch.deliver(() -> l.onBusLineSearched(result, 0), l);
	}
}
