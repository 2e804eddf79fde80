/*
 * Launch screen that waits 3 seconds and then opens either the first-run screen or the main tab
 * screen. onCreate prepares the network manager, preferences and views; initview picks the target
 * by posting a delayed message (0 when the stored version code differs from the current one, 1
 * otherwise) that the handler turns into an activity start. The handler also removes this activity
 * from the activity manager and starts an asynchronous location fetch. Back presses and
 * destruction drop the pending message, so no navigation happens. onCreate also requests welcome
 * and bus image updates, sets up push and copies a bundled icon to storage on a background thread.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.SharedPreferencesUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.DeviceUtils;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.event.ZXBusChangeNicknameEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusTouristUser;
import com.raltalix.zhixingbus.common.Constant;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.karamay.location.LocationManager;
import com.raltalix.zhixingbus.karamay.push.KaramayService;
import com.raltalix.zhixingbus.manager.CityManager;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.manager.ZXBusNetManager;
import com.raltalix.zhixingbus.user.setting.ZXBusFirstActivity;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ZXBusMainActivity extends ZXBusBaseActivity {
	private ZXBusApplication application;
	private ZXBusPreferences preferences;
	private ImageView mImageChange, mImageView;
	/**
	 * File that initview checks for; when it exists it is decoded and shown in place of the
	 * default guide image.
	 */
	private static final String PICTURE_STRING = Constant.ALBUM_PATH + "introducePicture.png";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent();
			if (msg.what == 0) {
				intent.setClass(ZXBusMainActivity.this, ZXBusFirstActivity.class);
			}
			else {
				intent.setClass(ZXBusMainActivity.this, ZXBusMainTabActivity.class);
			}

			startActivity(intent);
			ZXBusActivityManager.getInstance().popOneActivity(ZXBusMainActivity.this);
			
			LocationManager.getInstance().getLocationAsync();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxbus_main);
		application = ZXBusApplication.getInstance();
		// Initialised here because updateClientImg, called later in onCreate, asks this manager
		// whether the network is connected.
		ZXBusNetManager.instance().init(getApplicationContext());
		mImageView = (ImageView) findViewById(R.id.guide_figure);
		mImageChange = (ImageView) findViewById(R.id.change_figure);
		initview();
		updateClientImg();
		initGeTuiPush();
	    ZXBusUtil.clearAppNotifiCation(this.getApplicationContext(), 1210124311);
	    ZXBusUserAPI.querySuggestOrderNo(MasterManager.getUserId(), application.mSelectedCityModel.getCityId());
	    
	    saveShareIcon2Sdcard();
	    updateCityStations();
	    
	    CityManager.getInstance().getDisplayShopsCitys();
	}
	
	private void initview() {
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(getApplicationContext());
		// A user type of -1 leads to a tourist account being stored, with the device id as the
		// user name.
		if (-1 == preferences.getUserType()) {
			ZXBusTouristUser touristUser = new ZXBusTouristUser();
			touristUser.setUserName(DeviceUtils.getDeviceId());
			touristUser.setPassword("touristpassword");
			preferences.SaveTUserInfo(touristUser);
		}
		// Saving the new code first means the next launch with the same version takes the else
		// branch and goes straight to the tabs.
		if (!preferences.getOldVersionCode().equals(ZXBusUtil.getVersionCode())) {
			preferences.saveVersionCode(ZXBusUtil.getVersionCode());
			handler.sendEmptyMessageDelayed(0, 3000);
		}else{
			try {
				// When the picture is missing, the stored "showTimeString" is reset;
				// updateClientImg reads it right after initview in onCreate.
				File file = new File(PICTURE_STRING);
				if (file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(PICTURE_STRING);
					mImageView.setVisibility(View.GONE);
					mImageChange.setImageBitmap(bitmap);
		            handler.sendEmptyMessageDelayed(1, 3000);
				} else {
					mImageChange.setVisibility(View.VISIBLE);
					SharedPreferencesUtil.set("showTimeString", "");
					handler.sendEmptyMessageDelayed(1, 3000);
				}
			} catch (Exception e) {
				handler.sendEmptyMessageDelayed(1, 3000);
			}
		}
	}
	
	private void updateCityStations() {
		if( application.mSelectedCityModel!=null ){
			application.updateSlectionModel( application.mSelectedCityModel);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removes the pending delayed message so the handler cannot start the next activity after
		// this one is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	public void onEventMainThread(ZXBusChangeNicknameEvent event) {
        Log.e("zxbuslog", event.getNickName());
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Pressing back during the wait cancels navigation; super.onKeyDown then handles the
			// key as usual.
			handler.removeCallbacksAndMessages(null);
		}

		return super.onKeyDown(keyCode, event);
	}

	private void updateClientImg() {
		if (ZXBusNetManager.instance().isNetworkConnected()) {
			SharedPreferencesUtil.active(this);
			// Sends the stored "showTimeString", or "0" when it is empty or null, together with
			// the selected city id.
			ZXBusUserAPI.updateWelcomImage(ZXBusUtil.isEmptyOrNullString(SharedPreferencesUtil
					.getString("showTimeString")) ? "0" : SharedPreferencesUtil.getString("showTimeString"),
					ZXBusApplication.getInstance().mSelectedCityModel
					.getCityId());
			// -1 is sent when no bus picture version has been stored yet.
			ZXBusAPI.updateBusImage(SharedPreferencesUtil.getInt("buspictureversion", -1), 
					ZXBusApplication.getInstance().mSelectedCityModel
					.getCityId());
		}
	}
	
	private void initGeTuiPush(){
		KaramayService.startKaramay(this, 1);
		// Push is initialised only when PushManager reports it is not already turned on.
		if(!PushManager.getInstance().isPushTurnedOn(getApplicationContext())) {
			PushManager.getInstance().initialize(getApplicationContext());
		}
	}
	
	/**
	 * Copies the asset icon.png to Constant.FILE_ICON_PATH off the main thread, creating parent
	 * folders first; FileOutputStream truncates an existing file, so it is overwritten each
	 * launch.
	 */
	private void saveShareIcon2Sdcard(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				AssetManager am = getResources().getAssets();
		        InputStream is = null;
		        OutputStream os = null;
		        try {
		            is = am.open("icon.png");
		            File f = new File(Constant.FILE_ICON_PATH);
		            if (!f.getParentFile().exists()) {
		                f.getParentFile().mkdirs();
		            }

		            if (!f.exists()) {
		                f.createNewFile();
		            }

		            os = new FileOutputStream(f);
		            byte[] buffer = new byte[1024];
		            int length = 0;
		            int offset = 0;

		            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
		            while ((length = is.read(buffer)) != -1) {
		                offset += length;
		                os.write(buffer, 0, length);
		            }
		        }
		        catch (IOException e) {
		            e.printStackTrace();
		        }
		        finally {
		            // Each stream is closed in its own try so a failure closing one still lets the
		            // other close.
		            if (is != null) {
		                try {
		                    is.close();
		                }
		                catch (IOException e) {
		                    e.printStackTrace();
		                }
		            }

		            if (os != null) {
		                try {
		                    os.close();
		                }
		                catch (IOException e) {
		                    e.printStackTrace();
		                }
		            }
		        }
				
			}
		}).start();
	}
}
