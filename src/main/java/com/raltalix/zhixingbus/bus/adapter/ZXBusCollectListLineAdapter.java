/*
 * Shows collected items as rows of collect_list_item with a checkbox, using a view holder kept in
 * the row's tag. getView reads each row's HashMap, fills name and info through bind, which
 * subclasses override for another model type, and then applies the map's checkbox visibility and
 * checked state. The caller owns the list and its maps and sets the flags.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectRoadModel;

import java.util.HashMap;
import java.util.List;

/**
 * Collected lines. Each row map holds "isSelect" (Boolean), "isVisibility" (the checkbox's View
 * visibility) and "model" (ZXBusCollectRoadModel).
 */
public class ZXBusCollectListLineAdapter extends BaseAdapter {

	private List<HashMap<String, Object>> list;
	private LayoutInflater inflater;

	public ZXBusCollectListLineAdapter(Context context, List<HashMap<String, Object>> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The checkbox is public and reachable outside the package. name and info are package-private,
	 * which is enough for bind overrides in this package.
	 */
	public static class LineViewHolder {
		public CheckBox selectcollect;
		TextView name;
		TextView info;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LineViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collect_list_item, parent, false);
			holder = new LineViewHolder();
			holder.selectcollect = (CheckBox) convertView.findViewById(R.id.collect_select);
			holder.name = (TextView) convertView.findViewById(R.id.collect_name);
			holder.info = (TextView) convertView.findViewById(R.id.collect_info);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so the findViewById lookups run once per
			// inflated row.
			holder = (LineViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = list.get(position);
		bind(holder, map.get("model"));
		// The map values are unboxed. A missing "isVisibility" or "isSelect" throws
		// NullPointerException, and a value of another type throws ClassCastException. Both are
		// set on every bind, so a recycled row never keeps another row's checkbox state.
		holder.selectcollect.setVisibility((Integer) map.get("isVisibility"));
		holder.selectcollect.setChecked((Boolean) map.get("isSelect"));
		return convertView;
	}

	protected void bind(LineViewHolder holder, Object model) {
		// The cast fixes the model type for this adapter; a map holding another model throws
		// ClassCastException here.
		ZXBusCollectRoadModel road = (ZXBusCollectRoadModel) model;
		holder.name.setText(road.getRoadName());
		holder.info.setText(road.getCityName());
	}
}
