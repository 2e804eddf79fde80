/*
 * Runs the phone-and-SMS-code step shared by registration and password recovery, chosen by the
 * "opencode" extra, where 2 means registration. The user types a phone number and requests a code
 * through ZXBusHttpRequest. The server reply arrives as a ZXBusRegisterCodeEvent on the EventBus,
 * and a successful send starts a 60-second countdown that locks the request button. A matching
 * incoming SMS is parsed to fill the code field, and submitting sends the code for validation; the
 * ZXBusValidateCodeEvent reply opens the registration or new-password screen, whose result is
 * passed back to this activity's caller before it closes. The loading dialog is shown before each
 * request and hidden when either reply event arrives.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.user.login.ZXBusNewPasswordActivity;
import com.raltalix.zhixingbus.user.setting.ZXBusUserProtocolActivity;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusRegisterCodeEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusValidateCodeEvent;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.http.ZXBusHttpRequest;

import de.greenrobot.event.EventBus;

/**
 * 获取验证码第一步
 */
public class ZXBusRegisterCodeActivity extends ZXBusBaseActivity implements
		View.OnClickListener {
	private ZXBusPreferences preferences;
	private EditText etPhone;
	private EditText etCode;
	private Button btCode;
	private Button btNext;
	private String phoneNum;
	/**
	 * Single countdown reused for every successful code request; created in onCreate and cancelled
	 * in onDestroy.
	 */
	private TimeCount timeCount;
	/** 打开注册的操作码 **/
	private int opencode;
	/**
	 * Loading dialog shared by both requests, shown by startDialog and hidden by dismissDialog.
	 */
	private ZXBusLoadDialog mdialog;
	/**
	 * Kept in a field so onDestroy can unregister the same receiver.
	 */
	private BroadcastReceiver bcReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_register1);
		// Registering here lets the two onEventMainThread handlers receive the HTTP reply events;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(this);
		// 60 seconds in total with a tick each second; onTick shows the whole seconds left.
		timeCount = new TimeCount(60 * 1000, 1 * 1000);
		// The extra is -1 when absent, which takes the password-recovery branches, since only 2
		// selects registration.
		opencode = getIntent().getIntExtra("opencode", -1);
		initView();
		initDialog();
		// Runs after initView so etCode exists before any SMS can be written into it.
		regBroadcast();
	}

	private void initView() {
		// Only registration shows the user agreement link and handles clicks on it.
		if (opencode == 2) {
			setTitle("新用户注册");
			TextView userAgreementText = (TextView) findViewById(R.id.userAgreementText);
			userAgreementText.setVisibility(View.VISIBLE);
			userAgreementText.setOnClickListener(this);
		} else {
			setTitle("找回密码");
		}

		btCode = (Button) findViewById(R.id.bt_register_code);
		btCode.setOnClickListener(this);
		// The code button starts disabled until the phone field holds at least 11 characters.
		btCode.setClickable(false);
		btCode.setEnabled(false);
		btCode.setBackgroundResource(R.drawable.bt_code_normal);

		etPhone = (EditText) findViewById(R.id.et_register_phone);
		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Checking the label keeps typing during the countdown, when the label shows
				// seconds, from re-enabling the button; onFinish restores this label.
				if ("获取验证码".equals(btCode.getText().toString().trim())) {
					// Only the length is checked: ten characters keep the button disabled, and the
					// eleventh enables it.
					if (s.length() >= 11) {
						btCode.setEnabled(true);
						btCode.setClickable(true);
						btCode.setBackgroundResource(R.drawable.layout_button_selector);
					} else {
						btCode.setEnabled(false);
						btCode.setClickable(false);
						btCode.setBackgroundResource(R.drawable.bt_code_normal);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btNext = (Button) findViewById(R.id.bt_register_next);
		btNext.setOnClickListener(this);
		btNext.setClickable(false);
		btNext.setEnabled(false);
		btNext.setBackgroundResource(R.drawable.bt_code_normal);

		etCode = (EditText) findViewById(R.id.et_register_code);
		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Next is enabled once the code field holds four or more characters, and shorter
				// text disables it again.
				if (s.length() >= 4) {
					btNext.setEnabled(true);
					btNext.setClickable(true);
					btNext.setBackgroundResource(R.drawable.layout_button_selector);
				} else {
					btNext.setEnabled(false);
					btNext.setClickable(false);
					btNext.setBackgroundResource(R.drawable.bt_code_normal);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userAgreementText:
			// 用户协议
			Intent intent = new Intent(this,
					ZXBusUserProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_register_code:
			// 获取验证吗
			phoneNum = etPhone.getText().toString().trim();
			// The watcher counts untrimmed characters, so eleven spaces enable the button but trim
			// to empty here.
			if (phoneNum.length() == 0) {
				ZXBusToastUtil.instance(getApplicationContext())
						.showText("手机号为空");
			} else {
				startDialog();
				// The reply comes back asynchronously as ZXBusRegisterCodeEvent, and the dialog
				// stays up until then.
				ZXBusHttpRequest.getRegisterCode(phoneNum, opencode);
			}
			break;
		case R.id.bt_register_next:
			// 进入下一步
			String code = etCode.getText().toString().trim();
			// Re-read because the field may have changed after the code was requested; this value
			// is the one forwarded on success.
			phoneNum = etPhone.getText().toString().trim();
			if (phoneNum.length() == 0) {
				ZXBusToastUtil.instance(getApplicationContext())
						.showText("手机号为空");
			} else if (code.length() == 0) {
				ZXBusToastUtil.instance(getApplicationContext())
						.showText("验证码空");
			} else {
				// The validation reply comes back as ZXBusValidateCodeEvent, handled below.
				startDialog();
				// 进行验证码验证
				ZXBusHttpRequest.validateCode(phoneNum, code, opencode);
			}
			break;
		default:
			break;
		}
	}

	// 注册验证码验证接口返回消息
	public void onEventMainThread(ZXBusValidateCodeEvent codeEvent) {
		// Dismissed first so the dialog closes for every return code, including codes no case
		// handles.
		dismissDialog();
		if (codeEvent != null) {
			// Codes other than -1 through 6 show nothing.
			switch (codeEvent.getReturnCode()) {
			case -1:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						"请求异常");
				break;
			case 1:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						"手机号为空");
				break;
			case 2:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						"验证码为空");
				break;
			case 3:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						"验证类型错误");
				break;
			case 4:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						"验证码无效");
				break;
			case 5:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						"验证码错误");
				break;
			case 6:
				// Code 6 is the success path: opencode 2 opens registration and any other value
				// opens the new-password screen, both with request 1001 so onActivityResult can
				// pass their result on.
				Intent intent = new Intent();
				if (2 == opencode) {
					intent.setClass(this, ZXBusRegisterActivity.class);
				} else {
					intent.setClass(this, ZXBusNewPasswordActivity.class);
				}
				intent.putExtra("phoneNum", phoneNum);
				startActivityForResult(intent, 1001);
				break;
			}
		}
	}

	// 获取验证码返回的消息
	public void onEventMainThread(ZXBusRegisterCodeEvent codeEvent) {
		dismissDialog();
		if (codeEvent != null) {
			switch (codeEvent.getReturnCode()) {
			case -1:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						"请求异常");
				break;
			case 1:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						"手机号码为空");
				break;
			case 2:
				// Code 2 means the number's status doesn't fit the flow: already registered when
				// registering, not registered otherwise.
				switch (opencode) {
				case 2:
					// 注册用户已存在
					ZXBusToastUtil.instance(getApplicationContext()).showText(
							"该手机号码已注册");
					break;
				default:
					// 登录用户不存在
					ZXBusToastUtil.instance(getApplicationContext()).showText(
							"该手机号码未注册");
					break;
				}
				break;
			case 3:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						"请60秒以后再获取");
				break;
			case 4:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						"已将验证码通过短信发送至您的手机！请注意查收");
				// Only a successful send (code 4) starts the countdown; other codes leave the
				// button enabled for a retry.
				timeCount.start();
				break;
			case 5:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						"获取验证码失败，请稍后再试");
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the dialog when the screen leaves view; a reply arriving later calls dismiss
		// again.
		dismissDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in regBroadcast; cancelling stops later ticks from touching
		// btCode.
		unregisterReceiver(bcReceiver);
		timeCount.cancel();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 初始化底部弹框**
	 */
	private void initDialog() {
		// Width is a third of the window width, replaced by ZXBusUtil.dip2px of 150 when
		// ZXBusUtil.px2dip of it is below 150.
		int width = preferences.getWindowWidth() / 3;
		if (ZXBusUtil.px2dip(this, width) < 150) {
			width = ZXBusUtil.dip2px(this, 150);
		}
		// Height is also a third of the window width and skips the 150 check, so width and height
		// can differ.
		int height = preferences.getWindowWidth() / 3;
		mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
				R.layout.dialog_login_view, "请稍后…");
		mdialog.initDialog(width, height);
		// Touching outside can't close the dialog, so it stays up while a request is pending.
		mdialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 启动弹出层**
	 */
	private void startDialog() {
		if (mdialog != null) {
			mdialog.show();
		}
	}

	/**
	 * 取消弹出层**
	 */
	private void dismissDialog() {
		if (mdialog != null) {
			mdialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 (Activity.RESULT_CANCELED) closes this screen without setting a result.
		if (resultCode == 0) {
			ZXBusActivityManager.getInstance().popOneActivity(this);
		} else {
			// Code 1000 from registration carries nickname, user name and password, and is
			// returned to the caller with this activity's own launch intent as the data; result
			// codes other than 0, 1000 and 1002 leave this screen open.
			if (requestCode == 1001 && resultCode == 1000) {
				// 注册
				Intent intent = getIntent();
				intent.putExtra("nickName", data.getStringExtra("nickName"));
				intent.putExtra("userName", data.getStringExtra("userName"));
				intent.putExtra("password", data.getStringExtra("password"));
				setResult(1000, intent);
				ZXBusActivityManager.getInstance().popOneActivity(this);
			}
			// Code 1002 from password recovery carries only user name and password, but is still
			// reported to the caller as 1000.
			if (requestCode == 1001 && resultCode == 1002) {
				// 忘记密码
				Intent intent = getIntent();
				intent.putExtra("userName", data.getStringExtra("userName"));
				intent.putExtra("password", data.getStringExtra("password"));
				setResult(1000, intent);
				ZXBusActivityManager.getInstance().popOneActivity(this);
			}
		}
	}

	/**
	 * 验证码倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// Restores the label the phone watcher checks, so typing can toggle the button again.
			btCode.setText("获取验证码");
			btCode.setClickable(true);
			btCode.setEnabled(true);
			btCode.setBackgroundResource(R.drawable.layout_button_selector);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btCode.setClickable(false);
			btCode.setEnabled(false);
			btCode.setBackgroundResource(R.drawable.bt_code_normal);
			// Integer division truncates, for example 59,400 ms left shows "59秒".
			btCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 注册短信监听器
	 **/
	private void regBroadcast() {
		bcReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null) {
					return;
				}
				// Each PDU becomes one SmsMessage, so a message split into parts is checked part
				// by part.
				SmsMessage[] msgs = getMessagesFromIntent(intent);
				for (int i = 0; i < msgs.length; i++) {
					String msg = msgs[i].getDisplayMessageBody();
					// The whole body goes into the field first and is replaced by the code only
					// when both markers are found.
					if (msg.contains("【智行公交】")) {
						etCode.setText(msg);
						int codeStart = msg.indexOf("验证码：");
						int codeEnd = msg.indexOf("，请勿回复");
						// 短信中没有验证码格式时不截取
						if (codeStart < 0 || codeEnd < codeStart + "验证码：".length()) {
							continue;
						}
						// Takes the text between the two markers, for example
						// "【智行公交】验证码：1234，请勿回复" gives "1234".
						msg = msg.substring(codeStart
								+ "验证码：".length(), codeEnd);
						etCode.setText(msg);
					}
				}
			}
		};
		IntentFilter intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        intentToReceiveFilter.setPriority(199999999);
		// Stays registered for the activity's life; onDestroy unregisters it.
		registerReceiver(bcReceiver, intentToReceiveFilter);
	}

	/**
	 * 读取短息内容
	 */
	private final SmsMessage[] getMessagesFromIntent(Intent intent) {
		// Reads the "pdus" extra as an array of raw PDU byte arrays and decodes each with
		// SmsMessage.createFromPdu, giving one message per PDU in the same order.
		Object[] messages = (Object[]) intent
				.getSerializableExtra("pdus");
		byte[][] piMessages = new byte[messages.length][];
		SmsMessage[] msgs = null;

		for (int i = 0; i < messages.length; i++) {
			piMessages[i] = (byte[]) messages[i];
		}

		byte[][] pdus = new byte[piMessages.length][];
		int pduCount = pdus.length;
		msgs = new SmsMessage[pduCount];

		for (int i = 0; i < pduCount; i++) {
			pdus[i] = piMessages[i];
			msgs[i] = SmsMessage.createFromPdu(pdus[i]);
		}
		return msgs;
	}
}
