package com.raltalix.zhixingbus.bus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.raltalix.zhixingbus.bus.fragment.ZXBusSysInfoFragment;
import com.raltalix.zhixingbus.bus.model.ZXBusSysInfoModel;

import java.util.List;

/**
 * One page per system message on the map. The list is the screen's own, which adds and removes
 * messages and then notifies; every page is rebuilt then, so a removed message leaves no page.
 */
public class ZXBusSysInfoViewPagerAdapter extends FragmentStatePagerAdapter {

	private List<ZXBusSysInfoModel> sysInfoModels;

	public ZXBusSysInfoViewPagerAdapter(FragmentManager fm, List<ZXBusSysInfoModel> sysInfoModels) {
		super(fm);
		this.sysInfoModels = sysInfoModels;
	}

	@Override
	public Fragment getItem(int position) {
		return ZXBusSysInfoFragment.newInstance(sysInfoModels.get(position));
	}

	@Override
	public int getCount() {
		return sysInfoModels == null ? 0 : sysInfoModels.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
