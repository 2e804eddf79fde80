/*
 * Runs one screen for two flows, chosen by the "enterType" intent extra: new-user registration
 * when it equals ENTER_TYPE_REGISTER, and password reset for any other value. The user enters a
 * phone number, a verification code and a password twice. Requests go out through ZXBusUserAPI,
 * and their replies come back as EventBus events to the onEventMainThread overloads, which are
 * registered in onCreate and unregistered in onDestroy. A successful registration is followed at
 * once by a login with the same phone and the MD5 of the password. Login code 4 then opens
 * CompleteMasterInfoUI and closes this screen.
 */
package com.raltalix.zhixingbus.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.Md5Util;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.customview.ClearEditLayout;
import com.raltalix.zhixingbus.bus.customview.SampleTextWatcher;
import com.raltalix.zhixingbus.bus.event.ZXBusLoginEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRegisterCodeEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRegisterEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusResetPasswordEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusValidationCodeEvent;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.user.setting.ZXBusUserProtocolActivity;

import de.greenrobot.event.EventBus;

public class RegisterUI extends BaseVerifyCodeUI implements
		View.OnClickListener {
	/**
	 * Compared with the "enterType" extra, and also sent as the code type when a verification code
	 * is requested.
	 */
	public static final int ENTER_TYPE_REGISTER = 2;

	private EditText mPhoneEdit;

	private EditText mPwdEdit;

	private EditText mPwdConfirmEdit;

	/**
	 * Read once in onCreate from the application's selected city, then sent with the code,
	 * register and login requests.
	 */
	private int cityId;

	private Button mNextBtn;

	// 用户协议cb
	private CheckBox mUserAgrCb;

	private int enterType;

	private ZXBusPreferences preferences;

	/**
	 * Captured on each Next click, so the register reply logs in with the number that was
	 * submitted even if the field has changed since.
	 */
	private String mPhoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_register_new);
		// Every onEventMainThread overload below becomes a subscriber from here on; onDestroy
		// undoes this.
		EventBus.getDefault().register(this);

		preferences = ZXBusPreferences.getInstance();
		cityId = ZXBusApplication.getInstance().mSelectedCityModel
				.getCityId();
		// Yields -1 when the extra is missing, which falls into reset-password mode because only 2
		// selects registration.
		enterType = getIntent().getIntExtra("enterType", -1);
		initView();
	}

	private void initView() {
		if (enterType == ENTER_TYPE_REGISTER) {
			setTitle(R.string.reg_new_user_title);

			// The checkbox is looked up only in register mode and stays null otherwise, which is
			// why onClick tests enterType before reading it.
			mUserAgrCb = (CheckBox) findViewById(R.id.user_agreement_cb);
			TextView userAgreementText = (TextView) findViewById(R.id.user_agreement_tv);
			userAgreementText.setOnClickListener(this);
		} else {
			setTitle(R.string.find_password_title);
			findViewById(R.id.user_agreement_layout).setVisibility(View.GONE);
		}

		ClearEditLayout clearEditLayout = (ClearEditLayout) findViewById(R.id.account_edit_layout);
		mPhoneEdit = clearEditLayout.getEditText();
		mPhoneEdit.setHint(R.string.et_hint_phone);
		mPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// A LengthFilter of 11 caps what can be typed; isMobileNO still validates the number
		// before a code is requested.
		mPhoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });

		ClearEditLayout newPwdEditLayout = (ClearEditLayout) findViewById(R.id.password_edit_layout);
		mPwdEdit = newPwdEditLayout.getEditText();
		mPwdEdit.setHint(R.string.reg_pwd_edit_hint);
		mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		ClearEditLayout confirmPwdEditLayout = (ClearEditLayout) findViewById(R.id.confirm_password_edit_layout);
		mPwdConfirmEdit = confirmPwdEditLayout.getEditText();
		mPwdConfirmEdit.setHint(R.string.reg_pwd_confirm_edit_hint);
		mPwdConfirmEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		mNextBtn = (Button) findViewById(R.id.bt_register_next);
		mNextBtn.setOnClickListener(this);
		// Starts disabled; the watcher set up in initVerifyCodeView turns it on once a code has
		// been received and the code field is non-empty.
		mNextBtn.setEnabled(false);

		initVerifyCodeView();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_agreement_tv:
			Intent intent = new Intent(RegisterUI.this,
					ZXBusUserProtocolActivity.class);
			startActivity(intent);
			break;

		case R.id.bt_register_next:
			// Checks run in order (agreement, empty phone, empty code), and each failure shows a
			// toast and stops; password checks happen later in register().
			if (enterType == ENTER_TYPE_REGISTER && !mUserAgrCb.isChecked()) {
				showToast(R.string.reg_user_agreement_no_readed);
				break;
			}

			String code = mVerifyCodeEdit.getText().toString().trim();

			mPhoneNum = mPhoneEdit.getText().toString().trim();
			if (mPhoneNum.length() == 0) {
				showToast(R.string.empty_phone_number);
				break;
			}

			if (code.length() == 0) {
				showToast(R.string.empty_security_code);
				break;
			}
			register(code);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the server's validation return codes to messages; any other code dismisses the dialog
	 * and shows nothing.
	 */
	public void onEventMainThread(ZXBusValidationCodeEvent codeEvent) {
		dismissWaitDialog();
		if (codeEvent != null) {
			switch (codeEvent.getReturnCode()) {
			case 1:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						R.string.empty_phone_number);
				break;
			case 2:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						R.string.empty_security_code);
				break;
			case 3:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						R.string.error_verification_type);
				break;
			case 4:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						R.string.verification_code_invalid);
				break;
			case 5:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						R.string.verification_code_error);
				break;
			case -1:
				ZXBusToastUtil.instance(getApplicationContext()).showText(
						R.string.request_exception);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 注册事件处理
	 * 
	 * @param registerEvent
	 */
	public void onEventMainThread(ZXBusRegisterEvent registerEvent) {

		if (registerEvent == null) {
			ZXBusToastUtil.show(this, "注册失败");
			return;
		}

		// Code 5 is success; the wait dialog is still dismissed after the switch in every branch,
		// even though the follow-up login is pending.
		switch (registerEvent.getRegisterCode()) {
		case 2:
			showToast(R.string.verification_code_error);
			break;
		case 4:
			showToast(R.string.reg_phone_number_userd);
			break;
		case 5:
			ZXBusToastUtil.show(this, "注册成功");
			String pwd = mPwdEdit.getText().toString().trim();
			// The password is hashed with Md5Util exactly as in the register request, so the login
			// carries the same value that was just registered.
			ZXBusUserAPI.userLogin(mPhoneNum, Md5Util.getMD5(pwd),
					preferences.getClientId(), preferences.getTUsername(),
					cityId);
			break;
		default:
			ZXBusToastUtil.show(this,
					"未知错误，错误码为" + registerEvent.getRegisterCode());
			break;
		}
		dismissWaitDialog();
	}

	/**
	 * Runs the password checks in order: empty, confirmation empty, mismatch, then
	 * ZXBusUtil.checkInpurPasswaord. The request goes out only when all of them pass.
	 */
	private void register(String code) {
		String pwd = mPwdEdit.getText().toString().trim();
		String pwdConfirm = mPwdConfirmEdit.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			// 密码不能为空
			ZXBusToastUtil.instance(this).showText(R.string.empty_password);
		} else if (TextUtils.isEmpty(pwdConfirm)) {
			// 确认密码不能为空
			ZXBusToastUtil.instance(this).showText("确认输入密码！");
		} else if (!pwd.equals(pwdConfirm)) {
			// 两次输入密码不一致
			ZXBusToastUtil.instance(this).showText("两次输入的密码不同");
		} else if (ZXBusUtil.checkInpurPasswaord(this, pwd, "")) {
			// The same form serves both flows; reset mode sends the phone, hashed password and
			// code to resetPassword instead of phoneRegister.
			if (enterType == ENTER_TYPE_REGISTER) {
				showWaitDialog("正在注册…");
				ZXBusUserAPI.phoneRegister(mPhoneNum, Md5Util.getMD5(pwd),
						code, cityId);
			} else {
				showWaitDialog();
				ZXBusUserAPI.resetPassword(mPhoneNum, Md5Util.getMD5(pwd), code);
			}
		}
	}

	/**
	 * Only login code 4 is acted on here; any other login result is left to other subscribers.
	 */
	public void onEventMainThread(ZXBusLoginEvent loginEvent) {
		switch (loginEvent.getLoginCode()) {
		case 4:
			dismissWaitDialog();
			CompleteMasterInfoUI.startActivity(this);
			finish();
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(ZXBusResetPasswordEvent event) {
		dismissWaitDialog();
		// Only status 0 with return code 3, 4 or 6 gets a specific message; everything else falls
		// through to operating_failure, e.g. status 0 with code 5, or any non-zero status.
		if (event.getStatus() == 0) {
			switch (event.getReturnCode()) {
			case 3:
				showToast("用户不存在！");
				return;
			case 4:
				showToast("重置成功！");
				finish();
				return;
			case 6:
				showToast(R.string.verification_code_error);
				return;
			default:
				break;
			}
		}
		showToast(R.string.operating_failure);
	}

	/**
	 * 获取验证码的处理
	 * 
	 * @param codeEvent
	 */
	public void onEventMainThread(ZXBusRegisterCodeEvent codeEvent) {
		dismissWaitDialog();
		if (codeEvent != null) {
			// A value of 0 means no toast, so success (case 4) only calls
			// onReqestVerifyCodeSuccess and shows nothing.
			int resId = 0;
			switch (codeEvent.getReturnCode()) {
			case 1:
				resId = R.string.empty_phone_number;
				break;
			case 2:
				// Code 2 reads differently per mode: when registering it means the number is
				// already taken, and when resetting it means the number is not registered.
				switch (enterType) {
				case ENTER_TYPE_REGISTER:
					resId = R.string.reg_phone_number_userd;
					break;
				default:
					resId = R.string.reg_phone_number_no_userd;
					break;
				}
				break;
			case 3:
				resId = R.string.reg_get_code_deploy_60;
				break;
			case 4:
				onReqestVerifyCodeSuccess();
				break;
			case 5:
				resId = R.string.reg_get_code_fail_reget;
				break;
			case -1:
				resId = R.string.request_exception;
				break;
			default:
				break;
			}
			if (resId != 0) {
				showToast(resId);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Keeps the wait dialog from being left showing once the screen is no longer visible.
		dismissWaitDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 (Activity.RESULT_CANCELED) closes this screen. For request 1001,
		// results 1000 and 1002 both copy the returned extras into this screen's own intent and
		// pass them back with 1000; nickName is copied only for 1000. ZXBusNewPasswordActivity
		// returns 1002.
		if (resultCode == 0) {
			ZXBusActivityManager.getInstance().popOneActivity(this);
		} else {
			if (requestCode == 1001 && resultCode == 1000) {
				Intent intent = this.getIntent();
				intent.putExtra("nickName", data.getStringExtra("nickName"));
				intent.putExtra("userName", data.getStringExtra("userName"));
				intent.putExtra("password", data.getStringExtra("password"));
				this.setResult(1000, intent);
				ZXBusActivityManager.getInstance().popOneActivity(this);
			}
			if (requestCode == 1001 && resultCode == 1002) {
				Intent intent = this.getIntent();
				intent.putExtra("userName", data.getStringExtra("userName"));
				intent.putExtra("password", data.getStringExtra("password"));
				this.setResult(1000, intent);
				ZXBusActivityManager.getInstance().popOneActivity(this);
			}
		}
	}

	@Override
	protected void initVerifyCodeView() {
		mGetVerifyCodeBtn = (TextView) findViewById(R.id.verify_code_btn);
		mVerifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
		mVerifyCodeEdit.addTextChangedListener(new SampleTextWatcher() {
			@Override
			public void afterTextChanged(final Editable s) {
				// mIsReceiverCode comes from the base class; until it is true, typing a code
				// leaves Next disabled.
				if (mIsReceiverCode && mNextBtn != null) {
					mNextBtn.setEnabled(s.length() > 0);
				}
			}
		});
		this.initVerifyCodeViewListener();
	}

	@Override
	protected void onReqestVerifyCode() {
		// The number is checked with ZXBusUtil.isMobileNO first; if it is not valid, a toast is
		// shown and no request is sent.
		String number = mPhoneEdit.getText().toString().trim();
		if (ZXBusUtil.isMobileNO(number)) {
			reqestVerifyCode(number);
		} else {
			showToast(R.string.phone_number_error);
		}
	}

	private void reqestVerifyCode(String phoneNumber) {
		showWaitDialog();
		// enterType tells the server which kind of code to send; the reply arrives as
		// ZXBusRegisterCodeEvent.
		ZXBusUserAPI.getRegisterCode(phoneNumber, enterType, cityId);
	}

}
