/*
 * Shows the feature introduction page, setting only its base layout and its title, with no further
 * behaviour.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.os.Bundle;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.ZXBusBaseActivity;

/**
 * 功能介绍页
 */
public class ZXBusIntroduceActivity extends ZXBusBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_introduce);
		setTitle("功能介绍");
	}

}
