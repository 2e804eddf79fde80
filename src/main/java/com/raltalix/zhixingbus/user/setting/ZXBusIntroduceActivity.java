/*
 * Static introduction screen: it shows the introduce layout under the title "功能介绍" and passes its
 * scroll view to mParentFinishLayout.addTouchView.
 */
package com.raltalix.zhixingbus.user.setting;

import android.os.Bundle;
import android.view.View;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;

/**
 * 软件介绍页面
 */
public class ZXBusIntroduceActivity extends ZXBusBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_introduce);
		View view = findViewById(R.id.intrudce_scrollview);
		mParentFinishLayout.addTouchView(view);
		setTitle("功能介绍");
	}

}
