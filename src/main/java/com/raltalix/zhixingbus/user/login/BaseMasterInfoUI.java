/*
 * Base activity that shows the signed-in user's avatar, nickname, age and gender and lets them be
 * edited, with subclasses filling in initSelfView, onClickActionBut and onClickView. Every click
 * goes through one onClick switch. The avatar row opens a bottom dialog for album or camera; the
 * image is cropped into a fixed userphoto.jpg, and UploadFileTask then uploads it and signals the
 * handler. Gender and birthday edits go out together on the web thread. EventBus events then
 * redraw the fields from MasterManager's model.
 */
package com.raltalix.zhixingbus.user.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.DeviceUtils;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;
import com.raltalix.zhixingbus.app.util.ZXBusTimeUtil;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.activity.ZXBusChangeNicknameActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusCropImageActivity;
import com.raltalix.zhixingbus.bus.activity.ZXbusAlbumListActivity;
import com.raltalix.zhixingbus.bus.customview.UploadFileTask;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusChangeNicknameEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateBirthdayEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateMasterInfoEvent;
import com.raltalix.zhixingbus.bus.model.MasterInfoModel;
import com.raltalix.zhixingbus.common.Constant;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.zhixingbus.datepicker.widget.DateTimeSelectorDialogBuilder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;

public class BaseMasterInfoUI extends ZXBusBaseActivity implements View.OnClickListener,
		DateTimeSelectorDialogBuilder.OnSaveListener {

	protected ImageView mAvatarIv;
	protected TextView mNiceNameTv;
	protected TextView mAgeTv;
	protected TextView mGenderTv;
	protected String[] genderArr;
	private DateTimeSelectorDialogBuilder mDateDialogBuilder;
	protected Button mActionBtn;
	private View mPhotoChooseView;
	private ZXBusLoadDialog mSelectedPhotoDialog;
	protected ZXBusPreferences preferences;
	protected int cityId;
	/**
	 * Receives UploadFileTask's result on the main thread and acts only on what == 1. The avatar
	 * URL is rebuilt from the user id and the stored token plus one (token 3 gives a URL built
	 * with 4). The local cropped file is moved to that URL's cache path, displayed, and saved back
	 * to MasterManager, and other screens are told via ZXBusUpdateMasterInfoEvent.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				MasterInfoModel model = MasterManager.getMasterInfo();
				int avaterToken = model.getAvaterToken() + 1;
				String avaterPath = ZXBusImageLoadUtil.getAvaterUrl(model.getUserId(), avaterToken);
				removeMemoryPhoto(avaterPath);
				initUserPhoto(avaterPath);
				MasterManager.updateAvater(avaterPath, avaterToken);
				EventBus.getDefault().post(new ZXBusUpdateMasterInfoEvent());
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the views are bound: initDialog reads preferences and initBaseUserInfo
		// indexes genderArr, and both are set here.
		initData();
		setBaseContentView(R.layout.activity_master_info);
		initBaseViews();
		initSelfView();
	}

	private void initData() {
		cityId = ZXBusApplication.getInstance().mSelectedCityModel.getCityId();
		genderArr = getResources().getStringArray(R.array.gender_array);
		preferences = ZXBusPreferences.getInstance();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the photo dialog whenever the screen is left, including when opening the camera,
		// which does not dismiss it itself.
		dismissSelectedDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initData, so the events stop arriving once the activity
		// is gone.
		EventBus.getDefault().unregister(this);
	}

	private void initUserPhoto(String photoPath) {
		ZXBusImageLoadUtil.displayImage2Circle(mAvatarIv, photoPath, BaseMasterInfoUI.this);
	}

	/**
	 * Moves, rather than copies, the cropped userphoto.jpg to the image cache file for uri; if no
	 * cropped file exists, nothing changes.
	 */
	private void removeMemoryPhoto(String uri) {
		File file = new File(Constant.ZXBUS_SDCARD_IMGS_BASEPATH, "userphoto.jpg");
		if (file.exists()) {
			File newFile = new File(ZXBusImageLoadUtil.getImageCachePath(uri));
			file.renameTo(newFile);
		}
	}

	/**
	 * Hook for subclasses, called after the base views are bound and filled.
	 */
	protected void initSelfView() {

	}

	private void initBaseViews() {
		mNiceNameTv = (TextView) findViewById(R.id.nickname_text);
		mAgeTv = (TextView) findViewById(R.id.age_text);
		mGenderTv = (TextView) findViewById(R.id.gender_text);
		mAvatarIv = (ImageView) findViewById(R.id.set_avater_icon);
		mActionBtn = (Button) findViewById(R.id.action_btn);
		mActionBtn.setOnClickListener(this);
		findViewById(R.id.nickname_layout).setOnClickListener(this);
		findViewById(R.id.gender_Layout).setOnClickListener(this);
		findViewById(R.id.age_layout).setOnClickListener(this);
		findViewById(R.id.avater_layout).setOnClickListener(this);
		initDialog();
		initBaseUserInfo();
	}

	/**
	 * Redraws every field from MasterManager's current model; a null model leaves the views
	 * untouched. It runs once at start and again after successful update events.
	 */
	private void initBaseUserInfo() {
		MasterInfoModel model = MasterManager.getMasterInfo();
		if (model != null) {
			ZXBusImageLoadUtil.displayImage2Circle(mAvatarIv, model.getAvaterPath(), BaseMasterInfoUI.this);
			String bir = model.getBirthday();
			// An empty birthday or the value "-1" shows as not set; otherwise the text shows the
			// age computed from the stored date.
			if (!TextUtils.isEmpty(bir) && !bir.equals("-1")) {
				mAgeTv.setText(ZXBusTimeUtil.getUserAge(bir));
			} else {
				mAgeTv.setText(R.string.user_info_no_set);
			}
			// Only 0 and 1 index genderArr; any other value, such as -1, shows as not set.
			if (model.getGender() > -1 && model.getGender() < 2) {
				mGenderTv.setText(genderArr[model.getGender()]);
			} else {
				mGenderTv.setText(R.string.user_info_no_set);
			}

			if (TextUtils.isEmpty(model.getNickName())) {
				mNiceNameTv.setText(R.string.user_info_no_full);
			} else {
				mNiceNameTv.setText(model.getNickName());
			}
		}
	}

	private void initDialog() {
		mPhotoChooseView = LayoutInflater.from(this).inflate(R.layout.dialog_selectedphoto_view, null);
		RelativeLayout albumLayout = (RelativeLayout) mPhotoChooseView.findViewById(R.id.layout_album);
		albumLayout.setOnClickListener(this);
		RelativeLayout licensePlate = (RelativeLayout) mPhotoChooseView.findViewById(R.id.layout_LicensePlate);
		licensePlate.setOnClickListener(this);
		RelativeLayout cancelLayout = (RelativeLayout) mPhotoChooseView.findViewById(R.id.layout_cancelSelected);
		cancelLayout.setOnClickListener(this);

		// The dialog spans the window width less 20dp and is half the window width tall. For
		// example, a width of 1080 with 20dp converting to 60px gives 1020 by 540.
		int selectedWidth = preferences.getWindowWidth() - ZXBusUtil.dip2px(this, 20);
		int selectedHeight = preferences.getWindowWidth() / 2;
		mSelectedPhotoDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, mPhotoChooseView);
		mSelectedPhotoDialog.initDialog(R.style.dialogstyle_botoom, selectedWidth, selectedHeight);
		mSelectedPhotoDialog.setCanceledOnTouchOutside(true);
	}

	public void onClickActionBut(View v) {
	}

	public void onClickView(View v) {
	}

	/**
	 * One listener serves the activity rows, the action button and the three rows of the photo
	 * dialog; any other id is passed to onClickView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avater_layout:
			startSelectedDialog();
			break;
		case R.id.nickname_layout:
			Intent nickNameIntent = new Intent(this, ZXBusChangeNicknameActivity.class);
			startActivity(nickNameIntent);
			break;
		case R.id.gender_Layout:
			showGenderChoose();
			break;
		case R.id.age_layout:
			// The date picker is built on first use and reused, so its save listener is attached
			// only once.
			if (mDateDialogBuilder == null) {
				mDateDialogBuilder = DateTimeSelectorDialogBuilder.getInstance_2(this);
				mDateDialogBuilder.setOnSaveListener(this);
			}
			mDateDialogBuilder.show();
			break;
		case R.id.action_btn:
			onClickActionBut(v);
			break;
		case R.id.layout_album:
			// The album opens only when the storage check passes, but the dialog closes in both
			// cases.
			if (ZXBusUtil.sdkisexist()) {
				ZXbusAlbumListActivity.startActivity(this);
			}
			dismissSelectedDialog();
			break;
		case R.id.layout_LicensePlate:
			if (ZXBusUtil.sdkisexist()) {
				// The camera writes the full image to the fixed userphoto.jpg path, which the
				// TAKE_PHOTO branch in onActivityResult then crops.
				Intent photographIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				photographIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Constant.ZXBUS_SDCARD_IMGS_BASEPATH, "userphoto.jpg")));
				startActivityForResult(photographIntent, Constant.ReqestCode.TAKE_PHOTO);
			} else {
				ZXBusToastUtil.instance(this).showText("sdcard不存在");
				dismissSelectedDialog();
			}
			break;
		case R.id.layout_cancelSelected:
			dismissSelectedDialog();
			break;
		default:
			onClickView(v);
			break;
		}

	}

	private void showGenderChoose() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(genderArr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MasterInfoModel model = MasterManager.getMasterInfo();
				// Choosing the gender already stored sends nothing; otherwise the current birthday
				// is sent along with the new gender.
				if (model.getGender() != which) {
					updateUserInfo(model.getBirthday(), which);
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Birthday and gender always travel in one request, so changing one resends the other's
	 * current value. The result is not returned here; the UI refreshes when
	 * ZXBusUpdateBirthdayEvent arrives.
	 */
	protected void updateUserInfo(final String birthday, final int gender) {
		Dispatcher.runOnWebThread(new Runnable() {

			@Override
			public void run() {
				ZXBusUserAPI.updateUserBirthday(MasterManager.getUserId(), birthday, MasterManager.getTokenId(),
						DeviceUtils.getDeviceId(), gender, cityId);
			}
		});
	}

	public void onEventMainThread(ZXBusUpdateBirthdayEvent event) {
		if (event != null) {
			// Fields are redrawn only when both status and return code are 0.
			if (event.getStatus() == 0 && event.getReturnCode() == 0) {
				initBaseUserInfo();
			}
		}
	}

	public void onEventMainThread(ZXBusChangeNicknameEvent event) {
		if (event != null) {
			// Only return code 4 triggers a redraw and the master-info broadcast.
			if (event.getReturnCode() == 4) {
				initBaseUserInfo();
				EventBus.getDefault().post(new ZXBusUpdateMasterInfoEvent());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results from camera, album or crop are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Constant.ReqestCode.TAKE_PHOTO) {
				// A camera photo is cropped in place, since input and output are the same file.
				cropUserAvater(Constant.ZXBUS_SDCARD_IMGS_BASEPATH + "userphoto.jpg",
						Constant.ZXBUS_SDCARD_IMGS_BASEPATH + "userphoto.jpg");
			} else if (requestCode == Constant.ReqestCode.CHOOSE_PHOTO) {
				// The album result carries its file in the "path" extra; an empty path skips
				// cropping.
				String path = data.getStringExtra("path");
				if (!TextUtils.isEmpty(path)) {
					cropUserAvater(path, Constant.ZXBUS_SDCARD_IMGS_BASEPATH + "userphoto.jpg");
				}
			} else if (requestCode == Constant.ReqestCode.CROP_PHOTO) {
				// Uploads the cropped file; the shared handler gets the completion message.
				UploadFileTask uploadFileTask = new UploadFileTask(this, handler);
				uploadFileTask.execute(Constant.ZXBUS_SDCARD_IMGS_BASEPATH + "userphoto.jpg");
			}
		}
	}

	private void cropUserAvater(String inputPath, String outputPath) {
		ZXBusCropImageActivity.startActivity(this, inputPath, outputPath);
	}

	private void startSelectedDialog() {
		if (mSelectedPhotoDialog != null) {
			mSelectedPhotoDialog.show();
		}
	}

	private void dismissSelectedDialog() {
		if (mSelectedPhotoDialog != null) {
			mSelectedPhotoDialog.dismiss();
		}
	}

	@Override
	public void onSaveSelectedDate(String selectedDate) {
		MasterInfoModel model = MasterManager.getMasterInfo();
		// A date after today is clamped to today's date in yyyy-MM-dd form.
		if (ZXBusTimeUtil.isBeyondToday(selectedDate, "yyyy-MM-dd")) {
			selectedDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();
		}
		// A request is sent only when no birthday is stored or the new date differs from it.
		if (model.getBirthday() == null || (!model.getBirthday().equals(selectedDate))) {
			updateUserInfo(selectedDate, model.getGender());
		}
	}
}
