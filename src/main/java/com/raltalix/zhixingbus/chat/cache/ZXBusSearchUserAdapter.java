/*
 * Binds a list of ZXBusUserInfoModel search results to rows that show a nickname and a circular
 * photo. Tapping a row's add view posts a ZXBusAddFriendClickEvent on the default EventBus. The
 * event carries the given user id, the row's userId and its position, so the add is handled by
 * whichever subscriber receives it.
 */
package com.raltalix.zhixingbus.chat.cache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.chat.event.ZXBusAddFriendClickEvent;
import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoModel;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ZXBusSearchUserAdapter extends BaseAdapter {

	private List<ZXBusUserInfoModel> mfriendList;
	private LayoutInflater inflater;
	private Context context;
	private String mUserId ;

	/**
	 * The list is stored by reference, not copied. userId goes unchanged into the first field of
	 * every click event.
	 */
	public ZXBusSearchUserAdapter(Context context, List<ZXBusUserInfoModel> mfriendList,String userId) {
		this.mfriendList = mfriendList;
		this.inflater = LayoutInflater.from(context);
		mUserId = userId;
		this.context=context;
	}

	@Override
	public int getCount() {
		return mfriendList.size();
	}

	@Override
	public Object getItem(int position) {
		return mfriendList.get(position);
	}

	/**
	 * Uses the position as the id, so ids change when items are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ZXBusUserInfoModel model = mfriendList.get(position);
		String photoPath =model.getPhotoPath();
		// Reuses a recycled row and its cached ViewHoler from the tag, so findViewById runs once
		// per inflated row.
		ViewHoler holer;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.search_friend_list, null);
			holer = new ViewHoler(convertView);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		holer.userNameView.setText(model.getNickname());
		ZXBusImageLoadUtil.displayImage2Circle(holer.userPhotoView,photoPath,context);
		// The listener is set on every bind and replaces the one from the row's previous use, so a
		// recycled row reports its current model and position.
		holer.addUserView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ZXBusAddFriendClickEvent addFriendClickEvent=new ZXBusAddFriendClickEvent(mUserId,model.getUserId(),position);
					EventBus.getDefault().post(addFriendClickEvent);
				}
			});
		return convertView;
	}


	private class ViewHoler {
		TextView userNameView;
		TextView addUserView;
		ImageView userPhotoView;

		public ViewHoler(View view) {
			userNameView = (TextView) view.findViewById(R.id.user_nickname);
			addUserView= (TextView)view.findViewById(R.id.addfriend);
			userPhotoView=(ImageView)view.findViewById(R.id.user_photo);
		}
	}
}
