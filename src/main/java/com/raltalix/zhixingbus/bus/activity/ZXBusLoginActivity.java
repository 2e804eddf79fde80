/*
 * Signs a user in, either with a username and password or through QQ, Sina Weibo or WeChat via
 * ShareSDK. A click picks the path and sets platFlag (0 password, 1 QQ, 2 Sina, 3 WeChat), which
 * later chooses which platform's data is read and is saved as the user type. Third-party
 * authorization ends in onComplete, which normalizes sex and registers the user. For WeChat it
 * first looks up a union id on a background thread and registers only when ZXBusGetUnionIdEvent
 * arrives. Server replies come back as EventBus events handled on the main thread; a successful
 * login saves the user, sends a broadcast and usually closes the screen.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.redpack.activity.ZXBusFreePareActivity;
import com.raltalix.zhixingbus.redpack.activity.ZXBusMyRedPackActivity;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusBindWXEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetUnionIdEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusLoginEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusRegisterUser;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.http.ZXBusHttpRequest;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ZXBusLoginActivity extends ZXBusBaseActivity implements View.OnClickListener, PlatformActionListener {

	/**
	 * Copied into the saved user when the login code is 4; each third-party login clears both to
	 * empty first.
	 */
	private String mPassword = "";
	private String mUserName = "";
	private String mUserphoto = "";
	/**
	 * 0 password, 1 QQ, 2 Sina, 3 WeChat; onClick resets it to 0 before a password login so the
	 * saved user type matches the path taken.
	 */
	private int platFlag = 0;
	private ImageView mTencent;
	private ImageView mWechat;
	private ImageView mSina;
	private EditText mUserNameText, mPasswordText;
	private ZXBusLoadDialog mdialog;
	private Handler handler;


	/**
	 * Kept as fields so onComplete can read the authorized account's data from the platform that
	 * matches platFlag.
	 */
	private Platform qq, sina, wechat;

	private ZXBusPreferences preferences;
	private IWXAPI wxApi;

	private static final String WXAPPID = "WECHAT_APP_ID";

	/**
	 * Read once in initView and sent with every login and registration request made here.
	 */
	private String clientId;
	
	/**
	 * User id of the last third-party authorization; it is the registration key and becomes the
	 * saved username on login code 7.
	 */
	private String openId= "";
	
	/**
	 * Holds the platform gender until onComplete maps it to "0" (m), "1" (f) or "-1" (anything
	 * else, including null).
	 */
	private String sex= "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_login);
		setTitle("登录");
		initView();
		initDialog();
		Intent intent = getIntent();
		// An "openregister" extra of 0 opens registration at once with open code 2, the same
		// screen the register button opens.
		int act = intent.getIntExtra("openregister", -1);
		if (act == 0) {
			gotoRegister(2);
		}
		// With the "freeBus" extra, the screen continues straight to the account check instead of
		// waiting for the user.
		isFreeBus = intent.getBooleanExtra("freeBus", false);

		if (isFreeBus) {
			checkUserType();
		}

	}

	@SuppressLint("InflateParams")
	private void initView() {
		// ShareSDK has to be initialized here, before any ShareSDK.getPlatform call made by the
		// login methods.
		ShareSDK.initSDK(this, "SHARESDK_APP_KEY");
		// Preferences are initialized before clientId is read, and before initDialog, which sizes
		// the dialog from the stored window width.
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(this);
		clientId = preferences.getClientId();
		mTencent = (ImageView) findViewById(R.id.tencent);
		mTencent.setOnClickListener(this);

		mSina = (ImageView) findViewById(R.id.sina);
		mSina.setOnClickListener(this);
		mWechat = (ImageView) findViewById(R.id.wechat);
		mWechat.setOnClickListener(this);

		mUserNameText = (EditText) findViewById(R.id.loginUsernameEdit);
		mPasswordText = (EditText) findViewById(R.id.loginPasswordEdit);

		Button loginBtn = (Button) findViewById(R.id.btnLogin);
		loginBtn.setOnClickListener(this);
		TextView register = (TextView) findViewById(R.id.btnReg);
		register.setOnClickListener(this);

		TextView findPassword = (TextView) findViewById(R.id.btnFindPassword);
		findPassword.setOnClickListener(this);
		wxApi = WXAPIFactory.createWXAPI(this, WXAPPID, true);

	}

	private void checkUserType() {
		// Type 3 is the value platFlag takes for WeChat; any other type starts a fresh WeChat
		// authorization.
		if (preferences.getRuserType() == 3) {
			gotoDetaiInfoActivity();
		} else {
			Log.e("微信登录", "微信登录");
			wechatLogin();
		}
	}

	private void gotoDetaiInfoActivity() {
		// ZXBusFreePareActivity or ZXBusMyDetailInfoActivity is started only when the manager
		// reports that ZXBusMyRedPackActivity is open. Without a stored birthday, the detail
		// screen opens with redPack=true.
		if (ZXBusActivityManager.getInstance().activityIsOpen(ZXBusMyRedPackActivity.class.getName())) {

			Log.e("zxbuslog", "未找到我的车票页面");

			if (!ZXBusUtil.isEmptyOrNullString(preferences.getUserBirthday())) {
				Intent intent = new Intent(ZXBusLoginActivity.this, ZXBusFreePareActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ZXBusLoginActivity.this, ZXBusMyDetailInfoActivity.class);
				intent.putExtra("redPack", true);
				startActivity(intent);
			}
		}

		// Pops this screen in both branches, so after the free-bus flow the user never returns to
		// login.
		ZXBusActivityManager.getInstance().popOneActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering in onResume and unregistering in onPause means login, bind and union-id
		// events that arrive while paused are not handled here.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the "logging in" dialog so it is not left showing when another screen covers this
		// one.
		dismissDialog();
	}

	private boolean isFreeBus = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tencent:
			tencentLogin();
			break;
		case R.id.wechat:
			wechatLogin();
			break;
		case R.id.sina:
			sinaLogin();
			break;
		case R.id.btnReg:
			gotoRegister(2);
			break;
		case R.id.btnFindPassword:
			gotoRegister(3);
			break;
		case R.id.btnLogin:
			// If either field returns null, the previous mUserName and mPassword are reused.
			if (mUserNameText.getText() != null && mPasswordText.getText() != null) {
				mUserName = mUserNameText.getText().toString();
				mPassword = mPasswordText.getText().toString();
			}
			platFlag = 0;
			login(mUserName, mPassword);
			break;
		default:
			break;
		}
	}

	private void wechatLogin() {
		if (ZXBusUtil.isWXAppInstalledAndSupported(getApplicationContext(), wxApi)) {
			platFlag = 3;
			mUserName = "";
			mPassword = "";
			wechat = ShareSDK.getPlatform(this, Wechat.NAME);
			wechat.setPlatformActionListener(this);
			wechat.SSOSetting(true);
			// removeAccount together with removeCookieOnAuthorize discards any cached
			// authorization, so showUser asks the user to authorize again.
			wechat.removeAccount();
			ShareSDK.removeCookieOnAuthorize(true);
			// showUser(null) requests the authorizing user's own profile; success arrives in
			// onComplete.
			wechat.showUser(null);
		} else {
			ZXBusToastUtil.instance(this).showText("亲~您当前安装的微信版本太低或者没有安装微信,请安装最新版本微信");
		}
	}

	private void wechat_login() {

		// Builds a native WeChat SendAuth request for the snsapi_userinfo scope, with a fixed
		// state string that WeChat echoes back.
		SendAuth.Req req = new SendAuth.Req();

		req.scope = "snsapi_userinfo";

		req.state = "zhixingbus_test";
		wxApi.sendReq(req);

		ZXBusToastUtil.show(this, "调用授权接口");

	}

	private void sinaLogin() {
		// Same sequence as tencentLogin, tagged 2 so onComplete reads the Sina platform.
		platFlag = 2;
		mUserName = "";
		mPassword = "";
		sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		sina.setPlatformActionListener(this);
		sina.SSOSetting(false);
		sina.removeAccount();
		ShareSDK.removeCookieOnAuthorize(true);
		sina.showUser(null);

	}

	private void tencentLogin() {

		mUserName = "";
		mPassword = "";
		platFlag = 1;
		qq = ShareSDK.getPlatform(this, QQ.NAME);
		qq.setPlatformActionListener(this);
		qq.SSOSetting(false); // 设置false表示使用SSO授权方式
		qq.removeAccount();
		ShareSDK.removeCookieOnAuthorize(true);
		qq.showUser(null);// 执行登录，登录后在回调里面获取用户资料
	}

	private void login(String userName, String password) {
		// Rejects empty or null input before a dialog or request starts.
		if (ZXBusUtil.isEmptyOrNullString(userName) || ZXBusUtil.isEmptyOrNullString(password)) {
			ZXBusToastUtil.show(this, "用户名或密码不能为空");
			return;
		}
		// The dialog stays up until ZXBusLoginEvent arrives and dismisses it.
		startDialog();
		ZXBusHttpRequest.userLogin(userName, password, clientId, preferences.getTUsername());
	}

	public void onEventMainThread(ZXBusLoginEvent loginEvent) {

		dismissDialog();
		boolean isUpdatePhoto = false;
		int headVersion = loginEvent.getPhotoVersion();
		// A photo version differing from the stored version for this user id sets the "isUpdate"
		// extra of the broadcast below.
		if (headVersion != preferences.getRUserPototVersion(loginEvent.getUserId())) {
			isUpdatePhoto = true;
		}
		// Codes 1 and 2 only close the dialog; 3 and 5 show errors; 4 is a password login and 7 a
		// third-party login; anything else shows the code.
		switch (loginEvent.getLoginCode()) {
		case 1:
		case 2:
			break;
		case 3: // 用户名错误
			ZXBusToastUtil.show(this, "用户名不存在");
			break;
		case 4: // 登陆成功
			ZXBusRegisterUser user = new ZXBusRegisterUser();
			user.setUserName(mUserName);
			user.setPassword(mPassword);
			user.setUserId(loginEvent.getUserId());
			user.setTokenId(loginEvent.getTokenId());
			user.setNicName(loginEvent.getNicName());
			user.setHeadVersion(loginEvent.getPhotoVersion());
			user.setPhotoPath(loginEvent.getPhotoPath());
			user.setUserType(platFlag);
			user.setSex(loginEvent.getSex());
			user.setBirthday(loginEvent.getBirthday());
			preferences.SaveRUserInfo(user);
			// Dereferences the application's selected city, so one must be set before a login can
			// succeed.
			ZXBusUserAPI.querySuggestOrderNo(preferences.getRUserId(), ZXBusApplication.getInstance().mSelectedCityModel.getCityId());
			break;
		case 5:
			ZXBusToastUtil.show(this, "密码错误");
			break;
		case 7: // 第三方登陸成功
			ZXBusRegisterUser ruser = new ZXBusRegisterUser();
			// Third-party users are saved with the openId as username and a fixed password string.
			ruser.setUserName(openId);
			ruser.setPassword("qx");
			ruser.setUserId(loginEvent.getUserId());
			ruser.setTokenId(loginEvent.getTokenId());
			ruser.setNicName(loginEvent.getNicName());
			ruser.setUserType(platFlag);
			ruser.setHeadVersion(loginEvent.getPhotoVersion());
			ruser.setPhotoPath(loginEvent.getPhotoPath());
			ruser.setSex(loginEvent.getSex());
			ruser.setBirthday(loginEvent.getBirthday());
			preferences.SaveRUserInfo(ruser);
			ZXBusUserAPI.querySuggestOrderNo(preferences.getRUserId(), ZXBusApplication.getInstance().mSelectedCityModel.getCityId());
			// After a WeChat login the account is bound with the stored union id. The dialog is
			// reopened and stays until ZXBusBindWXEvent closes it.
			if(platFlag == 3){
				Log.e("zxbuslog", "微信登录成功");
				startDialog();
				final String userId = ruser.getUserId();
				final String unionId = preferences.getUnionId();
				final String equipmentId = preferences.getTUsername();
				// The bind request runs on a new thread because this handler runs on the main
				// thread.
				new Thread(){
					public void run() {
						ZXBusHttpRequest.updateWeixinPayBind(userId, unionId, equipmentId);
						super.run();
					}
				}.start();
			}
			
			break;
		default:
			ZXBusToastUtil.show(this, "未知错误，请稍后重试，错误码为" + loginEvent.getLoginCode());
			break;
		}

		if (loginEvent.getLoginCode() == 4 || loginEvent.getLoginCode() == 7) {

			Intent intent = new Intent();
			intent.setAction("com.raltalix.zhixingbus.activity.zxbusmyinfoactivity");
			intent.putExtra("isUpdate", isUpdatePhoto);
			intent.putExtra("login", 0);
			sendBroadcast(intent);
			// Example: isFreeBus true, platFlag 3 and code 7 keep the screen open for the bind
			// reply to continue the flow; code 4, or any other platFlag, closes it.
			if (!(isFreeBus && platFlag == 3 && loginEvent.getLoginCode() == 7)) {
				ZXBusActivityManager.getInstance().popOneActivity(this);
			}
		}

	}

	/**
	 * Return codes 0 and 5 count as a successful bind; in free-bus mode they lead on to the next
	 * screen, which also closes this one.
	 */
	public void onEventMainThread(ZXBusBindWXEvent event) {
		Log.e("zxbuslog", "在登录界面收到绑定微信消息");
		dismissDialog();
		if (event != null) {
			int returnCode = event.getReturnCode();
			switch (returnCode) {
			case 0:
			case 5:
				Log.e("zxbuslog", "收到绑定成功消息");

				if (isFreeBus) {
					gotoDetaiInfoActivity();
				}

				break;
			case 4:
				Log.e("zxbuslog", "关注");
				break;
			default:
				Log.e("zxbuslog", "绑定失败");
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one gotoRegister uses; result 1000 carries new credentials, which
		// are filled in and logged in at once.
		if (data != null && requestCode == 1 && resultCode == 1000) {
			String password = data.getStringExtra("password");
			String userName = data.getStringExtra("userName");
			if (!ZXBusUtil.isEmptyOrNullString(password) && !ZXBusUtil.isEmptyOrNullString(userName)) {
				mPassword = password;
				mUserName = userName;
				mUserNameText.setText(userName);
				mPasswordText.setText(password);
				login(userName, password);
			}
		}
	}

	private void initDialog() {

		// Example: a 360 px window at density 1 gives 120 px, which is under 150 dp, so the width
		// becomes 150 dp; the height stays a third of the window width.
		int width = preferences.getWindowWidth() / 3;
		if (ZXBusUtil.px2dip(this, width) < 150) {
			width = ZXBusUtil.dip2px(this, 150);
		}
		int height = preferences.getWindowWidth() / 3;
		mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, R.layout.dialog_login_view, "登录中…");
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

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> res) {
		String qnickname = "";
		Log.e("zxbuslog", "EventBus.getDefault().post(ZXBusLoginActivity.this);");
		// Posts the activity itself so the dialog is shown through the main-thread handler for
		// that type.
		EventBus.getDefault().post(this);
		if (platFlag == 1) {
			qq.getDb().getToken();
			openId = qq.getDb().getUserId(); // 获取用户的openid
			arg0.getName(); // 获取平台名称
			qnickname = qq.getDb().get("nickname"); // 获取该用户的昵称
			mUserphoto = qq.getDb().getUserIcon(); // 头像的小图标
			sex = qq.getDb().getUserGender(); // 男"m" / 女"f"
		} else if (platFlag == 2) {
			sina.getDb().getToken();
			openId = sina.getDb().getUserId();
			qnickname = sina.getDb().get("nickname");
			mUserphoto = sina.getDb().getUserIcon();
			sex = sina.getDb().getUserGender();
		} else if (platFlag == 3) {
			// The access token and openId are passed to the union-id lookup on a background
			// thread, whose result arrives as ZXBusGetUnionIdEvent.
			final String accessToken = wechat.getDb().getToken();
			 openId = wechat.getDb().getUserId();
			qnickname = wechat.getDb().get("nickname");
			mUserphoto = wechat.getDb().getUserIcon(); // 头像的小图标
			sex = wechat.getDb().getUserGender();
			Log.e("zxbuslog", "openId:" + openId);
			
			new Thread() {
				public void run() {
					ZXBusUserAPI.getUninonId(accessToken, openId);
					super.run();
				}
			}.start();

		}

		// Example: Sina returning null gives "-1", QQ returning "m" gives "0".
		if (sex == null) {
			sex = "-1";
		}
		Log.e("zxbuslog", sex);
		if (sex.equals("m")) {
			sex = "0";
		} else if (sex.equals("f")) {
			sex = "1";
		} else {
			sex = "-1";
		}

		 // QQ and Sina register immediately; WeChat registers only after its union id is known.
		 if (platFlag != 3) {
		 ZXBusHttpRequest.thirduserRegister(qnickname, openId, mUserphoto, clientId,
		 sex, preferences.getTUsername());
		 }
		Log.e("zxbuslog", String.valueOf(mUserphoto));
	}
	
	/**
	 * 获取微信unionid后注册第三方用户
	 * @param event
	 */
	public void onEventMainThread(ZXBusGetUnionIdEvent event){
		if(event != null){
			if(event.getStatus() == 0){//成功
					String unionId = event.getUnionId();
					// The return keeps the dialog open while registration runs; the login event
					// that follows dismisses it.
					if(!ZXBusUtil.isEmptyOrNullString(unionId)){
						final String qnickname = wechat.getDb().get("nickname");
						new Thread(){
							public void run() {
								ZXBusHttpRequest.thirduserRegister(qnickname, openId, mUserphoto, clientId,
										sex, preferences.getTUsername());
								super.run();
							}
						}.start();
						return;
					}
				}
			}
			// Reached on a null event, a nonzero status or an empty union id.
			dismissDialog();
			ZXBusToastUtil.show(this, "微信登录失败，请稍后重试");
			
	}
	

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {

	}

	/**
	 * 处于登陆中
	 * 
	 */
	public void onEventMainThread(ZXBusLoginActivity mActivity) {
		startDialog();
	}

	private void removeMemoryPhoto(String uri) {
		// Removes the URI from Universal Image Loader's memory and disk caches so the next load
		// fetches the image again.
		MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
		DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
	}

	/**
	 * Callers pass 2 to register and 3 to recover a password; request code 1 is what
	 * onActivityResult checks.
	 */
	private void gotoRegister(int openCode) {
		Intent rintent = new Intent(this, ZXBusRegisterCodeActivity.class);
		rintent.putExtra("opencode", openCode);
		startActivityForResult(rintent, 1);

	}
}
