/*
 * Handles a response that may announce a new picture: when data.returnCode is 2, it stores
 * data.lastTime under the preference key showTimeString and starts a new thread that downloads
 * data.downloadUrl as introducePicture.png. A malformed body only prints the JSONException, and
 * HTTP failures are ignored.
 */
package com.raltalix.zhixingbus.http;

import com.raltalix.zhixingbus.app.data.SharedPreferencesUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ZXBusDownloadResponseHandler extends TextHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, String data) {

		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject jsonData = jsonObject.getJSONObject("data");

			// A missing data object or returnCode throws JSONException, which is caught below, so
			// nothing is saved.
			int returnCode = jsonData.getInt("returnCode");
			// returnCode 为 2 时保存时间并在后台下载图片

			if (2 == returnCode) {

				String lastTime = jsonData.getString("lastTime");
				SharedPreferencesUtil.set("showTimeString", lastTime);

				String downloadUrl = jsonData.getString("downloadUrl");

				new Thread(new ZXBusDownloadTask(this, downloadUrl)).start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
	}
}
