/*
 * Shows the users who share location as avatar rows, one per cached chat message entry. getView
 * reuses a ViewHolder and loads the avatar by user id. It shows or hides a delete button and picks
 * a selected or normal photo background from the model's selection flag. Tapping delete posts an
 * event with the row position and room id on the default EventBus, and removal is left to whoever
 * subscribes.
 */
package com.raltalix.zhixingbus.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.customview.ZXBusBadgeView;
import com.raltalix.zhixingbus.chat.cache.ZXBusChatMessageMemoryCache;
import com.raltalix.zhixingbus.chat.event.ZXBusDeleteShareLocationClickEvent;
import com.raltalix.zhixingbus.chat.util.ZXBusSimpleLoadingUserInfoListenner;
import com.raltalix.zhixingbus.chat.util.ZXBusUserInfoLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ZXBusLocationContactAdapter extends BaseAdapter {

	/**
	 * The adapter never changes this list after construction, so whoever edits it must call
	 * notifyDataSetChanged.
	 */
	private List<ZXBusChatMessageMemoryCache> models;
	private LayoutInflater inflater;
	private Context context;
	
	public ZXBusLocationContactAdapter(List<ZXBusChatMessageMemoryCache> models,Context context) {
		this.context = context;
		this.models = models;
		this.inflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ZXBusChatMessageMemoryCache model = models.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_locationcontact_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is an anonymous subclass with nothing overridden, so this adapter does no
		// work of its own when loading finishes.
		ZXBusUserInfoLoader.getInstance().loadingUserInfo(model.getUserId(), new ZXBusSimpleLoadingUserInfoListenner(){}
		, holder.photoView, null, context);
		
		// The listener is replaced on each bind so that a recycled view posts this row's position
		// and room id, not those of the row it last showed.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZXBusDeleteShareLocationClickEvent event = new ZXBusDeleteShareLocationClickEvent(position, model.getRoomId());
				EventBus.getDefault().post(event);
			}
		});
		
		// Both branches set visibility and background, since the recycled view may come from a row
		// with the other state.
		if (model.isSelect()) {
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.photoView.setBackgroundResource(R.drawable.comm_userphoto_selected);
		} else {
			holder.deleteView.setVisibility(View.GONE);
			holder.photoView.setBackgroundResource(R.drawable.comm_userphoto_normal);
		}
		return convertView;
	}
	
	public class ViewHolder {
		ImageView photoView;
		ImageView deleteView;
		ZXBusBadgeView badgeView;
		
		public ViewHolder(View view) {
			photoView = (ImageView) view.findViewById(R.id.img_locationContact);
			deleteView = (ImageView) view.findViewById(R.id.img_deleteContact);
			badgeView = new ZXBusBadgeView(context);
		}
	}

}
