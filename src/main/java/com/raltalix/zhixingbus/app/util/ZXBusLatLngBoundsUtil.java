package com.raltalix.zhixingbus.app.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

/**
 * Function: 构建包含所有经纬度的点
 */
public class ZXBusLatLngBoundsUtil {
	
	/**
	 * 根据传进来的经纬度信息，用纬度最小和最大的点以及经度最小和最大的值构建一个包含所有点的矩形。
	 * @param list
	 * @return
	 */
	public static LatLngBounds createLatLngBounds(List<LatLng>  list){
		//先找到纬度最小的点
		LatLng minLatLng = getTargetLatLng(list, 0);
		//找到纬度最大的点
		LatLng maxLatLng = getTargetLatLng(list, 1);
		LatLngBounds latLngBoundsu;
		double west = minLatLng.longitude, east = minLatLng.longitude;
		for (LatLng info : list) {
			west = Math.min(west, info.longitude);
			east = Math.max(east, info.longitude);
		}
		// The southmost and northmost points set the latitude span, and the smallest and largest
		// longitudes of all points set the longitude span. When the two points already hold those
		// longitudes in order they are used directly; otherwise the corners are rebuilt.
		if(minLatLng.longitude< maxLatLng.longitude && minLatLng.longitude == west && maxLatLng.longitude == east){
			latLngBoundsu =new LatLngBounds(minLatLng,maxLatLng);
		}else {
			LatLng southwest = new LatLng(minLatLng.latitude, west);
			LatLng northeast = new LatLng(maxLatLng.latitude, east);
			latLngBoundsu =new LatLngBounds(southwest,northeast);
		}
		return latLngBoundsu;
	}
	
	/** 
	 * 获取纬度最大或最小的经纬度信息
	 * @param list
	 * @param model 0:最小 其他:最大
	 * @return
	 */
	private static LatLng getTargetLatLng(List<LatLng> list,int model){
		// An empty list returns null, and createLatLngBounds then fails on it. On equal latitude
		// the earlier point is kept.
		LatLng result=null;
		for (LatLng info : list) {
			if(result==null){
				result = info;
			}
			if(model == 0){
				if(result.latitude>info.latitude){
					result = info;
				}
			}else{
				if(result.latitude<info.latitude){
					result = info;
				}
			}
		}
		return result;
	}
	
}
