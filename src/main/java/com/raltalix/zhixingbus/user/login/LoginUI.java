/*
 * Phone-number and password login screen. The login button reads both fields, rejects empty input,
 * shows a wait dialog and sends the MD5 of the password with the preference client id, a
 * preference user name and the selected city id through ZXBusUserAPI. The result arrives as a
 * ZXBusLoginEvent on the main thread. That handler either shows a toast or, for codes 4 and 7,
 * broadcasts the login to the my-info action and pops this activity. Registration and password
 * recovery both open RegisterUI with different enterType values.
 */
package com.raltalix.zhixingbus.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.Md5Util;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.customview.ClearEditLayout;
import com.raltalix.zhixingbus.bus.customview.SampleTextWatcher;
import com.raltalix.zhixingbus.bus.event.ZXBusLoginEvent;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.raltalix.zhixingbus.redpack.activity.ZXBusFreePareActivity;
import com.raltalix.zhixingbus.redpack.activity.ZXBusMyRedPackActivity;

import de.greenrobot.event.EventBus;

public class LoginUI extends ZXBusBaseActivity implements View.OnClickListener {

	/**
	 * Selected city id, read once in onCreate and sent with both the login request and the
	 * suggested-order query.
	 */
	private int cityId;

	/** 用户名 */
	private EditText mUserNameText;

	/** 密码 */
	private EditText mPasswordText;

	/** 被隐藏的密码 */
	private String mPassword = "";
	
	/**
	 * Last values read from the fields when login was pressed; they keep their previous contents
	 * if either getText() returns null.
	 */
	private String mUserName = "";

	private ZXBusPreferences preferences;
	private ImageView mDelelePwd;
	
	private boolean isFreeBus = false;//标记是否需要进行 免费行车券 绑定

	public static void startActivity(Context from) {
		Intent intent = new Intent(from, LoginUI.class);
		from.startActivity(intent);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Account type 0 closes the screen at once, skipping the layout, views and EventBus
        // registration.
        if(MasterManager.getAccountType() == 0) {
            finish();
        } else {
            setBaseContentView(R.layout.activity_zxbus_login_new);
            setTitle(R.string.login_title);
            cityId = ZXBusApplication.getInstance().mSelectedCityModel.getCityId();
            initView();
            Intent intent = getIntent();
            int act ;
            // An openregister extra of 0 goes straight to registration with enterType 2; the
            // default -1, or any other value, stays on the login form.
            act= intent.getIntExtra("openregister",-1);
            if(act==0){
                gotoRegister(2);
            }
            isFreeBus = intent.getBooleanExtra("freeBus", false);
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {
		preferences = ZXBusPreferences.getInstance();

        ClearEditLayout clearEditLayout = (ClearEditLayout) findViewById(R.id.account_edit_layout);
        mUserNameText = clearEditLayout.getEditText();
        mUserNameText.setHint(R.string.login_input_number_hint);
        mUserNameText.setInputType(InputType.TYPE_CLASS_PHONE);
        // Same 11-character cap as the bind-phone number field; the password field has no filter.
        mUserNameText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

		mPasswordText = (EditText) findViewById(R.id.password_edit);

		Button loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);

		TextView register = (TextView) findViewById(R.id.regiser_btn);
		register.setOnClickListener(this);

		TextView findPassword = (TextView) findViewById(R.id.forget_password);
		findPassword.setOnClickListener(this);
		
		mDelelePwd = (ImageView)findViewById(R.id.delete_code);
		mDelelePwd.setOnClickListener(this);

        // The watcher shows the delete icon whenever the password is non-empty after an edit; the
        // focus listener hides it on blur and re-checks the length on focus.
        mPasswordText.addTextChangedListener(new SampleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mDelelePwd.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mPasswordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    mDelelePwd.setVisibility(mPasswordText.getText().length() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    mDelelePwd.setVisibility(View.GONE);
                }
            }
        });
	}

	private void gotoDetaiInfoActivity() {
		// Acts only while ZXBusMyRedPackActivity is open according to ZXBusActivityManager. A
		// birthday that is non-empty and does not end in "-1" opens ZXBusFreePareActivity; for
		// example, a birthday ending in "-1" opens SetBirthdayUI instead.
		if(ZXBusActivityManager.getInstance().activityIsOpen(ZXBusMyRedPackActivity.class.getName())){
			Log.e("zxbuslog", "未找到我的车票页面");
			String birthday = MasterManager.getMasterInfo().getBirthday();
			if (!ZXBusUtil.isEmptyOrNullString(birthday) && !birthday.endsWith("-1")) {
				Intent intent = new Intent(this, ZXBusFreePareActivity.class);
				startActivity(intent);
			}else{
				SetBirthdayUI.startActivity(this);
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing in onStop keeps the wait dialog from outliving the visible screen.
		dismissWaitDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.delete_code:
				mPasswordText.setText("");
				mPasswordText.requestFocus();
				break;
			case R.id.forget_password:
				gotoRegister(3);
				break;
			case R.id.regiser_btn:
				gotoRegister(2);
				break;
			case R.id.login_btn:
				// If either getText() is null, the previous mUserName/mPassword values are reused,
				// and login() then rejects them if they are empty.
				if (mUserNameText.getText() != null && mPasswordText.getText() != null) {
					mUserName = mUserNameText.getText().toString();
					mPassword = mPasswordText.getText().toString();
				}
				login(mUserName, mPassword);
				break;
			default:
				break;
		}
	}

	/**
	 * 登录指定操作
	 */
	private void login(String userName, String password) {
		// Empty or null input is rejected locally with a toast, before any dialog or request.
		if (ZXBusUtil.isEmptyOrNullString(userName) || ZXBusUtil.isEmptyOrNullString(password)) {
			ZXBusToastUtil.show(LoginUI.this, "用户名或密码不能为空");
			return;
		}
		showWaitDialog("登录中…");
		ZXBusLog.d(" login  ");
		// Only the MD5 of the password is sent; the client id and TUsername come from
		// ZXBusPreferences.
		ZXBusUserAPI.userLogin(userName, Md5Util.getMD5(password), preferences.getClientId(), preferences.getTUsername(),cityId);
	}
	
	public void onEventMainThread(ZXBusLoginEvent loginEvent) {
		dismissWaitDialog();
		boolean isUpdatePhoto=false;
		// isUpdatePhoto is true whenever the event's photo version differs from the one stored for
		// this user id, in either direction (for example, 3 against a stored 2); it travels in the
		// broadcast below.
		int headVersion = loginEvent.getPhotoVersion();
		if(headVersion != preferences.getRUserPototVersion(loginEvent.getUserId())){
			isUpdatePhoto = true;
		}
		// Codes 3 and 5, and any unlisted code, show a toast and keep the screen open; code 7
		// shows nothing here but is handled after the switch.
		switch (loginEvent.getLoginCode()) {

		case 3:
			ZXBusToastUtil.show(LoginUI.this, "用户名不存在");
			break;
		case 4:
			// isFreeBus comes from the freeBus extra; this routing starts before the
			// suggested-order query and before this activity is popped.
			if(isFreeBus){
				gotoDetaiInfoActivity();
			}
			ZXBusUserAPI.querySuggestOrderNo(MasterManager.getUserId()
					, cityId);
			ZXBusActivityManager.getInstance().popOneActivity(this);

			break;
		case 5:
			ZXBusToastUtil.show(LoginUI.this, "密码错误");
			break;
		case 7:
			break;
		default:
			ZXBusToastUtil.show(LoginUI.this, "未知错误，请稍后重试，错误码为" + loginEvent.getLoginCode());
			break;
		}
		// Codes 4 and 7 both send the my-info broadcast carrying isUpdate and login=0, then pop
		// this activity.
		if (loginEvent.getLoginCode() == 4 || loginEvent.getLoginCode() == 7) {
			Intent intent = new Intent();
			intent.setAction("com.raltalix.zhixingbus.activity.zxbusmyinfoactivity");
			intent.putExtra("isUpdate", isUpdatePhoto);
			intent.putExtra("login", 0);
			sendBroadcast(intent);
			ZXBusActivityManager.getInstance().popOneActivity(this);

		}
	}

	/**
	 * enterType sets the RegisterUI mode: 2 from the register button and the openregister extra, 3
	 * from forgot-password; the activity is started for a result with request code 1.
	 */
	private void gotoRegister(int type) {
		Intent rintent = new Intent(this, RegisterUI.class);
		rintent.putExtra("enterType", type);
		startActivityForResult(rintent, 1);
	}
}
