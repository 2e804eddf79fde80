/*
 * Static helpers that sit between live bus data and the AMap map view. They reorder real-time road
 * entries and narrow bus GPS points to a degree box around a station sized by zoom level. They
 * also look up stations by UUID in lists and in maps keyed by LatLng, find the nearest or nearby
 * stations, and project a station onto a road segment. No state is kept between calls, though
 * findDifferentStations and mappingStationToRoad change the objects passed in. Distances in meters
 * come from caculateDistance, which both nearest-station searches share.
 */
package com.raltalix.zhixingbus.app.util;

import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanStepModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.LineDetailModel;
import com.raltalix.zhixingbus.bus.model.ZXBusGPSModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.raltalix.zhixingbus.common.ZXBusDrawType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 过滤GPS数据的工具类
 */
public class ZXBusFilterGPSUtil {
    /**
     * Seventeen ascending scale values, one per map level.
     */
    public static final int[] SCALE = {10, 25, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 30000, 50000,
            100000, 200000, 500000, 1000000};//地图级别对应的比例尺

    /**
     * 对实时数据进行重新排序
     *
     * @param busRealTimeInfoList
     * @return
     */
    public static List<ZXBusRoadModel> sortBusRealTimeInfoList(List<ZXBusRoadModel> busRealTimeInfoList) {
        // Bubble sort in place, which returns the same list it was given. Pass i stops one
        // position earlier each time because the largest unchecked value has already sunk to the
        // end. Entries whose isCheck() is true are never swapped, so they keep their positions and
        // also stop unchecked neighbours from passing them.
        for (int i = 1; i < busRealTimeInfoList.size(); i++)
            for (int j = 0; j < busRealTimeInfoList.size() - i; j++)
                if (isMoreRecent(busRealTimeInfoList.get(j).getRealSCount(), busRealTimeInfoList.get(j + 1).getRealSCount()) == true) {
                    // Both neighbours must be unchecked for a swap; one checked entry blocks the
                    // exchange.
                    if (!busRealTimeInfoList.get(j).isCheck() && !busRealTimeInfoList.get(j + 1).isCheck()) {
                        ZXBusRoadModel temp = busRealTimeInfoList.get(j);
                        busRealTimeInfoList.set(j, busRealTimeInfoList.get(j + 1));
                        busRealTimeInfoList.set(j + 1, temp);
                    }
                }

        return busRealTimeInfoList;
    }

    /**
     * Decides whether the left count should move after the right one, using -1-style negatives as
     * "no data". Non-negative counts sort ascending and negatives go last, e.g. (5,3) gives true,
     * (-1,2) gives true, (2,-1) gives false, and (-1,-1) gives false, so the order among negatives
     * is kept.
     */
    private static boolean isMoreRecent(int targetCurCount, int srcCurCount) {
        boolean result = false;

        if (targetCurCount < 0 && srcCurCount < 0) {
            result = false;
        } else if (targetCurCount < 0 && srcCurCount >= 0) {
            result = true;
        } else if (targetCurCount >= 0 && srcCurCount < 0) {
            result = false;
        } else {
            if (targetCurCount >= 0 && srcCurCount >= 0) {
                if (targetCurCount > srcCurCount) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * 展示在地图上的GPS信息的过滤规则
     *
     * @param mapLevel      地图级别
     * @param curStation    当前站点信息
     * @param busGPSModels  原始GPS信息
     * @return              最终GPS信息
     */
    public static List<ZXBusGPSModel> filterBusGPSModels(int mapLevel,
                                                         BusStationModel curStation, List<ZXBusGPSModel> busGPSModels) {
        List<ZXBusGPSModel> zxBusGPSModels = new ArrayList<>();

        // Levels below 12 match no branch and return the empty list. Higher levels use a smaller
        // half-width in degrees, so closer zooms show fewer buses.
        if (mapLevel >= 12 && mapLevel < 14) {
            //只过滤掉0，0经纬度的公交
            zxBusGPSModels = filterGPSByScope(curStation, busGPSModels, 0);
        } else if (mapLevel == 14) {
            zxBusGPSModels = filterGPSByScope(curStation, busGPSModels, 0.03);
        } else if (mapLevel > 14 && mapLevel < 17) {
            zxBusGPSModels = filterGPSByScope(curStation, busGPSModels, 0.02);
        } else if (mapLevel >= 17) {
            zxBusGPSModels = filterGPSByScope(curStation, busGPSModels, 0.01);
        }

        return zxBusGPSModels;
    }

    /**
     * 根据自定义的经纬度范围过滤车辆
     */
    private static List<ZXBusGPSModel> filterGPSByScope(BusStationModel curStation,
                                                        List<ZXBusGPSModel> busGPSModels, double scale) {
        List<ZXBusGPSModel> zxBusGPSModels = new ArrayList<>();
        // The box is a square in degrees around the station, not a distance in meters, so its
        // ground width varies with latitude.
        LatLng curLatLng = new LatLng(curStation.getLatitude(), curStation.getLongitude());
        LatLng minLatLng = new LatLng(curLatLng.latitude - scale, curLatLng.longitude - scale);
        LatLng maxLatLng = new LatLng(curLatLng.latitude + scale, curLatLng.longitude + scale);

        for (ZXBusGPSModel zxBusGPSModel : busGPSModels) {
            // Points where either latitude or longitude is exactly 0 are treated as no fix and
            // dropped at every scale.
            if (zxBusGPSModel.getLatitude() != 0 && zxBusGPSModel.getLongitude() != 0) {
                if (scale < 0.001) {
                    zxBusGPSModels.add(zxBusGPSModel);
                } else {
                    if (isInScope(minLatLng.latitude, maxLatLng.latitude, zxBusGPSModel.getLatitude())
                            && isInScope(minLatLng.longitude, maxLatLng.longitude, zxBusGPSModel.getLongitude())) {
                        zxBusGPSModels.add(zxBusGPSModel);
                    }
                }
            }
        }

        return zxBusGPSModels;
    }

    /**
     * True only when v3 lies strictly between v1 and v2, in either order. Each of its distances to
     * the two bounds must be smaller than the bound gap. For v1=30.00, v2=30.04, v3=30.01, the
     * test is 0.01<0.04 and 0.03<0.04, so it returns true. A value exactly on a bound fails, and
     * v1==v2 always fails.
     */
    public static boolean isInScope(double v1, double v2, double v3) {
        return Math.abs(v3 - v1) < Math.abs(v1 - v2) && Math.abs(v3 - v2) < Math.abs(v1 - v2);
    }

    /**
     * Returns the first index whose UUID compares equal, or -1 for a null list, null id or no
     * match.
     */
    private static int getSationIndex(List<BusStationModel> stationModels, UUID stationId) {
        int index = -1;

        if (stationModels != null && stationId != null) {
            for (int i = 0; i < stationModels.size(); i++) {
                if (stationModels.get(i).getUuid().compareTo(stationId) == 0) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Keeps points of the given direction whose station sits at or before curStationIndex along
     * that direction's station list. A station id not found in the list gives index -1, which also
     * passes. getStationId() must parse as a UUID or UUID.fromString throws.
     */
    private static List<ZXBusGPSModel> filterBusGPSModelsByStationIndex(ZXBusRoadModel roadModel, int direction,
                                                                        int curStationIndex, List<ZXBusGPSModel> busGPSModels) {
        List<ZXBusGPSModel> zxBusGPSModels = new ArrayList<>();
        List<BusStationModel> stationModels = roadModel.getDirectionStationModels(direction);

        for (ZXBusGPSModel zxBusGPSModel : busGPSModels) {
            if (!ZXBusUtil.isEmptyOrNullString(zxBusGPSModel.getStationId())
                && zxBusGPSModel.getDirection() == direction
                && getSationIndex(stationModels, UUID.fromString(zxBusGPSModel.getStationId())) <= curStationIndex) {
                zxBusGPSModels.add(zxBusGPSModel);
            }
        }

        return zxBusGPSModels;
    }

    /**
     * Returns 0 when the station is in the forward list and 1 when it is only in the reverse list.
     * Forward is checked first, so a station in both lists gives 0. Nulls or a station in neither
     * list also give 0.
     */
    private static int getDireciton(ZXBusRoadModel roadModel, BusStationModel curStationModel) {
        int direction = 0;

        if (roadModel != null && curStationModel != null) {
            if (roadModel.getForwardStationModels() != null) {
                for (BusStationModel stationModel : roadModel.getForwardStationModels()) {
                    if (stationModel.getUuid().compareTo(curStationModel.getUuid()) == 0) {
                        direction = 0;
                        return direction;
                    }
                }
            }

            if (roadModel.getReverseStationModels() != null) {
                for (BusStationModel stationModel : roadModel.getReverseStationModels()) {
                    if (stationModel.getUuid().compareTo(curStationModel.getUuid()) == 0) {
                        direction = 1;
                        return direction;
                    }
                }
            }
        }

        return direction;
    }

    /**
     * 判断该站点下是否存在指定的车辆
     *
     * @param stationId
     * @param busGPSModels
     * @return
     */
    public static boolean isSatisfiedGPSInfo(String stationId, List<ZXBusGPSModel> busGPSModels) {
        // Matches by plain string equality, so the id must be written the same way as
        // ZXBusGPSModel.getStationId() returns it.
        boolean isStatisfied = false;

        if (!ZXBusUtil.isEmptyOrNullString(stationId) && busGPSModels != null) {
            for (ZXBusGPSModel zxBusGPSModel : busGPSModels) {
                if (stationId.equals(zxBusGPSModel.getStationId())) {
                    isStatisfied = true;
                    break;
                }
            }
        }

        return isStatisfied;
    }

    /**
     * 当前点击的是哪一条路线
     *
     * @param roadId
     * @param busRealTimeInfoList
     * @return 0表示上行，1表示下行
     */
    public static int getCurDirection(int roadId, List<ZXBusRoadModel> busRealTimeInfoList) {
        int curDirection = 0;

        if (busRealTimeInfoList != null && busRealTimeInfoList.size() > 0) {
            // There is no break, so when several entries share roadId the last one's direction
            // wins; with no match the default 0 is returned.
            for (ZXBusRoadModel zxBusRoadModel : busRealTimeInfoList) {
                if (roadId == zxBusRoadModel.getRoadId()) {
                    curDirection = zxBusRoadModel.getCurdirection();
                }
            }
        }

        return curDirection;
    }

    /**
     * 获取公交车在路径时的绘图类型
     *
     * @param roadId
     * @param sorderNo
     * @param stepModels
     * @return 绘图类型
     */
    public static ZXBusDrawType getDrawTypeInRoute(int roadId, int sorderNo,
                                                   List<BusRoutePlanStepModel> stepModels) {
        // DRAW_ON_LINE is the default, so a missing step, an empty station list or an order number
        // past the last pass station all keep it.
        ZXBusDrawType type = ZXBusDrawType.DRAW_ON_LINE;

        if (stepModels != null && stepModels.size() > 0) {
            BusRoutePlanStepModel routePlanStepModel = null;

            // Only the first step whose road id matches is used.
            for (BusRoutePlanStepModel busRoutePlanStepModel : stepModels) {
                if (busRoutePlanStepModel.getRoadId() == roadId) {
                    routePlanStepModel = busRoutePlanStepModel;
                    break;
                }
            }

            if (routePlanStepModel != null) {
                List<BusStationModel> stationModels = routePlanStepModel.getPassStationModels();

                if (stationModels != null && stationModels.size() > 0) {
                    BusStationModel startSt = stationModels.get(0);
                    BusStationModel endSt = stationModels.get(stationModels.size() - 1);

                    // Compared against the first and last pass stations' order numbers. With start
                    // 3 and end 8, sorderNo 2 gives NORMAL and sorderNo 5 gives DRAW_ON_LINE.
                    if (sorderNo < startSt.getOrderNo()) {
                        type = ZXBusDrawType.NORMAL;
                    } else if (sorderNo >= startSt.getOrderNo() && sorderNo<= endSt.getOrderNo()) {
                        type = ZXBusDrawType.DRAW_ON_LINE;
                    }

                    Log.e("zxbuslog", "路径规划" + sorderNo + "起点和终点" + startSt.getOrderNo() + " " + endSt.getOrderNo() + type);
                }
            }
        }

        return type;
    }

    /**
     * 获取距离当前位置最近的站点
     *
     * @param busStationModels
     * @param curLatLng
     * @return
     */
    public static BusStationModel findNearestBustation(LatLng curLatLng, List<BusStationModel> busStationModels) {
        // An empty BusStationModel, not null, is returned when the list is empty or curLatLng is
        // null, so callers cannot test for null here.
        BusStationModel busStationModel = new BusStationModel();

        if (busStationModels != null && !busStationModels.isEmpty() && curLatLng != null) {
            busStationModel = busStationModels.get(0);
            double distance1 = ZXBusFilterGPSUtil.caculateDistance(curLatLng.latitude, busStationModel.getLatitude(),
                    curLatLng.longitude, busStationModel.getLongitude());

            // The loop starts again at the first station, which cannot beat itself under the
            // strict less-than, so on ties the earliest station wins.
            for (BusStationModel tempModel : busStationModels) {
                double distance2 = ZXBusFilterGPSUtil.caculateDistance(curLatLng.latitude, tempModel.getLatitude(),
                        curLatLng.longitude, tempModel.getLongitude());
                if (distance2 < distance1) {
                    busStationModel = tempModel;
                    distance1 = distance2;
                }
            }
        }

        return busStationModel;
    }

    /**
     * Returns -1 for a null or empty list. curLatLng is read without a null check, so it must be
     * non-null whenever the list has items.
     */
    public static int findNearestBustationIndex(LatLng curLatLng, List<BusStationModel> busStationModels) {
        int nearestIndex = -1;

        if (busStationModels != null && !busStationModels.isEmpty()) {
            double distance1 = ZXBusFilterGPSUtil.caculateDistance(curLatLng.latitude, busStationModels.get(0).getLatitude(),
                    curLatLng.longitude, busStationModels.get(0).getLongitude());
            nearestIndex = 0;

            for (int i = 0; i < busStationModels.size(); i++) {
                BusStationModel tempModel = busStationModels.get(i);
                double distance2 = ZXBusFilterGPSUtil.caculateDistance(curLatLng.latitude, tempModel.getLatitude(),
                        curLatLng.longitude, tempModel.getLongitude());
                if (distance2 < distance1) {
                    nearestIndex = i;
                    distance1 = distance2;
                }
            }
        }

        return nearestIndex;
    }

    /**
     * 当前经纬度附近的站点信息，
     * 最近的站点排在首位
     *
     * @param curLatLng
     * @param busStationModels
     * @return
     */
    public static List<BusStationModel> findNearBusStations(LatLng curLatLng, List<BusStationModel> busStationModels) {
        // Half-width of the search box in degrees, with inclusive bounds, unlike isInScope's
        // strict test.
        double SCOPE = 0.002;
        List<BusStationModel> nearBusStationModels = new ArrayList<>();

        if (busStationModels != null && !busStationModels.isEmpty()) {
            LatLng minLatLng = new LatLng(curLatLng.latitude - SCOPE, curLatLng.longitude - SCOPE);
            LatLng maxLatLng = new LatLng(curLatLng.latitude + SCOPE, curLatLng.longitude + SCOPE);

            for (BusStationModel tempModel : busStationModels) {
                if (tempModel.getLatitude() >= minLatLng.latitude && tempModel.getLatitude() <= maxLatLng.latitude) {
                    if (tempModel.getLongitude() >= minLatLng.longitude && tempModel.getLongitude() <= maxLatLng.longitude) {
                        nearBusStationModels.add(tempModel);
                    }
                }
            }

            // Only the nearest match moves to the front; the rest keep their input order rather
            // than being sorted by distance.
            int nearestIndex = findNearestBustationIndex(curLatLng, nearBusStationModels);
            if (nearestIndex >= 0) {
                BusStationModel nearestStation = nearBusStationModels.get(nearestIndex);
                nearBusStationModels.remove(nearestIndex);
                nearBusStationModels.add(0, nearestStation);
            }
        }

        return nearBusStationModels;
    }

    /**
     * 判断当前选中的公交线路和路线
     *
     * @param curDirection
     * @param busDirection
     * @return
     */
    public static boolean isCurRoadDirectionBus(int curDirection, int busDirection) {
        boolean result = false;

        if (curDirection == busDirection) {
            result = true;
        }

        return result;
    }

    /**
     * Removes from lateStationModels, in place, every station that belongs to a map group which
     * also holds curStationId, then returns that same list object. stationModelMap is read for its
     * iterator before the null checks, so it must not be null. Only the first list entry with a
     * given UUID is removed per group member.
     */
    public static List<BusStationModel> findDifferentStations(List<BusStationModel> lateStationModels,
                                                              HashMap<LatLng, List<BusStationModel>> stationModelMap, LatLng centerLatLng,
                                                              UUID curStationId) {
        Iterator iter = stationModelMap.entrySet().iterator();
        List<BusStationModel> stationModels = lateStationModels;

        if (lateStationModels != null && stationModelMap != null && centerLatLng != null && curStationId != null) {
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                LatLng latLng = (LatLng) entry.getKey();

                if (latLng != null) {
                    List<BusStationModel> busStationModels = stationModelMap.get(latLng);
                    if (busStationModels != null && getStationInStaionListIndex(curStationId, busStationModels) >= 0) {
                        for (BusStationModel tempStationModel : busStationModels) {
                            int index = getStationInStaionListIndex(tempStationModel.getUuid(), stationModels);
                            if (index >= 0) {
                                stationModels.remove(index);
                            }
                        }
                    }
                }
            }
        }

        return stationModels;
    }

    /**
     * 获取不包含当前站点、且不是中心点和当前位置的已加载站点集合对应的经纬度
     *
     * @param centerLng
     * @param myLocaLng
     * @param curStationId
     * @param stationMap
     * @return
     */
    public static LatLng getOldNearBusStationModels(LatLng centerLng, LatLng myLocaLng, UUID curStationId,
                                                    HashMap<LatLng, List<BusStationModel>> stationMap) {
        LatLng targetLng = null;

        if (centerLng != null && myLocaLng != null && curStationId != null && stationMap != null) {
            Iterator iter = stationMap.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                LatLng latLng = (LatLng) entry.getKey();

                // Location keys equal to the map center or the user's position are skipped,
                // compared with ZXBusUtil.LatLngEquals.
                if (!ZXBusUtil.LatLngEquals(latLng, centerLng) && !ZXBusUtil.LatLngEquals(latLng, myLocaLng)) {
                    List<BusStationModel> tempStationModels = stationMap.get(latLng);
                    if (tempStationModels != null && tempStationModels.size() > 0) {
                        if (!isStationInStaionList(curStationId, tempStationModels)) {
                            // No break, so the last qualifying key in HashMap iteration order is
                            // returned. That order is unspecified, so with several candidates the
                            // chosen key may vary; null means none qualified.
                            targetLng = latLng;
                        }
                    }
                }
            }
        }

        return targetLng;
    }

    /**
     * Same linear UUID search as getSationIndex, but public and also returning -1 for an empty
     * list.
     */
    public static int getStationInStaionListIndex(UUID curStationId, List<BusStationModel> stationModels) {
        int index = -1;

        if (curStationId != null && stationModels != null && stationModels.size() > 0) {
            for (int i = 0; i < stationModels.size(); i++) {
                BusStationModel stationModel = stationModels.get(i);
                if (stationModel.getUuid().compareTo(curStationId) == 0) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * 判断当前站点是否在该站点集合中
     *
     * @param curStationId
     * @param stationModels
     * @return
     */
    public static boolean isStationInStaionList(UUID curStationId, List<BusStationModel> stationModels) {
        boolean result = false;

        if (curStationId != null && stationModels != null && stationModels.size() > 0) {
            for (BusStationModel busStationModel : stationModels) {
                if (busStationModel.getUuid().compareTo(curStationId) == 0) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the first station with an equal UUID, or null when none matches or an input is null
     * or empty.
     */
    public static BusStationModel getBusStationModel(UUID curStationId, List<BusStationModel> stationModels) {
        BusStationModel stationModel = null;

        if (curStationId != null && stationModels != null && stationModels.size() > 0) {
            for (BusStationModel busStationModel : stationModels) {
                if (busStationModel.getUuid().compareTo(curStationId) == 0) {
                    stationModel = busStationModel;
                    break;
                }
            }
        }

        return stationModel;
    }

    /**
     * Searches each LatLng group in HashMap iteration order and stops at the first group holding
     * the UUID. If duplicates exist across groups, which one is returned depends on that order.
     */
    public static BusStationModel findStationFromStationMap(UUID curUuid,
                                                            HashMap<LatLng, List<BusStationModel>> stationMap) {
        BusStationModel busStationModel = null;

        if (curUuid != null && stationMap != null) {
            Iterator iter = stationMap.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                LatLng key = (LatLng) entry.getKey();
                List<BusStationModel> models = stationMap.get(key);

                if (models != null) {
                    BusStationModel stationModel = getBusStationModel(curUuid, models);
                    if (stationModel != null) {
                        busStationModel = stationModel;
                        break;
                    }
                } else {
                    if (models != null) {
                        int size = models.size();
                    }
                }
            }
        }

        return busStationModel;
    }

    /**
     * Finds the key whose marker has the same AMap marker id as curMarker, then parses that key as
     * a UUID. Every key reached before a match must therefore be a UUID string, and the matched
     * key too, or UUID.fromString throws.
     */
    public static UUID findStationIDFromMap(Marker curMarker, HashMap<String, Marker> stationMarks) {
        UUID curUuid = null;

        if (curMarker != null && stationMarks != null) {
            Iterator iterator = stationMarks.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String)entry.getKey();
                if (!ZXBusUtil.isEmptyOrNullString(key)) {
                    Marker marker = stationMarks.get(key);
                    if (marker != null && marker.getId().equals(curMarker.getId())) {
                        curUuid = UUID.fromString(key);
                        break;
                    }
                }
            }
        }

        return curUuid;
    }

    /***
     * 两个经纬度之间的距离 单位米
     *
     * @return
     */
    public static double caculateDistance(double lat1, double lat2, double lng1, double lng2) {
        // Earth radius in meters used by the great-circle (haversine) formula below.
        double EARTH_RADIUS = 6378137;
        // Arguments come as two latitudes, then two longitudes, not as point pairs; callers pass
        // curLatLng.latitude, station latitude, curLatLng.longitude, station longitude.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);

        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        distance = distance * EARTH_RADIUS;
        // Rounds to four decimals, i.e. a tenth of a millimetre. Two points 0.001 degrees of
        // latitude apart give about 111.3195 m.
        distance = Math.round(distance * 10000) / 10000.0;
        return distance;
    }


    /****
     * 获取车辆旋转的角度
     *
     * @param tan
     * @return
     */
    public static double getBusAngle(double tan) {
        // Treats the input as radians and converts to degrees. A result within 0.001 degrees of
        // plus or minus 90 snaps to exactly plus or minus 90; e.g. 1.5708 gives 90.0002 and
        // becomes 90. Other values pass through unchanged.
        double deltAngle = (tan * 180 / Math.PI);
        if (deltAngle < 90.001 && deltAngle > 89.999) {
            deltAngle = 90;
        } else if (deltAngle < -89.999 && deltAngle > -90.001) {
            deltAngle = -90;
        } else {
            deltAngle = (tan * 180 / Math.PI);
        }

        return deltAngle;
    }

    /**
     * 角度转弧度
     *
     * @param d 角度
     * @return 弧度
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 根据地图级别获取阈值，单位：米
     *
     * @param zoomLevel     地图级别
     * @return              根据地图级别获得的设定的阈值
     */
    public static int getScaleValue(int zoomLevel) {
        // Zoom 19 and up gives 5 m, 17 to 18 gives 10 m, and 16 or lower keeps 50 m.
        int threshold = 50;

        if (zoomLevel >=19) {
            threshold = 5;
        } else if (zoomLevel > 16) {
            threshold = 10;
        }

        return threshold;
    }

    /**
     * 判断线路道路信息是否完整
     *
     * @param busLineModel      公交线路信息
     * @return                  是否完整，true表示完整，false表示不完整
     */
    public static boolean isRoadIntergrity(BusLineModel busLineModel) {
        boolean result = true;

        if (busLineModel != null) {
            // Only direction 0 is checked; a line with a complete forward detail counts as whole
            // even if direction 1 is missing. A null line is incomplete.
            LineDetailModel forwardModel = busLineModel.getLineDetailModel(0);
            if (forwardModel == null || forwardModel.getDirectionCoordinates() == null
                    || forwardModel.getDirectionCoordinates().size() == 0
                    || forwardModel.getStationModelList() == null
                    || forwardModel.getStationModelList().size() == 0) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 将站点投影到由(x1, y1)和(x2, y2)确定的线路上，而不是偏离的正常坐标上
     *
     * @param stationModel
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    public static BusStationModel mappingStationToRoad(BusStationModel stationModel, double x1, double y1,
                                                 double x2, double y2) {
        // Longitude is x and latitude is y. A vertical segment only snaps the longitude and a
        // horizontal one only the latitude, with no division by a zero slope. The passed model is
        // changed in place and also returned.
        if (x1 == x2) {
            stationModel.setLongitude(x1);
        }
        else if (y1 == y2) {
            stationModel.setLatitude(y1);
        }
        else {
            // Finds the foot of the perpendicular from the station to the line y = kx + b. The
            // perpendicular has slope -1/k and intercept c, and the two lines meet at x0 = (c -
            // b)k/(k²+1). For points (0,0) and (1,1), k=1 and b=0, and a station at longitude 0,
            // latitude 2 gives c=2, so it moves to (1,1).
            double k = (y1 - y2) / (x1 - x2);
            double b = y1 - k * x1;
            double c = stationModel.getLatitude() + stationModel.getLongitude() / k;
            double x0 = (c - b) * k / (k * k + 1);
            double y0 = k * x0 + b;
            stationModel.setLatitude(y0);
            stationModel.setLongitude(x0);
        }

        return stationModel;
    }
}
