/*
 * Shows the first-launch guide as a ViewPager. Its BusFirstLoginAdapter receives the support
 * fragment manager and the four guide drawable ids in resId, in display order, so adding or
 * reordering a guide page only needs a change to resId.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.adapter.BusFirstLoginAdapter;

public class ZXBusFirstActivity extends ZXBusBaseActivity {
	private ViewPager pager;
	private BusFirstLoginAdapter adapter;
	private int[] resId = { R.drawable.zhixingbus_guide1,
			R.drawable.zhixingbus_guide2, R.drawable.zhixingbus_guide3,
			R.drawable.zhixingbus_guide4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_zxbus_first);
		initview();
	}

	private void initview() {
		pager = (ViewPager) findViewById(R.id.firstloginpagr);
		adapter = new BusFirstLoginAdapter(getSupportFragmentManager(), resId);
		pager.setAdapter(adapter);
	}
}
