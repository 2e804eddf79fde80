/*
 * Shows and edits the signed-in user's profile: nickname, round avatar, an optional birthday/age
 * row, password change and logout. onCreate loads the stored user fields from ZXBusPreferences,
 * binds the views, builds the loading and photo-picker dialogs and registers a broadcast receiver.
 * A single onClick switch handles clicks from both the screen and the picker dialog. An avatar
 * upload starts when the receiver gets a non-empty "userphoto" extra; the shared handler's message
 * 1 then repoints the stored photo path, evicts cached copies and redraws. Logout and birthday
 * replies arrive as EventBus events, which are received only between onResume and onPause.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.redpack.activity.ZXBusFreePareActivity;
import com.raltalix.zhixingbus.user.login.ZXBusPasswordModificationActivity;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.CustomDialog;
import com.raltalix.zhixingbus.bus.customview.UploadFileTask;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusLoginOutEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateBirthdayEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusRegisterUser;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.common.Constant;
import com.raltalix.zhixingbus.http.ZXBusHttpRequest;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zhixingbus.datepicker.widget.DateTimeSelectorDialogBuilder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZXBusMyDetailInfoActivity extends ZXBusBaseActivity implements
		View.OnClickListener, DateTimeSelectorDialogBuilder.OnSaveListener {
	private ZXBusApplication application;
	private ImageView backImageView, imageView;
	private RelativeLayout selectImage, mNicknameLayout;
	private ZXBusPreferences preferences;
	/**
	 * Copies of stored user fields, read once by getUserInfo; mUserBirthday is also replaced when
	 * a date is saved, and handler message 2 sends these values.
	 */
	private String mNickname = "", mUserId = "", mUserBirthday, mEquipmentId;
	private int mUserType = 0;
	private String mOpenId = "";
	private TextView nicknameText, ageTextView;
	private ZXBusLoadDialog mdialog;
	private BroadcastReceiver mReceiver;
	/**
	 * Built lazily on the first age-row click and reused afterwards, so the listener is attached
	 * only once.
	 */
	private DateTimeSelectorDialogBuilder dialogBuilder;
	private Button mNextBtn;
	// 头像上传dialog
	private View selectedPhotoView;
	private ZXBusLoadDialog selectedPhotoDialog;
	// 是否是点击了领红包进来
	private boolean isGetRedPack=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxbus_change);
		application = (ZXBusApplication) getApplication();
		preferences = new ZXBusPreferences(this);
		// Read before initView, which uses this flag to decide which rows and buttons are visible.
		isGetRedPack=getIntent().getBooleanExtra("redPack", false);
		// Must run before initView, which writes mNickname and the age derived from mUserBirthday
		// into the views.
		getUserInfo();
		initView();
		initDialog();
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity, unlike the EventBus subscription.
		regBroadcast();
	}

	private void getUserInfo() {
		mNickname = preferences.getRUserNicName();
		mUserId = preferences.getRUserId();
		mUserBirthday = preferences.getUserBirthday();
		mUserType = preferences.getRuserType();
		mOpenId = preferences.getRUsername();
		mEquipmentId=preferences.getTUsername();
	}

	private void initView() {
		mNicknameLayout = (RelativeLayout) findViewById(R.id.nickname);
		mNicknameLayout.setOnClickListener(this);
		nicknameText = (TextView) findViewById(R.id.nicknameText);
		nicknameText.setText(mNickname);
		selectImage = (RelativeLayout) findViewById(R.id.protrait);
		selectImage.setOnClickListener(this);
		backImageView = (ImageView) this.findViewById(R.id.back);
		backImageView.setOnClickListener(this);
		RelativeLayout exitTextView = (RelativeLayout) this.findViewById(R.id.exit);
		exitTextView.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.imageView);
		RelativeLayout pwdlLayout = (RelativeLayout) findViewById(R.id.newPasswod);
		pwdlLayout.setOnClickListener(this);
		// The photo location is stored per user id, so it is looked up with the current id and
		// drawn as a circle.
		initUserPhoto(preferences.getRUserPototPath(preferences.getRUserId()));
		// Any non-zero user type hides the password row; only type 0 accounts can change the
		// password here.
		if (preferences.getRuserType() != 0) {
			pwdlLayout.setVisibility(View.GONE);
		}
		View ageLayoutView = findViewById(R.id.ageLayout);
		ageLayoutView.setOnClickListener(this);
		ageTextView = (TextView) findViewById(R.id.age);
		ageTextView.setText(ZXBusUtil.getUserAge(mUserBirthday));
		View flagView = findViewById(R.id.mustNeedFlag);
		mNextBtn= (Button) findViewById(R.id.nextBtn);
		// When not opened from the red-pack entry, the age row and its required flag are hidden
		// and the next button keeps its layout visibility.
		if (isGetRedPack) {
			mNextBtn.setVisibility(View.VISIBLE);
			mNextBtn.setOnClickListener(this);
		}else {
			ageLayoutView.setVisibility(View.GONE);
			flagView.setVisibility(View.GONE);
		}
		
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Intent dataIntent = new Intent();
			// A result with code 9876 and the nickname is set only when the stored nickname is
			// non-null and non-empty; otherwise the caller gets no result data.
			if (preferences.getRUserNicName() != null
					&& !"".equals(preferences.getRUserNicName())) {
				dataIntent.putExtra("nicknameString",
						preferences.getRUserNicName());
				setResult(9876, dataIntent);
			}
			ZXBusActivityManager.getInstance().popOneActivity(this);
			break;
		case R.id.protrait:	//添加头像
			startSelectedDialog();
			break;
		case R.id.nickname:	//修改昵称
			Intent mNicknameIntent = new Intent(this,
					ZXBusChangeNicknameActivity.class);
			// onActivityResult reads "updateNickname" when the result code, not the request code,
			// equals 9988.
			startActivityForResult(mNicknameIntent, 9988);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.ageLayout:
			// Lazy creation keeps one dialog instance, with this activity as its save listener.
			if (dialogBuilder == null) {
				dialogBuilder = DateTimeSelectorDialogBuilder.getInstance_2(this);
				dialogBuilder.setOnSaveListener(this);
			}
			dialogBuilder.show();
			break;
		case R.id.newPasswod: //修改密码
			Intent pwdiIntent = new Intent(this,
					ZXBusPasswordModificationActivity.class);
			startActivity(pwdiIntent);
			break;
		case R.id.nextBtn:
				// Message 2 makes the handler submit the birthday on a background thread; the
				// reply comes back as ZXBusUpdateBirthdayEvent.
				handler.sendEmptyMessage(2);
			break;
		case R.id.exit:	//推出登录
			showTips();
			break;
		// 头像上传 start-----------------------------------------------
		case R.id.layout_album:	//从图库上传图片
			// The album screen opens only when ZXBusUtil.sdkisexist is true, but the picker dialog
			// is dismissed in either case.
			if (ZXBusUtil.sdkisexist()) {
				Intent intent = new Intent(this,
						ZXbusAlbumListActivity.class);
				startActivity(intent);
			}
			dismissSelectedDialog();
			break;
		case R.id.layout_LicensePlate:	//拍照
			if (ZXBusUtil.sdkisexist()) {
				Intent photographIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to userphoto.jpg under the images base path
				// instead of returning a thumbnail.
				photographIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Constant.ZXBUS_SDCARD_IMGS_BASEPATH,
								"userphoto.jpg")));
				startActivityForResult(photographIntent, 0x79);
			} else {
				ZXBusToastUtil.instance(this).showText("sdcard不存在");
				dismissSelectedDialog();
			}
			break;
		case R.id.layout_cancelSelected:
			dismissSelectedDialog();
			break;
		// 头像上传 end------------------------------------------------
		default:
			break;
		}
	}

	private void showTips() {
		new CustomDialog.Builder(this)
				.setTitle("提醒")
				.setMessage("退出以后将无法把您的设置保存到云端！是否退出登录!")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int arg1) {
								// The logout request is sent and the loading dialog shown; the
								// dialog is dismissed when ZXBusLoginOutEvent arrives.
								ZXBusHttpRequest.exidLogin(mUserId, preferences.getTUsername(), preferences.getClientId(),preferences.getToken());
								startDialog();
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();

	}

	/**
	 * The loading dialog is dismissed first, even for a null event. Codes 0 and 2 both clear the
	 * local user; -1, 1 and any other code show a toast and keep the user signed in.
	 */
	public void onEventMainThread(ZXBusLoginOutEvent event) {
		dismissDialog();
		if (event != null) {
			switch (event.getReturnCode()) {
			case -1:
				ZXBusToastUtil.instance(this).showText("访问异常");
				break;
			case 0:// 成功
			case 2:// 用户未登陆
				clearUserInf();
				break;
			case 1:
				ZXBusToastUtil.instance(this).showText("用户不存在");
				break;
			default:
				ZXBusToastUtil.instance(this).showText("未知错误！错误码为"+event.getReturnCode());
				break;
			}
		}
	}

	private void clearUserInf() {
		// Four app notifications are cleared by id before the account is wiped.
		ZXBusUtil.clearAppNotifiCation(ZXBusMyDetailInfoActivity.this,
				1210124311);
		ZXBusUtil.clearAppNotifiCation(ZXBusMyDetailInfoActivity.this,
				1210124314);
		ZXBusUtil.clearAppNotifiCation(ZXBusMyDetailInfoActivity.this,
				1210124313);
		ZXBusUtil.clearAppNotifiCation(ZXBusMyDetailInfoActivity.this,
				1210124312);
		// The stored account is overwritten with empty strings and user type -1 rather than
		// removed.
		ZXBusRegisterUser user = new ZXBusRegisterUser();
		user.setUserName("");
		user.setPassword("");
		user.setTokenId("");
		user.setUserId("");
		user.setNicName("");
		user.setUserType(-1);
		preferences.SaveRUserInfo(user);
		// Needs application.mSelectedCityModel to be set; suggested orders are then requested for
		// the device username and that city.
		ZXBusUserAPI.querySuggestOrderNo(preferences.getTUsername(), application.mSelectedCityModel.getCityId());// 获取建议订单
		// Result code 1002 separates logout from the back button's 9876.
		setResult(1002);
		ZXBusActivityManager.getInstance().popOneActivity(this);
	}

	/**
	 * Handler 头像上传成功、提交生日
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 comes from UploadFileTask. The path is updated first, then the cached
			// image for that URI is evicted, so the redraw fetches the new upload instead of the
			// stale copy.
			if (msg.what == 1) {
				preferences.updateRPhotoPath(preferences.getRUserId(),
						"http://www.transit-app.example/upload/headphoto/"
								+ preferences.getRUserId() + ".png");
				removeMemoryPhoto(preferences.getRUserPototPath(preferences
						.getRUserId()));
				initUserPhoto(preferences.getRUserPototPath(preferences
						.getRUserId()));
			}else if (msg.what==2) {
					// The handler runs on the main thread, so the network call is moved to its own
					// thread.
					Thread thread=new Thread(){
						public void run() {
							super.run();
								ZXBusHttpRequest.updateUserBirthday(mUserId, mUserBirthday, mOpenId,mEquipmentId);
						};
					};
					thread.start();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request 121 opens the crop screen on the camera's userphoto.jpg path.
			if (requestCode == 121) {
				Intent intent = new Intent(this, ZXBusCropImageActivity.class);
				intent.putExtra("path", Constant.ZXBUS_SDCARD_IMGS_BASEPATH
						+ "userphoto.jpg");
				startActivity(intent);
			}
		}
		// Checked separately from RESULT_OK because the nickname screen returns 9988 as its result
		// code.
		if (9988 == resultCode) {
			String aa = data.getStringExtra("updateNickname");
			nicknameText.setText(aa);
		}
	}

	/**
	 * The path is made by plain concatenation, so filePath must end with a separator. A null
	 * bitmap writes nothing, and file errors are only printed. PNG output is lossless, so Android
	 * ignores the quality argument.
	 */
	private void saveBitmap(Bitmap photo, String filePath, String fileName) {
		if (photo != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(filePath + fileName);
				photo.compress(Bitmap.CompressFormat.PNG, 10, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 初始化
	 */
	private void initUserPhoto(String uri) {
		ZXBusImageLoadUtil.displayImage2Circle(imageView, uri, this);
	}

	/**
	 * 移除上次保存的头像，以便重新获取。
	 * 
	 * @param uri
	 */
	private void removeMemoryPhoto(String uri) {
		// The URI is removed from the ImageLoader memory and disk caches so the next display
		// reloads it.
		MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
		DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
		// If a local userphoto.png exists, it is renamed in the same folder to a file named after
		// the user id.
		File file = new File(Constant.ZXBUS_SDCARD_IMGS_BASEPATH,
				"userphoto.png");
		if (file.exists()) {
			File newFile = new File(Constant.ZXBUS_SDCARD_IMGS_BASEPATH,
					preferences.getRUserId());
			file.renameTo(newFile);
		}

	}

	/**
	 * Both temporary photo files are removed; isFile skips any that are missing.
	 */
	private void deleteSdcardCache() {
		File file1 = new File(Constant.ZXBUS_SDCARD_IMGS_BASEPATH,
				"userphoto.png");
		if (file1.isFile()) {
			file1.delete();
		}
		File file2 = new File(Constant.ZXBUS_SDCARD_IMGS_BASEPATH,
				"userphoto.jpg");
		if (file2.isFile()) {
			file2.delete();
		}
	}

	@Override
	public void onSaveSelectedDate(String selectedDate) {
		// The birthday is stored locally and the age text refreshed here, but it reaches the
		// server only when the next button sends message 2.
		mUserBirthday = selectedDate;
		preferences.updateUserBirthday(selectedDate);
		ageTextView.setText(ZXBusUtil.getUserAge(selectedDate));
	}

	/**
	 * 修改生日返回值监听
	 * @param event
	 */
	public void onEventMainThread(ZXBusUpdateBirthdayEvent event) {
		// Only status 0 with return code 0 moves on: ZXBusFreePareActivity is opened and this
		// screen is popped. Any other reply is ignored silently.
		if (event!=null&&event.getStatus() == 0 && event.getReturnCode() == 0) {
			Intent intent=new Intent(this, ZXBusFreePareActivity.class);
			startActivity(intent);
			ZXBusActivityManager.getInstance().popOneActivity(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unregistering first keeps a repeated onResume from registering this subscriber twice.
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Events posted while the screen is paused are not delivered to it.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 初始化dialog
	 */
	private void initDialog() {
		// The width is a third of the window width, raised to 150dp if it is smaller. Example:
		// 720px at density 2 gives 240px, about 120dp, so the width becomes 300px. The height
		// stays at one third with no minimum.
		int width = preferences.getWindowWidth() / 3;
		if (ZXBusUtil.px2dip(this, width) < 150) {
			width = ZXBusUtil.dip2px(this, 150.0f);
		}
		int height = preferences.getWindowWidth() / 3;
		mdialog = new ZXBusLoadDialog(ZXBusMyDetailInfoActivity.this,
				R.style.mapTypeDialogStyle, R.layout.dialog_login_view,
				"正在退出…");
		mdialog.initDialog(width, height);
		mdialog.setCanceledOnTouchOutside(false);
		initSelectedDialog();// 初始化拍照上传dialog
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

	/**
	 * 初始化拍照选择dialog
	 */
	private void initSelectedDialog() {
		selectedPhotoView = LayoutInflater.from(this).inflate(
				R.layout.dialog_selectedphoto_view, null);
		RelativeLayout albumLayout = (RelativeLayout) selectedPhotoView
				.findViewById(R.id.layout_album);// 从图库选择
		albumLayout.setOnClickListener(this);
		RelativeLayout licensePlate = (RelativeLayout) selectedPhotoView
				.findViewById(R.id.layout_LicensePlate);// 拍照
		licensePlate.setOnClickListener(this);
		RelativeLayout cancelLayout = (RelativeLayout) selectedPhotoView
				.findViewById(R.id.layout_cancelSelected);// 取消
		cancelLayout.setOnClickListener(this);
		// Example: a 1080px window at density 3 gives 1080 − 60 = 1020px wide and 540px high.
		int selectedWidth = preferences.getWindowWidth()
				- ZXBusUtil.dip2px(this, 20.0f);
		int selectedHeight = preferences.getWindowWidth() / 2;
		selectedPhotoDialog = new ZXBusLoadDialog(
				ZXBusMyDetailInfoActivity.this, R.style.mapTypeDialogStyle,
				selectedPhotoView);
		// The bottom-dialog style is passed in with the size.
		selectedPhotoDialog.initDialog(R.style.dialogstyle_botoom,
				selectedWidth, selectedHeight);
		selectedPhotoDialog.setCanceledOnTouchOutside(false);
	}

	private void startSelectedDialog() {
		if (selectedPhotoDialog != null) {
			selectedPhotoDialog.show();
		}
	}

	private void dismissSelectedDialog() {
		if (selectedPhotoDialog != null) {
			selectedPhotoDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The picker is hidden whenever the screen stops, so it is not showing on return.
		dismissSelectedDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in regBroadcast; deleteSdcardCache then removes the
		// temporary photo files.
		unregisterReceiver(mReceiver);
		deleteSdcardCache();
	}

	private void regBroadcast() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only a non-empty "userphoto" extra starts an upload, and it always sends
				// userphoto.png from the base path. Completion comes back through the handler as
				// message 1.
				String userphoto = intent.getStringExtra("userphoto");
				if (!TextUtils.isEmpty(userphoto)) {
					UploadFileTask uploadFileTask = new UploadFileTask(
							ZXBusMyDetailInfoActivity.this, handler);
					uploadFileTask
							.execute(new String[] { Constant.ZXBUS_SDCARD_IMGS_BASEPATH
									+ "userphoto.png" });
				}
			}

		};
		IntentFilter intentToReceiveFilter = new IntentFilter();
		// The sender must use exactly this action string for the upload to start.
		intentToReceiveFilter
				.addAction("com.raltalix.zhixingbus.activity.zxbusmydetailinfoactivity");
		registerReceiver(mReceiver, intentToReceiveFilter);
	}

}
