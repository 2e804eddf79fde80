/*
 * Lets a user request a password-recovery email. On confirm, the typed address is checked for
 * emptiness, posted asynchronously to the generate_email endpoint, and the isSend code in the JSON
 * reply decides which message is shown. The click listener owns the response handler, so every
 * click reuses the same handler instance.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.common.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ZXBusFindPasswordActivity extends ZXBusBaseActivity {
	private EditText mFindPassword;
	private String mEmailString = "";
	private Button mConfireButton;
	private AlertDialog.Builder dialogBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentView(R.layout.activity_zxbus_find_password);
		this.setTitle("找回密码");
		init();
	}

	/**
	 * Builds a fresh builder on each call and shows the text in a plain dialog; only the success
	 * reply uses it, alongside a toast.
	 */
	private void dialog(String content) {
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(content).create().show();
	}

	private void init() {
		mConfireButton = (Button) findViewById(R.id.confirmBtn);
		mConfireButton.setOnClickListener(new View.OnClickListener() {

			private TextHttpResponseHandler mHttpHandler = new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						JSONObject mjemail = new JSONObject(responseString);
						// isSend codes: 3 is success (dialog plus toast), 1 is an empty address, 2
						// is an unregistered address and 4 is a failed send. Any other code shows
						// nothing. A missing key or a non-JSON body throws JSONException, which is
						// only printed.
						if (mjemail.getInt("isSend") == 3) {

							dialog("邮件发送成功,请登录邮箱找回密码吧");
							// The duration argument 1 is the value of Toast.LENGTH_LONG.
							Toast.makeText(getApplicationContext(), "邮件发送成功,请登录邮箱找回密码吧", 1)
									.show();
						} else if (mjemail.getInt("isSend") == 1) {
							Toast.makeText(getApplicationContext(), "邮件地址为空", 1).show();
						} else if (mjemail.getInt("isSend") == 2) {
							Toast.makeText(getApplicationContext(), "邮件还未注册", 1).show();
						} else if (mjemail.getInt("isSend") == 4) {
							Toast.makeText(getApplicationContext(), "邮件发送失败", 1).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
				}

			};

			@Override
			public void onClick(View v) {
				// The field is looked up again on each click and its text is kept in mEmailString;
				// empty or null text stops here with a toast and sends no request.
				mFindPassword = (EditText) findViewById(R.id.findPasswordEdit);
				mEmailString = mFindPassword.getText().toString();
				if (ZXBusUtil.isEmptyOrNullString(mEmailString)) {
					Toast.makeText(getApplicationContext(), "邮箱不能为空", 1)
							.show();
				} else {
					AsyncHttpClient client = new AsyncHttpClient();
					// The server base comes from the zhixingbus.server system property, falling
					// back to a built-in default, with the endpoint path appended.
					String url = System.getProperty("zhixingbus.server", "http://api.busapp.example") + "/api/generate_email";
					// The request starts from the shared base params in Constant.BASE_REQ_PRA and
					// adds the email; it is sent as a POST form whose reply lands in mHttpHandler.
					RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
					rp.add("email", mEmailString);
					client.post(url, rp, mHttpHandler);
				}
			}
		});
	}
}
