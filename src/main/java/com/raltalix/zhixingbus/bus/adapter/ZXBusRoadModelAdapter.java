package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		String name = getItem(position).getRoadName();
		((TextView) convertView.findViewById(R.id.key_item_text)).setText(
				ZXBusUtil.isEmptyOrNullString(name) ? getContext().getString(R.string.bus1_focus_add) : name);
		return convertView;
	}
}
