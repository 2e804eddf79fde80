/*
 * Pages through a list of bus route results, building a ZXBusRouteFragment for each entry. Each
 * fragment receives the route object, the shared start and end names, and its own index. The page
 * count is taken once from the list size in the constructor.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltalix.zhixingbus.bus.fragment.ZXBusRouteFragment;

import java.util.List;

public class BusRouteViewPageAdapter extends FragmentPagerAdapter {

    private int mCount;
    private String routeStart, routeEnd;      //起点、终点

    private List<Object> mBusRouteList;   //存放公交路线信息

    public BusRouteViewPageAdapter(FragmentManager fm, List<Object> list, String routeStart, String routeEnd) {
        super(fm);
        mCount = list.size();
        mBusRouteList = list;
        this.routeStart = routeStart;
        this.routeEnd = routeEnd;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position, so a new fragment is built just for those pages.
        return ZXBusRouteFragment.newInstance(mBusRouteList.get(position), routeStart, routeEnd, position);
    }

    @Override
    public int getCount() {
        return mCount;
    }
}
