/*
 * Turns a JSON command into a ZXBusCommandEvent and hands it to the KaramaySubmitManager
 * singleton. The JSON arrives either as a push message's content or inside the rModel of a
 * get_karamay_cmd reply. Both paths meet in onCommand, which first echoes the raw JSON to the
 * debug panel when debugging is on. A push is handled only when its content is non-empty, and
 * content that is not valid JSON or lacks cmd is logged and reported as not handled.
 */
package com.raltalix.zhixingbus.karamay.handler;

import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.event.ZXBusCommandEvent;
import com.raltalix.zhixingbus.common.ZXBusUrlConfig;
import com.raltalix.zhixingbus.debug.ui.KaramayDebugFrag;
import com.raltalix.zhixingbus.http.HttpUtils;
import com.raltalix.zhixingbus.http.ZXBusResponseHandler;
import com.raltalix.zhixingbus.http.ZXHttpResponse;
import com.raltalix.zhixingbus.karamay.location.KaramaySubmitManager;
import com.raltalix.zhixingbus.karamay.model.PushMessage;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type 6: a Karamay command, which tells the app whether, how often and where to submit its
 * positions. Commands come pushed, or are fetched with getKaramayCmd; either way they go to
 * KaramaySubmitManager.
 */
public class KaramayComHandler extends PushMessageHandler {

    private static final String TAG = "KaramayComHandler";
    /**
     * Appended to BUS_API_URL with no city id in the path. It also serves as the response
     * handler's tag.
     */
    private static final String METHOD_GET_KARAMAY_CMD = "get_karamay_cmd";

    @Override
    protected void onInit() {
    }

    @Override
    protected boolean validatable(PushMessage msg) {
        // Empty or null content fails validation before any JSON parsing is tried.
        return !ZXBusUtil.isEmptyOrNullString(msg.getContent());
    }

    @Override
    protected boolean onHandleMsg(PushMessage msg) {
        try {
            // For pushed commands the debug flag comes from ZXBusLog.isDebug(), not from a caller.
            onCommand(new JSONObject(msg.getContent()), ZXBusLog.isDebug());
            return true;
        } catch (JSONException e) {
            // Returning false marks this push as not handled.
            ZXBusLog.e(TAG, "bad command " + msg.getContent(), e);
            return false;
        }
    }

    /**
     * {cmd, userStatus, repeat, sendTime, minRandom, maxRandom, orderNo, submitOffset, disGap, url}
     */
    static ZXBusCommandEvent parseCommand(JSONObject object) throws JSONException {
        // Only cmd is required, because getInt throws when it is missing. The other fields fall
        // back to defaults: 0 for ints and longs, the empty string for strings, and 0 and 1 for
        // minRandom and maxRandom. For example, {cmd:3} yields cmd 3, repeat 0, a random range of
        // 0 to 1 and an empty url.
        ZXBusCommandEvent cmd = new ZXBusCommandEvent();
        cmd.setCmd(object.getInt("cmd"));
        cmd.setUserStatus(object.optInt("userStatus"));
        cmd.setRepeat(object.optInt("repeat"));
        cmd.setSendTime(object.optLong("sendTime"));
        cmd.setMinRandom(object.optDouble("minRandom", 0));
        cmd.setMaxRandom(object.optDouble("maxRandom", 1));
        cmd.setOrderNo(object.optString("orderNo"));
        cmd.setSubmitOffset(object.optInt("submitOffset"));
        cmd.setDisGap(object.optInt("disGap"));
        cmd.setUrl(object.optString("url"));
        return cmd;
    }

    private static void onCommand(JSONObject object, boolean debug) throws JSONException {
        if (debug) {
            KaramayDebugFrag.KaramayDebugEvent event = new KaramayDebugFrag.KaramayDebugEvent();
            event.setDebugInfo(object.toString());
            EventBus.getDefault().post(event);
        }
        // The debug echo runs before parsing, so a command without a cmd field still shows up on
        // the panel before the exception is thrown.
        KaramaySubmitManager.getInstance().onCommand(parseCommand(object));
    }

    public static void getKaramayCmd(String cityId) {
        // Fetches without the debug echo.
        getKaramayCmd(cityId, false);
    }

    /**
     * Fetches the command for the city (blocking). With debug, the command's text is shown on the
     * debug panel.
     */
    public static void getKaramayCmd(String cityId, final boolean debug) {
        RequestParams params = HttpUtils.getBaseParams();
        // The user id is read from MasterManager at call time.
        params.add("userId", MasterManager.getUserId());
        params.add("cityId", cityId);
        SyncHttpClient client = new SyncHttpClient();
        // Uses HttpUtils' default connection timeout rather than a per-call value.
        client.setTimeout(HttpUtils.DEFAULT_CONNECTION_TIMEOUT);
        client.post(ZXBusUrlConfig.BUS_API_URL + METHOD_GET_KARAMAY_CMD, params, new ZXBusResponseHandler(METHOD_GET_KARAMAY_CMD) {
            @Override
            public void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException {
                // A non-zero status, a returnCode other than 0 or a null rModel means onCommand is
                // not called, so the submit manager receives nothing.
                if (response.getStatus() != 0) {
                    return;
                }
                JSONObject data = new JSONObject(response.getData());
                if (data.getInt("returnCode") == 0 && !data.isNull("rModel")) {
                    onCommand(data.getJSONObject("rModel"), debug);
                }
            }
        });
    }
}
