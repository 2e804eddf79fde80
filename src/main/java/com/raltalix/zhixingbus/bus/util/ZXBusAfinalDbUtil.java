/*
 * Stores bus lines in a local database through one shared FinalDb handle, along with their
 * stations, station-to-line order relations and route points, and also cities, red packs, system
 * messages and search records. Saving a line replaces its rows for direction 0 and direction 1.
 * Reading a line rebuilds each direction in two steps: a join of station rows with relation rows
 * ordered by orderNo, and route points ordered by orderno. The stations are then mapped onto those
 * points. Where clauses are built by string concatenation with each value in single quotes; only
 * keyword values pass through escapeSql.
 */
package com.raltalix.zhixingbus.bus.util;

import android.util.Log;

import com.raltalix.zhixingbus.ZXBusApplication;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.LineDetailModel;
import com.raltalix.zhixingbus.bus.model.PointInfoModel;
import com.raltalix.zhixingbus.bus.model.RoadAndStaitonRelModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRecordModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRedPackModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSysInfoMode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;

public class ZXBusAfinalDbUtil {

	/**
	 * The handle is fetched once, when the class initializes. The application instance must
	 * therefore already exist and hold its database before any method here runs.
	 */
	public static FinalDb finalDb = ZXBusApplication.getInstance()
			.getFinalDb();

	/**
	 * 转义where语句中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling each single quote keeps a value inside its quoted literal. For example, it's
		// becomes it''s, so the where clause still ends where intended.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 保存路线信息
	 * 
	 * @param busLineModel
	 */
	public static void saveRoadInfo(BusLineModel busLineModel) {
		// A line that fails the integrity check is skipped without any write. Otherwise its old
		// row is deleted before the insert, so a resave replaces the line instead of adding a
		// second row.
		if (busLineModel != null && ZXBusFilterGPSUtil.isRoadIntergrity(busLineModel)) {
			finalDb.deleteByWhere(BusLineModel.class, "roadId='"
					+ busLineModel.getRoadId() + "' and cityId='"
					+ busLineModel.getCity() + "'");
			finalDb.save(busLineModel);

			// Indexes 0 and 1 select the two directions. Each relation and point row saved below
			// carries that same number as its direction, which is what findRoadById queries for.
			LineDetailModel forwardLineModel = busLineModel
					.getLineDetailModel(0);
			LineDetailModel reLineModel = busLineModel.getLineDetailModel(1);

			if (forwardLineModel != null
					&& forwardLineModel.getStationModelList() != null) {
				// Relations are written before the stations they reference. Stations are upserted
				// by id, so a station used by both directions ends up as one row.
				saveRoadAndStationRelation(busLineModel.getRoadId(),
						busLineModel.getCityId(), 0,
						forwardLineModel.getStationModelList());
				savaStationInfo(forwardLineModel.getStationModelList());
			}

			if (reLineModel != null && reLineModel.getStationModelList() != null) {
				saveRoadAndStationRelation(busLineModel.getRoadId(),
						busLineModel.getCityId(), 1,
						reLineModel.getStationModelList());
				savaStationInfo(reLineModel.getStationModelList());
			}

			// If the point list is empty, saveRoadPointInfo returns before deleting anything. The
			// older points for that direction then remain.
			if (forwardLineModel != null && forwardLineModel.getDirectionCoordinates() != null) {
				saveRoadPointInfo(busLineModel.getRoadId(), 0, busLineModel.getCityId(),forwardLineModel.getDirectionCoordinates());
			}
			
			if(reLineModel != null && reLineModel.getDirectionCoordinates() != null){
				saveRoadPointInfo(busLineModel.getRoadId(), 1, busLineModel.getCityId(), reLineModel.getDirectionCoordinates());
			}
		}
	}

	/**
	 * 保存站点和线路关系
	 * 
	 * @param roadId
	 * @param cityId
	 * @param direction
	 * @param stationModelList
	 */
	public static void saveRoadAndStationRelation(final int roadId,
			final int cityId, final int direction,
			List<BusStationModel> stationModelList) {
		if (stationModelList != null) {
			// Clearing every relation for this line, direction and city first makes the save a
			// full replacement. A station missing from the new list loses its link, and an empty
			// list simply clears the direction. The orderNo copied below is the key
			// findRoadStationById sorts by.
			finalDb.deleteByWhere(RoadAndStaitonRelModel.class, "roadId='"
					+ roadId + "' and direction='" + direction
					+ "' and cityId='" + cityId + "'");
			for (BusStationModel stationModel : stationModelList) {
				RoadAndStaitonRelModel relationModel = new RoadAndStaitonRelModel();
				relationModel.setDirection(direction);
				relationModel.setOrderNo(stationModel.getOrderNo());
				relationModel.setRoadId(roadId);
				relationModel.setStationId(stationModel.getId());
				relationModel.setCityId(cityId);
				finalDb.save(relationModel);
			}
		}
	}

	/**
	 * 缓存本地的站点，并做好排除处理
	 * 
	 * @param allStationList
	 */
	public static void savaStationInfo(List<BusStationModel> allStationList) {
		if (allStationList == null || allStationList.size() == 0) {
			return;
		}
		// Each station costs one findById plus one save or update. The logged duration is whole
		// seconds from integer division, so a 900 ms run logs 0.
		long begin_time = System.currentTimeMillis();
		for (BusStationModel busStationModel : allStationList) {
			if (!isStationExist(busStationModel)) {
				finalDb.save(busStationModel);
			} else {
				finalDb.update(busStationModel);
			}
		}
		long end_time = System.currentTimeMillis();
		long sub_time = (end_time - begin_time) / 1000;
		Log.e("更新站点", "插入" + allStationList.size() + "条数据，耗时：" + sub_time
				+ "秒");
	}

	public static void savaCityIdStationInfo(List<BusStationModel> allStationList) {
		if (allStationList == null || allStationList.size() == 0) {
			return;
		}
		long begin_time = System.currentTimeMillis();
		// Reading index 0 is safe because the guard above has already returned on an empty list.
		// Unlike batchSaveStationInfo, nothing is deleted, so stations absent from the list are
		// kept.
		final int cityId = allStationList.get(0).getCityId();
		Log.e("更新站点", "开始，站点个数：" + allStationList.size());
		for (BusStationModel busStationModel : allStationList) {
			if (!isStationExist(busStationModel)) {
				finalDb.save(busStationModel);
			} else {
				finalDb.update(busStationModel);
			}
		}

		long end_time = System.currentTimeMillis();
		long sub_time = (end_time - begin_time) / 1000;
		Log.e("更新站点", "插入" + allStationList.size() + "条数据，耗时：" + sub_time
				+ "秒");
	}

	/**
	 * 保存切换城市以后的站点数据
	 * @param allStationList
	 */
	public static void batchSaveStationInfo(List<BusStationModel> allStationList) {
		if (allStationList == null || allStationList.size() == 0) {
			return;
		}
		// Every stored station of the first element's city is deleted before the reinsert. The
		// list is therefore expected to hold one city; old rows of any other city in it are not
		// removed.
		final int cityId = allStationList.get(0).getCityId();
		finalDb.deleteByWhere(BusStationModel.class, "cityId='" + cityId + "'");
		List<BusStationModel> bosStationModels = new ArrayList<BusStationModel>();
		if (allStationList.size() < 10000) {
			saveList(allStationList);
		} else {
			// 分批保存，每10000条一批，最后不足一批的也要保存
			for (int i = 0; i < allStationList.size(); i++) {
				// Indexes that are multiples of 10000, plus the last index, close a batch. Worked
				// example for 25000 stations: batches are [0], [1..10000], [10001..20000] and
				// [20001..24999], of sizes 1, 10000, 10000 and 4999. When the last index is itself
				// a multiple of 10000, it is saved only once.
				if (i % 10000 != 0 && i != allStationList.size() - 1) {
					bosStationModels.add(allStationList.get(i));
				} else if(i % 10000 == 0 || i == allStationList.size() -1){
					bosStationModels.add(allStationList.get(i));
					saveList(bosStationModels);
					bosStationModels = new ArrayList<BusStationModel>();
				} 
			}
		}
	}
	
	/**
	 * This is the same delete that batchSaveStationInfo runs before reinserting a city.
	 */
	public static void deleteStationByCityId(int cityId) {
		finalDb.deleteByWhere(BusStationModel.class, "cityId='" + cityId + "'");
	}

	private static void saveList(List<BusStationModel> allStationList) {
		if (allStationList != null && allStationList.size() > 0) {
			// The stations are copied into a List<Object> because that is the type handed to
			// batchSave. Java generics do not let a List<BusStationModel> stand in for it.
			List<Object> lists = new ArrayList<Object>();
			for (Object object : allStationList) {
				lists.add(object);
			}
			finalDb.batchSave(lists);
		}
	}

	/**
	 * 判断该站点是否存在
	 * 
	 * @param busStationModel
	 */
	public static boolean isStationExist(BusStationModel busStationModel) {
		boolean isExsit = false;
		// Existence is a primary-key lookup by station id; the loaded row is only tested for null.
		BusStationModel stationModel = finalDb.findById(
				busStationModel.getId(), BusStationModel.class);
		if (stationModel != null) {
			isExsit = true;
		}
		return isExsit;
	}
	
	public static void saveRoadPointInfo(int roadId,int direction,int cityId,List<PointInfoModel> pointInfoModels){
		if(pointInfoModels == null || pointInfoModels.size() == 0){
			return;
		}
		Log.e("保存路线点", "保存路线点");
		// Points for this line, direction and city are deleted, then the whole new list is
		// inserted in one batch.
		finalDb.deleteByWhere(PointInfoModel.class, "roadId='"
						+ roadId + "' and direction='" + direction
						+ "' and cityId='" + cityId + "'");
		List<Object> lists = new ArrayList<Object>();
		for (int i = 0; i < pointInfoModels.size(); i++) {
			// orderno is overwritten with the list position (0, 1, 2, ...), so the incoming order
			// is exactly what findRoadPointInfoById later returns. The caller's models are
			// modified in place.
			pointInfoModels.get(i).setOrderno(i);
			pointInfoModels.get(i).setRoadId(roadId);
			pointInfoModels.get(i).setDirection(direction);
			pointInfoModels.get(i).setCityId(cityId);
			lists.add(pointInfoModels.get(i));
		}
		finalDb.batchSave(lists);
	}

	/**
	 * Being static synchronized, this method and updateOpenCityInfo exclude each other; no other
	 * method here takes that lock. A null or empty list leaves the stored cities untouched instead
	 * of wiping them.
	 */
	public static synchronized void saveOpenCityInfo(
			List<ZXBusCityModel> zxBusCityModels) {
		if (zxBusCityModels != null && zxBusCityModels.size() > 0) {
			finalDb.deleteAll(ZXBusCityModel.class);
			List<Object> lists = new ArrayList<Object>();
			for (int i = 0; i < zxBusCityModels.size(); i++) {
				lists.add(zxBusCityModels.get(i));
			}
			finalDb.batchSave(lists);
		}
	}

	public static List<ZXBusCityModel> findCityModels() {
		List<ZXBusCityModel> opCityModels = finalDb
				.findAll(ZXBusCityModel.class);
		// Never returns null; an empty table yields an empty list.
		if (opCityModels == null) {
			opCityModels = new ArrayList<ZXBusCityModel>();
		}

		return opCityModels;
	}

	public static synchronized void updateOpenCityInfo(
			ZXBusCityModel zxBusCityModel) {
		if (zxBusCityModel != null) {
			finalDb.update(zxBusCityModel);
		}
	}

	/**
	 * 根据线路Id查找线路和相关数据
	 * 
	 * @param roadId
	 * @return
	 */
	public static BusLineModel findRoadById(int roadId, int cityId) {
		BusLineModel busLineModel = null;
		Log.e("zxbuslog", "查找路线：" + roadId);
		List<BusLineModel> lists = finalDb.findAllByWhere(BusLineModel.class,
				"roadId='" + roadId + "' and cityId='" + cityId + "'");
		if (lists != null && lists.size() > 0) {
			busLineModel = lists.get(0);
		}

		// A row whose cityId is not positive is returned without direction details. Otherwise the
		// result is null whenever direction 0 cannot be rebuilt, even if direction 1 can. If
		// direction 0 loads and direction 1 does not, the line comes back with a null reverse
		// model.
		if (busLineModel != null && busLineModel.getCityId() > 0) {
			Log.e("zxbuslog", "roadId:" + roadId);
			LineDetailModel forwarDetailModel = getRoadDetailModel(roadId,
					cityId, 0);
			LineDetailModel reLineDetailModel = getRoadDetailModel(roadId,
					cityId, 1);

			if (forwarDetailModel == null && reLineDetailModel == null) {
				busLineModel = null;
			} else {
				if (forwarDetailModel == null) {
					busLineModel = null;
				} else {
					busLineModel.setLineModel(forwarDetailModel);
					busLineModel.setRevertLineModel(reLineDetailModel);
				}

			}
		}

		return busLineModel;
	}

	/**
	 * 根据roadId，cityId和行驶方向查找路线详细信息
	 * 
	 * @param roadId
	 * @param cityId
	 * @return
	 */
	public static LineDetailModel getRoadDetailModel(int roadId, int cityId,
			int direction) {
		LineDetailModel lineDetailModel = new LineDetailModel();
		List<BusStationModel> stationModels = findRoadStationById(roadId,
				cityId, direction);
		List<PointInfoModel> pointInfoModels = findRoadPointInfoById(roadId,
				cityId, direction);

		// Both stations and points must be present, or the whole direction reads as null. Points
		// alone, or stations alone, are not enough to draw the line.
		if (stationModels == null || stationModels.size() == 0
				|| pointInfoModels == null || pointInfoModels.size() == 0) {
			lineDetailModel = null;
		} else {
			Log.e("zxbuslog", "方向：" + direction + ", 站点长度:"
					+ stationModels.size());
			Log.e("zxbuslog", "方向：" + direction + ",路线点长度：" + pointInfoModels.size());
			stationModels = ZXBusUtil.mappingStationToRoad(stationModels,
					pointInfoModels);
			lineDetailModel.setDirectionCoordinates(pointInfoModels);
			lineDetailModel.setStationModelList(stationModels);

			// The start and end names are set only when there are more than two stations. For
			// stations A, B, C the direction text becomes "A→C". With one or two stations these
			// fields stay unset.
			if (stationModels != null && stationModels.size() > 2) {
				lineDetailModel.setOriginatingStation(stationModels
						.get(0).getStationName());
				lineDetailModel.setTerminalStation(stationModels
						.get(stationModels.size() - 1).getStationName());
				lineDetailModel.setDirection(lineDetailModel
						.getOriginatingStation()
						+ "→"
						+ lineDetailModel.getTerminalStation());
			}
		}

		return lineDetailModel;
	}

	/**
	 * 根据线路Id和方向查找站点信息
	 * 
	 * @param roadId
	 * @param direction
	 * @return
	 */
	public static List<BusStationModel> findRoadStationById(int roadId,
			int cityId, int direction) {
		List<BusStationModel> busStationModels = new ArrayList<BusStationModel>();

		// Values are bound through placeholders rather than quoted into the text. Rows come back
		// in relation orderNo order, and a station linked twice in one direction appears twice.
		String sql = "select tb_station_info.* from tb_station_info,tb_road_station_relation where tb_road_station_relation.stationId=tb_station_info.id and tb_road_station_relation.roadId=? and tb_road_station_relation.cityId=? and tb_road_station_relation.direction=? order by tb_road_station_relation.orderNo ";
		List<DbModel> dbModels = finalDb.findDbModelListBySQL(sql, new String[] {
				roadId + "", cityId + "", direction + "" });
		if (dbModels != null && dbModels.size() > 0) {
			Log.e("关系表", "数量：" + dbModels.size());
			for (int i = 0; i < dbModels.size(); i++) {
				DbModel dbModel = dbModels.get(i);
				BusStationModel busStationModel = new BusStationModel();
				busStationModel.setId(dbModel.getString("id"));
				// UUID.fromString throws IllegalArgumentException for an id not in UUID form,
				// which aborts the whole lookup. Only the fields set here are filled; the
				// station's own orderNo stays unset, and the list position carries the order.
				busStationModel.setUuid(UUID.fromString(busStationModel.getId()));
				busStationModel.setCityId(dbModel.getInt("cityId"));
				busStationModel.setLatitude(dbModel.getDouble("latitude"));
				busStationModel.setLongitude(dbModel.getDouble("longitude"));
				busStationModel
						.setStationName(dbModel.getString("stationName"));

				busStationModels.add(busStationModel);
			}
			return busStationModels;
		}

		return busStationModels;
	}

	/**
	 * 
	 * @Title: findRoadPointInfoById
	 * @Description: 根据线路Id,城市Id和方向查找路线点信息
	 * @return List<PointInfoModel>
	 * @param roadId
	 * @param cityId
	 * @param direction
	 * @return
	 */
	public static List<PointInfoModel> findRoadPointInfoById(int roadId,
			int cityId, int direction) {
		Log.e("查找路线点", "路线Id：" + roadId);
		// Points are sorted by the orderno column that saveRoadPointInfo assigned from list
		// position.
		List<PointInfoModel> lists = finalDb.findAllByWhere(
				PointInfoModel.class, "roadId='" + roadId + "' and direction='"
						+ direction + "' and cityId='" + cityId + "'",
				"orderno");
		return lists;
	}

	/**
	 * 
	 * @Title: findRoadVersionById
	 * @Description: 根据roadId查找线路的版本号
	 * @return int
	 * @param roadId
	 * @param cityId
	 * @return
	 */
	public static int findRoadVersionById(int roadId, int cityId) {
		// A missing line reads as version 0, the same as a stored version 0.
		int version = 0;
		BusLineModel busLineModel = null;
		List<BusLineModel> lists = finalDb.findAllByWhere(BusLineModel.class,
				"roadId='" + roadId + "' and cityId='" + cityId + "'");
		if (lists != null && lists.size() > 0) {
			busLineModel = lists.get(0);
		}

		if (busLineModel != null) {
			version = busLineModel.getVersion();
		}

		return version;
	}

	/**
	 * 
	 * @Title: isRoadExist
	 * @Description: 根据roadId查找线路是不是存在
	 * @return boolean
	 * @param roadId
	 * @param cityId
	 * @return
	 */
	public static boolean isRoadExist(int roadId, int cityId) {
		// This checks only for the line row. findRoadById can still return null for an existing
		// line whose stations or points are missing.
		boolean isExist = false;
		BusLineModel busLineModel = null;
		List<BusLineModel> lists = finalDb.findAllByWhere(BusLineModel.class,
				"roadId='" + roadId + "' and cityId='" + cityId + "'");
		if (lists != null && lists.size() > 0) {
			busLineModel = lists.get(0);
		}

		if (busLineModel != null) {
			isExist = true;
		}

		return isExist;
	}

	/**
	 * 根据cityId查找站点版本号
	 * 
	 * @param cityId
	 * @return
	 */
	public static int findStationVersionById(int cityId) {
		// A city with no stored row reads as station version 0.
		int stationVersion = 0;
		List<ZXBusCityModel> lists = finalDb.findAllByWhere(
				ZXBusCityModel.class, "cityId='" + cityId + "'");
		if (lists != null && lists.size() > 0) {
			stationVersion = lists.get(0).getStationsVersion();
		}
		lists.clear();
		return stationVersion;
	}

	/**
	 * 
	 * @Title: findCityModelByAdCode
	 * @Description: 根据经纬度换算出来的行政编号找到城市model
	 * @return ZXBusCityModel
	 * @param adCode
	 * @return
	 */
	public static ZXBusCityModel findCityModelByAdCode(String adCode) {
		List<ZXBusCityModel> openCityModels = finalDb
				.findAll(ZXBusCityModel.class);
		ZXBusCityModel targetCityModel = null;
		if (!ZXBusUtil.isEmptyOrNullString(adCode) && openCityModels != null) {
			// Cities match on the first four characters of their codes, so 440105 and 440106 both
			// resolve to the same city. The first match in findAll order wins. Both the given code
			// and each stored code need at least four characters, or substring throws.
			String sourceCityCode = adCode.substring(0, 4);
			for (int i = 0; i < openCityModels.size(); i++) {
				ZXBusCityModel zxBusCityModel = openCityModels.get(i);
				String opCityCode = zxBusCityModel.getAdCode().substring(0, 4);
				if (sourceCityCode.equals(opCityCode)) {
					targetCityModel = zxBusCityModel;
					break;
				}
			}
		}
		return targetCityModel;
	}

	/**
	 * 根据cityId查找城市信息
	 * 
	 * @param cityId
	 * @return
	 */
	public static ZXBusCityModel findCityModelByCityId(final int cityId) {
		List<ZXBusCityModel> cityModels = finalDb.findAllByWhere(
				ZXBusCityModel.class, "cityId='" + cityId + "'");
		// Returns null when the city is absent, and the first row when several match.
		return (cityModels == null || cityModels.isEmpty()) ? null
				: cityModels.get(0);
	}

	/**
	 * 
	 * @Title: findStationByLatlng
	 * @Description: 根据用户经纬度查找站点
	 * @return List<BusStationModel>
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public static List<BusStationModel> findStationByLatlng(double latitude,
			double longitude, int cityId) {
		// The search box spans 0.003 degrees on each side. A latitude of 30.000 keeps rows
		// strictly between 29.997 and 30.003, with strict comparisons on both bounds.
		double top_lat = latitude - 0.003;
		double top_lng = longitude - 0.003;
		double bottom_lat = latitude + 0.003;
		double bottom_lng = longitude + 0.003;
		List<BusStationModel> stationModels = finalDb.findAllByWhere(
				BusStationModel.class, "cityId='" + cityId + "' and latitude>'"
						+ top_lat + "' and longitude>'" + top_lng
						+ "' and latitude<'" + bottom_lat + "' and longitude<'"
						+ bottom_lng + "'");
		if (stationModels != null && stationModels.size() > 0) {
			Log.e("获得本地站点数据", stationModels.size() + "个站点");
			for (int i = 0; i < stationModels.size(); i++) {
				// Each returned station gets its uuid parsed from its id, the same way
				// findRoadStationById does.
				stationModels.get(i).setUuid(
						UUID.fromString(stationModels.get(i).getId()));
			}
			return stationModels;
		}

		return stationModels;
	}

	/**
	 * 
	 * @Title: saveMyRedPack
	 * @Description: 保存我的红包
	 * @return void
	 * @param zxBusRedPackModel
	 */
	public static void saveMyRedPack(ZXBusRedPackModel zxBusRedPackModel) {
		if (zxBusRedPackModel != null) {
			// Only an unseen id is inserted; an existing red pack is never overwritten here.
			// Status changes go through updateRedPack instead.
			ZXBusRedPackModel redPackModel = finalDb.findById(
					zxBusRedPackModel.getId(), ZXBusRedPackModel.class);
			if (redPackModel == null) {
				finalDb.save(zxBusRedPackModel);
			}
		}
	}

	/**
	 * 
	 * @Title: findMyRedPack
	 * @Description: 查询我的红包
	 * @return List<ZXBusRedPackModel>
	 * @return
	 */
	public static List<ZXBusRedPackModel> findMyRedPack() {
		List<ZXBusRedPackModel> redPackModels = new ArrayList<ZXBusRedPackModel>();
		redPackModels = finalDb.findAll(ZXBusRedPackModel.class);
		if (redPackModels == null) {
			// findAll returning null is turned into an empty list, so callers never get null.
			redPackModels = new ArrayList<ZXBusRedPackModel>();
		}
		return redPackModels;
	}

	/**
	 * 
	 * @Title: updateRedPack
	 * @Description: 更新红包状态
	 * @return void
	 * @param redPackId
	 */
	public static void updateRedPack(String redPackId, int statusValue) {
		// A null or empty id, or an id that is not stored, makes this method do nothing.
		if (!ZXBusUtil.isEmptyOrNullString(redPackId)) {
			ZXBusRedPackModel zxBusRedPackModel = finalDb.findById(redPackId,
					ZXBusRedPackModel.class);
			if (zxBusRedPackModel != null) {
				zxBusRedPackModel.setStatus(statusValue);
				Log.e("zxbuslog", "更新红包状态");
				finalDb.update(zxBusRedPackModel);
			}
		}
	}

	/**
	 * 
	 * @Title: deleteRedPack
	 * @Description: 删除红包
	 * @return void
	 * @param redPackIdList
	 */
	public static void deleteRedPack(List<String> redPackIdList) {
		if (redPackIdList != null && redPackIdList.size() > 0) {
			for (String redPackId : redPackIdList) {
				// Rows are deleted one id at a time; an unknown id deletes nothing.
				finalDb.deleteById(ZXBusRedPackModel.class, redPackId);
			}
		}
	}
	
	/**
	 * 
	 * @Title: saveSysInfo
	 * @Description: 保存系统信息
	 * @return void
	 * @param sysInfoMode
	 */
	public static void saveSysInfo(ZXBusSysInfoMode sysInfoMode){
		if(sysInfoMode != null){
			// This is an upsert keyed by id: update when a row exists, insert otherwise.
			ZXBusSysInfoMode tempSysInfo = finalDb.findById(sysInfoMode.getId(), ZXBusSysInfoMode.class);
			if(tempSysInfo != null){
				finalDb.update(sysInfoMode);
			}else{
				finalDb.save(sysInfoMode);
			}
		}
	}
	
	/**
	 * 
	 * @Title: findSysInfoModes
	 * @Description: 查找未过期的系统消息
	 * @return List<ZXBusSysInfoMode>
	 * @return
	 */
	public static List<ZXBusSysInfoMode> findSysInfoModes(){
		List<ZXBusSysInfoMode> zxBusSysInfoModeList = new ArrayList<ZXBusSysInfoMode>();
		List<ZXBusSysInfoMode> lists = finalDb.findAll(ZXBusSysInfoMode.class);
		if(lists == null){
			lists = new ArrayList<ZXBusSysInfoMode>();
		}else{
			for(ZXBusSysInfoMode sysInfoMode : lists){
				// Reading also prunes the table. Any message that is over time, or has a nonzero
				// actionFlag, is deleted from the database and left out of the result.
				if(ZXBusUtil.isOverTime(sysInfoMode.getEndTime()) || sysInfoMode.getActionFlag() != 0){
					deleteSysInfoModel(sysInfoMode);
				}else{
					zxBusSysInfoModeList.add(sysInfoMode);
				}
			}
		}
		return zxBusSysInfoModeList;
	}
	
	/**
	 * 
	 * @Title: deleteSysInfoModel
	 * @Description: 删除系统消息
	 * @return void
	 * @param sysInfoMode
	 */
	public static void deleteSysInfoModel(ZXBusSysInfoMode sysInfoMode){
		if(sysInfoMode != null){
			Log.e("zxbuslog", "数据库删除系统消息：" +sysInfoMode.getId());
			finalDb.deleteById(ZXBusSysInfoMode.class, sysInfoMode.getId());
		}
	}
	
	
	/**
	 * 
	 * @Title: findRecordModels
	 * @Description: 找出搜索记录
	 * @return List<ZXBusRecordModel>
	 * @param key
	 * @param recordType
	 * @return
	 */
	public static List<ZXBusRecordModel> findRecordModels(String key,int recordType){
		// Only exact keyword matches of the given type are returned.
		List<ZXBusRecordModel> list = finalDb.findAllByWhere(ZXBusRecordModel.class, "keyword='"+escapeSql(key)+"' and recordType='"+recordType+"'");
		return list;
	}
	
	/**
	 * 
	 * @Title: isRecordExist
	 * @Description: 历史记录是不是存在，如果不存在，返回false
	 * @return boolean
	 * @param recordModel
	 * @return
	 */
	public static boolean isRecordExist(ZXBusRecordModel recordModel){
		boolean isExit = false;
		if(recordModel != null){
			List<ZXBusRecordModel> list = null;
			// Type 1 records also match on roadId and cityId, so the same keyword on different
			// lines counts as different records. Every other type matches on keyword and type
			// alone.
			if(recordModel.getRecordType() == 1){
				list = finalDb.findAllByWhere(ZXBusRecordModel.class, "roadId='"+recordModel.getRoadId()+"' and cityId='"+recordModel.getCityId()+"' and recordType='"+recordModel.getRecordType()+"' and keyword='"+escapeSql(recordModel.getKeyword())+"'");
			}else{
				list = finalDb.findAllByWhere(ZXBusRecordModel.class, "keyword='"+escapeSql(recordModel.getKeyword())+"' and recordType='"+recordModel.getRecordType()+"'");
			}
			if(list != null && list.size() > 0){
				isExit = true;
			}
		}
		
		return isExit;
	}
	
	
	/**
	 * 
	 * @Title: saveRecordModel
	 * @Description: 保存历史记录
	 * @return void
	 * @param recordModel
	 */
	public static void saveRecordModel(ZXBusRecordModel recordModel){
		if(recordModel != null){
			// No duplicate check happens here; isRecordExist is the separate test. After saving,
			// every record is loaded only to log its keyword, so the cost grows with the size of
			// the history.
			boolean result = finalDb.saveBindId(recordModel);
			Log.e("zxbuslog", "保存历史记录到数据库:" +result);
			List<ZXBusRecordModel> modelList = finalDb.findAll(ZXBusRecordModel.class);
			for(ZXBusRecordModel zRecordModel : modelList){
				Log.e("zxbuslog", "历史记录" +zRecordModel.getKeyword());
			}
		}
	}
	
	/**
	 * 
	 * @Title: findRecordModelByWhere
	 * @Description: 根据where语句
	 * @return List<ZXBusRecordModel>
	 * @param strwhere
	 * @return
	 */
	public static List<ZXBusRecordModel> findRecordModelByWhere(String strwhere){
		// Returns null, not an empty list, for an empty or null clause. The clause is used as
		// given, so the caller must quote and escape its own values.
		List<ZXBusRecordModel> modelList = null;
		if(!ZXBusUtil.isEmptyOrNullString(strwhere)){
			modelList = finalDb.findAllByWhere(ZXBusRecordModel.class, strwhere);
		}
		
		return modelList;
	}
	
	/**
	 * 
	 * @Title: deleteRecordModels
	 * @Description: 删除历史记录
	 * @return void
	 */
	public static void deleteRecordModels(){
		// Removes records of every type except 3 and 4.
		finalDb.deleteByWhere(ZXBusRecordModel.class, "recordType!='3' and recordType!='4'");
	}
	
}
