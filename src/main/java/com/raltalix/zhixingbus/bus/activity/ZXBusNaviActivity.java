/*
 * Shows a walking route between two points passed in the launching Intent. onCreate reads the
 * points and makes the route overlay, and onMapLoaded then places start and end markers and starts
 * an asynchronous walk route search with this activity as listener. When the result comes back,
 * onWalkRouteSearched draws its first path, puts the distance in the title and fits the camera to
 * the route. onDestroy removes the overlay from the map.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusLatLngUtil;
import com.raltalix.zhixingbus.app.util.ZXBusMarkerUtil;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.ZXBusWalkRouteOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行导航: the walk route between two points, from AMap's walk route search, on the map.
 */
public class ZXBusNaviActivity extends ZXBusBaseMapActivity implements RouteSearch.OnRouteSearchListener {

	private LatLonPoint startPoint;
	private LatLonPoint endPoint;
	private ZXBusWalkRouteOverlay walkRouteOverlay;

	/**
	 * These extra keys must match the ones read in onCreate.
	 */
	public static void gotoNaviActivity(Context context, LatLonPoint start, LatLonPoint end) {
		Intent intent = new Intent(context, ZXBusNaviActivity.class);
		intent.putExtra("startPoint", start);
		intent.putExtra("endPoint", end);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("步行导航");
		// Either point is null when the extra is missing; onMapLoaded then adds no markers and
		// starts no search.
		startPoint = getIntent().getParcelableExtra("startPoint");
		endPoint = getIntent().getParcelableExtra("endPoint");
		walkRouteOverlay = new ZXBusWalkRouteOverlay(this, aMap);
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		if (startPoint != null && endPoint != null) {
			aMap.addMarker(ZXBusMarkerUtil.createMarkerOptions(ZXBusUtil.convertToLatLng(startPoint), "起点", R.drawable.transfer_start_icon, this));
			aMap.addMarker(ZXBusMarkerUtil.createMarkerOptions(ZXBusUtil.convertToLatLng(endPoint), "终点", R.drawable.transfer_end_icon, this));
			RouteSearch routeSearch = new RouteSearch(this);
			routeSearch.setRouteSearchListener(this);
			// The answer arrives in onWalkRouteSearched; the bus and drive callbacks stay empty
			// because only a walk search is started.
			routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(new RouteSearch.FromAndTo(startPoint, endPoint), 2));
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		// Any code other than 0, or a result without paths, shows a toast and leaves only the two
		// markers on the map.
		if (rCode != 0 || result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
			ZXBusToastUtil.show(this, "没有找到步行路线");
			return;
		}
		WalkPath walkPath = result.getPaths().get(0);
		List<WalkPath> paths = new ArrayList<WalkPath>();
		paths.add(walkPath);
		// Clearing first keeps a later result from drawing over an earlier one.
		walkRouteOverlay.clear();
		walkRouteOverlay.drawWalk(paths);
		// A path of 1234.6 metres gives the title "步行约1235米".
		setTitle("步行约" + Math.round(walkPath.getDistance()) + "米");
		List<LatLng> latLngs = new ArrayList<LatLng>();
		// The bounds take in the start, every step's polyline and the end, so both markers stay in
		// view; 100 is the padding in pixels.
		latLngs.add(ZXBusUtil.convertToLatLng(startPoint));
		for (WalkStep step : walkPath.getSteps()) {
			latLngs.addAll(ZXBusUtil.LatLonPointToLatLng(step.getPolyline()));
		}
		latLngs.add(ZXBusUtil.convertToLatLng(endPoint));
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(ZXBusLatLngUtil.createLatLngBounds(latLngs), 100));
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (walkRouteOverlay != null) {
			walkRouteOverlay.remove();
		}
	}
}
