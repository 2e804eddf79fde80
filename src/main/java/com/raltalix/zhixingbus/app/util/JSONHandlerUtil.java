/*
 * Converts between JSON text and the app's city, bus line, station, route, position, user and
 * red-pack model objects, and builds small JSON request bodies. Most list parsers loop over a
 * JSONArray and hand each element, sometimes turned back into text, to a single-item parser. Most
 * of those that take a string catch JSONException and return what was collected so far, while
 * those that take a JSONArray or JSONObject throw it to the caller. Several writers emit exactly
 * the keys their matching reader expects, so city, bus line, station and welcome-picture data can
 * be stored as text and read back. The class keeps no state of its own; parseBusRoadModels is the
 * only method that reads shared state, the selected city of ZXBusApplication.
 */
package com.raltalix.zhixingbus.app.util;

import android.text.TextUtils;
import android.util.Log;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryRoadJamsEvent;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanStepModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.LineDetailModel;
import com.raltalix.zhixingbus.bus.model.OnLaunchModel;
import com.raltalix.zhixingbus.bus.model.PointInfoModel;
import com.raltalix.zhixingbus.bus.model.ShopsInfo;
import com.raltalix.zhixingbus.bus.model.WelcomeData;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.bus.model.ZXBusGPSModel;
import com.raltalix.zhixingbus.bus.model.ZXBusJamModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSimpleRoadModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSysInfoModel;
import com.raltalix.zhixingbus.common.Constant;
import com.raltalix.zhixingbus.redpack.model.StartPageAD;
import com.raltalix.zhixingbus.redpack.model.ZXBusRedPackModel;
import com.raltalix.zhixingbus.user.model.GreenPointsDetail;
import com.raltalix.zhixingbus.user.model.GreenRankingsModel;
import com.raltalix.zhixingbus.user.model.PayAccount;
import com.raltalix.zhixingbus.user.model.SysNoticeModel;
import com.raltalix.zhixingbus.user.model.TradeHistoryModel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, and every public member is static, so callers use it without creating an
 * instance.
 */
public class JSONHandlerUtil {

	/**
	 * Builds the fallback city with the same nine keys that cityModel2JsonStr writes, so
	 * jsonStr2CityModel can read it back. Latitude and longitude come from Constant.DEFAULTPOINT;
	 * the ids and codes are fixed literals. cityCode is written as an empty string rather than
	 * left out, because the reader uses getString and would throw on a missing key.
	 */
	public static String createCityDefultJsonStr() throws Exception{
		JSONObject cityObject = new JSONObject();
		cityObject.put("cityId", 279);
		cityObject.put("latitude", Constant.DEFAULTPOINT.latitude);
		cityObject.put("longitude", Constant.DEFAULTPOINT.longitude);
		cityObject.put("stationsVersion", 0);
		cityObject.put("provinceId", 1);
		cityObject.put("adCode", "520100");
		cityObject.put("cityName", "贵阳市");
		cityObject.put("isOpen", 1);
		cityObject.put("cityCode", "");
		return cityObject.toString();
	}
	
	/**
	 * 城市实体类转Json字符串
	 * @param model
	 * @return
	 */
	public static String cityModel2JsonStr(ZXBusCityModel model) throws Exception{
		// Each getter is written under the key that jsonStr2CityModel reads. org.json's put
		// removes a key whose value is null, so a model with a null adCode, cityName or cityCode
		// produces text that jsonStr2CityModel rejects with a JSONException.
		JSONObject cityObject = new JSONObject();
		cityObject.put("cityId", model.getCityId());
		cityObject.put("latitude", model.getLatitude());
		cityObject.put("longitude", model.getLongitude());
		cityObject.put("stationsVersion", model.getStationsVersion());
		cityObject.put("provinceId", model.getProvinceId());
		cityObject.put("adCode", model.getAdCode());
		cityObject.put("cityName", model.getCityName());
		cityObject.put("isOpen", model.getIsOpen());
		cityObject.put("cityCode", model.getCityCode());
		return cityObject.toString();
	}
	
	/**
	 * Json字符串转城市实体类
	 * @param jsonStr
	 * @return
	 */
	public static ZXBusCityModel jsonStr2CityModel(String jsonStr) throws Exception{
		// Every key is read with a throwing getter, so all nine must be present. A missing or
		// mistyped field aborts the whole call with a JSONException to the caller; no field has a
		// default here.
		JSONObject object = new JSONObject(jsonStr);
		ZXBusCityModel model = new ZXBusCityModel();
		
		model.setAdCode(object.getString("adCode"));
		model.setCityId(object.getInt("cityId"));
		model.setCityName(object.getString("cityName"));
		model.setIsOpen(object.getInt("isOpen"));
		model.setLatitude(object.getDouble("latitude"));
		model.setLongitude(object.getDouble("longitude"));
		model.setProvinceId(object.getInt("provinceId"));
		model.setStationsVersion(object.getInt("stationsVersion"));
		model.setCityCode(object.getString("cityCode"));
		return model;
	}
	
	/**
	 * Reads the shape that createBusLineJSON writes. A null object yields an empty BusLineModel. A
	 * non-null object missing any of city, busLineName, lineModel or revertLineModel throws, so
	 * both directions must be present for a stored line to load.
	 */
	private static BusLineModel getBusLineModel(JSONObject jsonObject) throws JSONException {
		BusLineModel busLineModel = new BusLineModel();
		if (jsonObject != null){
			String cityStr = jsonObject.getString("city");
			String lineName = jsonObject.getString("busLineName");
			JSONObject lineModelObject = jsonObject.getJSONObject("lineModel");
			LineDetailModel lineModel = getLineDetailModels(lineModelObject);
			JSONObject revertLineObject = jsonObject.getJSONObject("revertLineModel");
			LineDetailModel revertLineModel = getLineDetailModels(revertLineObject);
			busLineModel.setCity(cityStr);
			busLineModel.setBusLineName(lineName);
			busLineModel.setLineModel(lineModel);
			busLineModel.setRevertLineModel(revertLineModel);
		}
		return busLineModel;
	}
	
	/**
	 * Parses raw text with the JSONObject overload. Empty or null text returns null. Text that
	 * fails to parse returns the empty BusLineModel created just before, because the replacing
	 * assignment never runs.
	 */
	private BusLineModel getBusLineModel(String lineString) {
		BusLineModel model = null;
		if (!ZXBusUtil.isEmptyOrNullString(lineString)) {
			model = new BusLineModel();
			JSONObject lineObject;
			try {
				lineObject = new JSONObject(lineString);
				model = getBusLineModel(lineObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return model;
	}
	
	/**
	 * Mirrors createLineDetailJSON. The station array is turned back into text so that
	 * getBusStationModels can be reused. That method swallows its own JSON errors, so a bad
	 * station entry shortens the station list without failing the line, while a bad coordinate
	 * entry throws out of this method.
	 */
	private static LineDetailModel getLineDetailModels(JSONObject lineObject) throws JSONException {
		LineDetailModel lineDetailModel = new LineDetailModel();
		String direction = lineObject.getString("direction");
		String originatingStation = lineObject.getString("originatingStation");
		String terminalStation = lineObject.getString("terminalStation");
		
		JSONArray linePointsArray = lineObject.getJSONArray("directionCoordinates");
		List<PointInfoModel> directionCoordinates = getPointInfoModels(linePointsArray);
		
		JSONArray stationArray = lineObject.getJSONArray("stationLatLonPoints");
		List<BusStationModel> stationList = getBusStationModels(stationArray.toString());
		lineDetailModel.setDirection(direction);
		lineDetailModel.setOriginatingStation(originatingStation);
		lineDetailModel.setTerminalStation(terminalStation);
		lineDetailModel.setStationModelList(stationList);
		lineDetailModel.setDirectionCoordinates(directionCoordinates);
		return lineDetailModel;
	}
	
	/**
	 * Point ids are reassigned from the array index, so the "id" that createPointArray writes is
	 * not used on read; a stored array with ids 5 and 6 comes back with ids 0 and 1. A null array
	 * returns null and an empty array returns an empty list.
	 */
	private static List<PointInfoModel> getPointInfoModels(JSONArray pointArray) throws JSONException {
		List<PointInfoModel> pointList = null;
		if (pointArray == null)
			return pointList;

		pointList = new ArrayList<PointInfoModel>();
		for (int j = 0; j < pointArray.length(); j++) {
			PointInfoModel pointInfoModel = new PointInfoModel();
			JSONObject pointObject = pointArray.getJSONObject(j);
			double latitude = pointObject.getDouble("latitude");
			double longitude = pointObject.getDouble("longitude");
			pointInfoModel.setId(j);
			pointInfoModel.setLatitude(latitude);
			pointInfoModel.setLongitude(longitude);
			pointList.add(pointInfoModel);
		}
		return pointList;
	}
	
	/**
	 * Reads server road points, each keeping its data under "attrs". A non-null stationId marks a
	 * station point: orderNo, x0 and y0 are then required and set. Plain path points keep
	 * stationid "" and orderno -1. sorderNo is read on its own, so a path point can still carry
	 * one; when it is absent it stays -1.
	 */
	private static List<PointInfoModel> parsePointInfoModels(JSONArray pointArray) throws JSONException{
		List<PointInfoModel> pointList = null;
		if (pointArray == null)
			return pointList;

		pointList = new ArrayList<PointInfoModel>();
		for (int i=0;i<pointArray.length();i++) {
			PointInfoModel pointInfoModel = new PointInfoModel();
			JSONObject pointObject = pointArray.getJSONObject(i);
			JSONObject attrObject = pointObject.getJSONObject("attrs");
			double latitude = attrObject.getDouble("latitude");
			double longitude = attrObject.getDouble("longitude");
			String stationid = "";
			int sorderno = -1;
			int orderno = -1;
			if (!attrObject.isNull("stationId")) {
				stationid = attrObject.getString("stationId");
				orderno = attrObject.getInt("orderNo");
				double x0 = attrObject.getDouble("x0");
				double y0 = attrObject.getDouble("y0");
				pointInfoModel.setX0(x0);
				pointInfoModel.setY0(y0);
			}
			if (!attrObject.isNull("sorderNo")) {
				sorderno = attrObject.getInt("sorderNo");
			}
			pointInfoModel.setOrderno(orderno);
			pointInfoModel.setStationid(stationid);
			pointInfoModel.setSorderno(sorderno);
			pointInfoModel.setId(i);
			pointInfoModel.setLatitude(latitude);
			pointInfoModel.setLongitude(longitude);
			pointList.add(pointInfoModel);
		}
		return pointList;
	}
	
	/**
	 * 解析路线里的坐标，同时构造站点
	 * @param pointArray
	 * @param stationModels
	 * @return
	 * @throws JSONException
	 */
	private static List<PointInfoModel> parsePointInfoModels(JSONArray pointArray,List<BusStationModel> stationModels) throws JSONException{
		// Decodes each point the same way as the one-argument overload. For every station point it
		// also appends a BusStationModel to the caller's stationModels, so the station list
		// follows the same order along the road as the points. Each station takes the point's own
		// coordinates and an empty city name. A stationId that is not a UUID makes UUID.fromString
		// throw IllegalArgumentException, which is not a JSONException. Stations appended before
		// any failure stay in the caller's list.
		List<PointInfoModel> pointList = null;
		if (pointArray == null)
			return pointList;

		pointList = new ArrayList<PointInfoModel>();
		for (int i=0;i < pointArray.length();i++) {
			PointInfoModel pointInfoModel = new PointInfoModel();
			JSONObject pointObject = pointArray.getJSONObject(i);
			JSONObject attrObject = pointObject.getJSONObject("attrs");
			double latitude = attrObject.getDouble("latitude");
			double longitude = attrObject.getDouble("longitude");
			String stationid = "";
			int sorderno = -1;
			int orderno = -1;
			if (!attrObject.isNull("stationId")) {
				stationid = attrObject.getString("stationId");
				orderno = attrObject.getInt("orderNo");
				double x0 = attrObject.getDouble("x0");
				double y0 = attrObject.getDouble("y0");
				pointInfoModel.setX0(x0);
				pointInfoModel.setY0(y0);
				
				UUID id = UUID.fromString(stationid);
				String stationName = attrObject.getString("stationName");
				int cityId = attrObject.getInt("cityId");
				BusStationModel stationModel = new BusStationModel(id, stationName, "", latitude, longitude);
				stationModel.setCityId(cityId);
				stationModels.add(stationModel);
			}
			if (!attrObject.isNull("sorderNo")) {
				sorderno = attrObject.getInt("sorderNo");
			}
			pointInfoModel.setOrderno(orderno);
			pointInfoModel.setStationid(stationid);
			pointInfoModel.setSorderno(sorderno);
			pointInfoModel.setId(i);
			pointInfoModel.setLatitude(latitude);
			pointInfoModel.setLongitude(longitude);
			pointList.add(pointInfoModel);
		}
		return pointList;
	}
	
	/**
	 * A null list returns null rather than an empty array. Each line goes through
	 * createBusLineJSON, which catches its own errors, so this loop only fails if an append
	 * throws.
	 */
	private static JSONArray createBusLinesJSON(List<BusLineModel> busLineModels) throws JSONException{
		JSONArray busLineArray = null;
		if (busLineModels == null)
			return busLineArray;
		busLineArray = new JSONArray();
		for (BusLineModel busLineModel : busLineModels) {
			JSONObject busLineObject = createBusLineJSON(busLineModel);
			busLineArray.put(busLineObject);
		}
		return busLineArray;
	}
	
	/**
	 * Writes the keys that getBusLineModel reads. A null model gives an empty object. A
	 * JSONException partway through is printed and the partly filled object is returned.
	 * createLineDetailJSON returns null for a missing direction, and put drops a null value, so a
	 * model without a return direction is written without "revertLineModel" and cannot be read
	 * back by getBusLineModel.
	 */
	public static JSONObject createBusLineJSON(BusLineModel busLineModel){
		JSONObject busLineObject = new JSONObject();
		if (busLineModel != null){
			try {
				busLineObject.put("city",busLineModel.getCity());
				busLineObject.put("busLineName", busLineModel.getBusLineName());
				JSONObject lineModelObject = createLineDetailJSON(busLineModel.getLineModel());
				JSONObject revertLineModelObj = createLineDetailJSON(busLineModel.getRevertLineModel());
				busLineObject.put("lineModel", lineModelObject);
				busLineObject.put("revertLineModel", revertLineModelObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return busLineObject;
	}
	
	/**
	 * A null detail returns null. Stations are written under "stationLatLonPoints" and coordinates
	 * under "directionCoordinates", the two keys that getLineDetailModels reads.
	 */
	private static JSONObject createLineDetailJSON(LineDetailModel lineDetailModel) throws JSONException{
		JSONObject lineObject = null;
		if (lineDetailModel == null)
			return lineObject;
		lineObject = new JSONObject();
		lineObject.put("direction", lineDetailModel.getDirection());
		lineObject.put("originatingStation", lineDetailModel.getOriginatingStation());
		lineObject.put("terminalStation", lineDetailModel.getTerminalStation());
		JSONArray stationArray = createBusStationListJSON(lineDetailModel.getStationModelList());
		JSONArray linePointsArray = createPointArray(lineDetailModel.getDirectionCoordinates());
		lineObject.put("stationLatLonPoints", stationArray);
		lineObject.put("directionCoordinates", linePointsArray);
		return lineObject;
	}
	
	/**
	 * A null list gives an empty array, unlike createBusLinesJSON, which returns null. Only id,
	 * latitude and longitude are written; the station id, order numbers and x0/y0 of a
	 * PointInfoModel are not kept.
	 */
	private static JSONArray createPointArray(List<PointInfoModel> pointInfoModels) throws JSONException{
		JSONArray pointArray = new JSONArray();
		if (pointInfoModels == null)
			return pointArray;
		for (PointInfoModel pointInfoModel : pointInfoModels) {
			JSONObject pointObject = new JSONObject();
			pointObject.put("id", pointInfoModel.getId());
			pointObject.put("latitude", pointInfoModel.getLatitude());
			pointObject.put("longitude", pointInfoModel.getLongitude());
			pointArray.put(pointObject);
		}
		return pointArray;
	}
	
	/**
	 * Writes one object per station, with the UUID as text under "id", the format that
	 * getBusStationModels reads. A station whose put fails is printed and left out, so the output
	 * can be shorter than the input list. Null or empty input gives an empty array.
	 */
	public static JSONArray createBusStationListJSON(List<BusStationModel> stationModels){
		JSONArray stationArray = new JSONArray();
		if (stationModels == null || stationModels.size() <= 0)
			return stationArray;
		for (BusStationModel busStationModel : stationModels) {
			JSONObject stationObject = new JSONObject();
			try {
				stationObject.put("id", busStationModel.getUuid().toString());
				stationObject.put("stationName", busStationModel.getStationName());
				stationObject.put("city", busStationModel.getCity());
				stationObject.put("latitude",busStationModel.getLatitude());
				stationObject.put("longitude", busStationModel.getLongitude());
				stationArray.put(stationObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return stationArray;
	}

	/**
	 * Reads the local station format written by createBusStationListJSON, with the keys id,
	 * stationName, city, latitude and longitude. Parsing stops at the first bad element and
	 * returns the stations read so far. An id that is not a UUID throws IllegalArgumentException,
	 * which the JSONException handler here does not catch.
	 */
	public static List<BusStationModel> getBusStationModels(String stationsStr) {
		List<BusStationModel> stationModels = new ArrayList<BusStationModel>();
		if (!ZXBusUtil.isEmptyOrNullString(stationsStr)){
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(stationsStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					UUID id = UUID.fromString(jsonObject.getString("id"));
					String stationName = jsonObject.getString("stationName");
					String city = jsonObject.getString("city");
					double latitude = jsonObject.getDouble("latitude");
					double longitude = jsonObject.getDouble("longitude");
					BusStationModel stationModel = new BusStationModel(id, stationName, city, latitude, longitude);
					stationModels.add(stationModel);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return stationModels;
	}
	
	/**
	 * 解析服务器上的站点
	 * @param stationsStr
	 * @return
	 */
	public static List<BusStationModel> parseStationInfo(String stationsStr){
		// The server station format differs from the local one: the name is under "name", no city
		// name is given so city is "", and cityId is optional. -1 marks a missing cityId, and the
		// setter is then skipped, so the model keeps whatever cityId BusStationModel starts with.
		List<BusStationModel> stationModels = new ArrayList<BusStationModel>();
		if (!ZXBusUtil.isEmptyOrNullString(stationsStr)){
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(stationsStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					UUID id = UUID.fromString(jsonObject.getString("id"));
					String stationName = jsonObject.getString("name");
					int cityId = -1;
					if (!jsonObject.isNull("cityId")) {
						cityId = jsonObject.getInt("cityId");
					}
					String city = "";
					double latitude = jsonObject.getDouble("latitude");
					double longitude = jsonObject.getDouble("longitude");
					BusStationModel stationModel = new BusStationModel(
							id, stationName, city, latitude, longitude);
					if (cityId != -1) {
						stationModel.setCityId(cityId);
					}
					stationModels.add(stationModel);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return stationModels;
	}
	
	/**
	 * 获取道路上的站点
	 * @param stationsStr
	 * @return
	 */
	public static List<BusStationModel> getBusStationModelsFromLineInfo(String stationsStr) {
		// Reads stations as they appear in line info, each element holding its data under "attrs".
		// Elements that are JSON null are skipped and the loop goes on. A missing cityId becomes 0
		// here, unlike -1 in parseStationInfo, and setCityId is always called. Any other bad
		// element ends the loop with the earlier stations kept.
		List<BusStationModel> stationModels = new ArrayList<BusStationModel>();
		if (!ZXBusUtil.isEmptyOrNullString(stationsStr)){
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(stationsStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					// JSONArray.get returns JSONObject.NULL for a JSON null, and its toString is
					// "null", so this test catches null entries before getJSONObject would throw
					// on them.
					if (jsonArray.get(i) == null || jsonArray.get(i).toString().equals("null"))
						continue;
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					JSONObject attrObject = jsonObject.getJSONObject("attrs");
					UUID id = UUID.fromString(attrObject.getString("id"));
					String stationName = attrObject.getString("name");
					String city = "";
					int cityId = 0;
					if (!attrObject.isNull("cityId")) {
						cityId = attrObject.getInt("cityId");
					}
					double latitude = attrObject.getDouble("latitude");
					double longitude = attrObject.getDouble("longitude");
					BusStationModel stationModel = new BusStationModel(id,
							stationName, city, latitude, longitude);
					stationModel.setCityId(cityId);
					stationModels.add(stationModel);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return stationModels;
	}
	
	public static BusLineModel parseBusLineModelFromServer(String lineString){
		// Builds both directions of a line from the server reply: the forward direction from
		// forwardRoadPointList and the reverse from backRoadPointList, each pass of
		// parsePointInfoModels filling its own station list. The returned model is either fully
		// filled or the empty BusLineModel created here, because the replacing assignment comes
		// after every step that can throw a JSONException.
		BusLineModel busLineModel = new BusLineModel();
		if (!ZXBusUtil.isEmptyOrNullString(lineString)){
			try {
				JSONObject lineObject = new JSONObject(lineString);
				//1.正线
				JSONArray linePointArray = lineObject.getJSONArray("forwardRoadPointList"); //正线
				List<BusStationModel> lineStationList = new ArrayList<BusStationModel>();
				List<PointInfoModel> linePointList = parsePointInfoModels(linePointArray,lineStationList);
				
				Log.d("路线GPG个数",String.valueOf(linePointList.size()));
				//2.反线
				JSONArray reLinePointArray = lineObject.getJSONArray("backRoadPointList");
				List<BusStationModel> reLineStationList = new ArrayList<BusStationModel>();
				List<PointInfoModel> reLinePointList =  parsePointInfoModels(reLinePointArray,reLineStationList);
				// Only the reverse station list is passed through ZXBusUtil.mappingStationToRoad
				// with its points, and the result replaces that list. The forward list is used as
				// parsed.
				reLineStationList = ZXBusUtil.mappingStationToRoad(reLineStationList,reLinePointList);
				
				// The shared attributes are read after both point lists, so a missing attribute
				// still discards the points already parsed. name, id, cityName, begintime,
				// endtime, price, priceStr and both terminal names are required; cityId is
				// optional and stays -1 when absent.
				JSONObject attrsObject = lineObject.getJSONObject("attrs");
				String city = attrsObject.getString("cityName");
				int cityId = -1;
				if (!attrsObject.isNull("cityId")) {
					cityId = attrsObject.getInt("cityId");
				}
				String originatingStation = attrsObject.getString("originatingStation");
				String terminalStation = attrsObject.getString("terminalStation");
				String lineName = attrsObject.getString("name");
				int id = attrsObject.getInt("id");
				String beginTime = attrsObject.getString("begintime");
				String endTime = attrsObject.getString("endtime");
				Double price = attrsObject.getDouble("price");
				String priceStr = attrsObject.getString("priceStr");
				
				LineDetailModel lineModel = new LineDetailModel();
				// The label joins the two terminal names with an arrow. For originating "A" and
				// terminal "B" the forward label is "A→B"; the reverse label below is "B→A", and
				// its two endpoints are swapped.
				lineModel.setDirection(originatingStation + "→"  + terminalStation);
				lineModel.setOriginatingStation(originatingStation);
				lineModel.setTerminalStation(terminalStation);
				lineModel.setStationModelList(lineStationList);
				lineModel.setDirectionCoordinates(linePointList);
				
				LineDetailModel reLineModel = new LineDetailModel();
				reLineModel.setDirection(terminalStation + "→"  + originatingStation);
				reLineModel.setOriginatingStation(terminalStation);
				reLineModel.setTerminalStation(originatingStation);
				reLineModel.setDirectionCoordinates(reLinePointList);
				reLineModel.setStationModelList(reLineStationList);
				
				busLineModel = new BusLineModel(id,city, lineName, lineModel, reLineModel);
				busLineModel.setBeginTime(beginTime);
				busLineModel.setEndTime(endTime);
				busLineModel.setPrice(price);
				busLineModel.setPriceStr(priceStr);
				busLineModel.setCityId(cityId);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		return busLineModel;
	}

	
	/**
	 * 解析查询道路JSON
	 * @param roadsString
	 * @return
	 */
	public static List<ZXBusRoadModel> parseBusRoadModels(String roadsString){
		// Parses the road search result. id, name, cityId, stationCount, originatingStation and
		// terminalStation are required. orderNo and direction default to 0, and the begin and end
		// times default to "06:00" and "23:00". Every road is marked checked. A bad element ends
		// the loop with the earlier roads kept.
		List<ZXBusRoadModel> roadModels = new ArrayList<ZXBusRoadModel>();
		if (!ZXBusUtil.isEmptyOrNullString(roadsString)){
			try {
				JSONArray dataArray = new JSONArray(roadsString);
				if (dataArray != null) {
					Log.d("返回数据的长度",String.valueOf(dataArray.length()));
					for (int i = 0;i < dataArray.length();i++) {
						JSONObject roadObject = dataArray.getJSONObject(i);
						int roadId = roadObject.getInt("id");
						String roadName = roadObject.getString("name");
						int cityId = roadObject.getInt("cityId");
						int stationCount = roadObject.getInt("stationCount");
						int direction = 0;
						int orderNo = 0;
						String beginTime = "06:00";
						String endTime = "23:00";
						if (!roadObject.isNull("orderNo")) {
							orderNo = roadObject.getInt("orderNo");
						}
						if (!roadObject.isNull("direction")) {
							direction = roadObject.getInt("direction");
						}
						if (!roadObject.isNull("begintime")) {
							beginTime = roadObject.getString("begintime");
						}
						if (!roadObject.isNull("endtime")) {
							endTime = roadObject.getString("endtime");
						}
						
						// The fallback city name is read from the application's selected city for
						// every road, even when the element has its own cityName.
						// ZXBusApplication's mSelectedCityModel must therefore be set before this
						// runs.
						String city = ZXBusApplication.getInstance()
									.mSelectedCityModel.getCityName();
						if (!roadObject.isNull("cityName")) {
							city = roadObject.getString("cityName");
						}
						String originatingStation = roadObject.getString("originatingStation");
						String terminalStation = roadObject.getString("terminalStation");
						ZXBusRoadModel roadModel = new ZXBusRoadModel(roadId, cityId, stationCount, 
								roadName, originatingStation, terminalStation);
						roadModel.setCity(city);
						roadModel.setOrderNo(orderNo);
						roadModel.setCurdirection(direction);
						roadModel.setBeginTime(beginTime);
						roadModel.setEndTime(endTime);
						roadModel.setCheck(true);
						roadModels.add(roadModel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return roadModels;
	}
	
	
	public static List<ZXBusGPSModel> parseBusGPSModels(String busesGPSInfo){
		// Each array element is the bus object itself, unlike parseBusGPSModelFromJStr, which
		// reads it from an "attrs" member. An element without latitude or longitude makes
		// parseBusGPSInfo throw, which ends the loop with the earlier buses kept.
		List<ZXBusGPSModel> busGPSModels = new ArrayList<ZXBusGPSModel>();
		if (!ZXBusUtil.isEmptyOrNullString(busesGPSInfo)){
			try {
				JSONArray list = new JSONArray(busesGPSInfo);
				for (int i = 0;i < list.length();i++) {
					JSONObject busJson = list.getJSONObject(i);
					ZXBusGPSModel busGPSModel = parseBusGPSInfo(busJson);
					if (busGPSModel != null)
						busGPSModels.add(busGPSModel);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return busGPSModels;
	}
	


	/**
	 * 获取推荐行程
	 * @param routePlanStr
	 * @param cityId 
	 * @return
	 */
	public static List<BusRoutePlanModel> parseBusRoutePlanModels(
			String routePlanStr,int cityId) {
		// Empty or null input returns null, not an empty list; any other input returns a list,
		// even when parsing fails. Each plan is turned back into text and read by
		// parseBusRoutePlanModel, which throws rather than catching, so the first malformed plan
		// ends the loop and earlier plans are kept. The caller's cityId is set on each plan
		// because parseBusRoutePlanModel reads none.
		List<BusRoutePlanModel> busRoutePlanModels = null;
		if (!ZXBusUtil.isEmptyOrNullString(routePlanStr)){
			busRoutePlanModels = new ArrayList<BusRoutePlanModel>();
			try {
				JSONArray jsonArray = new JSONArray(routePlanStr);
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0;i < jsonArray.length();i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						BusRoutePlanModel busRoutePlanModel = parseBusRoutePlanModel(jsonObject.toString());
						if (busRoutePlanModel != null) {
							busRoutePlanModel.setCityId(cityId);
							busRoutePlanModels.add(busRoutePlanModel);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return busRoutePlanModels;
	}
	
	/**
	 * describe, scheme, busDistance, allWalk, stations, costTime and cost are all required. Each
	 * step gets its index, so only step 0 can set the plan's start station. Steps that come back
	 * null are dropped. The summary fields are set only when at least one step remains, so a plan
	 * with no usable step comes back as a bare model, not null. stationTime and stationNum are
	 * fixed at -1.
	 */
	public static BusRoutePlanModel parseBusRoutePlanModel(String routePlanStr) throws JSONException{
		if (!ZXBusUtil.isEmptyOrNullString(routePlanStr)) {
			BusRoutePlanModel busRoutePlanModel = new BusRoutePlanModel();
			JSONObject jsonObject = new JSONObject(routePlanStr);
			String describe = jsonObject.getString("describe");
			JSONArray steps = jsonObject.getJSONArray("scheme");
			Double distance = jsonObject.getDouble("busDistance");
			Double walkDistance = jsonObject.getDouble("allWalk");
			int stations = jsonObject.getInt("stations");
			int totalTime = jsonObject.getInt("costTime");
			int cost = jsonObject.getInt("cost");
			List<BusRoutePlanStepModel> stepModels = new ArrayList<BusRoutePlanStepModel>();
			for (int i = 0;i < steps.length();i++) {
				JSONObject stepObject = steps.getJSONObject(i);
				BusRoutePlanStepModel stepModel = parseBusPlanStepModel(stepObject.toString(),
						busRoutePlanModel,i);
				if (stepModel != null) {
					stepModels.add(stepModel);
				}
			}
			if (stepModels != null && stepModels.size() > 0) {
				busRoutePlanModel.setDescriptor(describe);
				busRoutePlanModel.setRoutePlanStepModels(stepModels);
				busRoutePlanModel.setBusDistance(distance);
				busRoutePlanModel.setWalkDistannce(walkDistance);
				busRoutePlanModel.setTotalTime(totalTime);
				busRoutePlanModel.setStationTime(-1);
				busRoutePlanModel.setStationNum(-1);
				busRoutePlanModel.setStations(stations);
				busRoutePlanModel.setCost(cost);
			}
			return busRoutePlanModel;
		} else {
			return  null;
		}
			
	}
	
	public static BusRoutePlanStepModel parseBusPlanStepModel(String stepStr,
			BusRoutePlanModel model,int stepIndex) throws JSONException{
		// Turns one step's points into map points and passed stations. Points whose stationId is
		// empty or "-1" are path points; the others are stations with a UUID id, a name and an
		// optional sortNo that defaults to 0. A point is kept only once stationModels is
		// non-empty, so points before the first station are dropped. After the step's
		// terminalStationId has entered the list, later station points are kept only as path
		// points with id "-1". For points [P, S1, Q, T, S3] with T as the terminal, P is dropped,
		// S1 and T become stations, Q is kept, and S3 becomes a point with id "-1": 4 points and 2
		// stations. The result is null for empty input or when no point is kept.
		BusRoutePlanStepModel busPlanStepModel = null;
		if (!ZXBusUtil.isEmptyOrNullString(stepStr)) {
			busPlanStepModel = new BusRoutePlanStepModel();
			JSONObject stepObject = new JSONObject(stepStr);
			int type = stepObject.getInt("type");
			int roadId = stepObject.getInt("roadId");
			String roadName = stepObject.getString("roadName");
			String terStationName = "";
			if (!stepObject.isNull("tName")) {
				terStationName = stepObject.getString("tName");
			}
			String originStationId = stepObject.getString("originStationId");
			String terminalStationId = stepObject.getString("terminalStationId");
			int direction = stepObject.getInt("dir");
			JSONArray jsonArray = stepObject.getJSONArray("points");
			List<PointInfoModel> pointInfoModels = new ArrayList<PointInfoModel>();
			List<BusStationModel> stationModels = new ArrayList<BusStationModel>();
			if (jsonArray != null) {
				int start = 0;
				for (int i = 0;i < jsonArray.length();i++) {
					JSONObject detailObject = jsonArray.getJSONObject(i);
					String stationId = detailObject.getString("stationId");
					double latitude = detailObject.getDouble("latitude");
					double longitude = detailObject.getDouble("longitude");
					
					PointInfoModel pointInfoModel;
					if (ZXBusUtil.isEmptyOrNullString(stationId) || stationId.equals("-1")) {
						pointInfoModel = new PointInfoModel();
						pointInfoModel.setLatitude(latitude);
						pointInfoModel.setLongitude(longitude);
						pointInfoModel.setStationid(stationId);
						if (stationModels.size() > 0) {
							pointInfoModels.add(pointInfoModel);
						}
					} else {
						String stationName = detailObject.getString("stationName");
						int sOrderNo = 0;
						if (!detailObject.isNull("sortNo")) {
							sOrderNo = detailObject.getInt("sortNo");
						}
						BusStationModel stationModel = new BusStationModel(
								UUID.fromString(stationId), stationName, "凯里", latitude, longitude);
						stationModel.setOrderNo(sOrderNo);
						
						if (!JSONHandlerUtil.isTerminalStaitonInList(stationModels, terminalStationId)) {
							stationModels.add(stationModel);
							// start counts the stations taken in this call, so only the first
							// station of step 0 becomes the plan's start station; later steps
							// never change it.
							if (stepIndex == 0 && start == 0) {
								start++;
								model.setStartStationModel(stationModel);
							} 
						} else {
							stationId = "-1";
						}
						
						pointInfoModel = new PointInfoModel();
						pointInfoModel.setLatitude(latitude);
						pointInfoModel.setLongitude(longitude);
						pointInfoModel.setStationid(stationId);
						if (stationModels.size() > 0) {
							pointInfoModels.add(pointInfoModel);
						}
					}
				}
			
				if (pointInfoModels.size() > 0) {
					busPlanStepModel.setPointInfoModels(pointInfoModels);
					busPlanStepModel.setRoadId(roadId);
					busPlanStepModel.setPassStationModels(stationModels);
					busPlanStepModel.setType(type);
					busPlanStepModel.setDirection(direction);
					busPlanStepModel.settStationName(terStationName);
					busPlanStepModel.setRoadName(roadName);
				} else {
					busPlanStepModel = null;
				}
			}
		}
		return busPlanStepModel;
	}
	
	private static boolean isTerminalStaitonInList(
			List<BusStationModel> stationModels, String stationId) {
		// True only when some station's UUID equals stationId parsed as a UUID. An empty list or
		// an empty id gives false. An id that is not a UUID throws IllegalArgumentException from
		// UUID.fromString on the first comparison.
		boolean result = false;
		if (stationModels == null || stationModels.size() <= 0)
			return result;
		if (ZXBusUtil.isEmptyOrNullString(stationId)) 
			return result;
		for (BusStationModel busStationModel : stationModels) {
			if (busStationModel.getUuid().equals(UUID.fromString(stationId))) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 解析服务器上的运营城市
	 * @param opCities
	 * @return
	 */
	public static List<ZXBusCityModel> parseOpenCityModels(String opCities) {
		// Unlike most parsers here, the input is not checked for emptiness first; text that is not
		// a JSON array, including an empty string, is caught and yields an empty list. citycode,
		// isOpen, id, name, adcode, provinceId, pinYin and center are required, and pinYin is
		// stored as the sort letters.
		List<ZXBusCityModel> openCityModels = new ArrayList<ZXBusCityModel>();
		try {
			JSONArray cityArray = new JSONArray(opCities);
			for (int i = 0;i < cityArray.length();i++) {
				JSONObject cityObject = cityArray.getJSONObject(i);
				ZXBusCityModel openCityModel = new ZXBusCityModel();
				openCityModel.setCityCode(cityObject.getString("citycode"));
				openCityModel.setIsOpen(cityObject.getInt("isOpen"));
				openCityModel.setCityId(cityObject.getInt("id"));
				openCityModel.setCityName(cityObject.getString("name"));
				openCityModel.setAdCode(cityObject.getString("adcode"));
				openCityModel.setProvinceId(cityObject.getInt("provinceId"));
				openCityModel.setSortLetters(cityObject.getString("pinYin"));
				String center = cityObject.getString("center");
				if (!ZXBusUtil.isEmptyOrNullString(center)) {
					// center holds "longitude,latitude", so "106.63,26.65" gives longitude 106.63
					// and latitude 26.65. A center without a comma, or with a non-numeric part,
					// throws ArrayIndexOutOfBoundsException or NumberFormatException, which the
					// JSONException handler does not catch.
					String[] points = center.split(",");
					openCityModel.setLongitude(Double.parseDouble(points[0]));
					openCityModel.setLatitude(Double.parseDouble(points[1]));
				}
				openCityModels.add(openCityModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return openCityModels;
	}
	
	/**
	 * 解析车位置JSON，特殊情况下会返回多个位置信息
	 * @param jsonStr
	 * @return
	 */
	public static List<BusPosModel> parseBusPositionModel(String jsonStr) {
		// Produces one BusPosModel per array element. t, sc and ts are optional and default to -1;
		// roadId and direction are required. busPos holds the GPS entries as text for
		// parseBusGPSModelFromJStr. A missing or null busPos leaves data as "", which gives an
		// empty GPS list rather than an error.
		List<BusPosModel> busPosModels = new ArrayList<BusPosModel>();
		if (ZXBusUtil.isEmptyOrNullString(jsonStr))
			return busPosModels;
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0;i < jsonArray.length(); i++) {
				JSONObject jsObject = jsonArray.getJSONObject(i);
				int time = -1;
				int sCount = -1;
				int seconds = -1;
				if (!jsObject.isNull("t")) {
					time = jsObject.getInt("t");
				}
				if (!jsObject.isNull("sc")) {
					sCount= jsObject.getInt("sc");
				}
				if (!jsObject.isNull("ts")) {
					seconds = jsObject.getInt("ts");
				}
				int roadId = jsObject.getInt("roadId");
				int direction = jsObject.getInt("direction");
				String data = "";
				if (jsObject.has("busPos")
						&& !jsObject.isNull("busPos")) {
					data = jsObject.getString("busPos");
				} 
				List<ZXBusGPSModel> busGPSModels = 
						JSONHandlerUtil.parseBusGPSModelFromJStr(data);
				// Each GPS entry takes the enclosing element's roadId, replacing any roadId that
				// parseBusGPSInfo read from the entry itself.
				for (int j = 0;j < busGPSModels.size();j++) {
					busGPSModels.get(j).setRoadId(roadId);
				}
				BusPosModel busPosModel = new BusPosModel(roadId, direction, busGPSModels);
				busPosModel.setTime(time);
				busPosModel.setsCount(sCount);
				busPosModel.setSeconds(seconds);
				busPosModels.add(busPosModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return busPosModels;
	}
	
	public static String createSimpleRoadInfo(List<ZXBusSimpleRoadModel> simpleRoadModels){
		// Writes one object per ZXBusSimpleRoadModel with roadId, direction and check; stationId
		// is added only when it is non-empty. Null or empty input gives "[]". An element whose put
		// fails is printed and left out.
		JSONArray jsonArray = new JSONArray();
		if (simpleRoadModels == null || simpleRoadModels.size() <= 0)
			return jsonArray.toString();
		for (ZXBusSimpleRoadModel zxBusSimpleRoadModel : simpleRoadModels) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("roadId", zxBusSimpleRoadModel.getRoadId());
				jsonObject.put("direction", zxBusSimpleRoadModel.getDirection());
				jsonObject.put("check",zxBusSimpleRoadModel.getChecked());
				String stationId = zxBusSimpleRoadModel.getStationId();
				if (!TextUtils.isEmpty(stationId)) {
					jsonObject.put("stationId", stationId);
				}
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray.toString();
	}
	
	public static String createQuerRouteGpsJsonParam(String roadId, int direction){
		// Wraps one road and direction in a one-element array. roadId goes in as a string, so the
		// JSON carries it quoted: ("12", 1) gives an array holding an object with roadId "12" and
		// direction 1.
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("roadId", roadId);
			jsonObject.put("direction", direction);
			jsonArray.put(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}
	
	public static ZXBusSysInfoModel parseSysInfoStr(String str){
		// Has three outcomes. Empty input returns an empty ZXBusSysInfoModel, a returnCode of 1
		// returns null, and anything else fills the notice fields. A JSONException partway through
		// leaves the model partly filled, and it is still returned. title is stored as the
		// content, msgType as the type and execute as the action flag.
		ZXBusSysInfoModel sysInfoMode = new ZXBusSysInfoModel();
		if (!ZXBusUtil.isEmptyOrNullString(str)){
			try {
				JSONObject jsonObject = new JSONObject(str);
				if (!jsonObject.isNull("returnCode") && jsonObject.getInt("returnCode") == 1){
					sysInfoMode = null;
				}else{
					sysInfoMode.setId(String.valueOf(jsonObject.getInt("id")));
					sysInfoMode.setContent(jsonObject.getString("title"));
					sysInfoMode.setStartTime(jsonObject.getString("startTime"));
					sysInfoMode.setEndTime(jsonObject.getString("endTime"));
					sysInfoMode.setType(jsonObject.getInt("msgType"));
					String updateTime = jsonObject.getString("updateTime");
					sysInfoMode.setUpdateTime(updateTime);
					int execute = jsonObject.getInt("execute");
					sysInfoMode.setActionFlag(execute);
					
					// The content object is required. Its url defaults to "" when absent, and page
					// is set only when present, so pageIndex otherwise keeps the model's starting
					// value.
					JSONObject detailInfoObject = jsonObject.getJSONObject("content");
					if (detailInfoObject != null)
						Log.e("zxbuslog", "内容：" + detailInfoObject.toString());
					if (!detailInfoObject.isNull("url")){
						Log.e("zxbuslog", "URL:" + detailInfoObject.getString("url"));
						sysInfoMode.setURL(detailInfoObject.getString("url"));
					} else {
						sysInfoMode.setURL("");
					}
					if (!detailInfoObject.isNull("page")){
						Log.e("zxbuslog", "内页：" + detailInfoObject.getInt("page"));
						sysInfoMode.setPageIndex(detailInfoObject.getInt("page"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sysInfoMode;
	}
	
	public static ZXBusQueryRoadJamsEvent parseRoadJams(String result){
		// The status starts at 1 and stays 1 only for empty input. Any non-empty input sets it to
		// 0 before parsing, so a parse failure still reports 0, with no road or jams set. Only the
		// first array element is used.
		ZXBusQueryRoadJamsEvent event = new ZXBusQueryRoadJamsEvent();
		event.setStatus(1);
		if (!ZXBusUtil.isEmptyOrNullString(result)){
			try {
				event.setStatus(0);
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0){
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					event.setRoadId(jsonObject.getInt("roadId"));
					event.setDirection(jsonObject.getInt("direction"));
					// jams arrives as the text of a JSON object. Both braces are replaced with
					// spaces and trimmed away, leaving the comma-separated quoted pairs for
					// parseJamsFromJamsStr: {"0":"2","5":"3"} becomes "0":"2","5":"3".
					String jamsStr = jsonObject.getString("jams").replace("{", " ").trim()
							.replace("}", " ").trim();
					Log.e("zxbuslog",jamsStr);
					event.setJamModels(parseJamsFromJamsStr(jamsStr));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return event;
	}
	
	private static List<ZXBusJamModel> parseJamsFromJamsStr(String jamsStr){
		// Splits on commas, then on colons, strips the quotes and parses both sides as integers,
		// so the pair "5":"3" gives index 5 and rank 3. Pieces without exactly one colon are
		// skipped. A side that is not an integer throws NumberFormatException out of this method
		// and through parseRoadJams, whose handler catches only JSONException.
		List<ZXBusJamModel> jamModels = new ArrayList<ZXBusJamModel>();
		if (!ZXBusUtil.isEmptyOrNullString(jamsStr)){
			String[] jamsStrings = jamsStr.split(",");
			for (int i = 0;i < jamsStrings.length;i++){
				String[] jamInfo = jamsStrings[i].split(":");
				if (jamInfo.length == 2){
					int index = Integer.parseInt(jamInfo[0].replaceAll("\"", ""));
					int rank = Integer.parseInt(jamInfo[1].replaceAll("\"", ""));
					ZXBusJamModel jamModel = new ZXBusJamModel(index, rank);
					jamModels.add(jamModel);
				}
			}
		}
		return jamModels;
	}
	
	public static List<ZXBusRedPackModel> parseRedPackModels(String redPackStr){
		// Each element is turned back into text for parseRedPackModel, which returns null instead
		// of throwing, so a malformed red pack is skipped and the rest are still read. Only a
		// failure at the array level ends the loop.
		List<ZXBusRedPackModel> redPackModels = new ArrayList<ZXBusRedPackModel>();
		if (!ZXBusUtil.isEmptyOrNullString(redPackStr)){
			try {
				JSONArray jArray = new JSONArray(redPackStr);
				if (jArray != null){
					for (int i = 0;i < jArray.length();i++){
						JSONObject redPackObject = jArray.getJSONObject(i);
						ZXBusRedPackModel redPackModel = parseRedPackModel(redPackObject.toString());
						if (redPackModel != null)
							redPackModels.add(redPackModel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return redPackModels;
	}
	
	public static ZXBusRedPackModel parseRedPackModel(String redPackStr){
		// redpackId, overdueTime, orderNo, status and redPackAmount are required, and a missing
		// one makes the method return null. fromUserId, createTime and winningWord default to "",
		// and nickname defaults to a fixed provider name.
		ZXBusRedPackModel redPackModel = null;
		try {
			JSONObject jsonObject = new JSONObject(redPackStr);
			String id = jsonObject.getString("redpackId");
			String overdueTime = jsonObject.getString("overdueTime");
			int orderNo = jsonObject.getInt("orderNo");
			int status = jsonObject.getInt("status");
			String userId = "";
			if (!jsonObject.isNull("fromUserId")){
				userId = jsonObject.getString("fromUserId");
			}
			String startTime = "";
			if (!jsonObject.isNull("createTime")) {
				startTime = jsonObject.getString("createTime");
			}
			String providerName = "星河科技";
			if(!jsonObject.isNull("nickname")){
				providerName = jsonObject.getString("nickname");
			}
			int userAmount =jsonObject.getInt("redPackAmount");
			String winningWord = "";
			if (!jsonObject.isNull("winningWord")) {
				winningWord = jsonObject.getString("winningWord");
			}
			redPackModel = new ZXBusRedPackModel(id, userAmount,
					providerName, startTime, overdueTime, status, 
					orderNo, winningWord);
			redPackModel.setUserId(userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return redPackModel;
	}
	
	public static List<ShopsInfo> parseShopsInfo(JSONArray array) throws JSONException{
		// This parser and the array parsers after it take an already parsed JSONArray and throw
		// JSONException instead of catching it, so one bad element fails the whole call and the
		// caller decides what to do.
		List<ShopsInfo> infos = new ArrayList<ShopsInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			ShopsInfo info = new ShopsInfo();
			JSONHandlerUtil.parseShopInfo(object, info);
			infos.add(info);
		}
		return infos;
	}
	
	public static void parseShopInfo(JSONObject json, ShopsInfo info) throws JSONException{
		// Fills the caller's info in place. address, name and numbers are required. id and unionId
		// fall back to "", and longitude and latitude to NaN, through optString and optDouble when
		// absent.
		info.setShopId(json.optString("id"));
		info.setAddress(json.getString("address"));
		info.setLongitude(json.optDouble("longitude"));
		info.setLatitude(json.optDouble("latitude"));
		info.setName(json.getString("name"));
		info.setNumber(json.getString("numbers"));
		info.setUnionId(json.optString("unionId"));
	}
	
	public static List<SysNoticeModel> parseSytemNoticeInfo(JSONArray array, int cityId) throws JSONException{
		// The caller's cityId is set on each notice. createTime arrives in seconds and is stored
		// in milliseconds, so 1600000000 becomes 1600000000000. All other fields are required.
		List<SysNoticeModel> infos = new ArrayList<SysNoticeModel>();
		for (int i = 0;i < array.length();i++) {
			JSONObject object = array.getJSONObject(i);
			SysNoticeModel mode = new SysNoticeModel();
			mode.setCityId(cityId);
			mode.setDate(object.getLong("createTime") * 1000);
			mode.setFrom(object.getString("name"));
			mode.setId(object.getString("articleId"));
			mode.setNewsAbstract(object.getString("newsAbstract"));
			mode.setTitle(object.getString("newsTitle"));
			infos.add(mode);
		}
		return infos;
	}
	
	public static List<TradeHistoryModel> parseBalanceDetail(JSONArray array) throws JSONException{
		// fundFlow and total are read as text and parsed with Float.parseFloat, so "12.50" gives
		// 12.5f. A non-numeric value throws NumberFormatException rather than JSONException.
		// updateTime is converted from seconds to milliseconds.
		List<TradeHistoryModel> infos = new ArrayList<TradeHistoryModel>();
		for (int i = 0;i < array.length();i++) {
			JSONObject object = array.getJSONObject(i);
			TradeHistoryModel mode = new TradeHistoryModel();
			mode.setAmonut(Float.parseFloat(object.getString("fundFlow")));
			mode.setBalance(Float.parseFloat(object.getString("total")));
			mode.setDate(object.getLong("updateTime") * 1000);
			mode.setTradeType(object.getInt("type"));
			infos.add(mode);
		}
		return infos;
	}
	
	public static List<GreenRankingsModel> parseGreenRankings(JSONArray array) throws JSONException{
		// nickname may be absent or null and then becomes "". Every other field is required, and
		// carbonEmission is narrowed from double to float. savePath is stored as the avatar path
		// and headPhoto as the avatar name.
		List<GreenRankingsModel> infos = new ArrayList<GreenRankingsModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			GreenRankingsModel mode = new GreenRankingsModel();
			mode.setAvatarPath(object.getString("savePath"));
			mode.setAvaterName(object.getString("headPhoto"));
			mode.setRank(object.getInt("rank"));
			mode.setGreenPoint(object.getInt("green"));
			if (!object.isNull("nickname")){
				mode.setNickName(object.getString("nickname"));
			} else {
				mode.setNickName("");
			}
			mode.setUserId(object.getString("userId"));
			mode.setHeaderVer(object.getInt("headVersion"));
			mode.setCarbonEmission((float)object.getDouble("carbonEmission"));
			infos.add(mode);
		}
		return infos;
	}
	
	public static List<PayAccount> parseAccounts(JSONArray array) throws JSONException{
		// All four fields are required. id is read as text, and type becomes the account type.
		List<PayAccount> infos = new ArrayList<PayAccount>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			PayAccount mode = new PayAccount();
			mode.setAcount(object.getString("account"));
			mode.setId(object.getString("id"));
			mode.setName(object.getString("name"));
			mode.setAcountType(object.getInt("type"));
			infos.add(mode);
		}
		return infos;
	}
	
	public static List<StartPageAD> parseStartPageAds(JSONArray array) throws JSONException{
		// startTime and endTime are converted from seconds to milliseconds. type is read with
		// optInt, so a missing type gives 0. Every other field is required.
		List<StartPageAD> infos = new ArrayList<StartPageAD>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			StartPageAD mode = new StartPageAD();
			mode.setStartTime(object.getLong("startTime") * 1000);
			mode.setEndTime(object.getLong("endTime") * 1000);
			mode.setId(object.getString("id"));
			mode.setImageUrl(object.getString("image"));
			mode.setMerchantId(object.getString("merchantId"));
			mode.setType(object.optInt("type"));
			mode.setCityId(object.getInt("cityId"));
			infos.add(mode);
		}
		return infos;
	}
	
	public static GreenPointsDetail parseGreenPoints(JSONObject object) throws JSONException{
		// Today's values come from the "green" object and the maximum values from "statistics".
		// The totals are split between them: greenTotal and distanceTotal come from "green", while
		// the save-money and carbon totals come from "statistics". Every key is required, and each
		// double is narrowed to float.
		GreenPointsDetail detail = new GreenPointsDetail();
		JSONObject today = object.getJSONObject("green");
		JSONObject statistics = object.getJSONObject("statistics");
		detail.setTodayPoints((float)today.getDouble("green"));
		detail.setTotalPoints((float)today.getDouble("greenTotal"));
		detail.setTodayMileage((float)today.getDouble("distance"));
		detail.setTotalMileage((float)today.getDouble("distanceTotal"));
		detail.setMaxMileage((float)statistics.getDouble("distanceMax"));
		detail.setTodaySaveMoney((float)today.getDouble("saveMoney"));
		detail.setMaxSaveMoney((float)statistics.getDouble("saveMoneyMax"));
		detail.setTotalSaveMoney((float)statistics.getDouble("saveMoneyTotal"));
		detail.setTodayCarbonEmission((float)today.getDouble("carbonEmission"));
		detail.setMaxCarbonEmission((float)statistics.getDouble("carbonMax"));
		detail.setTotalCarbonEmission((float)statistics.getDouble("carbonTotal"));
		return detail;
	}
	
	public static List<ZXBusGPSModel> parseBusGPSModelFromJStr(String busesGPSInfo) {
		// Each element holds its bus under "attrs". parseBusPositionModel uses this method for its
		// busPos text. Empty input gives an empty list, and a bad element ends the loop with the
		// earlier buses kept.
		List<ZXBusGPSModel> busGPSModels = new ArrayList<ZXBusGPSModel>();
		if (!ZXBusUtil.isEmptyOrNullString(busesGPSInfo)){
			try {
				JSONArray list = new JSONArray(busesGPSInfo);
				for (int i = 0;i < list.length();i++) {
					JSONObject busJson = list.getJSONObject(i);
					JSONObject busAttrs = busJson.getJSONObject("attrs");
					ZXBusGPSModel busGPSModel = parseBusGPSInfo(busAttrs);
					if (busGPSModel != null)
						busGPSModels.add(busGPSModel);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return busGPSModels;
	}
	
	private static ZXBusGPSModel parseBusGPSInfo(JSONObject busJson) throws JSONException {
		// A null object returns null; any other object returns a model or throws. Only latitude
		// and longitude are required, and every other field defaults to "" or 0 when missing or
		// null. The key spellings differ in case: busno, sorderno, logicdir and TYPE. id and
		// updateTime are always empty strings.
		ZXBusGPSModel busGPSModel = null;
		if (busJson == null)
			return busGPSModel;
		String id = "";
		String busId = "";
		String busNo = "";
		if (!busJson.isNull("busId")) {
			busId = busJson.getString("busId");
		}
		if (!busJson.isNull("busno")) {
			busNo = busJson.getString("busno");
		}
		
		int roadId = 0;
		if (!busJson.isNull("roadId")) {
			roadId = busJson.getInt("roadId");
		}
		
		String stationId = "";
		int direction = 0;
		double angle = 0;
		int sOrderNo = 0;
		int logicDir = 0;
		int type = 0;
		double latitude = busJson.getDouble("latitude");
		double longitude = busJson.getDouble("longitude");
		if (!busJson.isNull("stationId")) {
			stationId = busJson.getString("stationId");
		}
		if (!busJson.isNull("direction")) {
			direction = busJson.getInt("direction");
		}
		if (!busJson.isNull("angle")) {
			angle = busJson.getDouble("angle");
		}
		if (!busJson.isNull("sorderno")) {
			sOrderNo = busJson.getInt("sorderno");
		}
		if (!busJson.isNull("logicdir")) {
			logicDir = busJson.getInt("logicdir");
		}
		if (!busJson.isNull("TYPE")) {
			type = busJson.getInt("TYPE");
		}
		
		String updateTime = "";
		busGPSModel = new ZXBusGPSModel(id, busId,
				roadId, latitude, longitude, 
				updateTime);
		busGPSModel.setBusNo(busNo);
		busGPSModel.setDirection(direction);
		busGPSModel.setStationId(stationId);
		busGPSModel.setAngle(angle);
		busGPSModel.setsOrderNo(sOrderNo);
		busGPSModel.setLogicDir(logicDir);
		busGPSModel.setType(type);
		return busGPSModel;
	}
	
	/**
	 * The welcome picture reply {status, lastTime, switchTime, rList:[{startTime, endTime, wcFrom,
	 * picUrl}]}, or null when it cannot be read.
	 */
	public static WelcomeData welcomeDataAnalyze(String data) {
		try {
			// Any exception, including one from null data or text that is not an object, is caught
			// and reported as null, so callers must test for null. status is the only required
			// key. lastTime, switchTime and each item's fields fall back to 0 or "" through the
			// opt getters, and a missing rList gives an empty list rather than null.
			JSONObject object = new JSONObject(data);
			WelcomeData welcome = new WelcomeData();
			welcome.setStatus(object.getInt("status"));
			welcome.setLastTime(object.optLong("lastTime"));
			welcome.setSwitchTime(object.optInt("switchTime"));
			List<OnLaunchModel> models = new ArrayList<OnLaunchModel>();
			JSONArray array = object.optJSONArray("rList");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				OnLaunchModel model = new OnLaunchModel();
				model.setStartTime(item.optLong("startTime"));
				model.setEndTime(item.optLong("endTime"));
				model.setWcFrom(item.optInt("wcFrom"));
				model.setPicUrl(item.optString("picUrl"));
				models.add(model);
			}
			welcome.setRList(models);
			return welcome;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The welcome pictures as a JSON array, in the form welcomeDataAnalyze reads an rList.
	 */
	public static String welcomePagerDataAnalyze(List<OnLaunchModel> models) {
		// A null list gives "[]", and an item whose put fails is left out. Only the four item
		// fields are written, with no status, lastTime or switchTime, so passing this text to
		// welcomeDataAnalyze itself fails, because that method expects an object.
		JSONArray array = new JSONArray();
		if (models != null) {
			for (OnLaunchModel model : models) {
				try {
					JSONObject item = new JSONObject();
					item.put("startTime", model.getStartTime());
					item.put("endTime", model.getEndTime());
					item.put("wcFrom", model.getWcFrom());
					item.put("picUrl", model.getPicUrl());
					array.put(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return array.toString();
	}

	public static String getJsonString(InputStream input) throws Exception {
		// Reads the stream to its end line by line and joins the lines with no separators: the
		// lines {"a": and 1} give {"a":1}. Decodes with the platform default charset, leaves
		// closing input to the caller, and lets any IOException propagate.
		BufferedReader reader = new BufferedReader(new InputStreamReader(input));
		StringBuilder sb = new StringBuilder();
		String s = reader.readLine();
		while (s != null) {
			sb.append(s);
			s = reader.readLine();
		}
		return sb.toString();
	}
}
