/*
 * Main screen that hosts two tabs, the live bus map and the user's info page, switched by two
 * radio buttons. A badge on the info button is driven by mShowMyInfoRedDot, computed from the
 * "updateVersion" and per-user "showMessage" preference flags and CityManager.isNewSysNotice. It
 * is recomputed on creation, on a broadcast, on a TabBarRedDotEvent and when the info tab is
 * opened. On the first run of each app version, a series of full-screen guide images is shown
 * until tapped through, which posts ZXBusGuideCompleteEvent. It also offers GPS settings when GPS
 * is off, exits on a second back press within 2 seconds, and saves location data on destroy.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.SharedPreferencesUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.JSONHandlerUtil;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.app.util.ZXTextUtils;
import com.raltalix.zhixingbus.bus.customview.CustomDialog;
import com.raltalix.zhixingbus.bus.customview.ZXBusBadgeView;
import com.raltalix.zhixingbus.bus.event.TabBarRedDotEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGuideCompleteEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.manager.CityManager;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.user.ZXBusMyInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("deprecation")
public class ZXBusMainTabActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Static flag, true from onCreate until onDestroy.
	 */
	public static boolean isRunning = false;
	private TabHost mTabHost;
	private RadioButton mapBtn;
	private RadioButton myInfoBtn;
	private IntentFilter intentToReceiveFilter;
	private Intent mMapIntent;
	private Intent mMyInfoIntent;
	private BroadcastReceiver mReceiver;
	private ZXBusBadgeView minfoBadgeView;
	/**
	 * Desired badge state; updateMyInfoRedDot applies it to minfoBadgeView.
	 */
	private boolean mShowMyInfoRedDot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tabs);
		ZXBusApplication.getInstance().isFirstLocation=true;

		// Must be set before initView and addGuideImage, both of which read from it.
		preferences = ZXBusPreferences.getInstance();
		isRunning = true;
		initIntent();
		mTabHost = getTabHost();
		// These tags must match the ones used in onCheckedChanged to switch tabs.
		mTabHost.addTab(mTabHost.newTabSpec("real_time_bus_tab")
				.setIndicator("real_time_bus_tab").setContent(mMapIntent));
		mTabHost.addTab(mTabHost.newTabSpec("userinfo_tab")
				.setIndicator("userinfo_tab").setContent(mMyInfoIntent));

		// Runs after the tabs exist because checking mapBtn fires onCheckedChanged, which selects
		// a tab by tag.
		initView();
		addGuideImage(preferences, guideResourceIds, this);
		checkGPSIsOpen();
		regBroadcast();
		registerReceiver(mReceiver, intentToReceiveFilter);
		
		// Registers onEventMainThread(TabBarRedDotEvent); unregistered in onDestroy.
		EventBus.getDefault().register(this);
		
	}
	
	private void initMyInfoRedDotStatus()
	{
		minfoBadgeView = new ZXBusBadgeView(this, myInfoBtn);
		// Places the badge 3 dp from the top and a quarter of the stored window width minus 20 dp
		// from the left; for a 1080-pixel width that is 270 pixels minus the 20-dp offset.
		minfoBadgeView.applyLayoutParams(ZXBusUtil.dip2px(this, 3), preferences.getWindowWidth() / 4 - ZXBusUtil.dip2px(this, 20));
		minfoBadgeView.setBadgeBackgroundColor(Color.parseColor("#ff4318"));
		minfoBadgeView.setWidth(ZXBusUtil.dip2px(this, 10));
		minfoBadgeView.setHeight(ZXBusUtil.dip2px(this, 10));
		if (SharedPreferencesUtil.getInt("updateVersion", 0) == 1|| SharedPreferencesUtil.getInt(MasterManager.getUserId() + "showMessage", 0) == 1){
			mShowMyInfoRedDot = true;
		} else {
			mShowMyInfoRedDot = false;
		}
		// A new system notice turns the dot on even when both flags are off.
		mShowMyInfoRedDot |= CityManager.isNewSysNotice();
		updateMyInfoRedDot();
		
	}

	private void initView() {
		mapBtn = (RadioButton) findViewById(R.id.real_time_bus);
		mapBtn.setOnCheckedChangeListener(this);
		myInfoBtn = (RadioButton) findViewById(R.id.my_info);
		myInfoBtn.setOnCheckedChangeListener(this);
		// The map branch of onCheckedChanged never touches the badge, so it is safe to call before
		// initMyInfoRedDotStatus creates it.
		mapBtn.setChecked(true);
		initMyInfoRedDotStatus();
	}

	private void initIntent() {
		mMapIntent = new Intent(this, ZXBusMapActivity.class);
		mMyInfoIntent = new Intent(this, ZXBusMyInfoActivity.class);
	}

	private void checkGPSIsOpen() {
		// Shows a dialog only when GPS is off; its positive button opens location settings, falls
		// back to general settings, ignores a failure there too and always dismisses.
		if (!ZXBusUtil.isGPSOpen(this)) {
			SpannableStringBuilder sbBuilder = new SpannableStringBuilder();
			sbBuilder.append("为了给您提供更精准的实时公交服务，小智请您执行以下操作：");
			sbBuilder.append("\n\n");
			sbBuilder.append(ZXTextUtils
					.setKeywordsStyle("  在设置中打开GPS", Color.BLACK, 1));
			new CustomDialog.Builder(this).setTitle("小智提醒您")
					.setMessage(sbBuilder)
					.setNegativeButton("取消", null)
					.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									try {
										startActivity(intent);
									} catch (ActivityNotFoundException ex) {
										// The location settings activity
										// may not be found. In that case show
										// the general settings.
										intent.setAction(android.provider.Settings.ACTION_SETTINGS);
										try {
											startActivity(intent);
										} catch (Exception e) {
										}
									}
									dialog.dismiss();

								}

							}).create().show();

		}
	}

	/**
	 * The guide is keyed by the context's class name plus the version code. Each tap advances
	 * imgIndex; with the four ids in guideResourceIds, taps one to three show images two to four,
	 * and the fourth tap reaches 4, equal to the length. That tap saves the key, removes the
	 * image, hides the layout and posts ZXBusGuideCompleteEvent.
	 */
	public void addGuideImage(final ZXBusPreferences preferences,
			final int[] guideResourceId, final Context context) {
		final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.guide_layout);
		if (frameLayout != null) {
			// Captured once so the key saved on the last tap matches the key checked below.
			final String versionCode = ZXBusUtil.getVersionCode();
			if (!preferences.getActivityIsGuided(context.getClass().getName()
					+ ZXBusUtil.getVersionCode())) {
				frameLayout.setVisibility(View.VISIBLE);
				// With an empty array the layout is made visible but no image is added.
				if (guideResourceId.length > 0) {
					final ImageView guideImage = new ImageView(context);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
					guideImage.setLayoutParams(params);

					guideImage.setScaleType(ImageView.ScaleType.FIT_XY);

					InputStream is = getResources().openRawResource(
							guideResourceId[imgIndex]);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					Bitmap bmp = BitmapFactory.decodeStream(is, null, options);
					try {
						is.close();
					} catch (IOException e) {
					}
					guideImage.setImageBitmap(bmp);

					guideImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							imgIndex++;
							if (imgIndex == guideResourceId.length) {
								preferences.SaveActivityGuided(context
										.getClass().getName()
										+ versionCode);
								frameLayout.removeView(guideImage);
								frameLayout.setVisibility(View.GONE);
								EventBus.getDefault().post(new ZXBusGuideCompleteEvent());
							} else {
								guideImage
										.setImageResource(guideResourceId[imgIndex]);
							}

						}
					});

					frameLayout.addView(guideImage);
				}

			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		ZXBusActivityManager.getInstance().destroyActivityManager();
		try {
			ZXBusCityModel lModel = ZXBusApplication.getInstance().mLocationModel;
			preferences.saveUserGps(ZXBusApplication.getInstance().latLonPoint);
			preferences.saveUserCityInfo(
					JSONHandlerUtil.cityModel2JsonStr(lModel),
					JSONHandlerUtil.cityModel2JsonStr(lModel));

		} catch (Exception e) {

		}
		 ImageLoader.getInstance().clearMemoryCache();
		isRunning = false;
		this.unregisterReceiver(mReceiver);

	}

	/************************
	 * 重写返回 连续点击两次退出应用
	 *******/
	private long exitTime;

	/**
	 * The first press, or any press more than 2000 ms after the last, only shows a toast and
	 * records the time. A press within 2000 ms finishes every tracked activity. exitTime starts at
	 * 0, so the first press always toasts. Returning false without calling super means back never
	 * finishes the activity directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if (System.currentTimeMillis() - exitTime > 2000) {

				ZXBusToastUtil.instance(this).showText(R.string.backcancel);
				exitTime = System.currentTimeMillis();

			} else {
				ZXBusActivityManager.getInstance().finishAllActivity();
				finish();
			}
		}

		return false;
	}

	private void regBroadcast() {
		// Recomputes the badge whenever the action registered below is broadcast.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// This rechecks the update and message flags. When both are 0, a dot still lit for
				// a new system notice stays on; opening the my-info tab clears that one.
				if (SharedPreferencesUtil.getInt("updateVersion", 0) == 1
						|| SharedPreferencesUtil.getInt(MasterManager.getUserId()
								+ "showMessage", 0) == 1) {
					mShowMyInfoRedDot = true;
				} else {
					mShowMyInfoRedDot = mShowMyInfoRedDot && CityManager.isNewSysNotice();
				}
				updateMyInfoRedDot();
			}
		};
		intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter
				.addAction("com.raltalix.zhixingbus.activity.zxbustabmainactivity");
		registerReceiver(mReceiver, intentToReceiveFilter);
	}

	private ZXBusPreferences preferences;
	/**
	 * Guide images shown in this order by addGuideImage.
	 */
	private static final int[] guideResourceIds = {
			R.drawable.act_guide_main1, R.drawable.act_guide_main2,
			R.drawable.act_guide_main3, R.drawable.act_guide_main4 };

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// onCreate runs before the window gains focus, so the width read by initMyInfoRedDotStatus
		// comes from an earlier save.
		preferences.SaveWindowWidth(this);
		preferences.SaveWindowHigh(this);
	}

	/**
	 * Index of the guide image on screen; advanced by the image's click listener.
	 */
	int imgIndex = 0;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts, and it unchecks the other so one tab button stays
		// checked.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.real_time_bus:
				mTabHost.setCurrentTabByTag("real_time_bus_tab");
				myInfoBtn.setChecked(false);
				break;
			case R.id.my_info:
				mTabHost.setCurrentTabByTag("userinfo_tab");
				mapBtn.setChecked(false);
				// Opening the info tab drops a dot lit only by a system notice; it stays on if
				// either preference flag is 1.
				mShowMyInfoRedDot = false;
				if (SharedPreferencesUtil.getInt("updateVersion", 0) == 1
						|| SharedPreferencesUtil.getInt(MasterManager.getUserId() + "showMessage",
								0) == 1) {
					mShowMyInfoRedDot = true;
				}
				updateMyInfoRedDot();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Can only turn the dot on, never off.
	 */
	public void onEventMainThread(TabBarRedDotEvent event) {
		mShowMyInfoRedDot |= CityManager.isNewSysNotice();
		updateMyInfoRedDot();
    }

	/**
	 * minfoBadgeView must already exist; initView creates it before any caller reaches this.
	 */
	private void updateMyInfoRedDot() {
		if (mShowMyInfoRedDot) {
			minfoBadgeView.show();
		} else {
			minfoBadgeView.hide();
		}
	}
}
