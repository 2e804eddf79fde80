/*
 * Draws a planned bus trip from a BusRoutePlanModel on an AMap map. The constructor adds fixed
 * start and end markers once, and these are not kept in any list, so clear() and remove() leave
 * them on the map. createRoutePlanView clears the previous plan, copies its steps into stepModels,
 * and draws a textured polyline with station markers for each vehicle step. It then hands the walk
 * paths to a ZXBusWalkRouteOverlay and fits the camera. zoomToSpan reads stepModels, so it always
 * reflects the last loaded plan.
 */
package com.raltalix.zhixingbus.bus;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusLatLngUtil;
import com.raltalix.zhixingbus.app.util.ZXBusMarkerUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanStepModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.PointInfoModel;

import java.util.ArrayList;
import java.util.List;

public class ZXBusRoutePlanOverlay {

	private AMap aMap;
	private Context context;
	//每一段车程要绘制的线
	private List<Polyline>stepPolylines;
	//每一段车程要显示的站点列表
	private List<Marker>stationMarkers;
	
	/**
	 * A copy of the last plan's steps; the drawing and zoomToSpan read this list rather than the
	 * model.
	 */
	private List<BusRoutePlanStepModel> stepModels;
	
	//路径搜索到的步行路径
	private ZXBusWalkRouteOverlay walkRouteOverlay;
	
	private LatLonPoint startlLatLonPoint,endLatLonPoint;
	
	public ZXBusRoutePlanOverlay(Context context,AMap aMap,LatLonPoint startPoint,LatLonPoint endPoint,String startName,String endName) {
		this.context = context;
		this.aMap = aMap;
		
		stepPolylines = new ArrayList<Polyline>();
		stationMarkers = new ArrayList<Marker>();
		stepModels = new ArrayList<BusRoutePlanStepModel>();
		
		// One walk overlay serves every plan and is emptied through clear() before each redraw.
		walkRouteOverlay = new ZXBusWalkRouteOverlay(context, aMap);
		
		// The endpoints must be stored before drawBothEndsView runs, because it reads them.
		this.startlLatLonPoint = startPoint;
		this.endLatLonPoint = endPoint;
		
		drawBothEndsView(startName,endName);
	}

	public void createRoutePlanView(BusRoutePlanModel  routePlanModel) {
		// clear() runs even for a null model, so passing null removes the old plan without
		// drawing. Steps are loaded before drawing, and zooming comes last so the bounds include
		// the new steps.
		clear();
		if (routePlanModel!=null) {
			
			loadPlanData(routePlanModel);
			drawRoutePlanView();
			drawWalkView(routePlanModel);
			zoomToSpan();
		}
	}

	/**
	 * 加载数据
	 * @param routePlanModel
	 */
	private void loadPlanData(BusRoutePlanModel  routePlanModel) {
		List<BusRoutePlanStepModel> model = routePlanModel.getRoutePlanStepModels();
		// A plan without steps returns here, leaving stepModels empty from the earlier clear().
		if (model ==null||model.isEmpty()) {
			return;
		}
		if (stepModels!=null) {
			stepModels.clear();
			stepModels.addAll(model);
		}
	}

	private void drawRoutePlanView() {
		if (stepModels!=null&&stepModels.size()>0) {
			for (int i = 0; i < stepModels.size(); i++) {
				drawRouteStep(stepModels.get(i),i);
			}
		}
		
	}
	public void drawBothEndsView(String startName,String endName) {
		
		// Each call adds another pair of markers that nothing here tracks or removes.
		aMap.addMarker(ZXBusMarkerUtil.createMarkerOptions(new LatLng(startlLatLonPoint.getLatitude(), startlLatLonPoint.getLongitude()), startName, R.drawable.originating_station_icon, context));
		aMap.addMarker(ZXBusMarkerUtil.createMarkerOptions(new LatLng(endLatLonPoint.getLatitude(), endLatLonPoint.getLongitude()), endName, R.drawable.terminal_station_icon, context));
	}
	
	public void drawWalkView(BusRoutePlanModel 	routePlanModel) {
		if (routePlanModel!=null) {
			List<WalkPath> walkPaths = routePlanModel.getWalkPaths();
			if (walkPaths!=null&&!walkPaths.isEmpty()) {
				walkRouteOverlay.drawWalk(walkPaths);
			}
		}
	}

	/**
	 * 绘制每一段行程的路线和上车站点
	 * @param stepModel
	 * @param index
	 */
	private void drawRouteStep(BusRoutePlanStepModel stepModel,int index) {
		if (stepModel!=null) {
			if (stepModel.getType()!=0) {// 不是交通工具
				
			}
			List<PointInfoModel> pointInfomodels = stepModel.getPointInfoModels();
			 List<LatLng> latLngs = ZXBusUtil.pointInfoConvertToLatLng(pointInfomodels);
			 Log.e( "路线点个数", latLngs.size()+"");
			 //绘制路径
			 if (stepModel.getType()==0) {
				 
				 // 30dp wide, slightly wider than the 25dp line in the bus line overlay.
				 Polyline stepPolyline =  aMap.addPolyline(new PolylineOptions()
				   .addAll(latLngs)
				   .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.route_arrow_icon))
				   .width(ZXBusUtil.dip2px(context, 30)));
				 
				 stepPolylines.add(stepPolyline);
				 //绘制上车和下车站点
				 List<BusStationModel> stationModels =  stepModel.getPassStationModels();
				 if (stationModels!=null&&stationModels.size()>0) {
					 for (int i = 0; i < stationModels.size(); i++) {
						 int markerStyle = R.drawable.route_bus_icon;
						 String type = "";
						 BusStationModel station = stationModels.get(i);
						 // The first station gets the boarding label and the last gets the
						 // alighting label, both with the bus icon. Middle stations get the small
						 // station icon and an empty label; a single-station list shows only the
						 // boarding label.
						 if (i == 0) {
							type = "在"+station.getStationName()+"上车";
						} else if (i == stationModels.size()-1  ) {
							type = "在"+station.getStationName()+"下车";
						}else {
							markerStyle = R.drawable.ic_route_station;
						}
						 Marker marker = aMap.addMarker(ZXBusMarkerUtil.createMarkerOptions(new LatLng(station.getLatitude(), station.getLongitude()), station.getStationName(), markerStyle, context,type));
						 stationMarkers.add(marker);
					}
				 }
				 
			 }
		}
	}
	
	/**
	 * The start and end points are always added, also for a plan with no steps, so both are
	 * inside the fitted bounds.
	 */
	public void zoomToSpan() {
		List<LatLng> latLngs = new ArrayList<LatLng>();
		latLngs.add(ZXBusUtil.convertToLatLng(startlLatLonPoint));
		// Every step adds the start point, its own points and the end point, whether or not it was
		// drawn. Two steps of 3 and 4 points give 1 + 5 + 6 + 1 = 13 entries, and the repeats do
		// not change the bounds.
		for (BusRoutePlanStepModel stepModel : stepModels) {
			 List<LatLng> stepLatLngs = ZXBusUtil.pointInfoConvertToLatLng(stepModel.getPointInfoModels());
			 latLngs.add(ZXBusUtil.convertToLatLng(startlLatLonPoint));
			 	for (LatLng latLng : stepLatLngs) {
			 		latLngs.add(latLng);
				}
			 	latLngs.add(ZXBusUtil.convertToLatLng(endLatLonPoint));
		}
		
		latLngs.add(ZXBusUtil.convertToLatLng(endLatLonPoint));
		LatLngBounds latLngBounds = ZXBusLatLngUtil.createLatLngBounds(latLngs);
		// 100 pixels of padding around the fitted bounds.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
		
	}
	public void remove(){
		// The polylines and markers are taken off the map before both lists are nulled; stepModels
		// and the walk overlay object are kept.
		clear();
		stepPolylines = null;
		stationMarkers = null;
	}
	
	/**
	 * 清除数据
	 */
	public void clear() {
		 if (stepPolylines!=null&&!stepPolylines.isEmpty()) {
			 for (Polyline stePolyline : stepPolylines) {
				 if (stePolyline!=null) {
					 stePolyline.remove();
				}
			}
			 stepPolylines.clear();
		 }
		 
		 if (stationMarkers!=null&&!stationMarkers.isEmpty()) {
			for (Marker stationMarker : stationMarkers) {
				stationMarker.remove();
			}
			stationMarkers.clear();
		}
		 
		 // With no steps left, a later zoomToSpan fits only the two endpoints.
		 if (stepModels!=null&&!stepModels.isEmpty()) {
			stepModels.clear();
		}
		 //清除其他路径段的数据
		 if (walkRouteOverlay!=null) {
			 walkRouteOverlay.clear();
		}
		
	}
	
}
