/*
 * Wraps the bus server's POST endpoints. Each public method builds RequestParams from HttpUtils'
 * base parameters plus an optional user id, posts them and turns the JSON reply into an EventBus
 * event. Many replies have the shape {status, data:{returnCode, ...}}. On a failed connection or
 * an unparsable reply some methods post an event with status 1, while others post nothing at all.
 * RoadsHandler serves both road lookups, and postRoutePlans builds the route event for every
 * outcome of the route query.
 */
package com.raltalix.zhixingbus.http;

import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.JSONHandlerUtil;
import com.raltalix.zhixingbus.app.util.ZXBusDownloadUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.event.ZXBusCheckRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusDeleteRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetBusPosEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetRemindInfoEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetRoadsEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryBusLineEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRangeStationEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRouteResultEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateCityEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateStationEvent;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSimpleRoadModel;
import com.raltalix.zhixingbus.common.Constant;
import com.raltalix.zhixingbus.common.ZXBusUrlConfig;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bus data API on ZXBusUrlConfig.BUS_API_URL. Every call but updateBusImage blocks, so callers
 * run it off the UI thread; each posts its result as an EventBus event. City-bound calls carry the
 * city id in the path, as the user API does.
 */
public class ZXBusAPI {

    /**
     * Log tag handed to ZXBusResponseHandler in updateBusImage.
     */
    private static final String TAG = "ZXBusAPI";

    /**
     * Starts every request from HttpUtils.getBaseParams() and adds userId only when one is given.
     * Calls made with null, such as needOpenCities and updateBusImage, therefore send no userId
     * field at all.
     */
    private static RequestParams params(String userId) {
        RequestParams rp = HttpUtils.getBaseParams();
        if (userId != null) {
            rp.add("userId", userId);
        }
        return rp;
    }

    /**
     * Blocking POST helper that creates a new SyncHttpClient per call, so the timeout set here (in
     * milliseconds) applies to that request only. The handler's callbacks run on the calling
     * thread before post returns.
     */
    private static void post(String url, RequestParams rp, int timeout, TextHttpResponseHandler handler) {
        SyncHttpClient client = new SyncHttpClient();
        client.setTimeout(timeout);
        client.post(url, rp, handler);
    }

    /**
     * 是否要更新支持城市
     */
    public static void needOpenCities(int version) {
        // The open-city check sends only the base parameters and the current version, with no user
        // id.
        RequestParams rp = params(null);
        rp.add("version", version + "");
        Log.e("是否更新城市", version + "");
        // Uses a 10-second timeout. A connection failure is only logged, so subscribers get no
        // event in that case.
        post(ZXBusUrlConfig.BUS_API_URL + Constant.METHOD_QUERY_OPEN_CITY, rp, 10000, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("是否更新城市", "连接服务器失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("是否更新城市", result);
                // url and version stay empty and 0 unless returnCode is 0, so the event for any
                // other return code carries no download target.
                String url = "";
                int version = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    int returnCode = dataObject.getInt("returnCode");
                    // returnCode 0 means a newer city file exists: the URL is fixed on the upload
                    // host and the version comes from the reply. For example, a reply of
                    // {status:0, data:{returnCode:0, version:5}} yields an event with that URL and
                    // version 5.
                    if (returnCode == 0) {
                        url = ZXBusUrlConfig.BUS_UPLOAD_URL + "download_open_city_file";
                        version = dataObject.getInt("version");
                    }
                    EventBus.getDefault().post(new ZXBusUpdateCityEvent(status, returnCode, url, version));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 是否更新站点
     */
    public static void needAllCityStations(final int cityId, int version, String userId) {
        // Unlike the city check, this request carries the user id.
        RequestParams rp = params(userId);
        rp.add("cityId", cityId + "");
        rp.add("version", version + "");
        // Failures are dropped silently, so a station update is announced only when the server
        // answers with parsable JSON.
        post(ZXBusUrlConfig.BUS_API_URL + Constant.METHOD_NEED_ALL_CITY_STATION, rp, 10000, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("是否更新站点", result);
                String url = "";
                int version = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    int returnCode = dataObject.getInt("returnCode");
                    if (returnCode == 0) {
                        // As in needOpenCities, the download URL is built locally on the upload
                        // host rather than read from the reply.
                        url = ZXBusUrlConfig.BUS_UPLOAD_URL + Constant.UPLOAD_CITY_STATION;
                        version = dataObject.getInt("version");
                    }
                    ZXBusUpdateStationEvent event = new ZXBusUpdateStationEvent(status, returnCode, url, version);
                    // cityId is final so the callback can copy it into the event, telling
                    // subscribers which city the station file belongs to.
                    event.setCityId(cityId);
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by both position queries. JSONHandlerUtil serialises the simplified roads into one
     * json field, which is sent beside the station id and the query type.
     */
    private static RequestParams busPosParams(List<ZXBusSimpleRoadModel> sRoadModels, String stationId, int type, String userId) {
        RequestParams rp = params(userId);
        rp.add("json", JSONHandlerUtil.createSimpleRoadInfo(sRoadModels));
        rp.add("stationId", stationId);
        rp.add("type", type + "");
        return rp;
    }

    /**
     * 查询全部路线位置信息; the event carries the station asked about.
     */
    public static void queryBusPosInfo(List<ZXBusSimpleRoadModel> sRoadModels, String stationId, String cityId, int type, String userId) {
        // A null or empty station id is sent as the empty string and echoed back in the event, so
        // subscribers can match the reply to the station they asked about.
        final String stationIdValue = ZXBusUtil.isEmptyOrNullString(stationId) ? "" : stationId;
        // Uses a 5-second timeout, shorter than the other calls. Connection errors post nothing.
        post(ZXBusUrlConfig.BUS_API_URL + Constant.METHOD_QUERY_BUS_POS + "/" + cityId, busPosParams(sRoadModels, stationIdValue, type, userId),
                5000, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        List<BusPosModel> busPosModels = new ArrayList<BusPosModel>();
                        // An empty body gives an empty list instead of being parsed. The status
                        // passed to the event is the literal 0, because the body is not read for a
                        // status.
                        if (!ZXBusUtil.isEmptyOrNullString(result)) {
                            busPosModels = JSONHandlerUtil.parseBusPositionModel(result);
                        }
                        EventBus.getDefault().post(new ZXBusGetBusPosEvent(0, busPosModels, stationIdValue));
                    }
                });
    }

    /**
     * 查询提醒信息的路线位置信息
     */
    public static void getRemindBusPosInfo(List<ZXBusSimpleRoadModel> sRoadModels, String stationId, String cityId, int type, String userId) {
        // Sends the same request as queryBusPosInfo. Only the event type differs, and this event
        // carries no station id.
        String stationIdValue = ZXBusUtil.isEmptyOrNullString(stationId) ? "" : stationId;
        post(ZXBusUrlConfig.BUS_API_URL + Constant.METHOD_QUERY_BUS_POS + "/" + cityId, busPosParams(sRoadModels, stationIdValue, type, userId),
                5000, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        List<BusPosModel> busPosModels = new ArrayList<BusPosModel>();
                        if (!ZXBusUtil.isEmptyOrNullString(result)) {
                            busPosModels = JSONHandlerUtil.parseBusPositionModel(result);
                        }
                        EventBus.getDefault().post(new ZXBusGetRemindInfoEvent(0, busPosModels));
                    }
                });
    }

    /**
     * The roads of a reply's data array, posted as ZXBusGetRoadsEvent.
     */
    private static class RoadsHandler extends TextHttpResponseHandler {
        /**
         * A connection failure posts status 1 with a null list, so subscribers need to check
         * status before reading the roads.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            EventBus.getDefault().post(new ZXBusGetRoadsEvent(1, null, ""));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                List<ZXBusRoadModel> roadModels = new ArrayList<ZXBusRoadModel>();
                int status = jsonObject.getInt("status");
                // Roads are parsed only when status is 0. Any other status is posted with an
                // empty, non-null list.
                if (status == 0) {
                    roadModels = JSONHandlerUtil.parseBusRoadModels(jsonObject.getJSONArray("data").toString());
                }
                EventBus.getDefault().post(new ZXBusGetRoadsEvent(status, roadModels, ""));
            } catch (JSONException e) {
                e.printStackTrace();
                EventBus.getDefault().post(new ZXBusGetRoadsEvent(1, null, ""));
            }
        }
    }

    /**
     * 模糊搜索公交路线
     */
    public static void queryRoads(String lineName, String cityName, String cityId, String userId) {
        // Without a line name or city name the method returns at once and posts no event, so a
        // subscriber waiting for ZXBusGetRoadsEvent hears nothing.
        if (ZXBusUtil.isEmptyOrNullString(lineName) || ZXBusUtil.isEmptyOrNullString(cityName)) {
            return;
        }
        RequestParams rp = params(userId);
        rp.add("roadName", lineName);
        // The city name is passed through ZXBusUtil.converCityName before sending. The city id
        // goes both into a field and into the path.
        rp.add("cityName", ZXBusUtil.converCityName(cityName));
        rp.add("cityId", cityId);
        post(ZXBusUrlConfig.BUS_API_URL + Constant.METHOD_QUERY_ROADS + "/" + cityId, rp, 10000, new RoadsHandler());
    }

    /**
     * The older form, for the signed-in user.
     */
    public static void queryRoads(String lineName, String cityName, String cityId) {
        // Reads the signed-in user id from MasterManager at the moment of the call.
        queryRoads(lineName, cityName, cityId, MasterManager.getUserId());
    }

    /**
     * 根据站点ID返回经过该站点的所有公交路线
     */
    public static void queryRoadsByStationId(String stationId, String cityId, String userId) {
        // An empty or null station id likewise returns without posting anything.
        if (ZXBusUtil.isEmptyOrNullString(stationId)) {
            return;
        }
        RequestParams rp = params(userId);
        rp.add("id", stationId);
        rp.add("cityId", cityId);
        // Uses a 20-second timeout, twice that of the plain road search.
        post(ZXBusUrlConfig.BUS_API_URL + Constant.METHOD_QUERY_ROADS_BY_STATION_ID + "/" + cityId, rp, 20000, new RoadsHandler());
    }

    /**
     * 根据公交路线ID查询公交路线信息; returnCode 0 comes with the line and its version.
     */
    public static void queryRoadPointById(final int roadId, final int version, final String cityId, String userId) {
        RequestParams rp = params(userId);
        rp.add("id", roadId + "");
        rp.add("cityId", cityId);
        rp.add("version", version + "");
        // Uses a 60-second timeout, the same as the red-pack calls.
        post(ZXBusUrlConfig.BUS_API_URL + Constant.METHOD_QUERY_ROAD_POINTS_BY_ID + "/" + cityId, rp, 60000, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A connection failure posts status 1, returnCode 1 and a null line.
                EventBus.getDefault().post(new ZXBusQueryBusLineEvent(1, 1, null));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // A non-zero returnCode posts this empty BusLineModel rather than null. A null
                    // line appears only on failure or a parse error.
                    BusLineModel lineModel = new BusLineModel();
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    int returnCode = dataObject.getInt("returnCode");
                    // On returnCode 0 the line is parsed from rModel and then given the version
                    // read from the reply.
                    if (returnCode == 0) {
                        int version = dataObject.getInt("version");
                        lineModel = JSONHandlerUtil.parseBusLineModelFromServer(dataObject.getJSONObject("rModel").toString());
                        lineModel.setVersion(version);
                    }
                    EventBus.getDefault().post(new ZXBusQueryBusLineEvent(status, returnCode, lineModel));
                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new ZXBusQueryBusLineEvent(1, 1, null));
                }
            }
        });
    }

    /**
     * 查询附近站点信息
     */
    public static void queryStationByRange(double latitude, double longitude, int cityId, String userId) {
        RequestParams rp = params(userId);
        rp.add("longitude", longitude + "");
        rp.add("latitude", latitude + "");
        rp.add("cityId", cityId + "");
        // Uses a 10-second timeout. Failures post status 1, returnCode 1 and a null station list.
        post(ZXBusUrlConfig.BUS_API_URL + Constant.METHOD_QUERY_STATION_BY_RANGE + "/" + cityId, rp, 10000, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                EventBus.getDefault().post(new ZXBusRangeStationEvent(1, 1, null));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    int returnCode = dataObject.getInt("returnCode");
                    // rList is read whatever the returnCode is, so a reply without rList falls
                    // into the catch and posts the failure event.
                    List<BusStationModel> stations = JSONHandlerUtil.parseStationInfo(dataObject.getJSONArray("rList").toString());
                    EventBus.getDefault().post(new ZXBusRangeStationEvent(status, returnCode, stations));
                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new ZXBusRangeStationEvent(1, 1, null));
                }
            }
        });
    }

    /**
     * 公交路线规划结果
     */
    public static void quaryBusRoutePlan(LatLonPoint startPoint, LatLonPoint endPoint, final int cityId, int sortType, String userId) {
        // Both points are dereferenced here, so neither may be null. Their coordinates are sent as
        // text built by string concatenation.
        RequestParams rp = params(userId);
        rp.add("srcLatitude", startPoint.getLatitude() + "");
        rp.add("srcLongitude", startPoint.getLongitude() + "");
        rp.add("desLatitude", endPoint.getLatitude() + "");
        rp.add("desLongitude", endPoint.getLongitude() + "");
        rp.add("cityId", cityId + "");
        rp.add("sortType", sortType + "");
        post(ZXBusUrlConfig.BUS_API_URL + Constant.METHOD_QUERY_BUS_ROUTE + "/" + cityId, rp, 10000, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                postRoutePlans(1, null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    List<BusRoutePlanModel> plans = new ArrayList<BusRoutePlanModel>();
                    // Plans are parsed only on status 0, with cityId passed to the parser. Other
                    // statuses post an empty list.
                    if (status == 0) {
                        plans = JSONHandlerUtil.parseBusRoutePlanModels(jsonObject.getJSONArray("data").toString(), cityId);
                    }
                    postRoutePlans(status, plans);
                } catch (JSONException e) {
                    e.printStackTrace();
                    postRoutePlans(1, null);
                }
            }
        });
    }

    /**
     * Builds the route event in one place, so the success, failure and parse-error paths all post
     * the same shape. Failures pass status 1 and a null list.
     */
    private static void postRoutePlans(int status, List<BusRoutePlanModel> plans) {
        ZXBusRouteResultEvent event = new ZXBusRouteResultEvent();
        event.setStatus(status);
        event.setBusRoutePlans(plans);
        EventBus.getDefault().post(event);
    }

    /**
     * 查询路线拥堵情况 near the user's position; the reply is the jam array JSONHandlerUtil reads.
     */
    public static void queryRoadJams(List<ZXBusSimpleRoadModel> sRoadModels, int cityId, String userId, LatLonPoint latLonPoint) {
        // latLonPoint is optional. When it is null, the position fields are left out and only the
        // roads and the city are sent.
        RequestParams rp = params(userId);
        rp.add("json", JSONHandlerUtil.createSimpleRoadInfo(sRoadModels));
        rp.add("cityId", cityId + "");
        if (latLonPoint != null) {
            rp.add("latitude", latLonPoint.getLatitude() + "");
            rp.add("longitude", latLonPoint.getLongitude() + "");
        }
        post(ZXBusUrlConfig.BUS_API_URL + Constant.METHOD_QUERY_ROAD_JAMS + "/" + cityId, rp, 10000, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                // The parser's return value is posted as the event itself, with no status check
                // here. Connection failures post nothing.
                EventBus.getDefault().post(JSONHandlerUtil.parseRoadJams(result));
            }
        });
    }

    /**
     * 校验是否有效
     */
    public static void checkRedPack(String userId, String redPackId) {
        RequestParams rp = params(userId);
        rp.add("redPackId", redPackId);
        post(ZXBusUrlConfig.BUS_API_URL + Constant.MEHTOD_CHECK_RED_PACK, rp, 60000, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The failure defaults are status 1, returnCode 1, isBind 1 and red-pack status 0.
                EventBus.getDefault().post(new ZXBusCheckRedPackEvent(1, 1, 1, 0));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                // The same defaults survive a parse error, and fields read before the error keep
                // their parsed values. The event is posted either way. For example, a reply
                // lacking isBind keeps the parsed status and returnCode but reports isBind 1 and
                // red-pack status 0.
                int status = 1;
                int returnCode = 1;
                int isBind = 1;
                int redPackStatus = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    returnCode = dataObject.getInt("returnCode");
                    isBind = dataObject.getInt("isBind");
                    // This is data.status, the red pack's own state, separate from the envelope
                    // status read above.
                    redPackStatus = dataObject.getInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new ZXBusCheckRedPackEvent(status, returnCode, isBind, redPackStatus));
            }
        });
    }

    /**
     * 删除免费乘坐红包; redPackIds lists the red packs to delete.
     */
    public static void deleteRedPack(String userId, String redPackIds) {
        RequestParams rp = params(userId);
        // All ids travel in the single redPackId field, formatted by the caller.
        rp.add("redPackId", redPackIds);
        post(ZXBusUrlConfig.BUS_API_URL + Constant.METHOD_DELETE_RED_PACK, rp, 60000, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                EventBus.getDefault().post(new ZXBusDeleteRedPackEvent(1, 1));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                // As in checkRedPack, the defaults of 1 survive a parse error and the event is
                // still posted.
                int status = 1;
                int returnCode = 1;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    returnCode = jsonObject.getJSONObject("data").getInt("returnCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new ZXBusDeleteRedPackEvent(status, returnCode));
            }
        });
    }

    /**
     * 同步公交线路原始图片. It does not block. When the server has a newer picture (returnCode 2) it is
     * downloaded as the bus picture and its version kept.
     */
    public static void updateBusImage(int version, int cityId) {
        // No user id is sent for the picture check.
        RequestParams rp = params(null);
        rp.add("version", version + "");
        rp.add("cityId", cityId + "");
        // AsyncHttpClient returns at once, so the caller does not wait. The reply reaches
        // ZXBusResponseHandler, whose onSuccess receives it as a ZXHttpResponse.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        // Unlike the other calls, this one goes to the upload host, with the city id in the path.
        client.post(ZXBusUrlConfig.BUS_UPLOAD_URL + Constant.METHOD_NEED_BUS_PICTURE + "/" + cityId, rp, new ZXBusResponseHandler(TAG) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {
                // A non-zero envelope status ends here without any event or download.
                if (response.getStatus() != 0) {
                    return;
                }
                JSONObject data = new JSONObject(response.getData());
                // Only returnCode 2 triggers a download, and any other code leaves the local
                // picture as it is. Both the download URL and the new version come from the reply.
                if (data.getInt("returnCode") == 2) {
                    final String url = data.getString("downloadUrl");
                    final int newVersion = data.getInt("version");
                    // The download is handed to Dispatcher's web thread rather than run inside
                    // this response callback.
                    Dispatcher.runOnWebThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the last path segment of Constant.FILE_BUS_L_PATH, taken with
                            // File.getName(), is passed as the file name, together with the new
                            // version.
                            ZXBusDownloadUtil.downloadImage(url, new File(Constant.FILE_BUS_L_PATH).getName(), newVersion, null);
                        }
                    });
                }
            }
        });
    }
}
