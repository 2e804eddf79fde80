package com.raltalix.zhixingbus.bus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.amap.api.services.busline.BusLineItem;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.fragment.ZXBusLineFragment;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.LineDetailModel;
import com.raltalix.zhixingbus.bus.model.ZXBusLineModel;

/**
 * The direction pages of a line: page 0 the forward direction, page 1 the reverse one when the
 * line has it. A realtime line (zx) is used before a map-service line (gaode), as on the rest of
 * the line screen.
 */
public class BusLineViewpagerAdapter extends FragmentPagerAdapter {

	private final String[] directions;

	public BusLineViewpagerAdapter(FragmentManager fm, ZXBusLineModel gaode, BusLineModel zx) {
		super(fm);
		if (zx != null) {
			directions = zx.getLineDetailModel(1) == null ? new String[] { direction(zx.getLineDetailModel(0)) }
					: new String[] { direction(zx.getLineDetailModel(0)), direction(zx.getLineDetailModel(1)) };
		} else if (gaode != null) {
			directions = gaode.getReLineItem() == null ? new String[] { direction(gaode.getLineItem()) }
					: new String[] { direction(gaode.getLineItem()), direction(gaode.getReLineItem()) };
		} else {
			directions = new String[0];
		}
	}

	private static String direction(LineDetailModel model) {
		if (model == null) {
			return "";
		}
		return ZXBusUtil.isEmptyOrNullString(model.getDirection())
				? model.getOriginatingStation() + "→" + model.getTerminalStation() : model.getDirection();
	}

	private static String direction(BusLineItem item) {
		return item == null ? "" : ZXBusUtil.getBusLineDirection(item.getBusLineName()).replace("--", "→");
	}

	@Override
	public Fragment getItem(int position) {
		return ZXBusLineFragment.newInstance(directions[position], position);
	}

	@Override
	public int getCount() {
		return directions.length;
	}
}
