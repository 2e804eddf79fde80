/*
 * Supplies a fragment pager with one first-login page per entry in the given int array, and tells
 * each page its position and the total page count so it can place itself in the sequence.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltalix.zhixingbus.bus.fragment.ZXBusFirstLoginFragment;

public class BusFirstLoginAdapter extends FragmentPagerAdapter {
    private int[] ids;

    public BusFirstLoginAdapter(FragmentManager fm,int[] id){
        super(fm);
        this.ids = id;
    }

    @Override
    public Fragment getItem(int position) {
        return ZXBusFirstLoginFragment.newInstance(ids[position],position,ids.length);
    }

    @Override
    public int getCount() {
        return ids.length;
    }
}
