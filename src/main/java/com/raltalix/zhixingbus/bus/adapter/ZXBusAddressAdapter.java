package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectAddressModel;

import java.util.List;

/**
 * Cells of the followed-places grid: the address, or "add" for the blank model at the end.
 */
public class ZXBusAddressAdapter extends ArrayAdapter<ZXBusCollectAddressModel> {

	private final int resource;

	public ZXBusAddressAdapter(Context context, int resource, List<ZXBusCollectAddressModel> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return cell(this, resource, convertView, parent, getItem(position).getAddress());
	}

	/** A cell of a followed-items grid: the name, or "add" when it is empty. */
	static View cell(ArrayAdapter<?> adapter, int resource, View convertView, ViewGroup parent, String name) {
		if (convertView == null) {
			convertView = LayoutInflater.from(adapter.getContext()).inflate(resource, parent, false);
		}
		((TextView) convertView.findViewById(R.id.key_item_text)).setText(
				ZXBusUtil.isEmptyOrNullString(name) ? adapter.getContext().getString(R.string.bus1_focus_add) : name);
		return convertView;
	}
}
