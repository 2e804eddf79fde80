/*
 * Base text handler that logs each request's start and result under an API name, parses the body
 * into a ZXHttpResponse and passes it to the subclass's two-argument onSuccess. A body that fails
 * to parse, or a JSONException thrown by the subclass, goes to onFailure with a fixed message. A
 * subclass overriding onFailure therefore sees both transport errors and parse errors.
 */
package com.raltalix.zhixingbus.http;

import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;

public abstract class ZXBusResponseHandler extends TextHttpResponseHandler {

    private static final String TAG = "ZXJsonResponse";
    private String apiName = "";

    public ZXBusResponseHandler() {
        // This name is used in log lines when the caller gives none.
        this("zxbus api");
    }

    public ZXBusResponseHandler(String apiName) {
        // Decodes the body as UTF-8 unless an encoding is passed.
        this(apiName, "UTF-8");
    }

    public ZXBusResponseHandler(String apiName, String encoding) {
        super(encoding);
        this.apiName = apiName;
    }

    @Override
    public void onStart() {
        ZXBusLog.d(TAG, " start " + getRequestURI());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        ZXBusLog.e(TAG, apiName + " failure " + responseString);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // The guard skips building the log string when debug logging is off.
        if (ZXBusLog.isDebug()) {
            ZXBusLog.d(TAG, apiName + " success " + responseString);
        }
        try {
            ZXHttpResponse response = ZXHttpResponse.Json2ResponseObj(responseString);
            onSuccess(statusCode, response);
        } catch (JSONException e) {
            e.printStackTrace();
            // Reuses the original headers and status code so failure logging reads the same as a
            // transport failure.
            onFailure(statusCode, headers, "Is not general return parameter", e);
        }
    }

    public abstract void onSuccess(int statusCode, ZXHttpResponse response) throws JSONException;
}
