package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.raltalix.zhixingbus.bus.model.ZXBusCollectRoadModel;

import java.util.List;

/**
 * Cells of the followed-lines grid: the line name, or "add" for the blank model at the end.
 */
public class ZXBusRoadModelAdapter extends ArrayAdapter<ZXBusCollectRoadModel> {

	private final int resource;

	public ZXBusRoadModelAdapter(Context context, int resource, List<ZXBusCollectRoadModel> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return ZXBusAddressAdapter.cell(this, resource, convertView, parent, getItem(position).getRoadName());
	}
}
