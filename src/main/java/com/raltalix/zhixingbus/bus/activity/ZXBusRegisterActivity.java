/*
 * Completes sign-up for the phone number passed in as the "phoneNum" extra. The user enters a
 * nickname, password and sex, which are checked locally and sent through
 * ZXBusHttpRequest.userRegister while a loading dialog shows. The answer comes back as a
 * ZXBusRegisterEvent on the main thread; on success the entered credentials go back to the caller
 * with result code 1000 and the activity is popped. The handler reads fields written at click
 * time, and the EventBus subscription spans onCreate to onDestroy.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusRegisterEvent;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.http.ZXBusHttpRequest;

import de.greenrobot.event.EventBus;

public class ZXBusRegisterActivity extends ZXBusBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private EditText mNickNamEditText, mPasswordEditText;
	private RadioButton manRBtn, woManRBtn;
	
	private ZXBusPreferences preferences;
	/**
	 * mUserName comes from the intent, while the other three are set on each register click and
	 * reused when the success event arrives.
	 */
	private String mNickName, mPassword, mUserName, sex;
	private ZXBusLoadDialog mdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_register);
		setTitle("完成注册");
		EventBus.getDefault().register(this);
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(this);
		mUserName = getIntent().getStringExtra("phoneNum");
		initView();
		initDialog();
	}

	private void initView() {
		mNickNamEditText = (EditText)findViewById(R.id.regNicknameEidt);
		mPasswordEditText = (EditText)findViewById(R.id.regPasswordEdit);
		Button  mRegisterBtn = (Button)findViewById(R.id.register);
		mRegisterBtn.setOnClickListener(this);
		RadioGroup sexRG = (RadioGroup)findViewById(R.id.rg_sex);
		sexRG.setOnCheckedChangeListener(this);
		manRBtn = (RadioButton)findViewById(R.id.rb_sex_man);
		woManRBtn = (RadioButton)findViewById(R.id.rb_sex_woman);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.register :
			if(v.getId() == R.id.register) {
				if (mNickNamEditText.getText() != null && mPasswordEditText.getText() != null) {
					// Both values are trimmed, so " abc123 " is sent and returned as "abc123".
					mNickName = mNickNamEditText.getText().toString().trim();
					mPassword = mPasswordEditText.getText().toString().trim();
				}
				
				// Sex is coded "0" for man, "1" for woman and "-1" when neither button is checked.
				if(manRBtn.isChecked()){
					sex = "0";
				}else if(woManRBtn.isChecked()){
					sex = "1";
				}else{
					sex = "-1";
				}
				register(mNickName, mPassword, mUserName, sex);
			}
		default:
			break;
		}
	}
	
	/**
	 * Checks run on the nickname, password and user name, then the password length and legality,
	 * and stop at the first failure with a toast. The request is sent only after every check
	 * passes.
	 */
	private void register(String nickname, String password, String username, String sex) {
		if (ZXBusUtil.isEmptyOrNullString(nickname)) {
			ZXBusToastUtil.show(this, "昵称不能为空");
			return;
		} else if (ZXBusUtil.isEmptyOrNullString(password)) {
			ZXBusToastUtil.show(this, "密码不能为空");
			return;
		} else if (ZXBusUtil.isEmptyOrNullString(username)) {
			ZXBusToastUtil.show(this, "账号不能为空");
			return;
		} else if (password.length()<6) {
			ZXBusToastUtil.show(this, "密码长度至少为6位");
			return;
		}
		if (!ZXBusUtil.passwordIsLegal(password)) {
			ZXBusToastUtil.instance(this).showText("您输入的密码不合法");
			return;
		}
		startDialog();
		ZXBusHttpRequest.userRegister(nickname, password, username,sex);
		
	}
	
	/**
	 * 注册回调
	 */
	public void onEventMainThread(ZXBusRegisterEvent registerEvent) {
		dismissDialog();
		if (null == registerEvent) {
			ZXBusToastUtil.show(this, "注册失败");
			return;
		}
		// Codes 1 to 4 report specific failures and leave the form open, 5 is the only success,
		// and any other code is shown to the user.
		switch(registerEvent.getRegisterCode()) {
			case 1:
				ZXBusToastUtil.show(this, "用户名为空");
				break;
			case 2:
				ZXBusToastUtil.show(this, "昵称为空");
				break;
			case 3:
				ZXBusToastUtil.show(this, "密码为空");
				break;
			case 4:
				ZXBusToastUtil.show(this, "账号已经存在");
				break;
			case 5:
				ZXBusToastUtil.show(this, "注册成功");
				// Reusing the launching intent keeps its extras, including phoneNum, alongside the
				// added credentials.
				Intent intent = getIntent();
				intent.putExtra("nickName", mNickName);
				intent.putExtra("userName", mUserName);
				intent.putExtra("password", mPassword);
				// The caller receives result code 1000 rather than RESULT_OK.
				setResult(1000,intent);
				ZXBusActivityManager.getInstance().popOneActivity(this);
				return;
			default:
				ZXBusToastUtil.show(this, "未知错误，错误码为" + registerEvent.getRegisterCode());
				return;
		}
	}
	
	/**
	 * Sex is read from the radio buttons at click time, so this listener does nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The dialog closes whenever the screen stops, even with a request pending; the reply is
		// still handled because unregistering waits for onDestroy.
		dismissDialog();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
		EventBus.getDefault().unregister(this);
	}
	

	private void initDialog() {
		// Width is a third of the window width, raised to dip2px of 150 when px2dip of it is below
		// 150. Height stays a third of the window width.
		int width = preferences.getWindowWidth() / 3;
		if (ZXBusUtil.px2dip(this, width) < 150) {
			width = ZXBusUtil.dip2px(this, 150.0F);
		}
		int height = preferences.getWindowWidth() / 3;
		mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, R.layout.dialog_login_view, "正在注册…");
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
