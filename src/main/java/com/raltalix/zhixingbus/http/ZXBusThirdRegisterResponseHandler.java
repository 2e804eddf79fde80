/*
 * Turns the third-party registration response into a ZXBusLoginEvent on the default EventBus, read
 * the same way as the login handler's non-registration branch but with a birthday added. Failure
 * events here carry sex "-1", while the login handler's carry null.
 */
package com.raltalix.zhixingbus.http;

import com.raltalix.zhixingbus.bus.event.ZXBusLoginEvent;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ZXBusThirdRegisterResponseHandler extends TextHttpResponseHandler {
	
	final ZXBusThirdLoginResponseHandler owner;
	
	ZXBusThirdRegisterResponseHandler(
			final ZXBusThirdLoginResponseHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {

		try {
			JSONObject jsonObject = new JSONObject(response);
			String message = jsonObject.getString("message");
			int status = jsonObject.getInt("status");
			String exception = "";
			// A non-zero status marks an error, and exception.message must then be present.
			if (0 != status) {
				JSONObject jsonException = jsonObject
						.getJSONObject("exception");

				exception = jsonException.getString("message");
			}

			String data = jsonObject.getString("data");
			JSONObject jsData = new JSONObject(data);

			int loginCode = jsData.getInt("loginCode");
			String tokenId = "";
			String userId = "";
			String nicName = "";
			String userPhoto = "";
			int userPhotoVer = -1;
			String sex = "-1";
			String userbirthday = "";
			// 2 登录成功
			if (2 == loginCode) {
				// Successful registration is reported as code 7, the same code a successful login
				// produces.
				loginCode = 7;
				tokenId = jsData.getString("tokenId");
				userId = jsData.getString("userId");
				nicName = jsData.getString("nickname");
				if(jsData.has("sex")){
					sex  = jsData.getString("sex");
				}
				// isNull is true both for a missing key and for a JSON null, so either case leaves
				// the birthday empty.
				if (!jsData.isNull("birthday")) {
					userbirthday = jsData.getString("birthday");
				}
				if(jsData.has("savePath")&&jsData.has("headPhoto")&&jsData.has("headVersion")){
					// An empty headPhoto leaves the path as savePath alone: "p" with "" gives "p",
					// and "p" with "x.jpg" gives "p/x.jpg".
					if(jsData.getString("headPhoto").equals("")||jsData.getString("headPhoto")==null){
						userPhoto = jsData.getString("savePath");
					}else{
						userPhoto = jsData.getString("savePath") + "/" + jsData.getString("headPhoto");
					}
					userPhotoVer = jsData.getInt("headVersion");
				}
			}
			ZXBusLoginEvent event = new ZXBusLoginEvent(status, message,
					exception, loginCode, tokenId, userId, nicName, userPhoto,
					userPhotoVer,sex);
			// The birthday is set after construction because the constructor takes no birthday
			// argument.
			event.setBirthday(userbirthday);
			EventBus.getDefault().post(event);
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON posts a failure event with status and loginCode -1.
			ZXBusLoginEvent event = new ZXBusLoginEvent(-1, null,
					null, -1, null, null, null, null, -1, "-1");
			EventBus.getDefault().post(event);
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// Transport or HTTP errors post the same failure event as a parse error.
		ZXBusLoginEvent event = new ZXBusLoginEvent(-1, null,
				null, -1, null, null, null, null, -1, "-1");
		EventBus.getDefault().post(event);
	}
}
