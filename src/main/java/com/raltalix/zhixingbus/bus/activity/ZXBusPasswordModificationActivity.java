/*
 * Lets a signed-in user change their password. The user name is prefilled from stored preferences.
 * On submit, the old and new passwords are read from the form, checked locally, and sent through
 * ZXBusUserAPI.passwordUpdate while a loading dialog shows. The reply arrives as a
 * ZXBusUpdatePasswordEvent on the main thread; the handler closes the dialog, reports the outcome,
 * and on success saves the new password and pops the activity. The EventBus subscription lasts
 * from onCreate to onDestroy, and the handler persists the newPassword field set at submit time.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.ZXBusActivityManager;
import com.raltalix.zhixingbus.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdatePasswordEvent;
import com.raltalix.zhixingbus.bus.util.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.bus.util.ZXBusUtil;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;

import de.greenrobot.event.EventBus;

/**
 * 密码修改
 *
 */
public class ZXBusPasswordModificationActivity extends ZXBusBaseActivity implements View.OnClickListener {
	
	private ZXBusPreferences mPreferences;
	private EditText userNameEditText, passwordEditText, newPasswordEditText;
	/**
	 * These are filled on each submit; the event handler reads newPassword again to store it after
	 * a successful reply.
	 */
	private String userId, password, newPassword;
	private ZXBusLoadDialog mdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_password_modification);
		setTitle("修改密码");
		mPreferences = ZXBusPreferences.getMyPreferences();
		// Preferences must be initialised before initView reads the user name and initDialog reads
		// the window width.
		mPreferences.init(this);
		EventBus.getDefault().register(this);
		initView();
		initDialog();
	}

	private void initView() {
		userNameEditText = (EditText)findViewById(R.id.usernameEidt);
		String userName = mPreferences.getRUsername();
		userNameEditText.setText(userName);
		// Places the cursor after the prefilled name; for example, a 5-character name puts it at
		// index 5.
		userNameEditText.setSelection(userName.length());
		newPasswordEditText = (EditText)findViewById(R.id.newPasswordEdit);
		passwordEditText = (EditText)findViewById(R.id.PasswordEdit);
		Button  submitBtn = (Button)findViewById(R.id.btn_newpwd);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_newpwd:
				// The account sent is the stored user id, not the text shown in the name field.
				userId = mPreferences.getRUserId();
				password = passwordEditText.getText().toString();
				newPassword = newPasswordEditText.getText().toString();
				submitUserData(userId, password, newPassword);
				break;
			default:
				break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a toast. Only the new password gets
	 * the length and legality checks, and the request goes out only if every check passes.
	 */
	private void submitUserData(String userId, String password, String newPassword) {
		if( null == userId || userId.equals("") ) {
			ZXBusToastUtil.instance(this).showText("账号不能为空");
			return ;
		}
		if( null == password || password.equals("")) {
			ZXBusToastUtil.instance(this).showText("密码不能为空");
			return ;
		}
		if( null == newPassword || newPassword.equals("")) {
			ZXBusToastUtil.instance(this).showText("新密码不能为空");
			return ;
		}
		
		// The length is taken on the untrimmed text, so spaces count toward the six characters.
		if(newPassword.length()< 6){
			ZXBusToastUtil.instance(this).showText("密码长度不能小于6位");
			return;
		}
		
		if (!ZXBusUtil.passwordIsLegal(newPassword)) {
			ZXBusToastUtil.instance(this).showText("您输入的密码不合法");
			return;
		}
		startDialog();
		ZXBusUserAPI.passwordUpdate(userId, password, newPassword);
	}

	/**
	 * A status of 0 counts as success whatever the return code. Any other status falls back to the
	 * return code, where 0 also means success and 1 to 5 map to specific failures; for example,
	 * status 2 with return code 4 reports a wrong old password.
	 */
	public void onEventMainThread(ZXBusUpdatePasswordEvent event) {
		dismissDialog();
		if (event != null) {
			switch (event.getStatus()) {
				case 0:
					ZXBusToastUtil.instance(this).showText("修改成功");
					mPreferences.updataRPassword(newPassword);
					ZXBusActivityManager.getInstance().popOneActivity(this);
					return;
				default:
					switch (event.getReturnCode()) {
						case 0:
							ZXBusToastUtil.instance(this).showText("修改成功");
							mPreferences.updataRPassword(newPassword);
							ZXBusActivityManager.getInstance().popOneActivity(this);
						break;
						case 1:
							ZXBusToastUtil.instance(this).showText("修改失败 用户Id为空");
							break;
						case 2:
							ZXBusToastUtil.instance(this).showText("修改失败 用户旧密码为空");
							break;
						case 3:
							ZXBusToastUtil.instance(this).showText("修改失败 用户新密码为空");
							break;
						case 4:
							ZXBusToastUtil.instance(this).showText("修改失败 用户旧密码错误");
							break;
						case 5:
							ZXBusToastUtil.instance(this).showText("修改失败 用户不存在");
							break;
						default:
							ZXBusToastUtil.instance(this).showText("未知错误 错误码为" + event.getReturnCode());
							break;
					}
			}
		}
	}
	private void initDialog() {
		// Width starts at a third of the window width and is replaced by dip2px of 150 when px2dip
		// of it is under 150. For example, a 1080 px window gives 360, kept only if px2dip of 360
		// is at least 150.
		int width = mPreferences.getWindowWidth() / 3;
		if (ZXBusUtil.px2dip(this, width) < 150) {
			width = ZXBusUtil.dip2px(this, 150.0F);
		}
		// Height is a third of the window width with no minimum applied.
		int height = mPreferences.getWindowWidth() / 3;
		mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, R.layout.dialog_login_view, "请稍后…");
		mdialog.initDialog(width, height);
		// Touches outside do not close the dialog; the reply handler dismisses it.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops reply events from reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
