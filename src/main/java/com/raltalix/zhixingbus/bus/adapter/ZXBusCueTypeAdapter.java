/*
 * Backs a single-choice list of cue types from a list the caller owns. Each row is a
 * CheckedTextView from item_cuetype whose check mirrors the model's select flag. The adapter never
 * changes the flags itself, so the caller sets them and calls notifyDataSetChanged.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.model.ZXBusCueTypeModel;

import java.util.List;

/**
 * Rows of a cue-type choice: the type's name, checked when it is the selected one.
 */
public class ZXBusCueTypeAdapter extends BaseAdapter {

	private final List<ZXBusCueTypeModel> types;
	private final LayoutInflater inflater;

	public ZXBusCueTypeAdapter(List<ZXBusCueTypeModel> types, Context context) {
		this.types = types;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the type's own id rather than the position, so an item click reports the
		// chosen type's id directly.
		return types.get(position).getTypeId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires item_cuetype's root to be a CheckedTextView; a recycled view is reused
		// as is, with text and check reset below.
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.item_cuetype, parent, false));
		ZXBusCueTypeModel type = types.get(position);
		row.setText(type.getTypeName());
		row.setChecked(type.isSelect());
		return row;
	}
}
