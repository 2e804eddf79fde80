/*
 * Settings screen with a ring-settings row and a hidden debug entry. mOpenDebugTimes stays 0 until
 * the ring-settings row is opened, which sets it to 1. After that, each tap on the title adds one,
 * and once the count passes 10, debug logging is switched on and the debug entry's visibility is
 * refreshed. The debug entry opens DebugMainUI only while ZXBusLog reports debug mode.
 */
package com.raltalix.zhixingbus.user.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.debug.ui.DebugMainUI;
import com.raltalix.zhixingbus.manager.ZXBusLog;

public class ZXBusSoftwareSettingsActivity extends ZXBusBaseActivity implements
		OnClickListener {

	private TextView mDebugEnter;

	/**
	 * 0 means title taps are ignored; opening ring settings sets it to 1 to start counting.
	 */
	private int mOpenDebugTimes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("设置");
		setBaseContentView(R.layout.activity_zxbus_settings_software);
		initView();
	}

	private void initView() {
		RelativeLayout ringSettings = (RelativeLayout) findViewById(R.id.ringSettingsLayout);
		ringSettings.setOnClickListener(this);
		mDebugEnter = (TextView) findViewById(R.id.debug_enter);
		mTitleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mOpenDebugTimes > 0) {
					mOpenDebugTimes++;
					// Starting from 1, the tenth title tap makes the count 11 and turns debug on;
					// every later tap calls init(true) again.
					if (mOpenDebugTimes > 10) {
						ZXBusLog.init(true);
						initDebugView();
					}
				}
			}
		});
		initDebugView();
	}

	/**
	 * The debug entry is shown only when ZXBusLog.isDebug() is true and hidden with GONE
	 * otherwise; it is re-run after debug is switched on.
	 */
	private void initDebugView() {
		mDebugEnter.setOnClickListener(this);
		mDebugEnter.setVisibility(ZXBusLog.isDebug()?View.VISIBLE:View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ringSettingsLayout:
			Intent intent = new Intent(this, ZXBusRingSettingsActivity.class);
			startActivity(intent);
			// Setting 1 rather than incrementing restarts the tap count each time ring settings is
			// opened.
			mOpenDebugTimes = 1;
			break;
		case R.id.debug_enter:
			// Checked again on click, because the listener is attached even while the entry is
			// hidden.
			if (ZXBusLog.isDebug()) {
				startActivity(new Intent(this, DebugMainUI.class));
			}
			break;
		default:
			break;
		}
	}

}
