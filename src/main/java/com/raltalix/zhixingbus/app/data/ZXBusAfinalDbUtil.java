/*
 * Stores and reads the bus app's local data through one FinalDb handle that the application
 * supplies when this class loads. The static methods share that handle and need no setup call. A
 * bus line is stored as one line row plus, for each direction (0 and 1), station relation rows and
 * ordered point rows. findRoadById reads those rows back into LineDetailModel objects, so both the
 * save and read paths must use the same roadId, cityId and direction values. The other methods are
 * single-table reads, inserts, upserts and deletes for cities, red packs, system messages, history
 * records, saved addresses, user, card, trade, notice and start-page ad rows.
 */
package com.raltalix.zhixingbus.app.data;

import android.util.Log;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.util.ZXBusFilterGPSUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.LineDetailModel;
import com.raltalix.zhixingbus.bus.model.MasterInfoModel;
import com.raltalix.zhixingbus.bus.model.PointInfoModel;
import com.raltalix.zhixingbus.bus.model.RoadAndStaitonRelModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRecordModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSysInfoModel;
import com.raltalix.zhixingbus.nfc.function.CardInfo;
import com.raltalix.zhixingbus.nfc.function.TradeLog;
import com.raltalix.zhixingbus.redpack.model.StartPageAD;
import com.raltalix.zhixingbus.redpack.model.ZXBusRedPackModel;
import com.raltalix.zhixingbus.user.model.SysNoticeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;

/**
 * 数据库操作类
 */
public class ZXBusAfinalDbUtil {
	/** 数据库持有对象 */
	public static FinalDb finalDb = ZXBusApplication.getInstance().getFinalDb();

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside the quoted literals of the where
		// strings below, e.g. O'Hare becomes O''Hare; null is passed through as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 
	 * @Tilte: 保存路线信息
	 * @Description: 保存路线信息，以及上下行站点、路线站点关系和路线点集
	 * @param busLineModel
	 */
	public static void saveRoadInfo(BusLineModel busLineModel) {
		// Only lines that pass isRoadIntergrity are written; otherwise nothing changes and any
		// earlier rows for this line stay as they are.
		if (busLineModel != null && ZXBusFilterGPSUtil.isRoadIntergrity(busLineModel)) {
			// Deleting first keeps a single row per roadId and cityId, which matters because
			// findRoadById and findRoadVersionById take the first match.
			finalDb.deleteByWhere(BusLineModel.class, "roadId='" + busLineModel.getRoadId() + "' and cityId='" + busLineModel.getCityId() + "'");
			finalDb.save(busLineModel);
			// Index 0 is the forward detail and 1 the reverse; these same numbers become the
			// direction column that getRoadDetailModel later queries with.
			LineDetailModel forwardLineModel = busLineModel.getLineDetailModel(0);
			LineDetailModel reLineModel = busLineModel.getLineDetailModel(1);
			// A direction without a station list keeps its old relation rows, because
			// saveRoadAndStationRelation is not called for it.
			if (forwardLineModel != null && forwardLineModel.getStationModelList() != null) {
				saveRoadAndStationRelation(busLineModel.getRoadId(), busLineModel.getCityId(), 0, forwardLineModel.getStationModelList());
				savaStationInfo(forwardLineModel.getStationModelList());
			}
			if (reLineModel != null && reLineModel.getStationModelList() != null) {
				saveRoadAndStationRelation(busLineModel.getRoadId(), busLineModel.getCityId(), 1, reLineModel.getStationModelList());
				savaStationInfo(reLineModel.getStationModelList());
			}
			// When a direction has no coordinates, its stored point rows are left untouched.
			if (forwardLineModel != null && forwardLineModel.getDirectionCoordinates() != null) {
				saveRoadPointInfo(busLineModel.getRoadId(), 0, busLineModel.getCityId(), forwardLineModel.getDirectionCoordinates());
			}
			if (reLineModel != null && reLineModel.getDirectionCoordinates() != null) {
				saveRoadPointInfo(busLineModel.getRoadId(), 1, busLineModel.getCityId(), reLineModel.getDirectionCoordinates());
			}
		}
	}

	/**
	 * 
	 * @Tilte: 保存关系表
	 * @Description: 保存关系表
	 * @param roadId
	 * @param cityId
	 * @param direction
	 * @param stationModels
	 */
	public static void saveRoadAndStationRelation(int roadId, int cityId, int direction, List<BusStationModel> stationModels) {
		if (stationModels != null) {
			// Replaces the whole relation set for this road, direction and city; an empty list
			// clears it and adds no rows.
			finalDb.deleteByWhere(RoadAndStaitonRelModel.class, "roadId='" + roadId + "' and direction='" + direction + "' and cityId='" + cityId + "'");

			for (BusStationModel stationModel : stationModels) {
				RoadAndStaitonRelModel relationModel = new RoadAndStaitonRelModel();
				relationModel.setDirection(direction);
				// orderNo is copied from the station, and findRoadStationById sorts the joined
				// stations by this value.
				relationModel.setOrderNo(stationModel.getOrderNo());
				relationModel.setRoadId(roadId);
				// stationId holds the station's id, which the join in findRoadStationById matches
				// against tb_station_info.id.
				relationModel.setStationId(stationModel.getId());
				relationModel.setCityId(cityId);
				finalDb.save(relationModel);
			}
		}
	}

	/**
	 * 
	 * @Tilte: 保存站点
	 * @Description: 保存站点
	 * @param stationModels
	 */
	public static void savaStationInfo(List<BusStationModel> stationModels) {
		// Upserts each station by id: isStationExist costs one findById query per station, and the
		// result picks save or update.
		if (stationModels == null || stationModels.size() == 0)
			return;
		long startTime = System.currentTimeMillis();
		for (BusStationModel busStationModel : stationModels) {
			if (!isStationExist(busStationModel)) {
				finalDb.save(busStationModel);
			} else {
				finalDb.update(busStationModel);
			}
		}
		long endTime = System.currentTimeMillis();
		// Integer division gives whole seconds, so a run of 2500 ms logs "2" and anything under
		// 1000 ms logs "0".
		String diff = String.valueOf((endTime - startTime) / 1000);
		Log.e("更新站点", "插入" + stationModels.size() + "条数据，耗时：" + diff + "秒");
	}

	/**
	 * Runs the same per-station upsert loop as savaStationInfo and adds a start log with the list
	 * size.
	 */
	public static void savaCityIdStationInfo(List<BusStationModel> stationModels) {
		if (stationModels == null || stationModels.size() == 0)
			return;
		long startTime = System.currentTimeMillis();
		stationModels.get(0).getCityId();
		Log.e("更新站点", "开始，站点个数：" + stationModels.size());
		for (BusStationModel busStationModel : stationModels) {
			if (!isStationExist(busStationModel)) {
				finalDb.save(busStationModel);
			} else {
				finalDb.update(busStationModel);
			}
		}
		long endTime = System.currentTimeMillis();
		String diff = String.valueOf((endTime - startTime) / 1000);
		Log.e("更新站点", "插入" + stationModels.size() + "条数据，耗时：" + diff + "秒");
	}

	/**
	 * 
	 * @Tilte: 保存站点
	 * @Description: 保存站点
	 * @param stationModels
	 */
	public static void batchSaveStationInfo(List<BusStationModel> stationModels) {
		if (stationModels == null || stationModels.size() == 0)
			return;
		// The city is taken from the first element, and every stored station of that city is
		// deleted, so the list must be the full replacement set for one city.
		int cityId = stationModels.get(0).getCityId();
		finalDb.deleteByWhere(BusStationModel.class, "cityId='" + cityId + "'");
		List<BusStationModel> tempStationModels = new ArrayList<BusStationModel>();
		// Fewer than 10000 stations go to the database in a single batchSave call.
		if (stationModels.size() < 10000) {
			saveList(stationModels);
		} else {
			// Larger lists are split across several batchSave calls, each flushed when the index
			// is a multiple of 10000 or is the last index.
			for (int i = 0; i < stationModels.size(); i++) {
				if (i % 10000 == 0 || i == stationModels.size() - 1) {
					tempStationModels.add(stationModels.get(i));
					saveList(tempStationModels);
					tempStationModels = new ArrayList<BusStationModel>();
				} else {
					tempStationModels.add(stationModels.get(i));
				}
			}
		}
	}

	/**
	 * Removes a city's stations without adding any; the relation and point rows of that city are
	 * not touched.
	 */
	public static void deleteStationByCityId(int cityId) {
		finalDb.deleteByWhere(BusStationModel.class, "cityId='" + cityId + "'");
	}

	/**
	 * 批量保存数据
	 * @param stationModels
	 */
	private static void saveList(List<BusStationModel> stationModels) {
		// Copies the stations into a List<Object> and stores them with one batchSave call; a null
		// or empty list does nothing.
		if (stationModels != null && stationModels.size() > 0) {
			List<Object> entityList = new ArrayList<Object>();
			for (Object object : stationModels) {
				entityList.add(object);
			}
			finalDb.batchSave(entityList);
		}

	}

	/**
	 * 
	 * @Tilte: 判断站点是否存在
	 * @Description: 判断站点是否存在
	 * @param stationModel
	 * @return
	 */
	public static boolean isStationExist(BusStationModel stationModel) {
		boolean result = false;
		// Existence is a primary-key lookup on the station id, so the argument must not be null.
		BusStationModel stModel = finalDb.findById(stationModel.getId(), BusStationModel.class);
		if (stModel != null) {
			result = true;
		}
		return result;
	}

	/**
	 * 
	 * @Tilte: 保存路线点集
	 * @Description: 保存路线点集
	 * @param roadId
	 * @param direction
	 * @param pointInfoModels
	 */
	public static void saveRoadPointInfo(int roadId, int direction, int cityId, List<PointInfoModel> pointInfoModels) {
		// Returns before the delete, so an empty or null list keeps the points already stored for
		// this direction.
		if (pointInfoModels == null || pointInfoModels.size() == 0) {
			return;
		}
		Log.e("保存路线点", "保存路线点");
		// Replaces every stored point of this road, direction and city with the new list.
		finalDb.deleteByWhere(PointInfoModel.class, "roadId='" + roadId + "' and direction='" + direction + "' and cityId='" + cityId + "'");
		for (int i = 0; i < pointInfoModels.size(); i++) {
			PointInfoModel pointInfoModel = pointInfoModels.get(i);
			// findRoadPointInfoById reads the points back in orderno order.
			pointInfoModel.setOrderno(i);
			pointInfoModel.setRoadId(roadId);
			pointInfoModel.setDirection(direction);
			pointInfoModel.setCityId(cityId);
		}
		finalDb.batchSave(pointInfoModels);
	}

	/**
	 * Synchronized on the class, the same lock as updateOpenCityInfo; the table is replaced only
	 * when the new list is non-empty, so an empty list keeps the old cities.
	 */
	public synchronized static void saveOpenCityInfo(List<ZXBusCityModel> openCityModels) {
		if (openCityModels != null && openCityModels.size() > 0) {
			finalDb.deleteAll(ZXBusCityModel.class);
			finalDb.batchSave(openCityModels);
		}
	}

	public static List<ZXBusCityModel> findCityModels() {
		// Never returns null: a null result becomes an empty list.
		List<ZXBusCityModel> opCityModels = finalDb.findAll(ZXBusCityModel.class);
		if (opCityModels == null) {
			opCityModels = new ArrayList<ZXBusCityModel>();
		}
		return opCityModels;
	}

	/**
	 * 
	 * @Description: 更新opencity表
	 * @param cityModel
	 */
	public synchronized static void updateOpenCityInfo(ZXBusCityModel cityModel) {
		if (cityModel != null) {
			// Only stationsVersion is copied onto the stored row and all its other fields are
			// kept; a city that is not stored is ignored.
			ZXBusCityModel model = findCityModelByCityId(cityModel.getCityId());
			if (model != null) {
				model.setStationsVersion(cityModel.getStationsVersion());
				finalDb.update(model, "cityId='" + model.getCityId() + "'");
			}
		}
	}

	/**
	 * 
	 * @Tilte: 根据路线Id查询路线
	 * @Description: 根据路线Id查询路线
	 * @param roadId
	 * @return
	 */
	public static BusLineModel findRoadById(int roadId, int cityId) {
		BusLineModel busLineModel = null;
		Log.e("zxbuslog", "查找路线：" + roadId);
		// Takes the first line row for this road and city; details are attached below from the
		// relation and point tables.
		List<BusLineModel> models = finalDb.findAllByWhere(BusLineModel.class, "roadId='" + roadId + "' and cityId='" + cityId + "'");
		if (models != null && models.size() > 0) {
			busLineModel = models.get(0);
		}
		// Details are loaded only when the stored cityId is positive; a row with cityId 0 is
		// returned without line details.
		if (busLineModel != null && busLineModel.getCityId() > 0) {
			Log.e("zxbuslog", "roadId:" + roadId);
			LineDetailModel forwarDetailModel = getRoadDetailModel(roadId, cityId, 0);
			LineDetailModel reLineDetailModel = getRoadDetailModel(roadId, cityId, 1);
			// 没有上行信息时视为路线不存在
			if (forwarDetailModel == null) {
				busLineModel = null;
			} else {
				busLineModel.setLineModel(forwarDetailModel);
				// The reverse detail may be null, for example on a one-way line, and is set as is.
				busLineModel.setRevertLineModel(reLineDetailModel);
			}
		}
		return busLineModel;
	}

	/**
	 * 
	 * @Description: 获取上行或下行详细信息
	 * @param roadId
	 * @param cityId
	 * @param direction
	 * @return
	 */
	public static LineDetailModel getRoadDetailModel(int roadId, int cityId, int direction) {
		LineDetailModel lineDetailModel = new LineDetailModel();
		// Both lists must be non-empty for the direction to count, so a direction with stations
		// but no points returns null.
		List<BusStationModel> stationModels = findRoadStationById(roadId, cityId, direction);
		List<PointInfoModel> pointInfoModels = findRoadPointInfoById(roadId, cityId, direction);
		if (stationModels == null || stationModels.size() == 0 || pointInfoModels == null || pointInfoModels.size() == 0) {
			return null;
		}
		Log.e("zxbuslog", "方向：" + direction + ", 站点长度:" + stationModels.size());
		Log.e("zxbuslog", "方向：" + direction + ",路线点长度：" + pointInfoModels.size());
		// The list returned by mappingStationToRoad replaces the station list before it is stored
		// in the detail.
		stationModels = ZXBusUtil.mappingStationToRoad(stationModels, pointInfoModels);
		lineDetailModel.setDirectionCoordinates(pointInfoModels);
		lineDetailModel.setStationModelList(stationModels);
		// End names and the "start→end" label are set only for more than two stations; stations A
		// to E give "A→E", while two stations leave these fields unset.
		if (stationModels != null && stationModels.size() > 2) {
			lineDetailModel.setOriginatingStation(stationModels.get(0).getStationName());
			lineDetailModel.setTerminalStation(stationModels.get(stationModels.size() - 1).getStationName());
			lineDetailModel.setDirection(lineDetailModel.getOriginatingStation() + "→" + lineDetailModel.getTerminalStation());
		}
		return lineDetailModel;
	}

	/**
	 * 
	 * @Tilte: 根据路线Id查询路线站点集合
	 * @Description: 根据路线Id查询路线站点集合
	 * @param roadId
	 * @return
	 */
	public static List<BusStationModel> findRoadStationById(int roadId, int cityId, int direction) {
		List<BusStationModel> stationModels = new ArrayList<BusStationModel>();
		// The join returns the stations in relation orderNo order; road, city and direction are
		// bound as strings through the ? placeholders.
		String sql = "select tb_station_info.* from tb_station_info,tb_road_station_relation " + "where tb_road_station_relation.stationId=tb_station_info.id "
				+ "and tb_road_station_relation.roadId=? and tb_road_station_relation.cityId=? and tb_road_station_relation.direction=? " + "order by tb_road_station_relation.orderNo ";
		List<DbModel> dbModels = finalDb.findDbModelListBySQL(sql, new String[] { roadId + "", cityId + "", direction + "" });
		if (dbModels != null && dbModels.size() > 0) {
			Log.e("关系表", "数量：" + dbModels.size());
			for (int i = 0; i < dbModels.size(); i++) {
				DbModel dbModel = dbModels.get(i);
				BusStationModel stationModel = new BusStationModel();
				stationModel.setId(dbModel.getString("id"));
				// Only id, cityId, coordinates and name are copied; UUID.fromString throws
				// IllegalArgumentException if a stored id is not in UUID form.
				stationModel.setUuid(UUID.fromString(stationModel.getId()));
				stationModel.setCityId(dbModel.getInt("cityId"));
				stationModel.setLatitude(dbModel.getDouble("latitude"));
				stationModel.setLongitude(dbModel.getDouble("longitude"));
				stationModel.setStationName(dbModel.getString("stationName"));
				stationModels.add(stationModel);
			}
		}
		return stationModels;
	}

	/**
	 * 
	 * @Tilte: 查询路线点集合
	 * @Description: 查询路线点集合
	 * @param roadId
	 * @param direction
	 * @return
	 */
	public static List<PointInfoModel> findRoadPointInfoById(int roadId, int cityId, int direction) {
		Log.e("查找路线点", "路线Id：" + roadId);
		// The fourth argument is the order-by column, so points come back in saved list order.
		List<PointInfoModel> pointInfoModels = finalDb.findAllByWhere(PointInfoModel.class, "roadId='" + roadId + "' and direction='" + direction + "' and cityId='" + cityId + "'", "orderno");
		return pointInfoModels;
	}

	/**
	 * 
	 * @Tilte: 根据路线Id查询路线版本号
	 * @Description: 根据路线Id查询路线
	 * @param roadId
	 * @return
	 */
	public static int findRoadVersionById(int roadId, int cityId) {
		// Returns 0 when no line row exists, which callers get in the same form as a stored
		// version of 0.
		int version = 0;
		BusLineModel busLineModel = null;
		List<BusLineModel> models = finalDb.findAllByWhere(BusLineModel.class, "roadId='" + roadId + "' and cityId='" + cityId + "'");
		if (models != null && models.size() > 0) {
			busLineModel = models.get(0);
		}
		if (busLineModel != null) {
			version = busLineModel.getVersion();
		}
		return version;
	}

	/**
	 * 
	 * @Tilte: 判断路线是否存在
	 * @Description: 判断路线是否存在
	 * @param roadId
	 * @param cityId
	 * @return
	 */
	public static boolean isRoadExist(int roadId, int cityId) {
		boolean result = false;
		BusLineModel busLineModel = null;
		// Checks only the line row, so this can be true while findRoadById still returns null for
		// missing details.
		List<BusLineModel> models = finalDb.findAllByWhere(BusLineModel.class, "roadId='" + roadId + "' and cityId='" + cityId + "'");
		if (models != null && models.size() > 0) {
			busLineModel = models.get(0);
		}
		if (busLineModel != null) {
			result = true;
		}
		return result;
	}

	/**
	 * 
	 * @Tilte: 根据城市Id查询站点版本号
	 * @Description: 根据城市Id查询站点版本号
	 * @param cityId
	 * @return
	 */
	public static int findStationVersionById(int cityId) {
		// Returns 0 for an unknown city; the fetched list is cleared after its first element is
		// read.
		int version = 0;
		List<ZXBusCityModel> cityModels = finalDb.findAllByWhere(ZXBusCityModel.class, "cityId='" + cityId + "'");
		if (cityModels != null && cityModels.size() > 0) {
			version = cityModels.get(0).getStationsVersion();
		}
		if (cityModels != null) {
			cityModels.clear();
		}
		return version;
	}

	/**
	 * 
	 * @Description: 通过cityCode查询城市model
	 * @param adCode
	 * @return
	 */
	public static ZXBusCityModel findCityModelByAdCode(String adCode) {
		// Loads every city and scans linearly, returning the first match or null for an empty
		// code.
		List<ZXBusCityModel> cityModels = finalDb.findAll(ZXBusCityModel.class);
		ZXBusCityModel cityModel = null;
		if (ZXBusUtil.isEmptyOrNullString(adCode) || cityModels == null) {
			return cityModel;
		}
		for (int i = 0; i < cityModels.size(); i++) {
			ZXBusCityModel openCityModel = cityModels.get(i);
			String openCityCode = "";
			// A 3-character code is compared to the first three characters of each cityCode; any
			// other length is compared to the first four of adCode, so a 6-character code never
			// matches and null is returned.
			if (adCode.length() == 3) {
				openCityCode = openCityModel.getCityCode().substring(0, 3);
			} else {
				openCityCode = openCityModel.getAdCode().substring(0, 4);
			}
			if (adCode.equals(openCityCode)) {
				cityModel = openCityModel;
				break;
			}
		}
		return cityModel;
	}

	/**
	 * 
	 * @Description: 查询城市
	 * @param cityId
	 * @return
	 */
	public static ZXBusCityModel findCityModelByCityId(int cityId) {
		List<ZXBusCityModel> cityModels = finalDb.findAllByWhere(ZXBusCityModel.class, "cityId='" + cityId + "'");
		// Returns the first matching city or null.
		return (cityModels == null || cityModels.isEmpty()) ? null : cityModels.get(0);
	}

	/**
	 * 
	 * @Description: 查询给定范围内的站点, 范围为经纬度±0.003
	 * @param latitude
	 * @param longitude
	 * @param cityId
	 * @return
	 */
	public static List<BusStationModel> findStationByLatlng(double latitude, double longitude, int cityId) {
		// Builds a box of ±0.003 degrees with exclusive bounds: latitude 30.0 accepts 29.997 < lat
		// < 30.003, and longitude works the same way.
		double minLat = latitude - 0.003;
		double minLon = longitude - 0.003;
		double maxLat = latitude + 0.003;
		double maxLon = longitude + 0.003;
		List<BusStationModel> stationModels = finalDb.findAllByWhere(BusStationModel.class, "cityId='" + cityId + "' and latitude>'" + minLat + "' and longitude>'" + minLon + "' and latitude<'"
				+ maxLat + "' and longitude<'" + maxLon + "'");
		if (stationModels != null && stationModels.size() > 0) {
			Log.e("获得本地站点数据", stationModels.size() + "个站点");
			for (int i = 0; i < stationModels.size(); i++) {
				// The uuid field is rebuilt from the string id, as findRoadStationById also does.
				stationModels.get(i).setUuid(UUID.fromString(stationModels.get(i).getId()));
			}
		}
		return stationModels;
	}

	/**
	 * 
	 * @Description: 保存红包
	 * @param redPackModel
	 */
	public static void saveMyRedPack(ZXBusRedPackModel redPackModel) {
		if (redPackModel != null) {
			// Inserts only unseen ids; unlike saveSysInfo, an existing red pack is never
			// overwritten.
			ZXBusRedPackModel model = finalDb.findById(redPackModel.getId(), ZXBusRedPackModel.class);
			if (model == null) {
				finalDb.save(redPackModel);
			}
		}
	}

	/**
	 * 
	 * @Description: 查询最新一个未领取的红包
	 * @return
	 */
	public static ZXBusRedPackModel findLastUnclaimedRedPack() {
		String whereString = " status = 0";
		// The order-by string also carries LIMIT 1, so at most the status-0 row with the highest
		// orderNo is returned.
		List<ZXBusRedPackModel> models = finalDb.findAllByWhere(ZXBusRedPackModel.class, whereString, "orderNo desc limit 1");
		return (models != null && models.size() > 0) ? models.get(0) : null;
	}

	/**
	 * 
	 * @Description: 查询所有红包
	 * @return
	 */
	public static List<ZXBusRedPackModel> findMyRedPack() {
		List<ZXBusRedPackModel> redPackModels = new ArrayList<ZXBusRedPackModel>();
		// A null result is replaced with an empty list, so callers never get null.
		redPackModels = finalDb.findAll(ZXBusRedPackModel.class);
		if (redPackModels == null) {
			redPackModels = new ArrayList<ZXBusRedPackModel>();
		}
		return redPackModels;
	}

	/**
	 * 
	 * @Description: 更新红包状态
	 * @param redPackId
	 * @param status
	 */
	public static void updateRedPack(String redPackId, int status) {
		// Blank ids and ids with no stored row are ignored.
		if (!ZXBusUtil.isEmptyOrNullString(redPackId)) {
			ZXBusRedPackModel redPackModel = finalDb.findById(redPackId, ZXBusRedPackModel.class);
			if (redPackModel != null) {
				redPackModel.setStatus(status);
				Log.e("zxbuslog", "更新红包状态");
				finalDb.update(redPackModel);
			}
		}
	}

	/**
	 * 
	 * @Description: 删除红包
	 * @param redPackIdList
	 */
	public static void deleteRedPack(List<String> redPackIdList) {
		if (redPackIdList == null || redPackIdList.size() == 0) {
			return;
		}
		// Issues one delete per id; ids that are not stored change nothing.
		for (String redPackId : redPackIdList) {
			finalDb.deleteById(ZXBusRedPackModel.class, redPackId);
		}
	}

	/**
	 * 
	 * @Description: 保存系统消息
	 * @param sysInfoMode
	 */
	public static void saveSysInfo(ZXBusSysInfoModel sysInfoMode) {
		if (sysInfoMode != null) {
			// Upsert by id: an existing row is updated with the new object, otherwise a row is
			// inserted.
			ZXBusSysInfoModel tempSysInfo = finalDb.findById(sysInfoMode.getId(), ZXBusSysInfoModel.class);
			if (tempSysInfo != null) {
				finalDb.update(sysInfoMode);
			} else {
				finalDb.save(sysInfoMode);
			}
		}
	}

	/**
	 * 
	 * @Description: 查找系统消息
	 * @return
	 */
	public static List<ZXBusSysInfoModel> findSysInfoModes() {
		List<ZXBusSysInfoModel> sysInfoModeList = new ArrayList<ZXBusSysInfoModel>();
		// Reading also prunes: a row is kept only when ZXBusUtil.isOverTime(endTime) is false and
		// actionFlag is 0, so this query writes to the table too.
		List<ZXBusSysInfoModel> sysInfoModes = finalDb.findAll(ZXBusSysInfoModel.class);
		if (sysInfoModes == null) {
			sysInfoModeList = new ArrayList<ZXBusSysInfoModel>();
		} else {
			for (ZXBusSysInfoModel sysInfoMode : sysInfoModes) {
				if (!ZXBusUtil.isOverTime(sysInfoMode.getEndTime()) && sysInfoMode.getActionFlag() == 0) {
					sysInfoModeList.add(sysInfoMode);
				} else {
					// 删除过期或无效的系统消息
					deleteSysInfoModel(sysInfoMode);
				}
			}
		}
		return sysInfoModeList;
	}

	/**
	 * 
	 * @Description: 从数据库删除系统消息
	 * @param sysInfoMode
	 */
	public static void deleteSysInfoModel(ZXBusSysInfoModel sysInfoMode) {
		if (sysInfoMode != null) {
			Log.e("zxbuslog", "数据库删除系统消息：" + sysInfoMode.getId());
			finalDb.deleteById(ZXBusSysInfoModel.class, sysInfoMode.getId());
		}
	}

	public static List<ZXBusRecordModel> findRecordModels(String key, int recordType) {
		// Exact match on the escaped keyword and record type.
		List<ZXBusRecordModel> list = finalDb.findAllByWhere(ZXBusRecordModel.class, "keyword='" + escapeSql(key) + "' and recordType='" + recordType + "'");
		return list;
	}

	/**
	 * 
	 * @Description: 历史记录是否存在
	 * @param recordModel
	 * @return
	 */
	public static boolean isRecordExist(ZXBusRecordModel recordModel) {
		boolean result = false;
		if (recordModel == null) {
			return result;
		}
		List<ZXBusRecordModel> list = null;
		// Type 1 records also match roadId and cityId, so the same keyword on a different road
		// counts as new; other types match on keyword and type only.
		if (recordModel.getRecordType() == 1) {
			list = finalDb.findAllByWhere(ZXBusRecordModel.class, "roadId='" + recordModel.getRoadId() + "' and cityId='" + recordModel.getCityId() + "' and recordType='"
					+ recordModel.getRecordType() + "' and keyword='" + escapeSql(recordModel.getKeyword()) + "'");
		} else {
			list = finalDb.findAllByWhere(ZXBusRecordModel.class, "keyword='" + escapeSql(recordModel.getKeyword()) + "' and recordType='" + recordModel.getRecordType() + "'");
		}
		if (list != null && list.size() > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 
	 * @Description: 保存历史记录
	 * @param recordModel
	 */
	public static void saveRecordModel(ZXBusRecordModel recordModel) {
		if (recordModel == null) {
			return;
		}
		// The boolean result is only logged; afterwards the whole record table is read just to log
		// each keyword.
		boolean result = finalDb.saveBindId(recordModel);
		Log.e("zxbuslog", "保存历史记录到数据库:" + result);
		List<ZXBusRecordModel> recordModels = finalDb.findAll(ZXBusRecordModel.class);
		for (ZXBusRecordModel recordModel2 : recordModels) {
			Log.e("zxbuslog", "历史记录" + recordModel2.getKeyword());
		}
	}

	/**
	 * 
	 * @Description: 根据条件查询历史记录
	 * @param strwhere
	 * @return
	 */
	public static List<ZXBusRecordModel> findRecordModelByWhere(String strwhere) {
		List<ZXBusRecordModel> recordModels = null;
		// Runs a where string supplied by the caller as is; a blank string returns null rather
		// than an empty list.
		if (!ZXBusUtil.isEmptyOrNullString(strwhere)) {
			recordModels = finalDb.findAllByWhere(ZXBusRecordModel.class, strwhere);
		}

		return recordModels;

	}

	/**
	 * 
	 * @Description: 删除历史记录
	 */
	public static void deleteRecordModels() {
		// Deletes every history record except types 3 and 4, which survive a clear.
		finalDb.deleteByWhere(ZXBusRecordModel.class, "recordType!='3' and recordType!='4'");
	}

	/**
	 * 获取所有关注地址
	 * @return
	 */
	public static List<ZXBusCollectModel> findFucusAddresses() {
		// Returns the FinalDb result directly, with no null-to-empty substitution.
		return finalDb.findAll(ZXBusCollectModel.class);
	}

	public static void focusAddress(ZXBusCollectModel addressModel) {
		if (addressModel != null) {
			// Upsert by id, so saving an address again replaces its stored fields.
			ZXBusCollectModel model = finalDb.findById(addressModel.getId(), ZXBusCollectModel.class);
			if (model == null) {
				finalDb.save(addressModel);
			} else {
				finalDb.update(addressModel);
			}
		}
	}

	public static void unFocusAddress(ZXBusCollectModel addressModel) {
		if (addressModel != null) {
			// Deletes by the entity itself, which FinalDb resolves through its id.
			finalDb.delete(addressModel);
		}
	}

	public static MasterInfoModel findMasterInfo(String userId) {
		// First row for the escaped userId, or null.
		String whereStr = "userId = '" + escapeSql(userId) + "'";
		List<MasterInfoModel> models = finalDb.findAllByWhere(MasterInfoModel.class, whereStr);
		return (models == null || models.isEmpty()) ? null : models.get(0);
	}

	public static void saveMasterInfo(MasterInfoModel infoModel) {
		String whereStr = "userId = '" + escapeSql(infoModel.getUserId()) + "'";
		if (infoModel != null) {
			// Upsert keyed by userId: inserts when findMasterInfo finds nothing, otherwise updates
			// the rows that match the same userId.
			MasterInfoModel model = findMasterInfo(infoModel.getUserId());
			if (model == null) {
				finalDb.save(infoModel);
			} else {
				finalDb.update(infoModel, whereStr);
			}
		}
	}

	public static CardInfo findCardInfo(String tagId) {
		String whereStr = "tagId = '" + escapeSql(tagId) + "'";
		List<CardInfo> models = finalDb.findAllByWhere(CardInfo.class, whereStr);
		return (models == null || models.isEmpty()) ? null : models.get(0);
	}

	public static void saveCardInfo(CardInfo infoModel) {
		String whereStr = "tagId = '" + escapeSql(infoModel.getTagId()) + "'";
		if (infoModel != null) {
			// Same upsert pattern as saveMasterInfo, keyed by tagId.
			CardInfo info = findCardInfo(infoModel.getTagId());
			if (info == null) {
				finalDb.save(infoModel);
			} else {
				finalDb.update(infoModel, whereStr);
			}
		}
	}

	public static List<TradeLog> findTradeLogInfo(String tagId) {
		String whereStr = "tagId = '" + escapeSql(tagId) + "'";
		// Newest trades first; an empty result becomes null, so callers must check for null and
		// not just isEmpty.
		List<TradeLog> models = finalDb.findAllByWhere(TradeLog.class, whereStr, "trade_date DESC");
		if (models == null || models.isEmpty())
			models = null;
		return models;
	}

	public static void saveTradeInfo(List<TradeLog> logs) {
		// Only adds trades not yet stored, matched by tagId and index; existing trades are never
		// updated here, unlike updateSaveTradeInfo.
		for (TradeLog log : logs) {
			if (!isExistTradeLog(log)) {
				finalDb.save(log);
			}
		}
	}

	public static void updateSaveTradeInfo(TradeLog log) {
		if (!isExistTradeLog(log)) {
			finalDb.save(log);
		} else {
			finalDb.update(log);
		}
	}

	public static boolean isExistTradeLog(TradeLog infoModel) {
		// A trade's identity is the pair tagId and index_no.
		String whereStr = "tagId = '" + escapeSql(infoModel.getTagId()) + "' and index_no = '" + infoModel.getIndex() + "'";
		if (infoModel != null) {
			List<TradeLog> models = finalDb.findAllByWhere(TradeLog.class, whereStr);
			if (models != null && !models.isEmpty())
				return true;
		}
		return false;
	}

	public static List<SysNoticeModel> getSystemNotices(int cityId, long lastDate) {
		// Pages backwards: notices for the city strictly older than lastDate, newest first;
		// returns null when none are found.
		String whereStr = "cityId = '" + cityId + "' And createDate < '" + lastDate + "'";
		List<SysNoticeModel> models = finalDb.findAllByWhere(SysNoticeModel.class, whereStr, "createDate desc ");
		if (models == null || models.isEmpty())
			models = null;
		return models;
	}

	public static void addSystemNotices(List<SysNoticeModel> models) {
		if (models == null || models.isEmpty())
			return;
		for (SysNoticeModel model : models) {
			// Saves each notice on its own; an exception is printed and skipped so the remaining
			// notices are still saved.
			try {
				finalDb.save(model);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void updateSystemNotices(SysNoticeModel noticeMode) {
		finalDb.update(noticeMode);
	}

	public static boolean hasNewSysNotices(List<SysNoticeModel> list, int cityId) {
		// With no stored notice, the result is true only for a non-empty list; otherwise it is
		// true when the list's first id differs from the newest stored id by createDate, and false
		// for an empty list.
		boolean bRet = false;
		String whereStr = "cityId = '" + cityId + "'";
		List<SysNoticeModel> models = finalDb.findAllByWhere(SysNoticeModel.class, whereStr, "createDate desc limit 1");
		if (models == null || models.isEmpty()) {
			if (list != null && !list.isEmpty()) {
				bRet = true;
			}
		} else {
			if (list == null || list.isEmpty())
				return false;
			String localId = list.get(0).getId();
			String remoteId = models.get(0).getId();
			if (!localId.equals(remoteId))
				bRet = true;
		}
		return bRet;
	}

	public static boolean hasNewSysNotices(int cityId) {
		// True when the city has any notice with status 0.
		String whereStr = "cityId = '" + cityId + "' And status = '0'";
		List<SysNoticeModel> models = finalDb.findAllByWhere(SysNoticeModel.class, whereStr);
		if (models == null || models.size() <= 0) {
			return false;
		}
		return true;
	}

	public static List<StartPageAD> getStartPageAds(int cityId) {
		long curTime = System.currentTimeMillis();
		// Keeps ads whose window strictly contains the current time in milliseconds, so an ad
		// whose startTime equals now is excluded.
		String whereStr = "cityId = '" + cityId + "' And startTime < '" + curTime + "' AND endTime > '" + curTime + "'";
		return finalDb.findAllByWhere(StartPageAD.class, whereStr);
	}

	public static void saveStartPageAds(List<StartPageAD> ads) {
		// The delete runs before the insert, even when the new list is empty.
		finalDb.deleteAll(StartPageAD.class);
		finalDb.batchSave(ads);
	}
}
