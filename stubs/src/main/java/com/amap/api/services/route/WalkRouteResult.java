// Stands in for AMap search's WalkRouteResult: the walk between two points and the very query it answers.
package com.amap.api.services.route;

import java.util.List;

import com.amap.api.services.core.LatLonPoint;

public class WalkRouteResult {
	private final RouteSearch.WalkRouteQuery query;
	private final List<WalkPath> paths;

	public WalkRouteResult(RouteSearch.WalkRouteQuery query, List<WalkPath> paths) {
		this.query = query;
		this.paths = paths;
	}

	public RouteSearch.WalkRouteQuery getWalkQuery() {
		return query;
	}

	public List<WalkPath> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return query.getFromAndTo().getFrom();
	}

	public LatLonPoint getTargetPos() {
		return query.getFromAndTo().getTo();
	}
}
