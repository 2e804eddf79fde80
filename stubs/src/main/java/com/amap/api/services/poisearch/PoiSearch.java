// Stands in for AMap's POI search: places and stops by keyword (and category, circle) in the shared city data set, paged.
package com.amap.api.services.poisearch;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import standin.search.AMapSearch;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String queryString, category, city;
		private int pageSize = 20, pageNum;

		public Query(String queryString, String category, String city) {
			this.queryString = queryString;
			this.category = category;
			this.city = city;
		}

		public String getQueryString() {
			return queryString;
		}

		public String getCategory() {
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

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;
		private final boolean distanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			this.radius = radiusInMeters;
			this.distanceSort = isDistanceSort;
		}

		public LatLonPoint getCenter() {
			return center;
		}

		public int getRange() {
			return radius;
		}

		public boolean isDistanceSort() {
			return distanceSort;
		}
	}

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	/**
	 * The context is ignored here, while the AMap SDK uses it for its network requests.
	 */
	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		List<PoiItem> all = AMapSearch.inCity(query.city) ? AMapSearch.pois(query.queryString, query.category, bound) : new ArrayList<PoiItem>();
		final PoiResult result = new PoiResult(query, bound, new ArrayList<PoiItem>(AMapSearch.page(all, query.pageNum, query.pageSize)),
				AMapSearch.pageCount(all.size(), query.pageSize));
		final OnPoiSearchListener l = listener;
		AMapSearch.deliver(() -> l.onPoiSearched(result, 0), l);
	}
}
