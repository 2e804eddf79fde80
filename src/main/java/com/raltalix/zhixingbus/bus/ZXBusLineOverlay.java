/*
 * Draws one bus line on an AMap map: a textured polyline along the line's direction coordinates,
 * plus one marker per station. The first and last stations get their own icons, and middle stops
 * are numbered. drawBusLine(BusLineItem) removes the previous station markers, stores the item,
 * and then draws the line and the stations. The polyline object is reused across redraws and is
 * only dropped by remove(). zoomToSpan reads the stored item, so it expects a line to have been
 * drawn first. setMarkerVisible and showTargetStationInfo both work on the marker list that
 * drawStations fills.
 */
package com.raltalix.zhixingbus.bus;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.NavigateArrow;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;

import java.util.ArrayList;
import java.util.List;

public class ZXBusLineOverlay {
	
	private AMap aMap;
	private Polyline busPolyline;
	/**
	 * Markers in the same order as the line's stations, so index 0 is the origin and the last
	 * index is the terminal; null until the first drawStations and again after remove().
	 */
	public List<Marker> stationMarkerList;
	private BusLineItem busLineItem;
	private NavigateArrow navigateArrow;
	private Context context;
	public ZXBusLineOverlay(AMap aMap,Context context) {
		this.aMap = aMap;
		this.context = context;
	}

	/**
	 * A null item does nothing and leaves the current drawing. Otherwise old markers go first so a
	 * redraw does not stack them; if the item has no stations it is still stored, but the previous
	 * polyline stays unchanged.
	 */
	public void drawBusLine(BusLineItem busLineItem) {
		if (busLineItem!=null) {
			
			clear();
			this.busLineItem = busLineItem;
			 
		List<BusStationItem> busStationItems = busLineItem.getBusStations();
		if (busStationItems!=null) {
			List<LatLonPoint> latLonPoints = busLineItem.getDirectionsCoordinates();

			List<LatLng> latLngs = ZXBusUtil.LatLonPointToLatLng(latLonPoints);
			
			drawBusLine(latLngs);
			drawStations(busStationItems);

		}
			
		}
	}
	
	
	
	/**
	 * 绘制公交线路
	 * @param directionCoordinates
	 */
	private void drawBusLine(List<LatLng> directionCoordinates){
		if (directionCoordinates==null||directionCoordinates.isEmpty()) {
			return;
		}
		
		// The polyline is created once with the arrow texture and a 25dp width; later calls only
		// replace its points, so texture and width stay as first set.
		if (busPolyline==null) {
			busPolyline = aMap.addPolyline(new PolylineOptions()
			.addAll(directionCoordinates)
			.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.route_arrow_icon))
			.width(ZXBusUtil.dip2px(context, 25)));
		}else {
			busPolyline.setPoints(directionCoordinates);
		}
	}
	/**
	 * 绘制公交站点
	 * @param busStationItems
	 */
	private void drawStations(List<BusStationItem> busStationItems){
		
		// An empty list returns before the list is replaced, so stationMarkerList keeps the list
		// that clear() already emptied.
		if (busStationItems==null||busStationItems.isEmpty()) {
			return;
		}
		stationMarkerList = new ArrayList<Marker>();
		for (int i = 0; i < busStationItems.size(); i++) {
			LatLng latLng = new LatLng(busStationItems.get(i).getLatLonPoint().getLatitude(), busStationItems.get(i).getLatLonPoint().getLongitude());
			int backgroudResourceID = R.drawable.bus_station_icon;
			// The first station gets the origin icon and the last the terminal icon; with a single
			// station, index 0 takes the origin icon.
			if (i==0) {
				backgroudResourceID = R.drawable.originating_station_icon;
			}else if (i==busStationItems.size()-1) {
				backgroudResourceID = R.drawable.terminal_station_icon;
			}
			
			View view = LayoutInflater.from(context).inflate(R.layout.station_mark_layout, null);
			TextView stationIndexTextView = (TextView) view.findViewById(R.id.station_index);
			
			// Only middle stops show a one-based number, and single digits are padded with spaces:
			// i=4 shows " 5 ", while i=9 shows "10" unpadded.
			if (i>0&&i<busStationItems.size()-1) {
				String station_index =i+1 +"" ;
				if (i+1<10) {
					station_index = " "+ station_index +" ";
				}
				stationIndexTextView.setText(station_index);	
			}
			view.setBackgroundResource(backgroudResourceID);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			markerOptions.title(busStationItems.get(i).getBusStationName());
			// The view is turned into a bitmap after its background is set; flat markers lie on
			// the map surface.
			markerOptions.icon(BitmapDescriptorFactory.fromView(view)).setFlat(true);
			Marker marker = aMap.addMarker(markerOptions);
			stationMarkerList.add(marker);
			
		}
	}

	private void drawLineArrow(List<LatLng> directionCoordinates,List<BusStationItem> busStationItems) {
		if (busStationItems==null||busStationItems.isEmpty()) {
			return;
		}
		if (directionCoordinates==null||directionCoordinates.isEmpty()) {
			return;
		}
		
	for (int i = 1; i < busStationItems.size()-1; i++) {//TESTcode
		for (int j = 1; j < 5; j++) {
			int  index = i*j;
			Log.e("zxbuslog", "index==="+index);
		}
	}
			
	}
	/**
	 * 设置marker的显示状态
	 */
	public void setMarkerVisible(int startlevel) {
		// Zoom 10 or lower hides every middle stop, and above 10 shows them again; the end markers
		// are never touched. Marker 1's visibility stands for all middle stops, so the loop runs
		// only when the state must change, and lists of two or fewer markers are left as they are.
		if (startlevel<=10) {
			if (stationMarkerList.size()>2&&stationMarkerList.get(1).isVisible()) {
				for (int i = 0; i < stationMarkerList.size(); i++) {
					if (i!=0&&i!=(stationMarkerList.size()-1)) {
						stationMarkerList.get(i).setVisible(false);
					}
				}
			}
			
		}else if (startlevel> 10) {
			if (stationMarkerList.size()>2&&!stationMarkerList.get(1).isVisible()) {
				for (int i = 0; i < stationMarkerList.size(); i++) {
					if (i!=0&&i!=(stationMarkerList.size()-1)) {
						stationMarkerList.get(i).setVisible(true);
					}
				}
			}
		}
	}
	
	/**
	 * 清除当前图层
	 */
	public void remove() {
		// After the markers are cleared, the polyline is removed and nulled so the next
		// drawBusLine creates a fresh one with its texture.
		clear();
		if (busPolyline!=null) {
			busPolyline.remove();
			busPolyline = null;
		}
		if (stationMarkerList!=null) {
			stationMarkerList = null;
		}
	}
	
	/**
	 * Removes the markers from the map but keeps the empty list object; the polyline is not
	 * affected.
	 */
	public void clear() {
		if (stationMarkerList == null|| stationMarkerList.isEmpty()) {
			return;
		}
		for (Marker marker : stationMarkerList) {
			marker.remove();
		}
		stationMarkerList.clear();
	}
	
	public void zoomToSpan() {
		List<BusStationItem> busStationItems = null;
		if (busLineItem.getBusStations()!=null) {
			busStationItems = busLineItem.getBusStations();
		}
		
		if (busStationItems!=null) {
			// Only the first and last stations define the camera box.
			BusStationItem startBustationItem = busStationItems.get(0);
			BusStationItem endBusStationItem = busStationItems.get(busStationItems.size()-1);
			
			LatLng startLatLng = new LatLng(startBustationItem.getLatLonPoint().getLatitude(), startBustationItem.getLatLonPoint().getLongitude());
			LatLng latLng = new LatLng(endBusStationItem.getLatLonPoint().getLatitude(), endBusStationItem.getLatLonPoint().getLongitude());
			
			LatLngBounds latLngBounds = null;
			// LatLngBounds takes the southwest corner and then the northeast one, so the branches
			// rebuild the corners. For example, start (31.2, 121.3) and end (31.0, 121.5) become
			// (31.0, 121.3) and (31.2, 121.5).
			if (startLatLng.latitude>latLng.latitude) {
				if (startLatLng.longitude>latLng.longitude) {
					latLngBounds = new LatLngBounds(latLng,startLatLng);
				}else {
					LatLng sLatLng = new LatLng(latLng.latitude, startLatLng.longitude);
					LatLng eLatLng = new LatLng(startLatLng.latitude, latLng.longitude);
					latLngBounds = new LatLngBounds(sLatLng,eLatLng);
				}
					
			}else {
				 latLngBounds = new LatLngBounds(startLatLng,latLng);
				 // Here the start is not north of the end. If it is also west, it is already the
				 // southwest corner; otherwise the longitudes swap, so start (31.0, 121.5) and end
				 // (31.2, 121.3) give (31.0, 121.3) and (31.2, 121.5).
				 if (startLatLng.longitude < latLng.longitude) {
					latLngBounds = new LatLngBounds(startLatLng,latLng);
				}else {
					LatLng sLatLng = new LatLng(startLatLng.latitude, latLng.longitude);
					LatLng eLatLng = new LatLng(latLng.latitude,startLatLng.longitude);
					latLngBounds = new LatLngBounds(sLatLng,eLatLng);
				}
			}
			// 100 pixels of padding keep the end markers off the screen edge.
			CameraUpdate update = CameraUpdateFactory.newLatLngBounds(latLngBounds, 100);

			aMap.moveCamera(update);
		}
	}

	/**
	 * 显示目标站点的信息窗口
	 */
	public void showTargetStationInfo(int stationIndex, int curLevel) {
		// An index at or past the marker count, or no markers at all, does nothing.
		if (stationMarkerList!=null&&stationMarkerList.size()>stationIndex) {
			Marker stationMarker = stationMarkerList.get(stationIndex);
			stationMarker.showInfoWindow();
			// Zooms below 13 are raised to 14 so the station is close enough to see, while 13 or
			// more is kept: 12 gives 14, and 15 stays 15.
			int level = curLevel < 13 ? 14 : curLevel;
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(stationMarker.getPosition(),level);
			aMap.animateCamera(update);
			
		}
		
	}
}
