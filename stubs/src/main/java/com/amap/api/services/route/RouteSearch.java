// Stands in for AMap's route search: bus plans (walk, ride, one transfer if needed, walk) and walks over the shared city data set.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;

import standin.search.AMapSearch;

/**
 * Answers bus and walk queries from AMapSearch's local data, not a network service, handing each
 * result with code 0 to the listener via AMapSearch.deliver.
 */
public class RouteSearch {
	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		private final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}
	}

	public static class BusRouteQuery {
		private final FromAndTo fromAndTo;
		private final int mode, nightFlag;
		private final String city;

		/** mode: 0 fastest, 1 cheapest, 2 fewest transfers, 3 least walking (others: fastest). */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.city = city;
			this.nightFlag = nightFlag;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}

		public int getMode() {
			return mode;
		}

		public String getCity() {
			return city;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;
		private final int mode;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}

		public int getMode() {
			return mode;
		}
	}

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		LatLonPoint from = query.getFromAndTo().getFrom(), to = query.getFromAndTo().getTo();
		// Outside the data set's city the result simply has no paths, not an error code.
		List<BusPath> paths = AMapSearch.inCity(query.getCity()) ? AMapSearch.busRoute(from, to, query.getMode()) : new ArrayList<BusPath>();
		final BusRouteResult result = new BusRouteResult(paths, from, to);
		final OnRouteSearchListener l = listener;
		AMapSearch.deliver(() -> l.onBusRouteSearched(result, 0), l);
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		WalkPath walk = AMapSearch.walk(query.getFromAndTo().getFrom(), query.getFromAndTo().getTo());
		final WalkRouteResult result = new WalkRouteResult(query, new ArrayList<WalkPath>(Collections.singletonList(walk)));
		final OnRouteSearchListener l = listener;
		AMapSearch.deliver(() -> l.onWalkRouteSearched(result, 0), l);
	}
}
