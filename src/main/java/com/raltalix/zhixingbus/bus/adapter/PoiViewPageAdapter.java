/*
 * Pages through saved-address models, creating one PoiItemFragment per page from the model at that
 * position; the page count is the list size.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltalix.zhixingbus.bus.fragment.PoiItemFragment;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectAddressModel;

import java.util.List;

public class PoiViewPageAdapter extends FragmentPagerAdapter {

	private List<ZXBusCollectAddressModel> poiItems;

	/**
	 * The list is kept by reference, so changes to it change what getCount and getItem see.
	 */
	public PoiViewPageAdapter(FragmentManager fm,  List<ZXBusCollectAddressModel> poiItems) {
		super(fm);
		this.poiItems = poiItems;
	}

	@Override
	public Fragment getItem(int position) {
		return PoiItemFragment.newInstance(poiItems.get(position));
	}

	@Override
	public int getCount() {
		return poiItems.size();
	}

}
