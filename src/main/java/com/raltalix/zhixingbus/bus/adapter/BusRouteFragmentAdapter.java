/*
 * Builds one BusRouteContentFragment per BusRouteTypeMode up front and serves them as ViewPager
 * pages titled by each mode's type name. mFragments and routeTypeModes are index-aligned: entry i
 * of one matches entry i of the other. notifyDataSetChanged relies on that alignment to push each
 * mode's result into its page.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.raltalix.zhixingbus.bus.fragment.BusRouteContentFragment;
import com.raltalix.zhixingbus.bus.model.BusRouteTypeMode;

import java.util.ArrayList;
import java.util.List;

public class BusRouteFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Holds the instances the pager actually displays once instantiateItem has run, not only the
     * ones created in initFragment.
     */
    private List<BusRouteContentFragment> mFragments = null;
    private List<BusRouteTypeMode> routeTypeModes = null;

    public BusRouteFragmentAdapter(FragmentManager fm, List<BusRouteTypeMode> routeTypeModes) {
        super(fm);
        this.routeTypeModes = routeTypeModes;
        // Runs inside the constructor, so every mode already has a fragment before the pager first
        // asks for a page.
        initFragment();
    }

    private void initFragment() {
        mFragments = new ArrayList<BusRouteContentFragment>();
        for (BusRouteTypeMode routeTypeMode : routeTypeModes) {
            mFragments.add(BusRouteContentFragment.newInstance(routeTypeMode));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Logs each page request at error level, tagged with the position.
        Log.e("获取RoutePage", position + "");
        return mFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager may hand back a fragment restored by the fragment manager; keep index i in step.
        BusRouteContentFragment fragment = (BusRouteContentFragment) super.instantiateItem(container, position);
        mFragments.set(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return routeTypeModes.get(position).getTypeName();
    }

    @Override
    public int getCount() {
        return routeTypeModes.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Only modes whose result is non-null are pushed, so a page whose query has not returned
        // keeps its current data.
        for (int i = 0; i < routeTypeModes.size(); i++) {
            if (routeTypeModes.get(i).getResult() != null) {
                mFragments.get(i).updateData(routeTypeModes.get(i).getResult());
            }
        }

    }
}
