// Stands in for AMap's BusRouteOverlay: draws a BusPath's walks and rides as polylines and markers on the AMap stand-in.
package com.amap.api.maps.overlay;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;

public class BusRouteOverlay {
	private final AMap aMap;
	private final BusPath busPath;
	private final LatLonPoint start, end;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<LatLng> span = new ArrayList<LatLng>();

	public BusRouteOverlay(Context context, AMap amap, BusPath busPath, LatLonPoint start, LatLonPoint end) {
		this.aMap = amap;
		this.busPath = busPath;
		this.start = start;
		this.end = end;
	}

	public void addToMap() {
		marker(start, "起点", null, getStartBitmapDescriptor());
		for (BusStep step : busPath.getSteps()) {
			List<WalkStep> walk = step.getWalk() == null ? new ArrayList<WalkStep>() : step.getWalk().getSteps();
			for (WalkStep w : walk)
				polyline(w.getPolyline(), getWalkColor());
			if (!walk.isEmpty() && !walk.get(0).getPolyline().isEmpty())
				marker(walk.get(0).getPolyline().get(0), "步行", "步行" + Math.round(step.getWalk().getDistance()) + "米", getWalkBitmapDescriptor());
			RouteBusLineItem bus = step.getBusLine();
			if (bus != null) {
				polyline(bus.getPolyline(), Color.parseColor("#537edc"));
				marker(bus.getDepartureBusStation().getLatLonPoint(), bus.getBusLineName(), bus.getDepartureBusStation().getBusStationName() + "上车，"
						+ (bus.getPassStationNum() + 1) + "站后" + bus.getArrivalBusStation().getBusStationName() + "下车", getBusBitmapDescriptor());
			}
		}
		marker(end, "终点", null, getEndBitmapDescriptor());
	}

	public void removeFromMap() {
		for (Marker m : markers)
			m.remove();
		for (Polyline p : polylines)
			p.remove();
		markers.clear();
		polylines.clear();
		span.clear();
	}

	/** Moves the camera so that everything drawn is in view. */
	public void zoomToSpan() {
		if (span.isEmpty())
			return;
		double s = 90, w = 180, n = -90, e = -180;
		for (LatLng p : span) {
			s = Math.min(s, p.latitude);
			n = Math.max(n, p.latitude);
			w = Math.min(w, p.longitude);
			e = Math.max(e, p.longitude);
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(s, w), new LatLng(n, e)), 50));
	}

	/** Draws a direction arrow from one point to the next, as a short line of the bus line's width. */
	public void drawLineArrow(LatLng from, LatLng to) {
		List<LatLng> pts = new ArrayList<LatLng>();
		pts.add(from);
		pts.add(to);
		polylines.add(aMap.addPolyline(new PolylineOptions().addAll(pts).width(getBuslineWidth()).color(Color.parseColor("#537edc"))));
	}

	protected float getBuslineWidth() {
		return 18f;
	}

	protected int getWalkColor() {
		return Color.parseColor("#6db74d");
	}

	/** The default (null) descriptors leave the stand-in's default marker. */
	protected BitmapDescriptor getStartBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getBusBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getWalkBitmapDescriptor() {
		return null;
	}

	private void marker(LatLonPoint p, String title, String snippet, BitmapDescriptor icon) {
		if (p == null)
			return;
		LatLng at = new LatLng(p.getLatitude(), p.getLongitude());
		span.add(at);
		MarkerOptions o = new MarkerOptions().position(at).title(title).snippet(snippet);
		markers.add(aMap.addMarker(icon == null ? o : o.icon(icon)));
	}

	private void polyline(List<LatLonPoint> points, int color) {
		List<LatLng> pts = new ArrayList<LatLng>();
		for (LatLonPoint p : points)
			pts.add(new LatLng(p.getLatitude(), p.getLongitude()));
		span.addAll(pts);
		polylines.add(aMap.addPolyline(new PolylineOptions().addAll(pts).width(getBuslineWidth()).color(color)));
	}
}
