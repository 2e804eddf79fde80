/*
 * Renders a mixed result list in one layout containing search_item_name and search_item_info,
 * choosing title and detail by each item's runtime type in a fixed order of instanceof checks. The
 * flag set through setFlag only decides whether the detail line shows, and it applies to every
 * row. Changing it affects a row only when that row is next bound.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.core.PoiItem;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.model.ZXBusLineModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRecordModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;

import java.util.List;

/**
 * Rows of the search screens: history records, places, map-service lines, server lines and
 * map-service line items, each as a name over a line of detail. With flag 1 (the route screen's
 * start and end suggestions) only the name shows.
 */
public class ZXBusSearchInfoAdapter extends ArrayAdapter<Object> {

	private final int resource;
	/**
	 * Defaults to 0, so the detail line shows until setFlag(1) is called.
	 */
	private int flag;

	public ZXBusSearchInfoAdapter(Context context, int resource, List<Object> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.search_item_name);
		TextView info = (TextView) convertView.findViewById(R.id.search_item_info);
		Object item = getItem(position);
		// Both start empty, so an item of an unknown type shows a blank name and a hidden detail
		// rather than stale text.
		String title = "";
		String detail = "";
		if (item instanceof ZXBusRecordModel) {
			ZXBusRecordModel record = (ZXBusRecordModel) item;
			title = record.getKeyword();
			detail = record.getCity();
		} else if (item instanceof PoiItem) {
			PoiItem poi = (PoiItem) item;
			title = poi.getTitle();
			detail = poi.getSnippet();
		} else if (item instanceof ZXBusLineModel) {
			ZXBusLineModel line = (ZXBusLineModel) item;
			title = line.getBusLineName();
			// ZXBusUtil derives the direction from the line item's map-service name. Without a
			// line item the detail is empty and so hidden.
			detail = line.getLineItem() == null ? "" : ZXBusUtil.getBusLineDirection(line.getLineItem().getBusLineName());
		} else if (item instanceof ZXBusRoadModel) {
			ZXBusRoadModel road = (ZXBusRoadModel) item;
			title = road.getRoadName();
			// Joined with "-" and no spaces; a null station shows as "null".
			detail = road.getOriginalStation() + "-" + road.getTerminalStation();
		} else if (item instanceof BusLineItem) {
			BusLineItem lineItem = (BusLineItem) item;
			// ZXBusUtil splits the one raw line name into a display name and a direction.
			title = ZXBusUtil.getBusLineName(lineItem.getBusLineName());
			detail = ZXBusUtil.getBusLineDirection(lineItem.getBusLineName());
		}
		name.setText(title);
		info.setText(detail);
		// GONE rather than INVISIBLE, so the row shrinks to the name line. A null or empty detail
		// is hidden whatever the flag.
		info.setVisibility(flag == 1 || ZXBusUtil.isEmptyOrNullString(detail) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
