/*
 * Feeds a friend list into a list view and groups rows under letter headers taken from each
 * model's sort letters. getView binds a row through the ViewHolder kept in the view's tag. It then
 * asks getSectionForPosition and getPositionForSection whether this row or the next one starts a
 * letter group, and uses the answer to show the header and hide the divider. A model whose user id
 * is "zxbusaddfriends" is drawn as the add-friend entry, with a fixed drawable and a dot badge
 * instead of a loaded avatar.
 */
package com.raltalix.zhixingbus.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.customview.ZXBusBadgeView;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.chat.model.ZXBusFriendModel;
import com.raltalix.zhixingbus.chat.util.ZXBusUserInfoLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ZXBusFriendAdapter extends BaseAdapter implements SectionIndexer {

	private List<ZXBusFriendModel> list = null;
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * Built once in the constructor. It caches in memory and shows the add-friend drawable both
	 * while loading and for an empty URI.
	 */
	private DisplayImageOptions addFriendOptions = null; 
	
	public ZXBusFriendAdapter(Context mContext,List<ZXBusFriendModel> list) {
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.context = mContext;
		addFriendOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showStubImage(R.drawable.act_addfriend_normal)
		.showImageForEmptyUri(R.drawable.act_addfriend_normal)
		.build();
	}

	/**
	 * 录入联系人
	 */
	public void updateListView(List<ZXBusFriendModel> list) {
		// Swaps in the new list reference. notifyDataSetChanged then makes the list view call
		// getView again for the visible rows.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final ZXBusFriendModel friendModel = list.get(position);
		
		// A row is inflated only when the list view passes no recycled view; otherwise the holder
		// stored in the tag is reused. Every view state set below must therefore be set on every
		// path.
		if (view == null) {
			view = inflater.inflate(R.layout.item, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		if (friendModel.getUserId().equals("zxbusaddfriends")) {
			viewHolder.tvLetter.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.act_addfriend_normal,viewHolder.mImageView,addFriendOptions);
			if (friendModel.getRedNum() > 0) {
				viewHolder.badgeView.show();
			} else {
				viewHolder.badgeView.hide();
			}
		} else {
			// A recycled view may still show the badge from the add-friend row, so the badge is
			// hidden before the avatar is loaded by user id.
			viewHolder.badgeView.hide();
			ZXBusUserInfoLoader.getInstance()
					.loadingUserInfo(friendModel.getUserId(), null,viewHolder.mImageView, null, context);
		}
		
		// The bottom divider is hidden when the next row opens a new letter group, and the last
		// row always keeps it. Example with sort letters A, A, B: for row 1 the next row's section
		// is 66, and the first index starting with B is 2, which equals position + 1, so the
		// divider is gone.
		if (position < list.size() - 1) {
			int section = getSectionForPosition(position + 1);
			if (position + 1 == getPositionForSection(section)) {
				viewHolder.divisionView.setVisibility(View.GONE);
			} else {
				viewHolder.divisionView.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.divisionView.setVisibility(View.VISIBLE);
		}

		// 标题
		int section = getSectionForPosition(position);
		// A header shows only on the first row of its letter group, and never on the add-friend
		// entry.
		if (position == getPositionForSection(section) && !friendModel.getUserId().equals("zxbusaddfriends") ) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(friendModel.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		
		viewHolder.tvTitle.setText(friendModel.getRemark());
		Log.e("zxbuslog", friendModel.getRemark());
		
		return view;
	}

	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first index whose uppercased first sort letter equals the
		// section code, or -1 if none matches. The scan only finds group starts correctly if rows
		// with the same letter sit together.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		ImageView mImageView;
		View divisionView;
		ZXBusBadgeView badgeView;
		
		public ViewHolder(View view) {
			this.tvLetter = (TextView) view.findViewById(R.id.catalog);
			this.tvTitle = (TextView) view.findViewById(R.id.title);
			this.mImageView = (ImageView) view.findViewById(R.id.imageView);
			this.divisionView = view.findViewById(R.id.friend_division_bottom);
			this.badgeView = new ZXBusBadgeView(context, mImageView);
			this.badgeView.setBackgroundResource(R.drawable.skin_tips_dot_small);
			this.badgeView.applyLayoutParams();
			this.badgeView.setWidth(ZXBusUtil.dip2px(context, 4));
			this.badgeView.setHeight(ZXBusUtil.dip2px(context, 4));
		}
	}
}
