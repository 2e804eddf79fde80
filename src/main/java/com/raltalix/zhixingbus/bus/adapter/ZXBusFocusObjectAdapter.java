/*
 * Shows a mixed list of roads and map places in one caller-chosen layout containing
 * focus_line_name and focus_line_terminal. getView picks the text by each item's runtime type, so
 * one list can hold both kinds of result.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;

import java.util.List;

/**
 * Search results to follow: a line (ZXBusRoadModel: name, first and last station) or a place
 * (PoiItem: name, address).
 */
public class ZXBusFocusObjectAdapter extends ArrayAdapter<Object> {

	private final int layoutId;

	public ZXBusFocusObjectAdapter(Context context, int layoutId, List<Object> objects) {
		super(context, layoutId, objects);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.focus_line_name);
		TextView info = (TextView) convertView.findViewById(R.id.focus_line_terminal);
		Object object = getItem(position);
		// Any other type leaves both fields as the view had them, so a recycled row would keep the
		// previous row's text.
		if (object instanceof ZXBusRoadModel) {
			ZXBusRoadModel roadModel = (ZXBusRoadModel) object;
			name.setText(roadModel.getRoadName());
			info.setText(roadModel.getOriginalStation() + " - " + roadModel.getTerminalStation());
		} else if (object instanceof PoiItem) {
			PoiItem poiItem = (PoiItem) object;
			name.setText(poiItem.getTitle());
			// For a place, the name is the POI title and the detail is its snippet.
			info.setText(poiItem.getSnippet());
		}
		return convertView;
	}
}
