/*
 * Gives a two-direction pager one BusLineModeFragment per LineDetailModel, passing each fragment
 * its direction's details, the whole line model and its page index. The titles are fixed, so the
 * list must hold at most two entries for getPageTitle to stay inside the array.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltalix.zhixingbus.bus.fragment.BusLineModeFragment;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.LineDetailModel;

import java.util.List;

public class BusLineModelViewPagerAdapter extends FragmentPagerAdapter {
    private List<LineDetailModel> list;
    private BusLineModel busLineModel;
    private String[] titles = new String[]{"正向", "反向"};
    public BusLineModelViewPagerAdapter(FragmentManager fm, List<LineDetailModel> list, BusLineModel busLineModel) {
        super(fm);
        this.list=list;
        this.busLineModel = busLineModel;
    }

    @Override
    public Fragment getItem(int position) {
        return BusLineModeFragment.newInstance(list.get(position), busLineModel, position);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
