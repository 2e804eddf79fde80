/*
 * Helpers for bus line screens. getDistance returns metres between two coordinates using Android's
 * Location.distanceBetween. The nearest-station search uses getDistance and returns a station ID,
 * which findStationNameById can turn into a name when the stations are BusStationModel entries.
 * getSelectedStationInfo builds the stop-count and time text shown for a selected station.
 */
package com.raltalix.zhixingbus.app.util;

import android.location.Location;
import android.text.SpannableStringBuilder;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.LineDetailModel;

import java.util.List;

public class ZXBusGpsUtil {
	
	/**
	 * Returns the distance in metres that distanceBetween writes into the first slot of the
	 * one-element array.
	 */
	public static double getDistance(double mlat, double mlng, double mlat1,
			double mlng1) {
		float[] results = new float[1];
		Location.distanceBetween(mlat, mlng, mlat1, mlng1, results);
		return results[0];
	}

	/**最近的站
	 * @param busLineModel
	 * @param mPoint
	 * @return
	 */
	public static String getRecentlyStationIndex(Object busLineModel,LatLonPoint mPoint) {
		
		// Accepts either the app's LineDetailModel or an AMap BusLineItem and returns the ID of
		// the nearest station within 500 metres of mPoint. Any other type, a null argument, or no
		// station that close gives an empty string.
		if(busLineModel != null && mPoint != null){
			// 距离范围
			double distance = 500;
			String stationName = "";
			double lat = mPoint.getLatitude();
			double lng = mPoint.getLongitude();
				if (busLineModel instanceof LineDetailModel) {
					LineDetailModel lineDetailModel = (LineDetailModel) busLineModel;
					for (int j = 0; j < lineDetailModel.getStationModelList().size(); j++) {
						double lat1 = lineDetailModel.getStationModelList().get(j).getLatitude();
						double lng1 = lineDetailModel.getStationModelList().get(j).getLongitude();
						double dis = getDistance(lat, lng, lat1, lng1);
						// distance starts as the 500 m cap and shrinks to each closer match, and
						// ties also replace the pick. For example, stations at 320 m, 180 m and
						// 180 m yield the third one's ID.
						if (dis <= distance) {
							distance = dis;
							stationName = lineDetailModel.getStationModelList().get(j).getId();
						}
					}
				}else if(busLineModel instanceof BusLineItem) {
					BusLineItem busLineItem = (BusLineItem) busLineModel;
					for (int j = 0; j < busLineItem.getBusStations().size(); j++) {
						double lat1 = busLineItem.getBusStations().get(j).getLatLonPoint().getLatitude();
						double lng1 = busLineItem.getBusStations().get(j).getLatLonPoint().getLongitude();
						double dis = getDistance(lat, lng, lat1, lng1);
						if (dis <= distance) {
							distance = dis;
							stationName = busLineItem.getBusStations().get(j).getBusStationId();
						}
					}
				}
			return stationName;
		}
		return "";
	}
	
	/**
	 * 选中站点的弹出信息
	 * */
	public static SpannableStringBuilder getSelectedStationInfo(BusPosModel conditionModel,String stationName,int status){
		// status 0 opens with the station name alone, and any other status phrases it as boarding
		// there. With a model, the station count follows, shown as -- when negative, and then the
		// time.
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		int hours = 0, mins = 0, seconds = 0;
		if(status == 0){
			spannableStringBuilder.append("距" + stationName);
		}else{
			spannableStringBuilder.append("从" + stationName + "上车，距");
		}
		if(conditionModel != null){
			//站数
			String statioNum = " ";
			int sCount = conditionModel.getsCount();
			if (sCount >= 0) {
				statioNum += sCount + " 站 | 约 ";
			} else {
				statioNum += "-- 站 | 约 ";
			}
			//时间
			boolean isSeconds = false;
			int time;
			// A positive getSeconds() is split into hours, minutes and seconds. Otherwise
			// getTime() is used directly as the minute count, and no seconds part is shown.
			if (conditionModel.getSeconds() > 0) {
				isSeconds = true;
				time = conditionModel.getSeconds();
			}else {
				time = conditionModel.getTime();
			}
			// 时
			if (time > 3600) {
				// Seconds example: 3725 gives hours 1, remainder 125, mins 2 and seconds 5, read
				// as 1小时2 分5 秒. Hours start only above 3600, so exactly 3600 seconds reads as 60
				// minutes.
				hours = time / 3600;
			}
			if (hours > 0) {
				time = time % 3600;
			}
			// 分
			if (isSeconds) {
				mins = time / 60;
			}else {
				mins = time;
			}
			// 秒
			if (isSeconds) {
				seconds = time % 60;
			}
			spannableStringBuilder.append(statioNum);
			if (hours > 0) {
				spannableStringBuilder.append(hours + "小时");
			}
			if (mins > 0) {
				spannableStringBuilder.append(mins + " 分");
			}
			if (seconds > 0) {
				spannableStringBuilder.append(seconds + " 秒");
			}
			// This runs only when nothing was appended for hours, minutes or seconds.
			if (hours <= 0 && mins <= 0 && seconds <= 0) {
				spannableStringBuilder.append("-- 秒");
			}
		}else{
			// Without a model, both the count and the time show as placeholders.
			spannableStringBuilder.append(" -- " + " 站 | 约 ");
			spannableStringBuilder.append("-- 秒");
		}
		return spannableStringBuilder;
	}
	
	/**
	 * 根据站点的Id查找相应的站点名称
	 * @param stationModelList
	 * @param stationId
	 * @return
	 */
	public static String findStationNameById(List<BusStationModel> stationModelList,String stationId){
		// Returns the name of the first entry whose ID equals stationId, or an empty string when
		// none matches.
		String stationName = "";
		for (int i = 0; i < stationModelList.size(); i++) {
			if (stationModelList.get(i).getId().equals(stationId)) {
				stationName = stationModelList.get(i).getStationName();
				break;
			}
		}
		return stationName;
	}
}
