/*
 * Lets the user set a new password for the phone number passed in the "phoneNum" extra. Input is
 * checked locally before ZXBusUserAPI.newPassword is called with a loading dialog shown. The
 * result arrives as a ZXBusResetPasswordEvent on the main thread. On success the username and
 * password go back to the caller with result code 1002 and the screen closes.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.ZXBusActivityManager;
import com.raltalix.zhixingbus.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusResetPasswordEvent;
import com.raltalix.zhixingbus.bus.util.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.bus.util.ZXBusUtil;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;

import de.greenrobot.event.EventBus;

public class ZXBusNewPasswordActivity extends ZXBusBaseActivity implements
		View.OnClickListener {
	private EditText userNameEditText,newPasswordEditText;
	private ZXBusPreferences preferences;
	private ZXBusLoadDialog mdialog;
	private Button newPwdBtn;
	private String mUserName,mNewPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_newpwd);
		setTitle("设置新密码");
		// The shared preferences object is initialised with this context before initDialog reads
		// the window width from it.
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(this);
		EventBus.getDefault().register(this);
		initView();
		// The dialog is built once here, so startDialog only shows it.
		initDialog();
	}
	
	private void initView() {
		userNameEditText = (EditText) findViewById(R.id.usernameEidt);
		Intent data = getIntent();
		userNameEditText.setText(data.getStringExtra("phoneNum"));
		newPasswordEditText = (EditText) findViewById(R.id.newPasswordEdit);
		newPwdBtn = (Button) findViewById(R.id.btn_newpwd);
		newPwdBtn.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_newpwd:
			mUserName = userNameEditText.getText().toString().trim();
			mNewPwd = newPasswordEditText.getText().toString().trim();
			newPwd(mUserName, mNewPwd);
			break;
		}
	}

	private void newPwd(String username, String newPassword) {
		// Checks run in order (username, empty password, fewer than 6 characters, then
		// passwordIsLegal), and the first failure shows a toast and stops.
		if ("".equals(username)||username==null) {
			ZXBusToastUtil.show(this, "用户名不能为空");
			return;
		} else if ("".equals(newPassword)||newPassword==null) {
			ZXBusToastUtil.show(this, "密码不能为空");
			return;
		} else if (newPassword.length() < 6) {
			ZXBusToastUtil.show(this, "密码长度至少为6位");
			return;
		} else if(!ZXBusUtil.passwordIsLegal(newPassword)){
			ZXBusToastUtil.instance(this).showText("您输入的密码不合法");
			return;
		}
		startDialog();
		ZXBusUserAPI.newPassword(username, newPassword);
	}

	public void onEventMainThread(ZXBusResetPasswordEvent codeEvent) {
		dismissDialog();
		if (codeEvent != null) {
			// Status 0 means success. Otherwise the return code picks the message: 1 empty phone
			// number, 2 empty password, 3 unregistered number, -1 request error; other codes show
			// nothing.
			switch (codeEvent.getStatus()) {
			case 0:
				ZXBusToastUtil.show(this, "修改成功");
				Intent intent = getIntent();
				// mUserName and mNewPwd hold the values from the last button click.
				intent.putExtra("userName",mUserName);
				intent.putExtra("password", mNewPwd);
				setResult(1002, intent);
				// Closes this screen through the activity manager after the result is set.
				ZXBusActivityManager.getInstance().popOneActivity(this);
				break;
			default:
				switch (codeEvent.getReturnCode()) {
				case 1:
					ZXBusToastUtil.show(this, "手机号为空");
					break;
				case 2:
					ZXBusToastUtil.show(this, "密码为空");
					break;
				case 3:
					ZXBusToastUtil.show(this, "该手机号未注册");
					break;
				case -1:
					ZXBusToastUtil.show(this, "请求异常");
					break;
				default:
					break;
				}
				break;
			}
		}
	}

	private void initDialog() {
		// Same sizing as elsewhere: a third of the window width, raised to at least 150dp.
		int width = preferences.getWindowWidth() / 3;
		if (ZXBusUtil.px2dip(this, width) < 150) {
			width = ZXBusUtil.dip2px(this, 150);
		}
		int height = preferences.getWindowWidth() / 3;
		mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
				R.layout.dialog_login_view, "请稍后…");
		mdialog.initDialog(width, height);
		mdialog.setCanceledOnTouchOutside(false);
	}

	private void startDialog() {
		if (mdialog != null) {
			mdialog.show();
		}
	}

	private void dismissDialog() {
		if (mdialog != null) {
			mdialog.dismiss();
		}
	}
}
