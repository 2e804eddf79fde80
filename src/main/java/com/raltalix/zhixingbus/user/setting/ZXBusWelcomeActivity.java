/*
 * Guide screen that hands four drawable ids and the support fragment manager to
 * BusFirstLoginAdapter and shows them in a ViewPager. Its code matches ZXBusFirstActivity except
 * that it loads activity_zxbus_welcome.
 */
package com.raltalix.zhixingbus.user.setting;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.adapter.BusFirstLoginAdapter;

/**
 * 第一次登陆的指引页面
 */
public class ZXBusWelcomeActivity extends ZXBusBaseActivity {
	private ViewPager pager;
	private BusFirstLoginAdapter adapter;
	/**
	 * Drawable ids passed to the adapter in this order, the same four images as the first-login
	 * guide.
	 */
	private int[] resId = { R.drawable.zhixingbus_guide1, R.drawable.zhixingbus_guide2,
			R.drawable.zhixingbus_guide3,
			R.drawable.zhixingbus_guide4};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxbus_welcome);
		initview();
	}

	private void initview() {
		pager = (ViewPager) findViewById(R.id.firstloginpagr);
		adapter = new BusFirstLoginAdapter(getSupportFragmentManager(), resId);
		pager.setAdapter(adapter);
	}
}
