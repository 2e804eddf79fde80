package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a mutable list of T: subclasses make a row view once (newView) and fill it
 * for each item (bindView).
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	private List<T> mItems = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		mContext = context;
	}

	public abstract View newView(int position, Context context, ViewGroup parent);

	public abstract void bindView(View v, int position, T item, Context context);

	/** Replaces the items and redraws. */
	public void setData(List<T> data) {
		setItems(data);
		notifyDataSetChanged();
	}

	/** Inserts the items at index and redraws. */
	public void addData(int index, List<T> data) {
		if (data != null) {
			mItems.addAll(index, data);
		}
		notifyDataSetChanged();
	}

	/** The live list: changes show after notifyDataSetChanged. */
	public List<T> getItems() {
		return mItems;
	}

	public void setItems(List<T> items) {
		mItems = items != null ? new ArrayList<T>(items) : new ArrayList<T>();
	}

	public T getLastItem() {
		return mItems.isEmpty() ? null : mItems.get(mItems.size() - 1);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : newView(position, mContext, parent);
		bindView(v, position, getItem(position), mContext);
		return v;
	}
}
