/*
 * Reuses the row layout, holder and checkbox handling of the line adapter and only swaps bind, so
 * rows show an address and its city.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;

import com.raltalix.zhixingbus.bus.model.ZXBusCollectAddressModel;

import java.util.HashMap;
import java.util.List;

/**
 * Collected places: the line list's rows, with "model" a ZXBusCollectAddressModel.
 */
public class ZXBusCollectListPointAdapter extends ZXBusCollectListLineAdapter {

	public ZXBusCollectListPointAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list);
	}

	@Override
	protected void bind(LineViewHolder holder, Object model) {
		// A model that is not an address, such as a road, throws ClassCastException here.
		ZXBusCollectAddressModel address = (ZXBusCollectAddressModel) model;
		holder.name.setText(address.getAddress());
		holder.info.setText(address.getCityName());
	}
}
