/*
 * Turns a third-party login response into a ZXBusLoginEvent posted on the default EventBus. When
 * loginCode is 3, the account is first registered with a blocking request built from the stored
 * third-party id and nickname plus this handler's photo, client, device and sex values, and
 * ZXBusThirdRegisterResponseHandler posts the event. Otherwise the event carries status, message,
 * any exception text and, for code 2, the session and profile fields. Parse errors and HTTP
 * failures post an event with status -1 and loginCode -1.
 */
package com.raltalix.zhixingbus.http;

import com.raltalix.zhixingbus.bus.event.ZXBusLoginEvent;
import com.raltalix.zhixingbus.app.data.SharedPreferencesUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.common.Constant;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ZXBusThirdLoginResponseHandler extends TextHttpResponseHandler {

	/**
	 * Captured at construction and used only to build the registration request.
	 */
	private final String photoPath;
	private final String clientId;
	private final String equipmentId;
	private final String sex;
	ZXBusThirdLoginResponseHandler(final String photoPath,
			final String clientId, final String equipmentId,final String sex) {
		super();
		this.photoPath = photoPath;
		this.clientId = clientId;
		this.equipmentId = equipmentId;
		this.sex = sex;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String message = jsonObject.getString("message");
			int status = jsonObject.getInt("status");
			JSONObject jsonData = jsonObject.getJSONObject("data");
			// data must be a JSON object with loginCode; if not, the JSONException path posts the
			// failure event.
			int loginCode = jsonData.getInt("loginCode");
			// 3 未注册：先进行第三方注册
			if (3 == loginCode) {
				// SyncHttpClient runs the request on the calling thread, so the register handler
				// has finished before onSuccess returns.
				SyncHttpClient httpClient = new SyncHttpClient();
				// The server base comes from the system property zhixingbus.server when set.
				String url = System.getProperty("zhixingbus.server", "https://api.busapp.example") + "/api/thirdRegister";

				RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);

				rp.add("thirdId",
						SharedPreferencesUtil.getString("thirdOpenId"));
				rp.add("sysType", "0");
				rp.add("headUrl", photoPath);
				rp.add("nickname",
						SharedPreferencesUtil.getString("thirdUsername"));
				rp.add("clientId", clientId);
				rp.add("equipmentId", equipmentId);
				rp.add("clientVer", ZXBusUtil.getVersionCode());
				rp.add("sex",sex);
				// 30,000 milliseconds.
				httpClient.setTimeout(30_000);
				
				httpClient.post(url, rp, new ZXBusThirdRegisterResponseHandler(this));
				
			} else {
				String exception = "";
				// A non-zero status marks an error, and the response must then contain
				// exception.message.
				if (0 != status) {
					JSONObject jsonException = jsonObject
							.getJSONObject("exception");

					exception = jsonException.getString("message");
				}

				// data is read again from its string form; it is the same object as jsonData.
				String data = jsonObject.getString("data");
				JSONObject jsData = new JSONObject(data);

				loginCode = jsData.getInt("loginCode");
				String tokenId = "";
				String userId = "";
				String nicName = "";
				String userPhoto = "";
				int userPhotoVer = -1;
				// This local shadows the sex field: it holds the sex from the response and stays
				// "-1" when the key is absent.
				String sex = "-1";
				// 2 登录成功
				if (2 == loginCode) {
					// A successful login (code 2) is posted as code 7; any other code is posted
					// unchanged, with empty strings and photo version -1.
					loginCode = 7;
					tokenId = jsData.getString("tokenId");
					userId = jsData.getString("userId");
					nicName = jsData.getString("nickname");
					if(jsData.has("sex")){
						sex  = jsData.getString("sex");
					}
					// The photo is set only when all three keys are present, for example savePath
					// "a/b" and headPhoto "c.png" give "a/b/c.png".
					if(jsData.has("savePath")&&jsData.has("headPhoto")&&jsData.has("headVersion")){
						userPhoto = jsData.getString("savePath") + "/"
								+ jsData.getString("headPhoto");
						userPhotoVer = jsData.getInt("headVersion");
					}
				}
				ZXBusLoginEvent event = new ZXBusLoginEvent(status, message,
						exception, loginCode, tokenId, userId, nicName,
						userPhoto, userPhotoVer,sex);
				EventBus.getDefault().post(event);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON still posts an event, so listeners are not left waiting.
			ZXBusLoginEvent event = new ZXBusLoginEvent(-1, null, null, -1,
					null, null, null, null, -1, null);

			EventBus.getDefault().post(event);
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// A transport or HTTP error posts the same failure event as a parse error.
		ZXBusLoginEvent event = new ZXBusLoginEvent(-1, null, null, -1, null,
				null, null, null, -1, null);
		EventBus.getDefault().post(event);
	}

}
