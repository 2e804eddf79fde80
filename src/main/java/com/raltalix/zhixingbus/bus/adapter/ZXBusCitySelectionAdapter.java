/*
 * Feeds a sticky-header city list: getView draws each city name, blue when selected, while
 * getHeaderView and getHeaderId group rows by section. The section comes from getSection, which is
 * shared by headers, header ids and getMPositionForSection, so a letter maps to a row the same way
 * the headers are grouped. updateListView swaps in a whole new list and notifies the view.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;

import java.util.List;

import cn.raltalix.customview.stickylistheaders.StickyListHeadersAdapter;

/**
 * The city list under letter headers. The selected-city and located-city head entries (types
 * -123456 and 123456) have their own headers, their sort letters ("选择的城市", "定位的城市");
 * every other city sits under the first letter of its sort letters (its pinyin), or "#".
 */
public class ZXBusCitySelectionAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private List<ZXBusCityModel> list;
	private final LayoutInflater inflater;

	public ZXBusCitySelectionAdapter(Context context, List<ZXBusCityModel> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void updateListView(List<ZXBusCityModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<ZXBusCityModel> getCurList() {
		return list;
	}

	/**
	 * The two head types are fixed values of getType; a city of either type is kept out of the
	 * letter sections and out of getMPositionForSection.
	 */
	private static boolean isHead(ZXBusCityModel city) {
		return city.getType() == -123456 || city.getType() == 123456;
	}

	private static String getSection(ZXBusCityModel city) {
		String letters = city.getSortLetters();
		if (isHead(city)) {
			return letters;
		}
		// Non-head cities take the upper-cased first sort letter, and null, empty or non A-Z first
		// characters fall to "#". For example, "guiyang" gives "G" and "1abc" gives "#".
		String first = letters == null || letters.isEmpty() ? "#" : letters.substring(0, 1).toUpperCase();
		return first.matches("[A-Z]") ? first : "#";
	}

	/** The first position of the cities under this letter, or -1. */
	public int getMPositionForSection(char section) {
		for (int i = 0; i < list.size(); i++) {
			// Head entries are skipped even if their sort letters start with the wanted letter.
			// The loop returns the first match only, so it lands on a section's start only when
			// cities are sorted by letter.
			if (!isHead(list.get(i)) && getSection(list.get(i)).charAt(0) == section) {
				return i;
			}
		}
		return -1;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_selection_item, parent, false);
		}
		ZXBusCityModel city = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.city_item_name);
		name.setText(city.getCityName());
		name.setTextColor(city.isSelected() ? Color.parseColor("#3E9FFE") : Color.parseColor("#333333"));
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_selection_header, parent, false);
		}
		((TextView) convertView.findViewById(R.id.city_header_text)).setText(getSection(list.get(position)));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		ZXBusCityModel city = list.get(position);
		// Head rows use their type (-123456 or 123456) as the header id, and other rows use the
		// section's character code ('G' gives 71, '#' gives 35). Rows with equal ids share one
		// header, and the head values cannot clash with a letter code.
		return isHead(city) ? city.getType() : getSection(city).charAt(0);
	}
}
