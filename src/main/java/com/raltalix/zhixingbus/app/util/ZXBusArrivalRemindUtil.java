/*
 * Decides whether a GPS fix has passed a station along a bus line's ordered route points, and
 * triggers phone vibration. isArrivalStation finds the route indices of the previous and target
 * stations, tests each segment between them with isArrivalPoinGround, and that test projects the
 * fix onto the segment and uses isValid to check the projection falls strictly inside it.
 * getPointInfoIndex supplies the indices. vibratorRemind uses the application instance's system
 * vibrator.
 */
package com.raltalix.zhixingbus.app.util;

import android.app.Service;
import android.os.Vibrator;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.bus.model.LineDetailModel;
import com.raltalix.zhixingbus.bus.model.PointInfoModel;

import java.util.List;

public class ZXBusArrivalRemindUtil {
	public static boolean isArrivalStation(LatLng latLng, String preStationId,
			String stationId, LineDetailModel lineDetailModel) {
		boolean isArrival = false;
		if (ZXBusUtil.isGPSValid(latLng)
				&& !ZXBusUtil.isEmptyOrNullString(preStationId)
				&& !ZXBusUtil.isEmptyOrNullString(stationId)
				&& lineDetailModel != null) {

			Log.e("下车测试", "下车测试");

			List<PointInfoModel> roadPointInfoModels = lineDetailModel
					.getDirectionCoordinates();

			int preIndex = getPointInfoIndex(preStationId, roadPointInfoModels);
			int index = getPointInfoIndex(stationId, roadPointInfoModels);

			int targetIndex = 0;
			// Runs only when preStationId was found, and runs not at all when stationId is missing
			// (index -1). targetIndex keeps the last segment that matched.
			for (int i = preIndex; preIndex >= 0 && i < index; i++) {
				Log.e("获得下标", i + "");

				PointInfoModel prePoint = roadPointInfoModels.get(i);
				PointInfoModel point = roadPointInfoModels.get(i + 1);
				boolean uIsArrival = isArrivalPoinGround(prePoint, point, latLng);
				if (uIsArrival) {
					targetIndex = i;
				}
			}

			// Arrival needs a matching segment after the first one: with preIndex 3 and index 6, a
			// match on segment 4 gives true, and a match only on segment 3 gives false.
			isArrival = preIndex >= 0 && targetIndex > preIndex ? true : false;

		}
		return isArrival;
	}

	/**
	 * Only checks whether the fix projects within the segment. Its distance from the segment line
	 * is not considered.
	 */
	private static boolean isArrivalPoinGround(PointInfoModel prePoint,
			PointInfoModel point, LatLng latLng) {
		boolean isArrival = false;
		if (prePoint != null && point != null && ZXBusUtil.isGPSValid(latLng)) {

			// 纬度相同：水平线段
			if (Math.abs(prePoint.getLatitude() - point.getLatitude()) < 0.00001) {
				isArrival = isValid(prePoint.getLongitude(),
						point.getLongitude(), latLng.longitude);
			} else if (Math.abs(prePoint.getLongitude() - point.getLongitude()) < 0.000001) {
				// 经度相同：竖直线段
				isArrival = isValid(prePoint.getLatitude(),
						point.getLatitude(), latLng.latitude);
			} else {

				// 求当前点到线段所在直线的垂足 (x0, y0)
				final double k = (point.getLatitude() - prePoint.getLatitude())
						/ (point.getLongitude() - prePoint.getLongitude());
				final double b = prePoint.getLatitude()
						- prePoint.getLongitude() * k;

				// With the segment line y = kx + b, the perpendicular through the fix is y = -x/k
				// + c. Solving both gives the foot x0 = (c - b)k/(k² + 1).
				final double c = (latLng.latitude + latLng.longitude / k);

				double x0 = (c - b) * k / (k * k + 1);

				double y0 = k * x0 + b;

				Log.e("（X1,Y1）", "X1:" + prePoint.getLongitude() + "y1:"
						+ prePoint.getLatitude());
				Log.e("（X2,Y2）", "X2:" + point.getLongitude() + "y2:"
						+ point.getLatitude());
				Log.e("（X0,Y0）", "X0:" + x0 + "y0:" + y0);

				isArrival = isValid(prePoint.getLatitude(),
						point.getLatitude(), y0)
						|| isValid(prePoint.getLongitude(),
								point.getLongitude(), x0);

			}
		}

		return isArrival;
	}

	/**
	 * Because && binds tighter than ?:, this returns true only when v3 is closer than |v1 - v2| to
	 * both ends, so v3 lies strictly between them: with v1 = 0 and v2 = 10, v3 = 4 gives true and
	 * v3 = 12 gives false. Equal v1 and v2 always gives false.
	 */
	public static boolean isValid(double v1, double v2, double v3) {
		boolean isVaild = Math.abs(v3 - v1) >= Math.abs(v1 - v2) ? false : true
				&& Math.abs(v3 - v2) >= Math.abs(v1 - v2) ? false : true;
		return isVaild;
	}

	/**
	 * Returns the first position whose station id equals stationId. It returns -1 for an empty id,
	 * a null list or no match.
	 */
	public static int getPointInfoIndex(String stationId,
			List<PointInfoModel> pointInfoModels) {
		int index = -1;
		if (!ZXBusUtil.isEmptyOrNullString(stationId) && pointInfoModels != null) {
			for (int i = 0; i < pointInfoModels.size(); i++) {
				if (pointInfoModels.get(i).getStationid().equals(stationId)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	public static void vibratorRemind(int milliseconds) {
		Vibrator vibrator = (Vibrator) ZXBusApplication.getInstance()
				.getSystemService(Service.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
}
