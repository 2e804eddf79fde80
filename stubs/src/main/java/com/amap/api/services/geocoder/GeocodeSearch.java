// Stands in for AMap's geocoder: name -> points and point -> address over the shared city data set.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import standin.search.AMapSearch;

public class GeocodeSearch {
	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	/**
	 * The context is ignored here, while the AMap SDK uses it for its network requests.
	 */
	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(query, AMapSearch.regeocode(query.getPoint(), query.getRadius()));
		final OnGeocodeSearchListener l = listener;
		AMapSearch.deliver(() -> l.onRegeocodeSearched(result, 0), l);
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		List<GeocodeAddress> found = AMapSearch.inCity(query.getCity()) ? AMapSearch.geocode(query.getLocationName()) : new ArrayList<GeocodeAddress>();
		final GeocodeResult result = new GeocodeResult(query, found);
		final OnGeocodeSearchListener l = listener;
		AMapSearch.deliver(() -> l.onGeocodeSearched(result, 0), l);
	}
}
