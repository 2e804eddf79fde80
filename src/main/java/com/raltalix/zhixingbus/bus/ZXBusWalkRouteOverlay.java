/*
 * Draws walking legs as solid green polylines, one for each WalkStep of every WalkPath, and keeps
 * them in a list so clear() can take them off the map. drawWalk adds to whatever is already drawn,
 * so a caller replacing a route clears first. remove() clears and then nulls the collections.
 */
package com.raltalix.zhixingbus.bus;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZXBusWalkRouteOverlay {

	private AMap aMap;
	private Context context;
	//步行线
	private List<Polyline>stepPolylines;
	private HashMap<String, Marker>markerMap;
	public ZXBusWalkRouteOverlay(Context context,AMap aMap) {
		this.context = context;
		this.aMap = aMap;
		
		stepPolylines = new ArrayList<Polyline>();
		markerMap = new HashMap<String, Marker>();
	}
	
	/**
	 * Null or empty input does nothing, and null paths or paths with no steps are skipped. Each
	 * step becomes its own polyline, so a path of 5 steps adds 5 polylines.
	 */
	public void drawWalk(List<WalkPath> walkPaths) {
		if (walkPaths==null||walkPaths.isEmpty()) {
			return;
		}
		for (int i = 0; i < walkPaths.size(); i++) {
			WalkPath walkPath = walkPaths.get(i);
			if (walkPath!=null) {
				List<WalkStep> walkSteps = walkPath.getSteps();
				if (walkSteps!=null&&!walkSteps.isEmpty()) {
					for (int j = 0; j < walkSteps.size(); j++) {
						WalkStep walkStep = walkSteps.get(j);
						Polyline stepPolyline = aMap.addPolyline(new PolylineOptions()
						   .addAll(ZXBusUtil.LatLonPointToLatLng(walkStep.getPolyline()))
						   .color(Color.parseColor("#9ACD32"))
						   .width(30));
						
						stepPolylines.add(stepPolyline);
					}
				}
			}
		}
		
		
	}
	
	public void remove(){
		clear();
		// After the collections are nulled, a later clear() does nothing because of its null
		// checks.
		stepPolylines=null;
		markerMap = null;
	}
	
	/**
	 * 清除数据
	 */
	public void clear() {
		 // Removes each polyline and the stored markers from the map, but keeps both collection
		 // objects for the next drawWalk.
		 if (stepPolylines!=null&&!stepPolylines.isEmpty()) {
			 for (Polyline stePolyline : stepPolylines) {
				 stePolyline.remove();
			}
			 stepPolylines.clear();
		}
		 if (markerMap!=null&&!markerMap.isEmpty()) {
			for (String key : markerMap.keySet()) {
				Marker marker = markerMap.get(key);
				marker.remove();
			}
			markerMap.clear();
		}
	}
	
}
