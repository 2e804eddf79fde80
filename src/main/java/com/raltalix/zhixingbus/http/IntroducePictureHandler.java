/*
 * Reads a JSON body that wraps a data object. When data.returnCode is 2, it takes lastTime and
 * downloadUrl and downloads the image on the web thread as introducePicture.png, tagged with that
 * time. Any other code is ignored, and a failed request does nothing.
 */
package com.raltalix.zhixingbus.http;

import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusDownloadUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class IntroducePictureHandler extends TextHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            JSONObject object = new JSONObject(responseString);
            JSONObject iObject = object.getJSONObject("data");
            int returnCode = iObject.getInt("returnCode");
            if(returnCode == 2){
                final String time = iObject.getString("lastTime");
                final String url = iObject.getString("downloadUrl");
                // The download runs off the callback thread. The captured values are final so the
                // anonymous Runnable can read them.
                Dispatcher.runOnWebThread(new Runnable() {
                    @Override
                    public void run() {
                        ZXBusDownloadUtil.downloadImage(url, "introducePicture.png", -1,time);
                    }
                });
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing key is only printed, and no download starts.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

    }
}
