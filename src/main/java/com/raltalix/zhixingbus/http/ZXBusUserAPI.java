/*
 * Wraps the app's user-account, feedback, notice, balance and green-points server calls in static
 * methods, each of which builds its own request parameters, sends one HTTP request, parses the
 * JSON reply and reports the outcome by posting an event on the default EventBus. Nothing is
 * returned to the caller except by the two URL-building methods, so screens learn results by
 * subscribing to the matching event class. Parsed data is also written into shared state such as
 * MasterManager, GreenPointsManager, CityManager and the preference stores before or alongside the
 * event. Calls made through SyncHttpClient run their callbacks on the calling thread before
 * returning, while AsyncHttpClient calls return at once and call back later.
 */
package com.raltalix.zhixingbus.http;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.SharedPreferencesUtil;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.DeviceUtils;
import com.raltalix.zhixingbus.app.util.DownloadImageTask;
import com.raltalix.zhixingbus.app.util.JSONHandlerUtil;
import com.raltalix.zhixingbus.app.util.Md5Util;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.event.BalanceEvent;
import com.raltalix.zhixingbus.bus.event.GreenPointsEvent;
import com.raltalix.zhixingbus.bus.event.PayAccountEvent;
import com.raltalix.zhixingbus.bus.event.SysNoticeEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusBindInfoEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusBindWXEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusChangeNicknameEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusChangePhoneEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusCommitLineCorrectionEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusCommitSuggestEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetActivityPropertiesEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetUnionIdEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusLoginEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusLoginOutEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryFeedbackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryFeedbackOrderNoEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRegisterCodeEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRegisterEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusResetPasswordEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusSettingEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusSysEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateBirthdayEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdatePasswordEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusValidationCodeEvent;
import com.raltalix.zhixingbus.bus.model.OnLaunchModel;
import com.raltalix.zhixingbus.bus.model.WelcomeData;
import com.raltalix.zhixingbus.bus.model.ZXBusFeedbackModle;
import com.raltalix.zhixingbus.bus.model.ZXBusSysInfoModel;
import com.raltalix.zhixingbus.common.ZXBusUrlConfig;
import com.raltalix.zhixingbus.karamay.handler.KaramayComHandler;
import com.raltalix.zhixingbus.manager.CityManager;
import com.raltalix.zhixingbus.manager.GreenPointsManager;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.raltalix.zhixingbus.redpack.RedPackManager;
import com.raltalix.zhixingbus.user.model.GreenPointsDetail;
import com.raltalix.zhixingbus.user.model.GreenRankingsModel;
import com.raltalix.zhixingbus.user.model.PayAccount;
import com.raltalix.zhixingbus.user.model.SysNoticeModel;
import com.raltalix.zhixingbus.user.model.TradeHistoryModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every method creates or fetches its own client and parameter set, so
 * calls share only the process-wide managers, preference stores and EventBus that their callbacks
 * touch. Most replies are read as a top-level "status" plus a nested "data" object carrying a
 * "returnCode", and most failure paths post the same event type with -1 in place of those codes.
 */
public class ZXBusUserAPI {

    protected static final String TAG = "ZXBusUserAPI";

    /**
     * Asks the server whether launch-screen images changed since lastTimeStr for the given city,
     * caches the returned list and update time in ZXBusPreferences, and queues a download for
     * every image whose display window covers the current time and whose wcFrom matches cityId.
     * Posts no event; results are visible only through the stored preferences and downloaded
     * files.
     */
    public static void updateWelcomImage(String lastTimeStr, final int cityId) {
        final String url = ZXBusUrlConfig.USER_UPLOAD_URL
                + "need_welcome_picture" + "/" + cityId;
        // Checked after the URL is built, so an empty or null last-update time sends nothing and
        // leaves every stored launch value as it was.
        if (ZXBusUtil.isEmptyOrNullString(lastTimeStr))
            return;

        AsyncHttpClient mHttpClient = new AsyncHttpClient();
        RequestParams mParams = new RequestParams();
        mParams.put("lastTime", lastTimeStr);
        mHttpClient.setTimeout(30 * 1000);
        mHttpClient.post(url, mParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // The raw body is decoded with the platform default charset before being handed to
                // the welcome-data parser.
                String data = new String(responseBody);
                WelcomeData welcome = JSONHandlerUtil.welcomeDataAnalyze(data);
                // A reply the parser cannot turn into a WelcomeData object is dropped with nothing
                // stored.
                if (welcome == null)
                    return;
                String welcomeDataStr = JSONHandlerUtil
                        .welcomePagerDataAnalyze(welcome.rList);
                // Shadows the method parameter: from here on lastTimeStr is the server's new
                // update time, turned into text by string concatenation.
                String lastTimeStr = "" + welcome.getLastTime();
                int status = welcome.getStatus();
                ZXBusPreferences prefs = new ZXBusPreferences(ZXBusApplication.getInstance());
                if (status == 0) {
                    // 0代表请求有更新，可以保存更新时间到sp数据库，并且更新时间返回则代表一定有数据
                    prefs.setOnLaunchLastUpdateTime(lastTimeStr);
                    // An empty or missing list ends processing here, so the switch time, the
                    // cached JSON and the image downloads below are skipped.
                    if (welcome.getRList() == null
                            || welcome.getRList().size() <= 0)
                        return;
                    prefs.setOnLaunchSwitchTime(welcome.getSwitchTime());
                    prefs.setOnLaunchLastUpdateTime(lastTimeStr);
                    prefs.setOnLaunchJson(welcomeDataStr);
                    // 有数据则保存
                    List<OnLaunchModel> models = welcome.getRList();

                    // Looks at each entry independently, so several images can be queued from one
                    // reply.
                    for (int i = 0; i < models.size(); i++) {
                        Long startTime = models.get(i).getStartTime();
                        Long endTime = models.get(i).getEndTime();
                        int wcfrom = models.get(i).getWcFrom();
                        // An entry with a zero start or end time has no usable window and is never
                        // downloaded.
                        if (startTime != 0 && endTime != 0) {
                            // Times are compared in seconds, and both bounds are strict: with
                            // startTime 1000 and endTime 2000, a current time of 1500 s downloads
                            // the image, while exactly 1000 or 2000 does not. The entry must also
                            // come from the requested city.
                            if (((System.currentTimeMillis() / 1000) > startTime && (System
                                    .currentTimeMillis() / 1000) < endTime)
                                    && wcfrom == cityId) {
                                String launchImgUrl = models.get(i).getPicUrl();
                                // The download runs on the application's business executor rather
                                // than in this response callback.
                                DownloadImageTask task = new DownloadImageTask(launchImgUrl);
                                ZXBusApplication
                                        .getInstance()
                                        .getBizExecutorService()
                                        .execute(task);
                            }
                        }
                    }
                }
            }

            // A failed request leaves every stored launch value untouched.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Sends a new nickname for the user and posts a ZXBusChangeNicknameEvent carrying that
     * nickname and the server's data.returnCode. Only returnCode 4 updates the locally held
     * nickname; a parse error or transport failure posts -1.
     */
    public static void changeNickname(String userId, String tokenId, final String nickname) {

        AsyncHttpClient mHttpClient = new AsyncHttpClient();
        // The city segment comes from the application's currently selected city, not from a
        // parameter, so a selected city model must exist when this is called.
        String url = ZXBusUrlConfig.USER_API_URL
                + "update_user_nickname" + "/" + ZXBusApplication.getInstance().mSelectedCityModel.getCityId();

        RequestParams mParams = new RequestParams();
        mParams.add("userId", userId);
        mParams.add("nickname", nickname);
        mParams.add("app_token", tokenId);

        mHttpClient.post(url, mParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONObject data  = json.getJSONObject("data");
                    int returnCode = data.getInt("returnCode");
                    // Only code 4 is written back to MasterManager; any other code still reaches
                    // subscribers, who decide how to present it.
                    if (returnCode == 4) {
                        MasterManager.updateNiceName(nickname);
                    }
                    ZXBusChangeNicknameEvent event = new ZXBusChangeNicknameEvent(nickname,
                            returnCode);
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusChangeNicknameEvent event = new ZXBusChangeNicknameEvent(nickname,
                            -1);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                ZXBusChangeNicknameEvent event = new ZXBusChangeNicknameEvent(nickname,
                        -1);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Submits a route correction for one road and direction with contact text and coordinates,
     * then posts a ZXBusCommitLineCorrectionEvent holding the reply's top-level status, or -1 on
     * any parse or transport failure.
     */
    public static void commitLineCorrection(String userId, final int roadId, int direction,
                                            String cityId, String contact, double longitude,
										double laititude, String content) {

        AsyncHttpClient mHttpClient = new AsyncHttpClient();
        // The city id is sent twice, once as the final path segment and once as a form field.
        String url = ZXBusUrlConfig.USER_API_URL + "commit_error" + "/" + cityId;

        RequestParams params = HttpUtils.getBaseParams();
        params.add("userId", userId);
        params.add("roadId", roadId + "");
        params.add("direction", direction + "");
        params.add("cityId", cityId);
        params.add("contact", contact);
        params.add("longitude", longitude + "");
        params.add("laititude", laititude + "");
        params.add("content", content);

        Log.e("zxbuslog", "URL:" + url + "?app_token=007&userId=" + userId + "&roadId=" +
                roadId + "&direction=" + direction + "&content=" + content + "&cityId=" + cityId);

        mHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("zxbuslog", "路线纠错" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Reads the top-level status only; the nested data object is not examined.
                    int status = jsonObject.getInt("status");
                    ZXBusCommitLineCorrectionEvent event = new ZXBusCommitLineCorrectionEvent(status);
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusCommitLineCorrectionEvent event = new ZXBusCommitLineCorrectionEvent(-1);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusCommitLineCorrectionEvent event = new ZXBusCommitLineCorrectionEvent(-1);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Asks the server whether the guide red-dot should show for this user and records the answer
     * in SharedPreferences under "showMessage". Posts no event, so readers pick up the value from
     * preferences.
     */
    public static void updateinfo(String userId, int cityId) {
        AsyncHttpClient mHttpClient = new AsyncHttpClient();
        String url = ZXBusUrlConfig.USER_API_URL
                + "query_guideRed" + "/" + cityId;

        RequestParams mParams = HttpUtils.getBaseParams();
        mParams.add("userId", userId);

        mHttpClient.post(url, mParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    JSONObject mjo = new JSONObject(responseString);
                    int status = mjo.getInt("status");
                    if (status != 0) {
                        mjo.getJSONObject("exception").getString("message");
                    }
                    // Only a status of 0 updates the flag; any other status leaves the stored
                    // value as it was.
                    if (mjo.has("status") && mjo.getInt("status") == 0) {
                        JSONObject js = mjo.getJSONObject("data");
                        String red = js.getString("guideRed");
                        // guideRed "0" stores 0 and "1" stores 1; any other string leaves the
                        // previous value in place.
                        if (red.equals("0")) {
                            SharedPreferencesUtil.set("showMessage", 0);
                        } else if (red.equals("1")) {
                            SharedPreferencesUtil.set("showMessage", 1);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Loads one page of the user's feedback threads, pageSize entries starting from orderNo, and
     * posts a ZXBusQueryFeedbackEvent with the raw rList text. Status 0 in the event means the
     * reply was read, not that rows exist.
     */
    public static void querySuggest(final String userId, int orderNo, int size, int cityId) {

        AsyncHttpClient client = new AsyncHttpClient();
        String url = ZXBusUrlConfig.USER_API_URL
                + "query_suggest_new" + "/" + cityId;

        RequestParams params = HttpUtils.getBaseParams();
        params.add("userId", userId);
        params.add("pageSize", String.valueOf(size));
        params.add("orderNo", String.valueOf(orderNo));

        client.setTimeout(30000);
        ZXBusLog.d("ZXBusUserAPI", "querySuggest  url " + url + params);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                ZXBusLog.d("ZXBusUserAPI", "querySuggest  data " + data);
                try {
                    JSONObject mJsonObject = new JSONObject(data);
                    JSONObject dataObject = mJsonObject.getJSONObject("data");
                    int returnCode = dataObject.getInt("returnCode");
                    String rList = "";
                    // A non-zero returnCode still yields an event with status 0 and an empty rList
                    // string, so subscribers see it as an empty page.
                    if(returnCode == 0){
                        rList = dataObject.getString("rList");
                    }
                    ZXBusQueryFeedbackEvent event = new ZXBusQueryFeedbackEvent(0, userId, rList);
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    ZXBusQueryFeedbackEvent event = new ZXBusQueryFeedbackEvent(-1, userId, "");
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusQueryFeedbackEvent event = new ZXBusQueryFeedbackEvent(-1, userId, "");
                EventBus.getDefault().post(event);
            }
        });
    }


    /**
     * Fetches the current feedback order number for the user and posts a
     * ZXBusQueryFeedbackOrderNoEvent. The value is normally used as the orderNo argument of
     * querySuggest, though nothing here enforces that.
     */
    public static void querySuggestOrderNo(final String userId, int cityId) {

        AsyncHttpClient client = new AsyncHttpClient();
        String url = ZXBusUrlConfig.USER_API_URL
                + "query_suggest_orderNo" + "/" + cityId;

        RequestParams params = HttpUtils.getBaseParams();
        params.add("userId", userId);

        client.setTimeout(30000);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                try {
                    JSONObject mJsonObject = new JSONObject(data);
                    JSONObject dataObject = mJsonObject.getJSONObject("data");
                    int returnCode = dataObject.getInt("returnCode");
                    int orderNo = -1;
                    // A non-zero returnCode gives an event with status 0 but orderNo -1; a parse
                    // or transport failure gives status -1 and orderNo -1.
                    if(returnCode == 0){
                        orderNo = dataObject.getInt("orderNo");
                    }
                    ZXBusQueryFeedbackOrderNoEvent event = new ZXBusQueryFeedbackOrderNoEvent(0, orderNo, userId);
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    ZXBusQueryFeedbackOrderNoEvent event = new ZXBusQueryFeedbackOrderNoEvent(-1, -1, userId);
                    EventBus.getDefault().post(event);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusQueryFeedbackOrderNoEvent event = new ZXBusQueryFeedbackOrderNoEvent(-1, -1, userId);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Sends the text held by the feedback model and posts a ZXBusCommitSuggestEvent carrying the
     * same model object. Its status, order number and update time are filled in place, so
     * subscribers receive the caller's own instance, already updated.
     */
    public static void commitSuggest(final String userId, final ZXBusFeedbackModle modle, int cityId) {

        AsyncHttpClient client = new AsyncHttpClient();
        String url = ZXBusUrlConfig.USER_API_URL
                + "commit_suggest" + "/" + cityId;

        RequestParams params = HttpUtils.getBaseParams();
        params.add("suggest", modle.getSuggest());
        params.add("userId", userId);
        params.add("cityId", String.valueOf(cityId));

        client.setTimeout(30000);
        ZXBusLog.d(TAG, " commitSuggest url " + url + params);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                ZXBusLog.d(TAG, " commitSuggest  sucess " + result);
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    // The data object is read before status is checked, so a reply without "data"
                    // goes to the catch block and reports -1 even when status would have been 0.
                    JSONObject data = mJsonObject.getJSONObject("data");
                    int status = mJsonObject.getInt("status");
                    if(status == 0){
                        int orderNo = data.getInt("orderNo");
                        long time = data.getLong("updateTime");
                        // Order number and update time are copied into the model only when status
                        // is 0; otherwise only the model's status is set to -1.
                        modle.setStatus(0);
                        modle.setOrderNo(orderNo);
                        modle.setTime(time);
                    }else{
                        modle.setStatus(-1);
                    }
                    // The event's status is the server's top-level status, not a returnCode from
                    // data.
                    ZXBusCommitSuggestEvent event = new ZXBusCommitSuggestEvent(
                           status ,
                            modle,
                            userId);
                    EventBus.getDefault().post(event);

                } catch (JSONException e) {
                    e.printStackTrace();
                    modle.setStatus(-1);
                    ZXBusCommitSuggestEvent event = new ZXBusCommitSuggestEvent(-1,
                            modle,
                            userId);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                modle.setStatus(-1);
                ZXBusCommitSuggestEvent event = new ZXBusCommitSuggestEvent(-1,
                        modle,
                        userId);
                EventBus.getDefault().post(event);
            }
        });
    }


    /**
     * 绑定个推
     *
     * @param clientId    个推id
     * @param userId      用户id
     * @param equipmentId 设备id
     */
    public static void bindGeTuiDevice(String clientId, String userId, String equipmentId, int cityId) {
        // Sends the push client id, equipment id and version code for the user. Both callbacks are
        // empty, so callers get no event and learn nothing about the outcome.
        AsyncHttpClient mHttpClient = new AsyncHttpClient();
        String mUrl = ZXBusUrlConfig.USER_API_URL
                + "bind_device" + "/" + cityId;
        RequestParams mParams = HttpUtils.getBaseParams();
        mParams.add("userId", userId);
        mParams.add("sysType", "0");
        mParams.add("clientId", clientId);
        mParams.add("equipmentId", equipmentId);
        mParams.add("clientVer", ZXBusUtil.getVersionCode());

        mHttpClient.setTimeout(30 * 1000);
        mHttpClient.post(mUrl, mParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }


    /**
     * Logs the user out on the server and then clears the local login through
     * MasterManager.onLogout, finally posting a ZXBusLoginOutEvent with status and
     * data.returnCode. Any parse or transport failure posts (-1, -1) instead.
     */
    public static void exidLogin(String userId, String guestId, String clientId,
                                 String tokenId, final int cityId) {

        AsyncHttpClient mHttpClient = HttpUtils.getAsyncClient();

        String api = "user_logout_new";
        String url = ZXBusUrlConfig.USER_API_URL + api + "/" + cityId;

        RequestParams mParams = new RequestParams();
        mParams.add("userId", userId);
        mParams.add("app_token", tokenId);
        mParams.add("guestId", guestId);
        mParams.add("clientId", clientId);
        mParams.add("clientVer", ZXBusUtil.getVersionCode());
        mParams.add("clientVerInfo", ZXBusUtil.getAppVersionName(ZXBusApplication.getInstance()));
        mParams.add("sysType", "0");

        ZXBusLog.d(TAG, " exidLogin url " + url + mParams.toString());
        mHttpClient.post(url, mParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                ZXBusLog.d(TAG, " exidLogin success " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    String data = jsonObject.getString("data");
                    // Both codes are parsed before onLogout runs, so a reply missing status or
                    // data.returnCode goes to the catch block and leaves the local login in place.
                    int returnCode = new JSONObject(data).getInt("returnCode");
                    // Runs for every parsed reply, whatever status or returnCode it holds, so the
                    // local session is dropped even when the server reports an error code.
                    MasterManager.onLogout();
                    ZXBusLoginOutEvent codeEvent = new ZXBusLoginOutEvent(status, returnCode);
                    EventBus.getDefault().post(codeEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusLoginOutEvent codeEvent = new ZXBusLoginOutEvent(-1, -1);
                    EventBus.getDefault().post(codeEvent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusLog.e(TAG, " exidLogin failure " + responseString, throwable);
                ZXBusLoginOutEvent codeEvent = new ZXBusLoginOutEvent(-1, -1);
                EventBus.getDefault().post(codeEvent);
            }
        });
    }


    /**
     * Sends the same logout request as exidLogin on a SyncHttpClient, so it blocks the calling
     * thread until the request finishes and must be called off the main thread. It does not touch
     * MasterManager and posts no event.
     */
    public static void exidLoginSync(String userId, String guestId, String clientId,
                                     String tokenId, int cityId) {
        SyncHttpClient mHttpClient = new SyncHttpClient();
        String api = "user_logout_new";
        String url = ZXBusUrlConfig.USER_API_URL + api + "/" + cityId;

        RequestParams mParams = new RequestParams();
        mParams.add("app_token", tokenId);
        mParams.add("userId", userId);
        mParams.add("guestId", guestId);
        mParams.add("clientId", clientId);
        mParams.add("clientVer", ZXBusUtil.getVersionCode());
        mParams.add("sysType", "0");
        mHttpClient.setTimeout(30 * 1000);
        mHttpClient.post(url, mParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * 修改密码
     *
     * @param userId      用户id
     * @param password    旧密码
     * @param newPassword 新密码
     */
    public static void passwordUpdate(String userId, String password, String newPassword) {
        // Sends the old and new password for a user and posts a ZXBusUpdatePasswordEvent with
        // status and data.returnCode. Unlike most endpoints in this class, no city segment is
        // added to the path.
        AsyncHttpClient mHttpClient = HttpUtils.getAsyncClient();
        String api = "update_pwd_new";
        String url = ZXBusUrlConfig.USER_API_URL + api;

        RequestParams mParams = HttpUtils.getBaseParams();
        mParams.add("userId", userId);
        mParams.add("pwd", password);
        mParams.add("newPwd", newPassword);

        ZXBusLog.d(TAG, "passwordUpdate  url " + url);
        mHttpClient.post(url, mParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                ZXBusLog.d(TAG, "passwordUpdate  success " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    String data = jsonObject.getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    int returnCode = dataJson.getInt("returnCode");
                    // optString returns an empty string when "password" is absent, so the event
                    // always carries a non-null value after a parsed reply.
                    String serverPwd = dataJson.optString("password");
                    ZXBusUpdatePasswordEvent codeEvent = new ZXBusUpdatePasswordEvent(status, returnCode);
                    codeEvent.setServerPwd(serverPwd);
                    EventBus.getDefault().post(codeEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusUpdatePasswordEvent codeEvent = new ZXBusUpdatePasswordEvent(-1, -1);
                    EventBus.getDefault().post(codeEvent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusLog.e(TAG, "passwordUpdate  failure " + responseString, throwable);
                ZXBusUpdatePasswordEvent codeEvent = new ZXBusUpdatePasswordEvent(-1, -1);
                EventBus.getDefault().post(codeEvent);
            }
        });
    }

    /**
     * Sets a new password for a phone number using a code the user received, authenticated with
     * the current MasterManager token. Posts a ZXBusResetPasswordEvent with status and
     * data.returnCode, or (-1, -1) on failure.
     */
    public static void resetPassword(String phoneNumber, String newPwd, String code) {
        AsyncHttpClient client = HttpUtils.getAsyncClient();
        String api = "reset_pwd_new";
        // Same URL as plain concatenation; no city segment is used.
        String url = String.format("%s%s", ZXBusUrlConfig.USER_API_URL, api);

        RequestParams params = new RequestParams();
        params.add("phoneNum", phoneNumber);
        params.add("newPwd", newPwd);
        params.add("code", code);
        params.add("app_token", MasterManager.getTokenId());

        ZXBusLog.d(TAG, " resetPassword url " + url);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ZXBusLog.d(TAG, " resetPassword Success " + response.toString());
                try {
                    int status = response.getInt("status");
                    String data = response.getString("data");
                    int returnCode = new JSONObject(data).getInt("returnCode");
                    ZXBusResetPasswordEvent codeEvent = new ZXBusResetPasswordEvent(status, returnCode);
                    EventBus.getDefault().post(codeEvent);
                } catch (JSONException e) {
                    // A reply that is valid JSON but lacks the expected fields is routed through
                    // this handler's own onFailure, so subscribers see the same (-1, -1) event as
                    // for a network error.
                    onFailure(statusCode, headers, response.toString(), e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusLog.e(TAG, " resetPassword failure " + responseString, throwable);
                ZXBusResetPasswordEvent codeEvent = new ZXBusResetPasswordEvent(-1, -1);
                EventBus.getDefault().post(codeEvent);
            }


        });
    }

    /**
     * 重设密码
     *
     * @param phoneNum 要更改密码的手机号
     * @param newPwd   新密码
     */
    @Deprecated
    public static void newPassword(String phoneNum, String newPwd, final int cityId) {
        // Deprecated city-scoped reset that sends no verification code. It posts the same
        // ZXBusResetPasswordEvent type as resetPassword, so a subscriber cannot tell which call
        // produced a given event.
        AsyncHttpClient mHttpClient = new AsyncHttpClient();
        String url = ZXBusUrlConfig.USER_API_URL
                + "reset_pwd" + "/" + cityId;

        RequestParams mParams = HttpUtils.getBaseParams();
        mParams.add("phoneNum", phoneNum);
        mParams.add("newPwd", newPwd);

        mHttpClient.setTimeout(30 * 1000);
        mHttpClient.post(url, mParams, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    String data = jsonObject.getString("data");
                    int returnCode = new JSONObject(data).getInt("returnCode");
                    ZXBusResetPasswordEvent codeEvent = new ZXBusResetPasswordEvent(status, returnCode);
                    EventBus.getDefault().post(codeEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusResetPasswordEvent codeEvent = new ZXBusResetPasswordEvent(-1, -1);
                    EventBus.getDefault().post(codeEvent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                ZXBusResetPasswordEvent codeEvent = new ZXBusResetPasswordEvent(-1, -1);
                EventBus.getDefault().post(codeEvent);
            }
        });
    }


    /**
     * 获取验证码
     *
     * @param phoneNum 用户输入的手机号
     * @param type     获取验证码的类型
     */
    public static void getValidateCode(final String phoneNum, final int type) {
        // Requests a verification code for a phone number and posts a ZXBusValidationCodeEvent
        // carrying the requested type, the reply status and data.returnCode. A failure posts
        // (type, -1, -1).
        AsyncHttpClient client = HttpUtils.getAsyncClient();
        String api = "get_validate_code";
        String url = ZXBusUrlConfig.USER_API_URL + api;

        RequestParams mParams = HttpUtils.getBaseParams();
        mParams.add("username", phoneNum);
        mParams.add("type", String.valueOf(type));

        // ZXBusResponseHandler is given the api name and hands this override a response exposing a
        // status and a data string.
        client.post(url, mParams, new ZXBusResponseHandler(api) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response.getData());
                int returnCode = jsonObject.getInt("returnCode");
                // Echoing the type lets a subscriber that requested several kinds of code match
                // each event to its request.
                ZXBusValidationCodeEvent codeEvent = new ZXBusValidationCodeEvent(type, response.getStatus(), returnCode);
                EventBus.getDefault().post(codeEvent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ZXBusValidationCodeEvent codeEvent = new ZXBusValidationCodeEvent(type, -1, -1);
                EventBus.getDefault().post(codeEvent);
            }
        });
    }

    /**
     * 验证验证码是否匹配
     *
     * @param phoneNum 手机号码
     * @param Code     验证码
     * @param type     获取验证码的类型
     */
    public static void validateCode(String phoneNum, String Code, int type, int cityId) {

        // Sends the phone number, the entered code and the code type to the city-scoped validation
        // endpoint with a 30-second timeout. Only onSuccess reads the reply, and no event or state
        // change comes out of it.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ZXBusUrlConfig.USER_API_URL
                + "validate_code" + "/" + cityId;

        RequestParams mParams = HttpUtils.getBaseParams();
        mParams.add("username", phoneNum);
        mParams.add("validateCode", Code);
        mParams.add("type", String.valueOf(type));

        client.setTimeout(30 * 1000);
        client.post(url, mParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.getInt("status");
                    String data = jsonObject.getString("data");
                    new JSONObject(data).getInt("returnCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * 获取注册用的验证码
     *
     * @param phoneNum 用户输入的手机号
     * @param opencode 2为注册，其他为找回密码
     */
    public static void getRegisterCode(String phoneNum, final int opencode, final int cityId) {
        // Requests a code either for registration or for password recovery, and posts a
        // ZXBusRegisterCodeEvent with status and data.returnCode, or (-1, -1) on failure.
        AsyncHttpClient client = HttpUtils.getAsyncClient();
        String url;
        String phoneKey;
        // The two paths differ in both endpoint and field name: opencode 2 sends the phone as
        // "username" to get_register_code, while any other value, for example 1, sends it as
        // "phoneNum" to get_pwd_code.
        if (2 == opencode) {
            phoneKey = "username";
            url = ZXBusUrlConfig.USER_API_URL
                    + "get_register_code" + "/" + cityId;
        } else {
            phoneKey = "phoneNum";
            url = ZXBusUrlConfig.USER_API_URL
                    + "get_pwd_code" + "/" + cityId;
        }

        RequestParams mParams = HttpUtils.getBaseParams();
        mParams.put(phoneKey, phoneNum);

        ZXBusLog.d(TAG, " getRegisterCode url " + url + mParams.toString());
        client.post(url, mParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                ZXBusLog.d(TAG, " getRegisterCode success result " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    String data = jsonObject.getString("data");
                    int returnCode = new JSONObject(data).getInt("returnCode");
                    ZXBusRegisterCodeEvent codeEvent = new ZXBusRegisterCodeEvent(status, returnCode);
                    EventBus.getDefault().post(codeEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusRegisterCodeEvent codeEvent = new ZXBusRegisterCodeEvent(-1, -1);
                    EventBus.getDefault().post(codeEvent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                ZXBusLog.d(TAG, " getRegisterCode failure " + responseString, throwable);
                ZXBusRegisterCodeEvent codeEvent = new ZXBusRegisterCodeEvent(-1, -1);
                EventBus.getDefault().post(codeEvent);
            }
        });
    }

    /**
     * 用户注册
     *
     * @param userName 注册的用户名
     * @param password 用户密码
     */
    @Deprecated
    public static void userRegister(String nicName, String password,
                                    String userName, String sex, final int cityId) {
        // Deprecated registration without a verification code. An empty user name or password
        // returns at once without sending a request or posting any event.
        if (ZXBusUtil.isEmptyOrNullString(userName)
                || ZXBusUtil.isEmptyOrNullString(password))
            return;

        AsyncHttpClient mHttpClient = new AsyncHttpClient();
        String api = "user_register_phone";
        String url = ZXBusUrlConfig.USER_API_URL
                + api + "/" + cityId;

        RequestParams mParams = HttpUtils.getBaseParams();
        mParams.add("username", userName);
        mParams.add("password", password);
        mParams.add("nickname", nicName);
        mParams.add("sex", sex);

        mHttpClient.setTimeout(30 * 1000);
        mHttpClient.post(url, mParams, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String result) {
                ZXBusLog.d(TAG, "userRegister onSuccess " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "message" is read before status, so a reply lacking it goes to the catch
                    // block and posts the all-failure event (-1, null, null, -1).
                    String message = jsonObject.getString("message");
                    int status = jsonObject.getInt("status");
                    String exception = "";
                    if (status != 0) {
                        exception = null;
                    }
                    String data = jsonObject.getString("data");
                    int registerCode = new JSONObject(data).getInt("returnCode");
                    ZXBusRegisterEvent registerEvent = new ZXBusRegisterEvent(status, message,
                            exception, registerCode);
                    EventBus.getDefault().post(registerEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusRegisterEvent registerEvent = new ZXBusRegisterEvent(-1, null, null, -1);
                    EventBus.getDefault().post(registerEvent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                ZXBusLog.e(TAG, "userRegister failure", throwable);
                ZXBusRegisterEvent registerEvent = new ZXBusRegisterEvent(-1, null, null, -1);
                EventBus.getDefault().post(registerEvent);
            }
        });
    }

    /**
     * 手机号注册
     */
    public static void phoneRegister(final String phoneNumber, final String pwd, final String code, final int cityId) {
        // Registers a phone-number account with the password and verification code, then posts a
        // ZXBusRegisterEvent built from message, status and data.returnCode, or (-1, null, null,
        // -1) on any failure.
        AsyncHttpClient mHttpClient = HttpUtils.getAsyncClient();
        String api = "user_register_phone_new";
        // Builds the base URL, then the api name, then the city, for example city 5 gives
        // ".../user_register_phone_new/5".
        String url = String.format("%s%s/%s", ZXBusUrlConfig.USER_API_URL, api, cityId);

        RequestParams mParams = HttpUtils.getBaseParams();
        mParams.add("username", phoneNumber);
        mParams.add("password", pwd);
        // Registration always sends the fixed nickname "zx" and sex -1; the user's own values are
        // set later through other calls.
        mParams.add("nickname", "zx");
        mParams.add("code", code);
        mParams.put("sex", -1);

        ZXBusLog.d(TAG, "userRegister url  " + url);
        mHttpClient.post(url, mParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                ZXBusLog.d(TAG, "userRegister onSuccess " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    int status = jsonObject.getInt("status");
                    String exception = "";
                    if (status != 0) {
                        exception = null;
                    }
                    String data = jsonObject.getString("data");
                    int registerCode = new JSONObject(data).getInt("returnCode");
                    ZXBusRegisterEvent registerEvent = new ZXBusRegisterEvent(status, message,
                            exception, registerCode);
                    EventBus.getDefault().post(registerEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusRegisterEvent registerEvent = new ZXBusRegisterEvent(-1, null, null, -1);
                    EventBus.getDefault().post(registerEvent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                ZXBusLog.e(TAG, "userRegister failure", throwable);
                ZXBusRegisterEvent registerEvent = new ZXBusRegisterEvent(-1, null, null, -1);
                EventBus.getDefault().post(registerEvent);
            }
        });
    }

    /**
     * Logs in with a third-party account id. If the server answers loginCode 3, it registers the
     * account at once through thirdAccountRegister, otherwise it hands the reply to onLogin, so in
     * every parsed case exactly one ZXBusLoginEvent ends up posted. Empty nickname or openId
     * returns without a request or event.
     */
    public static void thirdAccountLogin(final String qnickname, final String openId, final String photoPath,
                                   final String clientId, final String sex, final String equipmentId, final int cityId) {
        if (ZXBusUtil.isEmptyOrNullString(qnickname)
                || ZXBusUtil.isEmptyOrNullString(openId))
            return;
        // Saved before the request because thirdAccountRegister reads the nickname and id back
        // from SharedPreferences rather than taking them as arguments; moving these writes after
        // the call would send stale values on registration.
        SharedPreferencesUtil.set("thirdUsername", qnickname);
        SharedPreferencesUtil.set("thirdOpenId", openId);
        // A SyncHttpClient runs the request and its callback on the calling thread, so the
        // follow-up registration request also runs inline before this method returns.
        SyncHttpClient mHttpClient = new SyncHttpClient();
        String api = "thirdLogin";
        String url = ZXBusUrlConfig.USER_API_URL
                + api + "/" + cityId;

        RequestParams mParams = HttpUtils.getBaseParams();
        mParams.add("thirdId", openId);
        mParams.add("sysType", "0");
        mParams.add("clientId", clientId);
        mParams.add("equipmentId", equipmentId);
        mParams.add("sex", sex);
        mParams.add("clientVer", ZXBusUtil.getVersionCode());

        mHttpClient.setTimeout(30 * 1000);
        mHttpClient.post(url, mParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                ZXBusLog.d(TAG, " thirdAccountLogin onSuccess " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    int status = jsonObject.getInt("status");
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    int loginCode = dataJson.getInt("loginCode");
                    // loginCode 3 triggers registration with the same photo, client, sex,
                    // equipment and city values, and the registration reply then produces the
                    // event.
                    if (3 == loginCode) {
                        thirdAccountRegister(photoPath, clientId, sex, equipmentId, cityId);
                    } else {
                        Log.e("zxbuslog", "登录信息：" + result);
                        String exception = "";
                        // For a non-zero status, the "exception" object must exist; if it does
                        // not, getJSONObject throws and the catch block posts the failure event
                        // instead of a login event.
                        if(status != 0){
                            JSONObject exceptionJson = jsonObject.getJSONObject("exception");
                            exception = exceptionJson.getString("message");
                        }
                        // The data object is parsed a second time from its string form before
                        // being passed on; dataJson above holds the same content.
                        String data = jsonObject.getString("data");
                        JSONObject dataJSON = new JSONObject(data);
                        onLogin(message,  status, exception, dataJSON);
                    }
                } catch (JSONException e) {
                    Log.e("zxbuslog", "" + e);
                    e.printStackTrace();
                    ZXBusLoginEvent loginEvent = new ZXBusLoginEvent(-1, null, null, -1, null, null,
                            null, null, -1, null);
                    EventBus.getDefault().post(loginEvent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                ZXBusLoginEvent loginEvent = new ZXBusLoginEvent(-1, null, null, -1, null, null,
                        null, null, -1, null);
                EventBus.getDefault().post(loginEvent);
            }
        });
    }

    /**
     * Creates an account for the third-party id saved by thirdAccountLogin, sending the stored
     * nickname with the supplied head image URL and device details. A parsed reply goes to
     * onLogin, which posts the login event.
     */
    private static void thirdAccountRegister(String photoPath, String clientId, String sex,
                                      String equipmentId, int cityId) {
        SyncHttpClient mHttpClient = new SyncHttpClient();
        String api = "thirdRegister";
        String url = ZXBusUrlConfig.USER_API_URL
                + api + "/" + cityId;

        RequestParams mParams = HttpUtils.getBaseParams();
        // Both stored values come from thirdAccountLogin's SharedPreferences writes, so this must
        // run only after those writes.
        mParams.add("thirdId", SharedPreferencesUtil.getString("thirdOpenId"));
        mParams.add("sysType", "0");
        mParams.add("headUrl", photoPath);
        mParams.add("nickname", SharedPreferencesUtil.getString("thirdUsername"));
        mParams.add("clientId", clientId);
        mParams.add("equipmentId", equipmentId);
        mParams.add("clientVer", ZXBusUtil.getVersionCode());
        mParams.add("sex", sex);

        mHttpClient.setTimeout(30 * 1000);
        mHttpClient.post(url, mParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                ZXBusLog.d(TAG, " thirdAccountRegister onSuccess " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    int status = jsonObject.getInt("status");
                    String exception = "";
                    if(status != 0){
                        JSONObject exceptionJson = jsonObject.getJSONObject("exception");
                        exception = exceptionJson.getString("message");
                    }
                    String data = jsonObject.getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    onLogin(message, status, exception, dataJson);
                } catch (JSONException e) {
                    Log.e("zxbuslog", ""+e);
                    e.printStackTrace();
                    // Failure events from this path carry sex "-1", while failures in
                    // thirdAccountLogin carry null in that position.
                    ZXBusLoginEvent loginEvent = new ZXBusLoginEvent(-1, null, null, -1, null, null,
                            null, null, -1, "-1");
                    EventBus.getDefault().post(loginEvent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                ZXBusLoginEvent loginEvent = new ZXBusLoginEvent(-1, null, null, -1, null, null,
                        null, null, -1, "-1");
                EventBus.getDefault().post(loginEvent);
            }
        });
    }

    /**
     * 用户登陆接口
     *
     * @param phoneNumber 用户输入的手机号码
     * @param password    用户密码
     */
    public static void userLogin(final String phoneNumber, final String password, String clientId,
                                 String equipmentId, final int cityId) {
        // Logs in with phone number and password. An empty value for either returns with no
        // request and no event, so a caller waiting for ZXBusLoginEvent gets nothing.
        if (ZXBusUtil.isEmptyOrNullString(phoneNumber)
                || ZXBusUtil.isEmptyOrNullString(password))
            return;

        AsyncHttpClient httpClient = new AsyncHttpClient();
        String api = "user_login_new";
        // Plain login uses no city segment, even though cityId is passed in.
        String url = String.format("%s%s", ZXBusUrlConfig.USER_API_URL, api);

        RequestParams mParams = HttpUtils.getBaseParams();
        mParams.add("username", phoneNumber);
        mParams.add("password", password);
        mParams.add("sysType", "0");
        mParams.add("clientId", clientId);
        mParams.add("equipmentId", equipmentId);
        mParams.add("clientVer", ZXBusUtil.getVersionCode());
        String clientVerInfo = ZXBusUtil.getAppVersionName(ZXBusApplication.getInstance());
        mParams.add("clientVerInfo", clientVerInfo);

        httpClient.setTimeout(30 * 1000);
        ZXBusLog.d(TAG, " userLogin url " + url);
        httpClient.post(url, mParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("zxbuslog", "登录信息：" + result);
                ZXBusLog.d(TAG, " userLogin success " + result);
                // All parsing and event posting on success is left to MasterManager.onLogin, which
                // also receives the credentials that were sent.
                MasterManager.onLogin(result, phoneNumber, password);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusLog.e(TAG, " userLogin failure", throwable);
                // The no-argument event with only loginCode set to -1 is the failure signal; its
                // other fields keep their constructor defaults.
                ZXBusLoginEvent loginEvent = new ZXBusLoginEvent();
                loginEvent.setLoginCode(-1);
                EventBus.getDefault().post(loginEvent);
            }
        });
    }

    /**
     * Saves the bus-notice and bus-count switches for the user identified by userToken and posts a
     * ZXBusSettingEvent with status, message and the server exception text. A parse error or
     * transport failure posts nothing.
     */
    public static void userSetting(final String userToken, int busNotice,
                                   int showBusCount, int cityId) {
        Log.d("设置", "设置");
        // An empty or null token returns before any request is sent, after the first log line has
        // been written.
        if (ZXBusUtil.isEmptyOrNullString(userToken))
            return;
        Log.d("设置", "发送请求");
        AsyncHttpClient mHttpClient = new AsyncHttpClient();
        String url = ZXBusUrlConfig.USER_API_URL
                + "user_setting" + "/" + cityId;

        RequestParams mParams = HttpUtils.getBaseParams();
        mParams.add("token", userToken);
        mParams.add("bus_notice", busNotice + "");
        mParams.add("show_bus_count", showBusCount + "");

        mHttpClient.post(url, mParams, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    int status = jsonObject.getInt("status");
                    String exception = "";
                    // For a non-zero status, the exception message replaces the empty default; a
                    // reply missing the "exception" object goes to the catch block and posts
                    // nothing.
                    if(status != 0){
                        JSONObject exceptionJson = jsonObject.getJSONObject("exception");
                        exception = exceptionJson.getString("message");
                    }
                    ZXBusSettingEvent settingEvent = new ZXBusSettingEvent(status, message, exception);
                    EventBus.getDefault().post(settingEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * 查询用户设置接口
     */
    public static void queryUserSetting(String userToken, final int cityId) {
        // Reads the user's stored notice and bus-count settings and posts a ZXBusSettingEvent
        // carrying both values. An empty token returns without a request.
        if (ZXBusUtil.isEmptyOrNullString(userToken))
            return;

        AsyncHttpClient mHttpClient = new AsyncHttpClient();
        String url = ZXBusUrlConfig.USER_API_URL
                + "query_user_setting" + "/" + cityId;

        RequestParams mParams = HttpUtils.getBaseParams();
        mParams.add("token", userToken);

        mHttpClient.post(url, mParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    int status = jsonObject.getInt("status");
                    String exception = "";
                    if(status != 0){
                        JSONObject exceptionJson = jsonObject.getJSONObject("exception");
                        exception = exceptionJson.getString("message");
                    }
                    // The data fields are read even for a non-zero status, so a reply without
                    // "data", "bus_notice" or "show_bus_count" goes to the catch block.
                    JSONObject dataJson = jsonObject.getJSONObject("data");

                    int busNotic = dataJson.getInt("bus_notice");
                    int showBusCount = dataJson.getInt("show_bus_count");

                    ZXBusSettingEvent settingEvent = new ZXBusSettingEvent(status, message, exception);
                    settingEvent.setBusNotic(busNotic);
                    settingEvent.setShowBusCount(showBusCount);
                    EventBus.getDefault().post(settingEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure posts (-1, null, null) with the setting values left unset,
                    // while a transport failure posts nothing.
                    EventBus.getDefault().post(new ZXBusSettingEvent(-1, null, null));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * 更新用户生日
     *
     * @param userId   用户ID
     * @param birthday 生日
     * @param tokenId  请求TOKEN
     */
    public static void updateUserBirthday(String userId, final String birthday, String tokenId, String equipmentId, final int gender, int cityId) {
        // Updates the user's birthday and sex. An empty user id, birthday or token returns without
        // a request or event.
        if (ZXBusUtil.isEmptyOrNullString(userId) ||
                ZXBusUtil.isEmptyOrNullString(birthday) ||
                ZXBusUtil.isEmptyOrNullString(tokenId))
            return;

        // The request runs synchronously with a 5-second timeout, so the caller's thread is held
        // until it finishes or times out.
        SyncHttpClient httpClient = HttpUtils.getSyncClient();
        String api = "update_user_info";
        String url = String.format("%s%s/%s", ZXBusUrlConfig.USER_API_URL, api, cityId);

        RequestParams params = HttpUtils.getBaseParams();
        params.put("userId", userId);
        params.put("birthday", birthday);
        params.put("app_token", tokenId);
        params.put("sex", gender);
        params.put("equipmentId", equipmentId);

        httpClient.setTimeout(5 * 1000);
        ZXBusLog.d(TAG, " updateUserBirthday url " + url + params.toString());
        httpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                ZXBusLog.d(TAG, " updateUserBirthday success " + result);
                // Both codes start at 1 so that an unreadable reply, or a non-zero status, reports
                // failure. For example {"status":2} posts (2, 1), and a malformed body posts (1,
                // 1).
                int status = 1;
                int returnCode = 1;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    if (status == 0) {
                        returnCode = jsonObject.getJSONObject("data").getInt("returnCode");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only returnCode 0 copies the new birthday and sex into MasterManager; the event
                // is posted either way.
                if(returnCode == 0){
                    MasterManager.onUpdateMasterInfo(birthday, gender);
                }
                ZXBusUpdateBirthdayEvent event = new ZXBusUpdateBirthdayEvent(status, returnCode);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusLog.d(TAG, " updateUserBirthday failure " + responseString, throwable);
                ZXBusUpdateBirthdayEvent event = new ZXBusUpdateBirthdayEvent(1, 1);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Binds a WeChat account to the logged-in phone user, taking the id and token from
     * MasterManager. On success the local bind info is updated with no openId, and a
     * ZXBusBindWXEvent is posted; a transport failure posts (-1, -1).
     */
    public static void phoneBindWx(final String nickName, final String unionId) {
        SyncHttpClient mClient = HttpUtils.getSyncClient();
        String api = "phone_bind_third";
        String url = String.format("%s%s", ZXBusUrlConfig.USER_API_URL, api);

        RequestParams params = new RequestParams();
        params.put("thirdId", unionId);
        params.put("nickname", nickName);
        params.put("userId", MasterManager.getUserId());
        params.put("app_token", MasterManager.getTokenId());

        ZXBusLog.d(TAG, api + " params " + params);
        mClient.post(url, params, new ZXBusResponseHandler(api) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {
                // Stays -1 unless status is 0, so a non-zero status posts (status, -1).
                int returnCode = -1;

                int status = response.getStatus();
                if (status == 0) {
                    returnCode = new JSONObject(response.getData()).getInt("returnCode");
                    if (returnCode == 0) {
                        // The openId argument is null here because only the unionId and nickname
                        // are known at this point.
                        MasterManager.onUpdateWechatBindInfo(nickName, unionId, null);
                    }
                }
                ZXBusBindWXEvent event = new ZXBusBindWXEvent(response.getStatus(), returnCode);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ZXBusBindWXEvent event = new ZXBusBindWXEvent(-1, -1);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 获取用户信息(openId+access_token->unionId)
     */
    public static void getUninonId(String access_token, String openId) {

        // Asks WeChat's user-info endpoint for the unionid of an already authorised user and
        // stores it in ZXBusPreferences. Empty token or openId returns without a request or event.
        if (ZXBusUtil.isEmptyOrNullString(openId)
                || ZXBusUtil.isEmptyOrNullString(access_token))
            return;

        // A synchronous client with a 60-second timeout, so callers must be on a worker thread
        // that can wait that long.
        SyncHttpClient mHttpClient = new SyncHttpClient();
        mHttpClient.setTimeout(60 * 1000);

        String url = "https://api.weixin.qq.com/sns/userinfo";

        RequestParams params = new RequestParams();
        params.add("access_token", access_token);
        params.add("openid", openId);

        ZXBusLog.d(TAG, " getUninonid  url " + url);
        mHttpClient.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                ZXBusLog.d(TAG, " getUninonid  success " + responseString);
                String unionId = "";
                try {
                    // If "unionid" is missing, getString throws, unionId stays empty and the
                    // preference write below is skipped.
                    unionId = new JSONObject(responseString).getString("unionid");
                    if (ZXBusUtil.isEmptyOrNullString(unionId)) {
                        unionId = "";
                    }
                    ZXBusPreferences preferences = new ZXBusPreferences(ZXBusApplication.getInstance());
                    preferences.setUnionId(unionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Both code fields are always 0, whatever the result; subscribers must treat an
                // empty unionId as failure.
                EventBus.getDefault().post(new ZXBusGetUnionIdEvent(0, 0, unionId));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // A transport failure posts the same zero codes as success, with an empty id and
                // no preference write.
                EventBus.getDefault().post(new ZXBusGetUnionIdEvent(0, 0, ""));
            }
        });
    }

    /**
     * Moves the account to a new phone number after checking a code of the given type and the
     * password. Posts a ZXBusChangePhoneEvent with status and data.returnCode, or (-1, -1) on
     * failure.
     */
    public static void rebindPhone(final String appToken,
                                   final int codeType,
                                   final String code,
                                   final String mobile,
                                   String userId, String pwd) {
        AsyncHttpClient mClient = HttpUtils.getAsyncClient();
        String api = "change_phone";
        String url = ZXBusUrlConfig.USER_API_URL + api;

        RequestParams params = new RequestParams();
        params.put("app_token", appToken);
        params.put("userId", userId);
        params.put("phone", mobile);
        params.put("password", pwd);
        params.put("type", codeType);
        params.put("code", code);

        ZXBusLog.d(TAG, "rebindPhone url " + url);
        mClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ZXBusLog.d(TAG, " rebindPhone Success " + response.toString());
                try {
                    int status = response.getInt("status");
                    String data = response.getString("data");
                    int returnCode = new JSONObject(data).getInt("returnCode");
                    // This endpoint signals success with returnCode 1, not 0; only status 0
                    // together with returnCode 1 updates the phone number held by MasterManager.
                    if(status == 0 && returnCode == 1){
                        MasterManager.onChangePhone(mobile);
                    }
                    ZXBusChangePhoneEvent codeEvent = new ZXBusChangePhoneEvent(status, returnCode);
                    EventBus.getDefault().post(codeEvent);
                } catch (JSONException e) {
                    // A JSON reply missing the expected fields is sent through this handler's
                    // onFailure, giving subscribers (-1, -1).
                    onFailure(statusCode, headers, response.toString(), e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusLog.e(TAG, " rebindPhone failure " + responseString, throwable);
                ZXBusChangePhoneEvent codeEvent = new ZXBusChangePhoneEvent(-1, -1);
                EventBus.getDefault().post(codeEvent);
            }
        });

    }

    /**
     * Fetches third-party binding details for the logged-in user and copies any WeChat binding
     * into MasterManager. A ZXBusBindInfoEvent is posted only for status 0 or a transport failure;
     * a non-zero status produces no event.
     */
    public static void queryBindInfo() {
        AsyncHttpClient httpClient = HttpUtils.getAsyncClient();
        RequestParams rp = new RequestParams();
        rp.put("userId", MasterManager.getUserId());
        rp.put("app_token", MasterManager.getTokenId());

        String api = "query_bind_info";
        String url = ZXBusUrlConfig.USER_API_URL + api;

        ZXBusLog.d(TAG, " params " + rp);
        httpClient.post(url, rp, new ZXBusResponseHandler(api) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {
                if (response.getStatus() == 0) {
                    JSONObject object = new JSONObject(response.getData());
                    // A reply without a "weixin" object leaves the stored binding as it was, but
                    // the event is still posted.
                    if (object.has("weixin")) {
                        JSONObject jsonObject = object.getJSONObject("weixin");
                        String nikename = null;
                        // Checked with isNull because org.json's getString turns a JSON null into
                        // the text "null"; without the check that text would be stored as the
                        // nickname.
                        if(!jsonObject.isNull("nickname")){
                            nikename = jsonObject.getString("nickname");
                        }
                        // optString with a null fallback passes null for a missing unionId or
                        // openId instead of an empty string.
                        MasterManager.onUpdateWechatBindInfo(nikename, jsonObject.optString("unionId", null),
                                jsonObject.optString("openId", null));
                    }
                    ZXBusBindInfoEvent event = new ZXBusBindInfoEvent(response.getStatus());
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ZXBusBindInfoEvent event = new ZXBusBindInfoEvent(-1);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Turns the data object of a third-party login or registration reply into a ZXBusLoginEvent
     * and posts it. A missing loginCode, tokenId, userId or nickname throws JSONException, which
     * each caller catches and turns into a failure event.
     */
    private static void onLogin(String message, int status, String exception, JSONObject dataJson) throws JSONException {
        int loginCode = dataJson.getInt("loginCode");
        String tokenId = "";
        String userId = "";
        String nicName = "";
        String photoPath = "";
        int photoVersion = -1;
        String sex = "-1"; //性别
        String birthday = "";
        // Server loginCode 2 is reported to subscribers as 7, and only then are the user fields
        // read; any other code is passed through unchanged with every field left at its default.
        if (2 == loginCode) {
            loginCode = 7;
            tokenId = dataJson.getString("tokenId");
            userId = dataJson.getString("userId");
            nicName = dataJson.getString("nickname");
            if (dataJson.has("sex")) {
                sex = dataJson.getString("sex");
            }
            // A JSON null or missing birthday leaves the empty string, since isNull is true in
            // both cases.
            if(!dataJson.isNull("birthday")){
                birthday = dataJson.getString("birthday");
            }
            if (dataJson.has("savePath")) {
                // savePath "-1" builds a photo URL from PHOTO_URL, the city of the current
                // location model and the user id. Otherwise savePath "a/b" with headPhoto "c.jpg"
                // gives "a/b/c.jpg", and with no headPhoto the path stays empty.
                if (dataJson.getString("savePath").equals("-1")) {
                    photoPath = ZXBusUrlConfig.PHOTO_URL +
                            ZXBusApplication.getInstance().mLocationModel.getCityId() + "?userId=" + userId;
                } else {
                    if (dataJson.has("headPhoto")) {
                        photoPath = dataJson.getString("savePath") + "/" +
                                dataJson.getString("headPhoto");
                    }
                }
            }
            // Without headVersion the event carries -1.
            if (dataJson.has("headVersion")) {
                photoVersion = dataJson.getInt("headVersion");
            }
        }
        ZXBusLoginEvent loginEvent = new ZXBusLoginEvent(status, message, exception, loginCode,
                tokenId, userId, nicName, photoPath, photoVersion, sex);
        loginEvent.setBirthday(birthday);
        EventBus.getDefault().post(loginEvent);
    }

    /**
     * Fetches activity and configuration values for this client and posts a
     * ZXBusGetActivityPropertiesEvent with returnCode, the red-pack switch and the list of
     * red-pack cities. Empty userId or clientId returns without a request or event.
     */
    public static void getActivityProperties(String userId, String clientId,String equipmentId, int cityId) {
        if (ZXBusUtil.isEmptyOrNullString(userId) || ZXBusUtil.isEmptyOrNullString(clientId)) {
            return;
        }
        // Synchronous with a 10-second timeout, so the call blocks its thread for up to that long.
        SyncHttpClient client = new SyncHttpClient();
        String api = "get_activities_properties";
        String url = ZXBusUrlConfig.USER_API_URL
                + api + "/" + cityId;

        String clientVerCode = ZXBusUtil.getVersionCode();
        String clientVerInfo = ZXBusUtil.getAppVersionName(ZXBusApplication.getInstance());

        RequestParams params = HttpUtils.getBaseParams();
        params.add("userId", userId);
        params.add("sysType", "0");
        params.add("clientId", clientId);
        params.add("clientVer", clientVerCode);
        params.add("clientVerInfo", clientVerInfo);
        params.add("equipmentId", equipmentId);
        params.add("mobile_version", ZXBusUtil.getClientParameter());

        Log.e("zxbuslog", userId + " 版本号：" + clientVerCode
                + "umeng" + clientId + " ,设备号：" + equipmentId);

        client.setTimeout(10 * 1000);

        ZXBusLog.d("url " + url);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("zxbuslog", "配置文件" + result);
                int androidRedPack = 0;
                List<String> cityCodes = new ArrayList<>();
                try {
                    JSONObject dataObject = new JSONObject(result);
                    // This endpoint's returnCode sits at the top level of the reply, not inside a
                    // "data" object as in most other calls here.
                    int returnCode = dataObject.getInt("returnCode");
                    if (returnCode == 0) {
                        JSONObject actObject = dataObject.getJSONObject("activ");
                        androidRedPack = actObject.getInt("androidRedPack");
                        String cityCodesStr = actObject.getString("redPackCity");
                        int timeout = actObject.getInt("ht");
                        ZXBusPreferences preferences = new ZXBusPreferences(ZXBusApplication.getInstance());
                        // "ht" arrives in seconds and is stored in milliseconds, so ht 15 is saved
                        // as 15000.
                        preferences.saveCallTimeOut(timeout * 1000);
                        // Stays an empty list unless returnCode is 0, while the failure events
                        // below pass null instead.
                        cityCodes = ZXBusUtil.parseCityCodes(cityCodesStr);
                    }
                    // Runs after any parsed reply, whether or not returnCode was 0, using the city
                    // of the current location model.
                    KaramayComHandler.getKaramayCmd(ZXBusApplication.getInstance().mLocationModel.getCityId() + "");
                    ZXBusGetActivityPropertiesEvent event = new ZXBusGetActivityPropertiesEvent(returnCode,
                            androidRedPack, cityCodes);
                    EventBus.getDefault().post(event);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // Parse and transport failures both post returnCode 1 with the switch off and
                    // a null city list.
                    ZXBusGetActivityPropertiesEvent event = new ZXBusGetActivityPropertiesEvent(1, 0, null);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusLog.e("zxbuslog", "getKaramayCmd failure：" + responseString, throwable);
                ZXBusGetActivityPropertiesEvent event = new ZXBusGetActivityPropertiesEvent(1, 0, null);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Synchronously fetches the system message for an area code and posts a ZXBusSysEvent with the
     * reply status and the parsed model. No timeout is set here, so the client's default applies.
     */
    public static void querySysMsg(String adCode) {
        SyncHttpClient client = new SyncHttpClient();
        String api = "query_sys_msg";
        String url = ZXBusUrlConfig.USER_API_URL + api;

        RequestParams params = HttpUtils.getBaseParams();
        params.add("adCode", adCode);
        params.add("sysType", "0");
        Log.e("zxbuslog", "请求系统消息：" + url + "?app_token=007&adCode=" + adCode + "&sysType=" + 0);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("zxbuslog", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // The data object is re-serialised to a string because the parser takes text.
                    ZXBusSysInfoModel sysModel = JSONHandlerUtil.parseSysInfoStr(dataObject.toString());
                    ZXBusSysEvent event = new ZXBusSysEvent(status, 0, sysModel);
                    EventBus.getDefault().post(event);
                } catch (JSONException e1) {
                    // A parse failure posts nothing, and neither does a transport failure.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Loads a page of up to 20 system notices for a city and posts a SysNoticeEvent carrying the
     * list and the isLoadMore flag, so subscribers know whether to replace or append.
     */
    public static void querySysNotices(long lastTime, final int cityId, final boolean isLoadMore) {
        AsyncHttpClient client = HttpUtils.getAsyncClient();
        String api = "news_phone_clients_list";
        String url = ZXBusUrlConfig.USER_API_URL + api;

        RequestParams params = HttpUtils.getBaseParams();
        // A lastTime of 0 or below sends no timestamp, so the first page is requested; a positive
        // value asks for the page after that time.
        if (lastTime > 0) {
            params.put("timestamp", lastTime);
        }
        params.put("pageSize", 20);
        params.put("cityId", cityId);

        Log.e("zxbuslog", "请求系统消息：" + url + params);
        client.post(url, params, new ZXBusResponseHandler(api) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response.getData());
                int returnCode = jsonObject.getInt("returnCode");
                // A non-zero returnCode posts no event, while a transport failure posts -1.
                if (returnCode == 0) {
                    JSONArray array = jsonObject.getJSONArray("rList");
                    List<SysNoticeModel> infos = JSONHandlerUtil.parseSytemNoticeInfo(array, cityId);
                    SysNoticeEvent event = new SysNoticeEvent(returnCode, isLoadMore);
                    event.setObject(infos);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                SysNoticeEvent event = new SysNoticeEvent(-1, isLoadMore);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Fetches only the newest notice for a city, compares it against the local database to decide
     * whether a new notice exists, and records the answer in CityManager before posting an event.
     */
    public static void querySysNotices(final int cityId) {
        SyncHttpClient client = HttpUtils.getSyncClient();
        String api = "news_phone_clients_list";
        String url = ZXBusUrlConfig.USER_API_URL + api;

        RequestParams params = HttpUtils.getBaseParams();
        // A page size of 1 is enough because only the latest notice is compared.
        params.put("pageSize", 1);
        params.put("cityId", cityId);

        Log.e("zxbuslog", "请求系统消息：" + url + params);
        client.post(url, params, new ZXBusResponseHandler(api) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response.getData());
                int returnCode = jsonObject.getInt("returnCode");
                if (returnCode == 0) {
                    JSONArray array = jsonObject.getJSONArray("rList");
                    List<SysNoticeModel> infos = JSONHandlerUtil.parseSytemNoticeInfo(array, cityId);
                    // Runs before the event is posted, so subscribers reading CityManager see the
                    // updated flag.
                    boolean has = ZXBusAfinalDbUtil.hasNewSysNotices(infos, cityId);
                    CityManager.setNewSysNotice(has);
                    SysNoticeEvent event = new SysNoticeEvent(0, false);
                    // Action 1 marks this as the new-notice check, so subscribers can tell it
                    // apart from list events posted by the paging overload.
                    event.setAction(1);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Builds the detail-page URL for a notice without sending any request.
     */
    public static String getSysNoticeDetailUrl(SysNoticeModel model) {
        String api = "news_client_content";
        String url = ZXBusUrlConfig.USER_API_URL + api;
        RequestParams params = HttpUtils.getBaseParams();
        params.put("articleId", model.getId());
        // Relies on RequestParams.toString rendering the base parameters and article id as
        // key=value pairs joined by "&".
        return url + "?" + params;
    }

    /**
     * Loads one page of up to 25 balance records for the logged-in user and posts a BalanceEvent
     * of type QUERY_BALANCE_DETAIL carrying the parsed list.
     */
    public static void getBanlanceDetail(int pageNumber) {
        String api = "query_bankroll_detail";
        String url = ZXBusUrlConfig.USER_URL + api;
        RequestParams params = HttpUtils.getBaseParams();
        params.put("userId", MasterManager.getUserId());
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 25);

        HttpUtils.getAsyncClient().get(url, params, new ZXBusResponseHandler(api) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response.getData());
                int returnCode = jsonObject.getInt("returnCode");
                if (returnCode == 0) {
                    JSONObject dJson = jsonObject.getJSONObject("detail");
                    JSONArray array = dJson.getJSONArray("list");
                    // Shadows the argument: arg1 reports the page number the server returned, and
                    // arg2 the server's total page count.
                    int pageNumber = dJson.getInt("pageNumber");
                    int totalPage = dJson.getInt("totalPage");
                    List<TradeHistoryModel> infos = JSONHandlerUtil.parseBalanceDetail(array);
                    BalanceEvent event = new BalanceEvent(BalanceEvent.Event.QUERY_BALANCE_DETAIL, returnCode);
                    event.arg1 = pageNumber;
                    event.arg2 = totalPage;
                    event.setObject(infos);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A non-zero returnCode posts nothing, while a transport failure posts -1.
                BalanceEvent event = new BalanceEvent(BalanceEvent.Event.QUERY_BALANCE_DETAIL, -1);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Lists the payout accounts bound to the logged-in user and posts a PayAccountEvent of type
     * QUERY_PAY_ACCOUNT carrying the list.
     */
    public static void queryPayAcount() {
        String api = "query_pay_account";
        String url = ZXBusUrlConfig.USER_URL + api;

        RequestParams params = HttpUtils.getBaseParams();
        params.put("userId", MasterManager.getUserId());

        HttpUtils.getAsyncClient().get(url, params, new ZXBusResponseHandler(api) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response.getData());
                int returnCode = jsonObject.getInt("returnCode");
                // A non-zero returnCode, or a reply without "account", posts no event.
                if (returnCode == 0 && jsonObject.has("account")) {
                    List<PayAccount> acounts = new ArrayList<>();
                    try {
                        JSONArray array = jsonObject.getJSONArray("account");
                        acounts = JSONHandlerUtil.parseAccounts(array);
                    } catch (Exception e) {
                        EventBus.getDefault().post(new PayAccountEvent(PayAccountEvent.Event.QUERY_PAY_ACCOUNT, -1));
                        return;
                    }
                    PayAccountEvent event = new PayAccountEvent(PayAccountEvent.Event.QUERY_PAY_ACCOUNT, returnCode);
                    event.setObject(acounts);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                PayAccountEvent event = new PayAccountEvent(PayAccountEvent.Event.QUERY_PAY_ACCOUNT, -1);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Synchronously binds a payout account of the given type and posts a PayAccountEvent of type
     * BIND_PAY_ACCOUNT.
     */
    public static void bindPayAcount(final int accountType, final String account, final String accountName) {
        String api = "bind_pay_account";
        String url = ZXBusUrlConfig.USER_URL + api;

        RequestParams params = HttpUtils.getBaseParams();
        params.put("userId", MasterManager.getUserId());
        params.put("account", account);
        params.put("type", accountType);
        params.put("name", accountName);

        HttpUtils.getSyncClient().get(url, params, new ZXBusResponseHandler(api) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {
                int returnCode = new JSONObject(response.getData()).getInt("returnCode");
                PayAccountEvent event = new PayAccountEvent(PayAccountEvent.Event.BIND_PAY_ACCOUNT, returnCode);
                // The event object is rebuilt from the caller's own arguments and attached
                // whatever the returnCode, so subscribers must check the code before trusting it.
                PayAccount pAccount = new PayAccount();
                pAccount.setAcount(account);
                pAccount.setAcountType(accountType);
                pAccount.setName(accountName);
                event.setObject(pAccount);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                PayAccountEvent event = new PayAccountEvent(PayAccountEvent.Event.BIND_PAY_ACCOUNT, -1);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Synchronously reads the logged-in user's balance and green points, stores them in
     * MasterManager, then posts a BalanceEvent of type QUERY_BALANCE.
     */
    public static void queryBalance() {
        String api = "query_bankroll_green";
        String url = ZXBusUrlConfig.USER_URL + api;
        RequestParams params = HttpUtils.getBaseParams();
        params.put("userId", MasterManager.getUserId());

        ZXBusLog.d(TAG, api + "  url " + url + params);
        HttpUtils.getSyncClient().get(url, params, new ZXBusResponseHandler(api) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response.getData());
                int returnCode = jsonObject.getInt("returnCode");
                if (returnCode == 0) {
                    double balance = jsonObject.getDouble("bankroll");
                    // Points arrive as a number and are cut to an int, so 12.9 becomes 12.
                    int points = (int) jsonObject.getDouble("green");
                    BalanceEvent event = new BalanceEvent(BalanceEvent.Event.QUERY_BALANCE, returnCode);
                    // Stored before the event is posted, so subscribers reading MasterManager see
                    // the new values.
                    MasterManager.onQueryBalance((float)balance, points);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                BalanceEvent event = new BalanceEvent(BalanceEvent.Event.QUERY_BALANCE, -1);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Synchronously requests a withdrawal of amount from the balance, signing the parameters, and
     * posts a BalanceEvent of type WITHDRAW with data.returnCode, or -1 on failure.
     */
    public static void balanceWithdraw(float amount, final int type, String pwd) {
        String api = "pay_bankroll";
        String url = ZXBusUrlConfig.USER_URL + api;

        // TreeMap iterates its keys in ascending order, so the map handed to createSign always
        // presents its entries in the same order.
        SortedMap<String, String> sortedMap = new TreeMap<>();
        sortedMap.put("app_token", MasterManager.getTokenId());
        sortedMap.put("userId", MasterManager.getUserId());
        sortedMap.put("type", String.valueOf(type));
        // String.valueOf on a float always has a decimal part: 10f is sent as "10.0" and 10.5f as
        // "10.5".
        sortedMap.put("amount", String.valueOf(amount));
        sortedMap.put("password", Md5Util.getMD5(pwd));
        sortedMap.put("sign", pwd);
        sortedMap.put("equipmentId", DeviceUtils.getDeviceId());
        RequestParams params = new RequestParams(sortedMap);
        String serverPwd = MasterManager.getMasterInfo().getServerPwd();
        // A missing server password becomes an empty string before it is used as the signing
        // argument.
        if (TextUtils.isEmpty(serverPwd)) {
            serverPwd = "";
        }
        // Put after the map was copied into params, so this computed value is the "sign" that goes
        // out with the request.
        params.put("sign", RedPackManager.createSign(sortedMap, serverPwd));
        ZXBusLog.d(TAG, api + " url " + url);

        HttpUtils.getSyncClient().get(url, params, new ZXBusResponseHandler(api) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {
                int returnCode = new JSONObject(response.getData()).getInt("returnCode");
                BalanceEvent event = new BalanceEvent(BalanceEvent.Event.WITHDRAW, returnCode);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString,
                        throwable);
                BalanceEvent event = new BalanceEvent(BalanceEvent.Event.WITHDRAW, -1);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Loads green-point details for any user id, stores them in GreenPointsManager and posts a
     * GreenPointsEvent of type QUERY_GREEN whose object is that user id. A non-zero returnCode or
     * a transport failure posts nothing.
     */
    public static void queryGreenDetail(final String userId) {
        String api = "query_green";
        String url = ZXBusUrlConfig.USER_URL + api;

        RequestParams params = HttpUtils.getBaseParams();
        params.put("userId", userId);

        ZXBusLog.d(TAG, api + "  url " + url + params);
        HttpUtils.getAsyncClient().get(url, params, new ZXBusResponseHandler(api) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response.getData());
                int returnCode = jsonObject.getInt("returnCode");
                if (returnCode == 0) {
                    GreenPointsDetail detail = JSONHandlerUtil.parseGreenPoints(jsonObject);
                    GreenPointsEvent event = new GreenPointsEvent(GreenPointsEvent.Event.QUERY_GREEN, returnCode);
                    // Only when the detail belongs to the logged-in user and its total differs
                    // from the stored points is MasterManager updated, keeping the stored balance
                    // and casting the new total to int.
                    if (userId.equals(MasterManager.getUserId())) {
                        if (detail.getTotalPoints() != MasterManager.getMasterInfo().getGreenPoints()) {
                            MasterManager.onQueryBalance(MasterManager.getMasterInfo().getBalance(), (int)detail.getTotalPoints());
                        }
                    }
                    // The user id is set on the detail so that GreenPointsManager holds a record
                    // of whose points it has; subscribers match the event's user id against it.
                    detail.setUserId(userId);
                    GreenPointsManager.getInstance().setPointsDetail(detail);
                    event.setObject(userId);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Loads the green-points ranking list and posts a GreenPointsEvent of type QUERY_GREEN_RANK
     * with the parsed models. A non-zero returnCode or a transport failure posts nothing.
     */
    public static void queryGreenRankings() {
        String api = "query_green_rank";
        String url = ZXBusUrlConfig.USER_URL + api;
        RequestParams params = HttpUtils.getBaseParams();
        // The user id is sent only when the account type is 0; for any other type the ranking is
        // requested without it.
        if (MasterManager.getAccountType() == 0) {
            params.put("userId", MasterManager.getUserId());
        }
        ZXBusLog.d(TAG, api + "  url " + url + params);

        HttpUtils.getAsyncClient().get(url, params, new ZXBusResponseHandler(api) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response.getData());
                int returnCode = jsonObject.getInt("returnCode");
                if (returnCode == 0) {
                    JSONArray array = jsonObject.getJSONArray("rankList");
                    List<GreenRankingsModel> models = JSONHandlerUtil.parseGreenRankings(array);
                    GreenPointsEvent event = new GreenPointsEvent(GreenPointsEvent.Event.QUERY_GREEN_RANK, returnCode);
                    event.setObject(models);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Gets the green-page background path and version, stores a versioned URL in
     * GreenPointsManager and starts loading that image.
     */
    public static void queryGreenBg() {
        String api = "download_green_background";
        String url = ZXBusUrlConfig.USER_UPLOAD_URL + api;
        HttpUtils.getAsyncClient().get(url, new ZXBusResponseHandler(api) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response.getData());
                int returnCode = jsonObject.getInt("returnCode");
                if (returnCode == 0) {
                    int version = jsonObject.getInt("version");
                    String path = jsonObject.getString("path");
                    Uri uri = Uri.parse(path);
                    Uri.Builder builder = uri.buildUpon();
                    // Adding the version as a "ver" query value makes each version a distinct URL.
                    // For example path ".../bg.png" with version 3 becomes ".../bg.png?ver=3",
                    // while a path that already has a query gains "&ver=3".
                    builder.appendQueryParameter("ver", String.valueOf(version));
                    GreenPointsManager.getInstance().setGreenBgPath(builder.build().toString());
                    // Loads the same string that was stored, with no listener, so the image is
                    // fetched ahead of display and later requests for that URL can be served by
                    // the image loader.
                    ImageLoader.getInstance().loadImage(builder.build().toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Synchronously tells the server the logged-in user shared, using a GET with the base
     * parameters and user id. The reply is not read and no event is posted.
     */
    public static void greenShare() {
        String api = "validate_user_share";
        String url = ZXBusUrlConfig.USER_URL + api;
        RequestParams params = HttpUtils.getBaseParams();
        params.put("userId", MasterManager.getUserId());

        HttpUtils.getSyncClient().get(url, params, new ZXBusResponseHandler(api) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Returns a comparison-page URL for the current user without sending a request.
     */
    public static String firstInstall() {
        String api = "/mobile/comparison";
        String url = ZXBusUrlConfig.ZUES + api;
        RequestParams params = new RequestParams();
        params.put("userId", MasterManager.getUserId());

        // Like getSysNoticeDetailUrl, this relies on RequestParams.toString producing the
        // "key=value" query form after the "?".
        return url + "?" + params;
    }
}
