package com.raltalix.zhixingbus.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common reply envelope {status, message, data, exception}. data is kept as JSON text, because
 * the server sends it as an object or as a string holding one.
 */
public class ZXHttpResponse {

    private int status;
    private String data;

    /**
     * Throws JSONException when the text is not an envelope with a status.
     */
    public static ZXHttpResponse Json2ResponseObj(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("empty reply");
        }
        JSONObject object = new JSONObject(json);
        ZXHttpResponse response = new ZXHttpResponse();
        response.status = object.getInt("status");
        response.data = object.isNull("data") ? "" : object.get("data").toString();
        return response;
    }

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
