/*
 * Sends the app's red-pack, activity-setting and merchant requests over HTTP and hands the results
 * to the rest of the app. Each static method builds its own request parameters. Some use
 * HttpUtils.getBaseParams unsigned; others go through getBaseRequestParams, which adds the user's
 * identity and a signature. The request is then posted with an async or sync client. Replies are
 * parsed from JSON and either posted as EventBus events or passed straight to RedPackManager,
 * CityManager or preferences. Methods that use SyncHttpClient run the request on the calling
 * thread and return only after the handler has finished.
 */
package com.raltalix.zhixingbus.http;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.DeviceUtils;
import com.raltalix.zhixingbus.app.util.JSONHandlerUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.event.MerchantEvent;
import com.raltalix.zhixingbus.bus.event.RefuseRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusCheckRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusDeleteRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetActivityPropertiesEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusOpenRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryRedPackEvent;
import com.raltalix.zhixingbus.bus.model.ShopsInfo;
import com.raltalix.zhixingbus.common.ZXBusUrlConfig;
import com.raltalix.zhixingbus.karamay.handler.KaramayComHandler;
import com.raltalix.zhixingbus.manager.CityManager;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.raltalix.zhixingbus.redpack.RedPackManager;
import com.raltalix.zhixingbus.redpack.model.StartPageAD;
import com.raltalix.zhixingbus.redpack.model.ZXBusRedPackModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder of static request methods with no instance state; the only field is the log tag, so calls
 * share nothing except the singletons and managers they reach.
 */
public class ZXBusRedPackAPI implements ZXBusApis.MerchantApi {

    private static final String TAG = "ZXBusRedPackAPI";

    /**
     * createRedPackActivity  创建红包活动
     *
     * @param map
     */
    public static void createRedPackActivity(Map<String, String> map) {
        // Each red-pack endpoint URL is the REDPACK_URL base with the endpoint name appended.
        String url = ZXBusUrlConfig.REDPACK_URL + "create_redpack_activity";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = HttpUtils.getBaseParams();
        // Every non-null entry of the caller's map is added after the base params; the map itself
        // must be non-null because entrySet is called on it directly.
        for (Map.Entry<String, String> mapp : map.entrySet()) {
            if (mapp != null) {
                params.add(mapp.getKey(), mapp.getValue());
            }
        }
        // Both handlers are empty, so this request posts no event and calls no manager, whatever
        // the server replies.
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * queryRedPackActivityById 查询红包活动
     *
     * @param userId
     */
    public static void queryRedPackActivityById(String userId, String activityId) {
        // No request is sent when either id is null or empty.
        if (ZXBusUtil.isEmptyOrNullString(userId) || ZXBusUtil.isEmptyOrNullString(activityId)) {
            return;
        }
        String url = ZXBusUrlConfig.REDPACK_URL + "query_redpack_activity_by_id";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = HttpUtils.getBaseParams();
        params.add("userId", userId);
        params.add("activityId", activityId);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * getRedPack 领取活动红包
     *
     * @param userId
     * @param activityId
     * @param equipmentId
     */
    public static void getRedPack(String userId, String activityId, String equipmentId) {
        // All three ids must be non-empty; otherwise the method returns before building any
        // request.
        if (ZXBusUtil.isEmptyOrNullString(userId) || ZXBusUtil.isEmptyOrNullString(activityId)
                || ZXBusUtil.isEmptyOrNullString(equipmentId)) {
            return;
        }
        String url = ZXBusUrlConfig.REDPACK_URL + "get_redpack";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = HttpUtils.getBaseParams();
        params.add("userId", userId);
        params.add("activityId", activityId);
        params.add("equipmentId", equipmentId);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * openRedPack 打开红包
     */
    public static void openRedPack(int cityId, String redPackId) {

        // Only redPackId is checked; any cityId value, including 0 or negative, is sent as is.
        if (!ZXBusUtil.isEmptyOrNullString(redPackId)) {
            // The same api string forms the URL suffix and is given to ZXBusResponseHandler, which
            // keeps the endpoint and the handler's label in step.
            final String api = "open_redpack";
            String url = ZXBusUrlConfig.REDPACK_URL + api;
            AsyncHttpClient client = HttpUtils.getAsyncClient();
            Map<String, String> map = new HashMap<>();
            map.put("cityId", String.valueOf(cityId));
            map.put("redPackId", String.valueOf(redPackId));
            // Goes through the signing path, so the posted fields are cityId and redPackId plus
            // app_token, userId, userType, equipment and sign.
            RequestParams params = getBaseRequestParams(map);
            ZXBusLog.d(TAG, "open_redpack url " + url + params.toString());
            client.post(url, params, new ZXBusResponseHandler(api) {
                @Override
                public void onSuccess(int i, ZXHttpResponse zxHttpResponse) throws JSONException {
                    // Starts from the requested id, so the event still carries an id if the reply
                    // lacks one.
                    String redPackId_ = redPackId;
                    int status = zxHttpResponse.getStatus();
                    int returnCode;
                    int isBind;
                    int isWriteAge;
                    int isSubscribe;
                    // The envelope's data part is a JSON string that is parsed again here. A
                    // missing returnCode makes getInt throw, which skips the rest of this method,
                    // so no event is posted from it.
                    JSONObject dataObject = new JSONObject(zxHttpResponse.getData());
                    returnCode = dataObject.getInt("returnCode");
                    // optString and optInt fall back to the requested id and to 1 for each flag. A
                    // reply without isBind therefore reports isBind = 1.
                    redPackId_ = dataObject.optString("redPackId", redPackId);
                    isBind = dataObject.optInt("isBind", 1);
                    isWriteAge = dataObject.optInt("isWriteAge", 1);
                    isSubscribe = dataObject.optInt("isSubscribe", 1);
                    if (returnCode == 0 && !ZXBusUtil.isEmptyOrNullString(redPackId_)) { // 只有返回成功且红包 id 不为空时才处理
                        RedPackManager.getInstance().onOpenRedPackage(redPackId); // 打开成功
                    }
                    // The event is posted for every parsed reply, successful or not, so
                    // subscribers must look at status and returnCode themselves.
                    ZXBusOpenRedPackEvent openRedPackEvent = new ZXBusOpenRedPackEvent(status,
                            returnCode, redPackId_, isBind, isWriteAge, isSubscribe);
                    EventBus.getDefault().post(openRedPackEvent);
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    super.onFailure(i, headers, s, throwable);
                    // A transport failure is reported with the two-argument event set to 1 and 1;
                    // super.onFailure runs first so the base handler's own failure handling still
                    // happens.
                    ZXBusOpenRedPackEvent openRedPackEvent = new ZXBusOpenRedPackEvent(1, 1);
                    EventBus.getDefault().post(openRedPackEvent);

                }
            });
        }


    }

    /**
     * refuseRedPack 拒绝红包
     */
    public static void refuseRedPack(String redPackId) {

        if (!ZXBusUtil.isEmptyOrNullString(redPackId)) {
            // Same request shape as openRedPack, but the signed map holds only redPackId.
            final String api = "refuse_redpack";
            String url = ZXBusUrlConfig.REDPACK_URL + api;
            AsyncHttpClient client = HttpUtils.getAsyncClient();
            Map<String, String> map = new HashMap<>();
            map.put("redPackId", redPackId);
            RequestParams params = getBaseRequestParams(map);
            client.post(url, params, new ZXBusResponseHandler(api) {
                @Override
                public void onSuccess(int i, ZXHttpResponse zxHttpResponse) throws JSONException {
                    // -1 marks that no returnCode was read. When the envelope status is non-zero,
                    // data is not parsed, and the event carries that status with -1.
                    int returnCode = -1;
                    if (zxHttpResponse.getStatus() == 0) {
                        JSONObject dataObject = new JSONObject(zxHttpResponse.getData());
                        returnCode = dataObject.getInt("returnCode");
                    }
                    RefuseRedPackEvent event = new RefuseRedPackEvent(zxHttpResponse.getStatus(),
                            returnCode);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    super.onFailure(i, headers, s, throwable);
                    // The HTTP status code fills the event's status slot. For example, a 500 reply
                    // produces RefuseRedPackEvent(500, -1).
                    RefuseRedPackEvent event = new RefuseRedPackEvent(i, -1);
                    EventBus.getDefault().post(event);
                }
            });
        }

    }

    /**
     * deleteRedPack 删除红包
     */
    public static void deleteRedPack(String redPackId) {

        if (!ZXBusUtil.isEmptyOrNullString(redPackId)) {
            // Mirrors refuseRedPack against the del_redpack endpoint and reports through
            // ZXBusDeleteRedPackEvent.
            final String api = "del_redpack";
            String url = ZXBusUrlConfig.REDPACK_URL + api;
            AsyncHttpClient client = HttpUtils.getAsyncClient();
            Map<String, String> map = new HashMap<>();
            map.put("redPackId", redPackId);
            RequestParams params = getBaseRequestParams(map);
            client.post(url, params, new ZXBusResponseHandler(api) {
                @Override
                public void onSuccess(int i, ZXHttpResponse zxHttpResponse) throws JSONException {
                    // Stays -1 unless the envelope status is 0 and data contains returnCode.
                    int returnCode = -1;
                    if (zxHttpResponse.getStatus() == 0) {
                        JSONObject dataObject = new JSONObject(zxHttpResponse.getData());
                        returnCode = dataObject.getInt("returnCode");
                    }
                    ZXBusDeleteRedPackEvent event = new ZXBusDeleteRedPackEvent(zxHttpResponse.getStatus(),
                            returnCode);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    super.onFailure(i, headers, s, throwable);
                    // Failure carries the HTTP code and -1, the same pairing refuseRedPack uses.
                    ZXBusDeleteRedPackEvent event = new ZXBusDeleteRedPackEvent(i, -1);
                    EventBus.getDefault().post(event);
                }
            });
        }

    }

    /**
     * queryMyselfRedPackActivity 查询自己的已发红包的订单详情
     */
    public static void queryMyselfRedPackActivity(String userId, int orderNo) {
        // Only userId is checked; orderNo is sent for any int value.
        if (ZXBusUtil.isEmptyOrNullString(userId)) {
            return;
        }
        String url = ZXBusUrlConfig.REDPACK_URL + "query_myself_redpack_activity";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = HttpUtils.getBaseParams();
        params.add("userId", userId);
        // The int becomes its decimal text, e.g. 12 is sent as "12".
        params.add("orderNo", orderNo + "");
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * queryRedPackJionUser 查询领取这个红包的用户
     */
    public static void queryRedPackJionUser(String userId, String activityId) {
        // Both ids must be non-empty before the request is built.
        if (ZXBusUtil.isEmptyOrNullString(userId) || ZXBusUtil.isEmptyOrNullString(activityId)) {
            return;
        }
        String url = ZXBusUrlConfig.REDPACK_URL + "query_redpack_activity_join_user";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = HttpUtils.getBaseParams();
        params.add("userId", userId);
        params.add("activityId", activityId);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * queryRedPackMoneyBags 查询红包活动
     */
    public static void queryRedPackMoneyBags(int timeType) {
        // Posts to the query_redpack_activity_join_user endpoint with a single where field holding
        // timeType as text.
        String url = ZXBusUrlConfig.REDPACK_URL + "query_redpack_activity_join_user";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = HttpUtils.getBaseParams();
        params.add("where", timeType + "");
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    // 检查服务商(例如公交,出租车,等服务)是否有活动
    public static void getSupplierRedPack(String userId, int userType, int cityId, String equipmentId) {
        // Only equipmentId is checked. userId and userType appear only in the log; the device id
        // actually sent comes from DeviceUtils inside getBaseRequestParams.
        if (!ZXBusUtil.isEmptyOrNullString(equipmentId)) {
            ZXBusLog.e("zxbuslog", " 请求是否有红包：userId " + userId + " userType " + userType);
            // A fresh SyncHttpClient runs post on the calling thread, so this method blocks until
            // the reply or the timeout.
            SyncHttpClient client = new SyncHttpClient();
            String url = ZXBusUrlConfig.REDPACK_URL + "get_supplier_redpack";
            Map<String, String> map = new HashMap<>();
            map.put("cityId", String.valueOf(cityId));
            RequestParams params = getBaseRequestParams(map);
            // Caps the wait at 5000 ms, shorter than the other sync calls here, which use 10 s or
            // 60 s.
            client.setTimeout(5000);
            ZXBusLog.e("zxbuslog", " 请求是否有红包：url" + url + params.toString());
            client.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String json) {
                    ZXBusLog.e("zxbuslog", "检测是否有免费公交活动" + json);
                    try {
                        // The whole reply body, with no status/data unwrapping, is passed to
                        // RedPackManager.onSupplierRedPack; a body that is not JSON is printed and
                        // dropped without any event.
                        JSONObject jsonObject = new JSONObject(json);
                        RedPackManager.getInstance().onSupplierRedPack(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // A failure is only logged; nothing is posted or forwarded to RedPackManager.
                    ZXBusLog.e("zxbuslog", "连接不到服务器 " + s, throwable);
                }
            });
        }
    }

    /**
     * Builds signed parameters from the caller's map plus the current user's identity, and returns
     * them ready to post.
     */
    private static RequestParams getBaseRequestParams(Map<String, String> map) {
        // A TreeMap keeps keys in ascending order for createSign. For openRedPack that order is
        // app_token, cityId, equipment, redPackId, userId, userType.
        SortedMap<String, String> params = new TreeMap<String, String>(map);
        // These puts come after the copy, so they replace any caller entry with the same key.
        params.put("app_token", MasterManager.getTokenId());
        params.put("userId", MasterManager.getUserId());
        params.put("userType", String.valueOf(MasterManager.getAccountType()));
        params.put("equipment", DeviceUtils.getDeviceId());
        // params1 is created before sign is computed, so the sign field goes only into params1 and
        // is not part of the map handed to createSign.
        RequestParams params1 = new RequestParams(params);
        String pwd = MasterManager.getMasterInfo().getServerPwd();
        ZXBusLog.d(TAG, " map   " + Arrays.toString(params.values().toArray()));

        // A null or empty server password becomes "", so createSign always receives a non-null
        // second argument.
        if (TextUtils.isEmpty(pwd)) {
            pwd = "";
        }
        params1.put("sign", RedPackManager.createSign(params, pwd));
        return params1;
    }

    /**
     * receiveFreeBusPare 领取免费公交券
     */
    public static void receiveFreeBusPare(int cityId, String redPackId) {

        if (ZXBusUtil.isEmptyOrNullString(redPackId)) {
        }
    }

    /**
     * Unsigned variant: it uses base params with an explicit userId and posts to query_red_pack.
     * It reads the list under redPackList, whereas the signed overload below reads rList from
     * query_redpack.
     */
    public static void queryRedPack(String userId, int orderNo, int status) {
        SyncHttpClient client = new SyncHttpClient();
        String url = ZXBusUrlConfig.REDPACK_URL + "query_red_pack";
        RequestParams params = HttpUtils.getBaseParams();
        params.add("userId", userId);
        params.add("orderNo", orderNo + "");
        params.add("status", status + "");
        // Waits up to 60 s on the calling thread.
        client.setTimeout(60000);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("zxbuslog", result);
                // These defaults survive a partial parse. If status reads but data is missing, the
                // event is (status, 1, empty list).
                int status = 0, returnCode = 1;
                List<ZXBusRedPackModel> list2 = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    returnCode = dataObject.getInt("returnCode");
                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // either case leaves the list empty instead of throwing.
                    if (!dataObject.isNull("redPackList")) {
                        JSONArray array = dataObject.getJSONArray("redPackList");
                        list2 = JSONHandlerUtil.parseRedPackModels(array.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ZXBusQueryRedPackEvent event = new ZXBusQueryRedPackEvent(status,
                        returnCode, list2
                );
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // A network failure posts a null list, whereas the success path always posts a
                // non-null list, possibly empty; subscribers must handle both.
                ZXBusQueryRedPackEvent event = new ZXBusQueryRedPackEvent(1, 1, null);
                EventBus.getDefault().post(event);
            }
        });

    }

    /**
     * Signed overload. orderNo and status travel in the map, and userId is added by
     * getBaseRequestParams from MasterManager.
     */
    public static void queryRedPack(int orderNo, int status) {
        // Uses the shared sync client from HttpUtils rather than creating one, so it blocks the
        // calling thread like the other sync calls.
        SyncHttpClient client = HttpUtils.getSyncClient();
        String url = ZXBusUrlConfig.REDPACK_URL + "query_redpack";
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", String.valueOf(orderNo));
        map.put("status", String.valueOf(status));
        RequestParams params = getBaseRequestParams(map);
        ZXBusLog.d(TAG, " query_redpack url " + url + params);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String result) {
                ZXBusLog.d(TAG, " query_redpack success " + result);
                // Same default scheme as the unsigned overload: values read before a parse error
                // are kept.
                int status = 0, returnCode = 1;
                List<ZXBusRedPackModel> redPackModels = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    status = jsonObject.getInt("status");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    returnCode = dataObject.getInt("returnCode");
                    // This endpoint returns its list under rList.
                    if (!dataObject.isNull("rList")) {
                        JSONArray array = dataObject.getJSONArray("rList");
                        redPackModels = JSONHandlerUtil.parseRedPackModels(array.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new ZXBusQueryRedPackEvent(status, returnCode,
                        redPackModels));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                ZXBusLog.e(TAG, " query_redpack failure " + responseString, throwable);
                // Failure posts (1, 1, null), matching the unsigned overload.
                EventBus.getDefault().post(new ZXBusQueryRedPackEvent(1, 1, null));
            }
        });

    }

    /**
     * Both userId and clientId must be non-empty; equipmentId is sent without a check.
     */
    public static void getActivityProperties(final String userId, final String clientId, String equipmentId) {
        if (!ZXBusUtil.isEmptyOrNullString(userId) && !ZXBusUtil.isEmptyOrNullString(clientId)) {
            SyncHttpClient client = new SyncHttpClient();
            // This endpoint lives on USER_URL under an /api/ path, not on the red-pack base.
            String url = ZXBusUrlConfig.USER_URL + "/api/" + "get_activities_properties";
            String clientVer = ZXBusUtil.getVersionCode();
            RequestParams params = HttpUtils.getBaseParams();
            params.add("userId", userId);
            // sysType is always sent as "0".
            params.add("sysType", "0");
            params.add("clientId", clientId);
            params.add("clientVer", clientVer);
            params.add("equipmentId", equipmentId);
            params.add("mobile_version", ZXBusUtil.getClientParameter());
            Log.e("zxbuslog", userId + " 版本号：" + clientVer + "umeng" + clientId + " ,设备号：" + equipmentId);
            client.setTimeout(10000);
            ZXBusLog.d(TAG, " getActivityProperties url " + url + params.toString());
            client.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log.e("zxbuslog", "getActivityProperties success " + s);
                    // returnCode needs no default: it is assigned before any use, and if getInt
                    // throws, the catch posts its own event.
                    int androidRedPack = 0, returnCode;
                    List<String> cityIds = new ArrayList<>();
                    try {
                        JSONObject dataObject = new JSONObject(s);
                        // This reply is read directly, with no status/data envelope.
                        returnCode = dataObject.getInt("returnCode");
                        if (returnCode == 0) {
                            JSONObject actObject = dataObject.getJSONObject("activ");
                            // Any missing field among androidRedPack, redPackCity and ht throws,
                            // which jumps to the catch. The failure event is then posted and
                            // KaramayComHandler is not called.
                            androidRedPack = actObject.getInt("androidRedPack");
                            String citys = actObject.getString("redPackCity");
                            // 保存心跳超时时间(秒转毫秒)
                            int connetTime = actObject.getInt("ht");
                            ZXBusPreferences preferences = new ZXBusPreferences(ZXBusApplication.getInstance());
                            // The server gives ht in seconds and it is stored in milliseconds,
                            // e.g. ht = 30 is saved as 30000.
                            preferences.saveCallTimeOut(connetTime * 1000);
                            // cityIds stays an empty list unless returnCode was 0.
                            cityIds = ZXBusUtil.parseCityCodes(citys);
                        }
                        // 不管 returnCode 是否为 0 都获取一下指令
                        KaramayComHandler.getKaramayCmd(ZXBusApplication.getInstance().mLocationModel.getCityId() + "");

                        // With a non-zero returnCode the event carries that code, androidRedPack 0
                        // and an empty list.
                        ZXBusGetActivityPropertiesEvent or = new ZXBusGetActivityPropertiesEvent(returnCode,
                                androidRedPack, cityIds);
                        EventBus.getDefault().post(or);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error produces the same (1, 0, null) event as a network failure.
                        ZXBusGetActivityPropertiesEvent or = new ZXBusGetActivityPropertiesEvent(1, 0, null);
                        EventBus.getDefault().post(or);
                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    ZXBusLog.e("zxbuslog", "getActivityProperties failure：" + s, throwable);
                    ZXBusGetActivityPropertiesEvent or = new ZXBusGetActivityPropertiesEvent(1, 0, null);
                    EventBus.getDefault().post(or);
                }
            });
        }

    }

    /**
     * 更新分享次数
     */
    public static void updateUserShare(String userId) {
        // Sends nothing for an empty userId; otherwise it blocks the calling thread for up to 10
        // s.
        if (!ZXBusUtil.isEmptyOrNullString(userId)) {
            SyncHttpClient client = new SyncHttpClient();
            String url = ZXBusUrlConfig.REDPACK_URL + "update_share";
            RequestParams params = HttpUtils.getBaseParams();
            params.add("userId", userId);
            client.setTimeout(10000);
            client.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    // The reply is only logged; no event or manager is informed.
                    Log.e("分享结果", s);
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                }
            });

        }
    }

    /**
     * checkRedPack 检测红包是否有效
     */
    public static void checkRedPack(String userId, String redPackId) {

        // No input check: null or empty ids are posted as given, and the call blocks for up to 60
        // s.
        SyncHttpClient client = new SyncHttpClient();
        String url = ZXBusUrlConfig.REDPACK_URL + "check_red_pack";
        RequestParams params = HttpUtils.getBaseParams();
        params.add("userId", userId);
        params.add("redPackId", redPackId);
        client.setTimeout(60000);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("zxbuslog", "检测红包是否有效" + s);
                // The defaults double as the failure values, so a parse error after some fields
                // keeps those already read and defaults the rest.
                int status = 1, returnCode = 1, isBind = 1, redPackStatus = 0;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    status = jsonObject.getInt("status");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    returnCode = dataObject.getInt("returnCode");
                    isBind = dataObject.getInt("isBind");
                    // The red pack's own state is the status inside data, separate from the
                    // envelope status read above.
                    redPackStatus = dataObject.getInt("status");
                    Log.e("zxbuslog","返回红包的状态："+redPackStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ZXBusCheckRedPackEvent event = new ZXBusCheckRedPackEvent(status,
                        returnCode, isBind, redPackStatus);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Same values as the parse defaults, so subscribers see a failed request as status
                // 1, returnCode 1.
                ZXBusCheckRedPackEvent event = new ZXBusCheckRedPackEvent(1, 1, 1, 0);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Queries merchants inside the box given by two corners; left and right must be non-null
     * because their fields are read directly.
     */
    public static void getIndexShops(LatLng left, LatLng right, int cityId) {
        AsyncHttpClient client = HttpUtils.getAsyncClient();
        String url = ZXBusUrlConfig.MERCHANT_URL + "queryMerchantIndex";
        RequestParams params = HttpUtils.getBaseParams();
        params.put("left_longitude", left.longitude);
        params.put("left_latitude", left.latitude);
        params.put("right_longitude", right.longitude);
        params.put("right_latitude", right.latitude);
        params.put("cityId", cityId);
        ZXBusLog.d(TAG, " url " + url + params);
        client.post(url, params, new ZXBusResponseHandler("queryMerchantIndex") {
            @Override
            public void onSuccess(int i, ZXHttpResponse response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response.getData());
                int returnCode = jsonObject.getInt("returnCode");
                // Only returnCode 0 posts an event; any other code, or a parse error, leaves
                // subscribers with no MerchantEvent.
                if (returnCode == 0) {
                    JSONArray array = jsonObject.getJSONArray("rList");
                    List<ShopsInfo> list = JSONHandlerUtil.parseShopsInfo(array);
                    MerchantEvent event = new MerchantEvent(MerchantEvent.Event.QUERY_MERCHANT_INDEX, returnCode);
                    event.setObject(list);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On failure only the base handler runs; no MerchantEvent is posted.
                super.onFailure(i, headers, s, throwable);
            }
        });
    }

    /**
     * The city comes from the application's currently selected city, not from a parameter.
     */
    public static void getDetailShops(String shopId) {
        AsyncHttpClient client = HttpUtils.getAsyncClient();
        String url = ZXBusUrlConfig.MERCHANT_URL + "queryMerchantById";
        RequestParams params = HttpUtils.getBaseParams();
        params.put("cityId", ZXBusApplication.getInstance().mSelectedCityModel.getCityId());
        params.put("id", shopId);
        ZXBusLog.d(TAG, " url " + url + params);
        client.post(url, params, new ZXBusResponseHandler("queryMerchantById") {
            @Override
            public void onSuccess(int i, ZXHttpResponse response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response.getData());
                int returnCode = jsonObject.getInt("returnCode");
                // As in getIndexShops, a non-zero returnCode posts nothing.
                if (returnCode == 0) {
                    JSONObject array = jsonObject.getJSONObject("rModel");
                    ShopsInfo bean = new ShopsInfo();
                    JSONHandlerUtil.parseShopInfo(array, bean);
                    MerchantEvent event = new MerchantEvent(MerchantEvent.Event.QUERY_MERCHANT_BY_ID, returnCode);
                    event.setObject(bean);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);
            }
        });
    }

    /**
     * 获取红包满广告商户详情
     *
     * @param shopId
     */
    public static void getRedpackShopDetail(String shopId) {
        // Sends merchantId with base params only, without a city.
        AsyncHttpClient client = HttpUtils.getAsyncClient();
        String url = ZXBusUrlConfig.MERCHANT_URL + "query_merchant";
        RequestParams params = HttpUtils.getBaseParams();
        params.put("merchantId", shopId);
        ZXBusLog.d(TAG, " url " + url + params);
        client.post(url, params, new ZXBusResponseHandler("query_merchant") {
            @Override
            public void onSuccess(int i, ZXHttpResponse response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response.getData());
                int returnCode = jsonObject.getInt("returnCode");
                if (returnCode == 0) {
                    JSONObject array = jsonObject.getJSONObject("rModel");
                    ShopsInfo bean = new ShopsInfo();
                    JSONHandlerUtil.parseShopInfo(array, bean);
                    // The requested id overwrites whatever parseShopInfo set, so the event's bean
                    // always carries the caller's shopId.
                    bean.setShopId(shopId);
                    MerchantEvent event = new MerchantEvent(MerchantEvent.Event.QUERY_REDPACK_MERCHANT_BY_ID, returnCode);
                    event.setObject(bean);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);
            }
        });
    }

    /**
     * Runs on the calling thread via the shared sync client and reports the result to CityManager
     * instead of posting an event.
     */
    public static void getDisplayShopsCitys() {
        String url = ZXBusUrlConfig.MERCHANT_URL + "display_switch";
        RequestParams params = HttpUtils.getBaseParams();
        ZXBusLog.d(TAG, " url " + url + params);
        HttpUtils.getSyncClient().post(url, params, new ZXBusResponseHandler("display_switch") {
            @Override
            public void onSuccess(int i, ZXHttpResponse response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response.getData());
                int returnCode = jsonObject.getInt("returnCode");
                if (returnCode == 0) {
                    JSONArray array = jsonObject.getJSONArray("rList");
                    // A set drops repeated ids, e.g. rList ids 1, 2, 1 give {1, 2}.
                    Set<Integer> citys = new HashSet<>();
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = array.getJSONObject(j);
                        int cityId = object.getInt("id");
                        citys.add(cityId);
                    }
                    // CityManager is called only on returnCode 0, so a failure leaves its previous
                    // city set untouched.
                    CityManager.getInstance().onGetDisplayCitys(citys);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);
            }
        });
    }

    /**
     * 获取启动页广告
     *
     * @param cityId
     */
    public static void queryStartPageAds(int cityId) {
        // Plain RequestParams rather than base params, so cityId is the only field sent.
        String url = ZXBusUrlConfig.MERCHANT_URL + "merchantInStart";
        RequestParams params = new RequestParams();
        params.put("cityId", cityId);
        ZXBusLog.d(TAG, " url " + url + params);
        HttpUtils.getSyncClient().post(url, params, new ZXBusResponseHandler("merchantInStart") {
            @Override
            public void onSuccess(int i, ZXHttpResponse response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response.getData());
                int returnCode = jsonObject.getInt("returnCode");
                if (returnCode == 0) {
                    JSONArray array = jsonObject.getJSONArray("rList");
                    List<StartPageAD> list = JSONHandlerUtil.parseStartPageAds(array);
                    // The parsed ads go to CityManager only when returnCode is 0.
                    CityManager.getInstance().saveDisPlayAd(list);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);
            }
        });
    }

    /**
     * Builds a GET URL without any network call, using RequestParams.toString to render the query
     * after "?".
     */
    public static String getDisplayShopsDetailUrl(String id, int cityId) {
        String url = ZXBusUrlConfig.MERCHANT_URL + "merchantShowById";
        RequestParams params = HttpUtils.getBaseParams();
        params.put("cityId", cityId);
        params.put("id", id);
        url += "?" + params;
        return url;
    }

    /**
     * Builds a share link on the ZUES base from the amount and two text values, with no network
     * call.
     */
    public static String getRedPackShareUrl(float money, String key, String key_value) {
        String url = ZXBusUrlConfig.ZUES + "/mobile/share_redp";
        RequestParams params = new RequestParams();
        params.put("totalAmount", money);
        try {
            // URLEncoder.encode with no charset uses the platform default. A null key throws
            // inside the try, so neither winningWord nor business is added and the URL carries
            // only totalAmount.
            params.put("winningWord", URLEncoder.encode(key));
            params.put("business", URLEncoder.encode(key_value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String paramsStr = params.toString();
        url += "?" + paramsStr;
        return url;


    }

}
