/*
 * Renders system notice rows for a list: newView inflates the row layout and stores a Holder with
 * its four child views as the view's tag, and bindView reads that tag back to fill the title,
 * sender and formatted time and to toggle the unread mark. bindView therefore only works on views
 * created by newView.
 */
package com.raltalix.zhixingbus.user;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.adapter.BaseListAdapter;
import com.raltalix.zhixingbus.user.model.SysNoticeModel;

public class SysNoticeAdapter extends BaseListAdapter<SysNoticeModel> {

	private static class Holder {
		TextView title;
		TextView from;
		TextView date;
		View mark;
		
		public Holder(View v){
			title = (TextView) v.findViewById(R.id.notice_title);
			from = (TextView) v.findViewById(R.id.notice_from);
			date = (TextView) v.findViewById(R.id.notice_date);
			mark = v.findViewById(R.id.notice_mark);
		}
	}
	
	public SysNoticeAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View newView(int position, Context context, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_sys_notice, null);
		Holder holder = new Holder(v);
		v.setTag(holder);
		return v;
	}

	@Override
	public void bindView(View v, int position, SysNoticeModel item, Context context) {
		// The tag set in newView saves a findViewById lookup for every bind.
		Holder holder = (Holder)v.getTag();
		holder.title.setText(item.getTitle());
		holder.from.setText(item.getFrom());
		// getDate() holds milliseconds, the form DateFormat.format takes as a long; the pattern
		// gives four-digit year, two-digit month, day, 24-hour hour and minute.
		holder.date.setText(DateFormat.format("yyyy.MM.dd HH:mm", item.getDate()));
		// Status 1 means read and hides the mark; any other status shows it. INVISIBLE keeps the
		// mark's space, so row layout does not shift when a notice is read.
		holder.mark.setVisibility(item.getStatus() == 1 ? View.INVISIBLE : View.VISIBLE);
	}

}
