/*
 * Lists road search results in a row layout chosen by the caller, which must contain
 * focus_line_name and focus_line_terminal. ArrayAdapter holds the list and supplies getItem, and
 * getView only fills the two text fields.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;

import java.util.List;

/**
 * 添加关注路线的搜索结果：线路名和它的起点、终点
 */
public class ZXBusFocusLineAdapter extends ArrayAdapter<ZXBusRoadModel> {

	private final int layoutId;

	public ZXBusFocusLineAdapter(Context context, int layoutId, List<ZXBusRoadModel> roadModels) {
		super(context, layoutId, roadModels);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		ZXBusRoadModel roadModel = getItem(position);
		((TextView) convertView.findViewById(R.id.focus_line_name)).setText(roadModel.getRoadName());
		((TextView) convertView.findViewById(R.id.focus_line_terminal)).setText(roadModel.getOriginalStation() + " - " + roadModel.getTerminalStation());
		return convertView;
	}
}
