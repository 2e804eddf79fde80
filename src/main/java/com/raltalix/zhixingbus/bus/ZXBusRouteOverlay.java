/*
 * Customises the map library's bus route overlay for a BusPath between two points. It supplies the
 * app's own start, end, transfer and walk icons, while line width, walk colour and arrow drawing
 * keep the library's behaviour through super calls. addToMap removes the earlier drawing before
 * redrawing and then fits the camera to the route.
 */
package com.raltalix.zhixingbus.bus;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.raltalix.zhixingbus.R;

public class ZXBusRouteOverlay extends BusRouteOverlay {

	/**
	 * The base class keeps the path and both endpoints, and addToMap draws from them.
	 */
	public ZXBusRouteOverlay(Context context, AMap amap, BusPath buspath, LatLonPoint startPoint, LatLonPoint endPoint) {
		super(context, amap, buspath, startPoint, endPoint);
	}

	@Override
	public void addToMap() {
		// Removing first keeps repeated calls from leaving two copies of the route on the map.
		// Zooming comes last so the camera fits what was just drawn.
		removeFromMap();
		super.addToMap();
		zoomToSpan();
	}

	@Override
	public void drawLineArrow(LatLng arg0, LatLng arg1) {
		super.drawLineArrow(arg0, arg1);
	}

	@Override
	protected float getBuslineWidth() {
		return super.getBuslineWidth();
	}

	@Override
	protected BitmapDescriptor getBusBitmapDescriptor() {
		BitmapDescriptor busDescriptor;
		// Transfer points use their own icon, while start and end reuse the same origin and
		// terminal drawables as the bus line overlay.
		busDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.transfer_station);
		return busDescriptor;
	}

	@Override
	protected BitmapDescriptor getEndBitmapDescriptor() {
		BitmapDescriptor endDescriptor;
		endDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.terminal_station_icon);
		return endDescriptor;
	}

	@Override
	protected BitmapDescriptor getStartBitmapDescriptor() {
		BitmapDescriptor staDescriptor;
		staDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.originating_station_icon);
		return staDescriptor;
	}

	@Override
	protected BitmapDescriptor getWalkBitmapDescriptor() {
		BitmapDescriptor walkDescriptor;
		walkDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.walk_icon);
		return walkDescriptor;
	}

	@Override
	protected int getWalkColor() {
		return super.getWalkColor();
	}

}
