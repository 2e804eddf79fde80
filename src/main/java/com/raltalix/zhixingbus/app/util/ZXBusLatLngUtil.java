package com.raltalix.zhixingbus.app.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

/**
 * Function: 构建包含所有经纬度的点
 */
public class ZXBusLatLngUtil {
	
	/**
	 * 根据传进来的经纬度信息，用纬度最小和最大的两个点的纬度及所有点的经度范围构建一个矩形。
	 * @param list
	 * @return
	 */
	public static LatLngBounds createLatLngBounds(List<LatLng>  list){
		//先找到纬度最小的点
		LatLng minLatLng = getTargetLatLng(list, 0);
		//找到纬度最大的点
		LatLng maxLatLng = getTargetLatLng(list, 1);
		LatLngBounds latLngBoundsu;
		// The southmost and northmost points give the latitudes; the smallest and largest
		// longitudes over all points give the west and east sides.
		double minLng = minLatLng.longitude;
		double maxLng = minLatLng.longitude;
		for (LatLng info : list) {
			if(info.longitude<minLng){
				minLng = info.longitude;
			}
			if(info.longitude>maxLng){
				maxLng = info.longitude;
			}
		}
		LatLng southwest = new LatLng(minLatLng.latitude, minLng);
		LatLng northeast = new LatLng(maxLatLng.latitude, maxLng);
		latLngBoundsu =new LatLngBounds(southwest,northeast);
		return latLngBoundsu;
	}
	
	/** 
	 * 获取纬度最大或最小的经纬度信息
	 * @param list
	 * @param model 0:最小 其他:最大
	 * @return
	 */
	public static LatLng getTargetLatLng(List<LatLng> list,int model){
		// An empty list returns null. On equal latitude the earlier point is kept, because the
		// comparisons are strict.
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
