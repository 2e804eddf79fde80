/*
 * Stores and queries followed bus roads and saved places with FinalDb, and migrates older rows
 * into those tables. Road rows are identified by the roadId and cityId pair, and place rows by
 * poiId. Each save path except collectAddress(Context, …) checks first, so repeats add no
 * duplicates. roadCollectToggle and the two compatibility methods go through collectRoad, so they
 * share that duplicate check.
 */
package com.raltalix.zhixingbus.app.util;

import android.content.Context;
import android.util.Log;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectAddressModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectRoadModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class ZXBusCollectUtil {
	/**
	 * Read once when the class loads, so the application instance must exist before any method
	 * here is first called.
	 */
	private static FinalDb finalDb = ZXBusApplication.getInstance()
			.getFinalDb();

	// 转义 SQL 字符串中的单引号
	private static String escapeSql(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	public static boolean isAddressCollected(Context context, String address) {
		boolean result = false;
		List<ZXBusCollectModel> coList = finalDb.findAllByWhere(
				ZXBusCollectModel.class, "keyword='" + escapeSql(address) + "'");
		if (coList != null && coList.size() > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Unlike collectAddress(ZXBusCollectAddressModel), this overload saves without checking for an
	 * existing row.
	 */
	public static void collectAddress(Context context,
			ZXBusCollectModel collectModel) {
		if (context != null && collectModel != null) {
			FinalDb finalDb = ZXBusApplication.getInstance().getFinalDb();
			finalDb.save(collectModel);
		}
	}

	// 获取关注路线
	public static List<ZXBusCollectRoadModel> findCollectRoadModels(int cityId) {
		List<ZXBusCollectRoadModel> roadModels = finalDb.findAllByWhere(
				ZXBusCollectRoadModel.class, "cityId='" + cityId + "'",
				" id desc");
		return roadModels;
	}

	// 关注路线
	public static void collectRoad(ZXBusCollectRoadModel roadModel) {
		if (roadModel != null && !isRoadCollected(roadModel.getRoadId(),roadModel.getCityId())) {
			finalDb.save(roadModel);
		}
	}

	// 路线是否被关注
	public static boolean isRoadCollected(int roadId,int cityId) {
		boolean isCollected = false;
		List<ZXBusCollectRoadModel> roadModels = finalDb.findAllByWhere(
				ZXBusCollectRoadModel.class, "roadId='" + roadId+"' and cityId='"+cityId+"'");
		if (roadModels != null && roadModels.size() > 0) {
			isCollected = true;
		}
		return isCollected;
	}

	// 关注路线开关
	public static boolean roadCollectToggle(ZXBusCollectRoadModel collectRoadModel) {
		boolean isCollect = false;
		if (isRoadCollected(collectRoadModel.getRoadId(),collectRoadModel.getCityId())) {
			unCollectRoad(collectRoadModel);
		} else {
			collectRoad(collectRoadModel);
			isCollect = true;
		}

		return isCollect;
	}

	/**
	 * A null line gives a model with only default field values.
	 */
	public static ZXBusCollectRoadModel busRoad2CollectRoad(
			BusLineModel zxLineModel) {
		ZXBusCollectRoadModel model = new ZXBusCollectRoadModel();
		if (zxLineModel != null) {
			model.setCityId(zxLineModel.getCityId());
			model.setCityName(zxLineModel.getCity());
			model.setRoadId(zxLineModel.getRoadId());
			model.setRoadName(zxLineModel.getBusLineName());
		}

		return model;
	}

	// 取消关注路线
	public static void unCollectRoad(ZXBusCollectRoadModel roadModel) {
		if (roadModel != null) {
			finalDb.deleteByWhere(ZXBusCollectRoadModel.class,
					"roadId='" + roadModel.getRoadId()+"' and cityId='"+roadModel.getCityId()+"'"
							);
		}
	}

	// 获取收藏地点
	public static List<ZXBusCollectAddressModel> findZXBusCollectAddressModels(
			int cityId) {
		List<ZXBusCollectAddressModel> addressModels = finalDb
				.findAllByWhere(ZXBusCollectAddressModel.class, "cityId='"
						+ cityId + "'", " id desc");
		return addressModels;
	}

	// 地点是否被收藏
	public static boolean isAddressCollected(String id) {
		boolean isCollected = false;
		if (!ZXBusUtil.isEmptyOrNullString(id)) {
			List<ZXBusCollectAddressModel> addressModels = finalDb
					.findAllByWhere(ZXBusCollectAddressModel.class, "poiId='"
							+ escapeSql(id) + "'");
			if (addressModels != null && addressModels.size() > 0) {
				isCollected = true;
			}
		}
		return isCollected;
	}

	// 收藏地点
	public static void collectAddress(ZXBusCollectAddressModel addressModel) {
		if (addressModel != null
				&& !isAddressCollected(addressModel.getPoiId())) {
			finalDb.save(addressModel);
		}
	}

	// 取消收藏地点
	public static void unCollectAddress(ZXBusCollectAddressModel addressModel) {
		if (addressModel != null) {
			finalDb.deleteByWhere(ZXBusCollectAddressModel.class, "poiId='"
					+ escapeSql(addressModel.getPoiId()) + "'");
		}
	}

	// 取消收藏地点
	public static void unCollectAddress(String poiId) {
		if (!ZXBusUtil.isEmptyOrNullString(poiId)) {
			finalDb.deleteByWhere(ZXBusCollectAddressModel.class, "poiId='"
					+ escapeSql(poiId) + "'");
		}
	}

	// 预设关注线路
	public static void collectDefaultRoads(List<ZXBusRoadModel> roadModels,
			int cityId) {
		if (roadModels != null && roadModels.size() != 0) {
			List<ZXBusCollectRoadModel> collectRoadModels = finalDb
					.findAllByWhere(ZXBusCollectRoadModel.class, "cityId='"
							+ cityId + "'");
			if (collectRoadModels == null || collectRoadModels.size() < 2) {
				int collectedCount = collectRoadModels == null ? 0
						: collectRoadModels.size();
				for (int i = 0; i < roadModels.size()
						- collectedCount && i < 2; i++) {
					ZXBusRoadModel roadModel = roadModels.get(i);
					ZXBusCollectRoadModel collectRoadModel = new ZXBusCollectRoadModel(
							roadModel.getRoadId(), roadModel.getCityId(),
							roadModel.getRoadName(), roadModel.getCity());
					if (!isRoadCollected(roadModel.getRoadId(), roadModel.getCityId())) {
						finalDb.save(collectRoadModel);
					}
				}
			}
		}

	}

	// 关注路线兼容
	public static void focusRoadDataCompatible() {

		Log.e("zxbuslog", "兼容路线数据");

		// 关注路线兼容
		List<ZXBusRoadModel> testRoadModels = finalDb
				.findAll(ZXBusRoadModel.class);
		if (testRoadModels == null) {
			testRoadModels = new ArrayList<ZXBusRoadModel>();
		}

		Log.e("zxbuslog", "存在关注路线的长度:" + testRoadModels.size());

		List<ZXBusRoadModel> roadModels = finalDb.findAllByWhere(
				ZXBusRoadModel.class, "cityId!='" + "0" + "'");
		if (roadModels != null && roadModels.size() > 0) {

			Log.e("zxbuslog", "符合条件的关注路线长度:" + roadModels.size());

			for (ZXBusRoadModel roadModel : roadModels) {

				Log.e("zxbuslog", "关注路线：" + roadModel.getRoadName() + ", "
						+ roadModel.getRoadId() + "," + roadModel.getCityId());
				ZXBusCollectRoadModel collectRoadModel = new ZXBusCollectRoadModel(
						roadModel.getRoadId(), roadModel.getCityId(),
						roadModel.getRoadName(), roadModel.getCity());
				collectRoad(collectRoadModel);
			}
		}

	}

	/**
	 * Turns every ZXBusCollectModel row with collectType '1' into a followed road, using its
	 * keyword as the road name and an empty city name.
	 */
	public static void collectDataCompatible() {

		Log.e("zxbuslog", "兼容收藏数据");

		List<ZXBusCollectModel> collectModels = finalDb.findAllByWhere(
				ZXBusCollectModel.class, "collectType='1'");
		if (collectModels != null && collectModels.size() > 0) {
			for (ZXBusCollectModel collectModel : collectModels) {
				ZXBusCollectRoadModel roadModel = new ZXBusCollectRoadModel(
						collectModel.getRoadId(), collectModel.getCityId(),
						collectModel.getKeyword(), "");
				collectRoad(roadModel);
			}
		}
	}

}
