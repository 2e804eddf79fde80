/*
 * Lists incoming friend requests, each with a nickname, a circular avatar, and either an add
 * button or a status label. Before binding, getView looks up each user in the chat cache. If the
 * user is already a friend, it sets the model's status to 2 and writes it to the push user store,
 * so showing the row persists that change. Status 1 shows the add button, 2 and 3 show a fixed
 * label, and any other value is only logged. Pressing add posts an event with the current user id,
 * the requester id, the code 2 and the row position.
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
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.chat.ZXBusChatCacheManger;
import com.raltalix.zhixingbus.chat.event.ZXBusHandlerFriendClickEvent;
import com.raltalix.zhixingbus.chat.model.ZXBusFriendModel;
import com.raltalix.zhixingbus.chat.model.ZXBusPushUserModel;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ZXBusNewFriendAdapter extends BaseAdapter {

	private List<ZXBusPushUserModel> mfriendList;
	private LayoutInflater inflater;
	private String mUserId;
	private Context context;
	
	public ZXBusNewFriendAdapter(Context context,List<ZXBusPushUserModel> friendList,String userId) {
		mfriendList = friendList;
		inflater = LayoutInflater.from(context);
		mUserId = userId;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mfriendList.size();
	}

	@Override
	public Object getItem(int position) {
		return mfriendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		
		
		final ZXBusPushUserModel model = mfriendList.get(position);
		
		// This runs on every bind, so the store update repeats each time a row for an existing
		// friend is redrawn.
		ZXBusFriendModel friendModel = ZXBusChatCacheManger.getInstance().getFriendModel(model.getUserId());
		
		if (friendModel != null) {
			model.setStatus(2);
			ZXBusChatCacheManger.getInstance().updatePushUserDB(model);
		}
		
		// Status is read after the possible reset above, so a user found in the cache always takes
		// the status 2 branch.
		int status = model.getStatus();
		final String photoPath = model.getPhotoPath();
		
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.listview_handlerfriend_item, null);
			holer = new ViewHoler(convertView);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		} 
		
		holer.userNameView.setText(model.getNickname());
		
		ZXBusImageLoadUtil.displayImage2Circle(holer.userPhotoView, photoPath, context);
		
		
		//判断状态
		switch (status) {
		case 1:
			holer.addUserView.setVisibility(View.VISIBLE);
			holer.successView.setVisibility(View.GONE);
			break;
		case 2:
			holer.addUserView.setVisibility(View.GONE);
			holer.successView.setVisibility(View.VISIBLE);
			holer.successView.setText("已添加");
			break;
		case 3:
			holer.addUserView.setVisibility(View.GONE);
			holer.successView.setVisibility(View.VISIBLE);
			holer.successView.setText("已拒绝");
			break;
		// Both views keep whatever visibility the recycled row last had.
		default:
			Log.e("zxbuslog", "没有找到类型"+model.getStatus());
			break;
		}
		
		// The listener is rebound on each call so the event carries this row's model and position.
		holer.addUserView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZXBusHandlerFriendClickEvent addFriendClickEvent = new ZXBusHandlerFriendClickEvent(
						mUserId, model.getUserId(), 2 , position);
				
				EventBus.getDefault().post(addFriendClickEvent);
			}
		});
		return convertView;
	}

	private class ViewHoler {
		TextView userNameView;
		TextView addUserView;
		ImageView userPhotoView;
		TextView successView;
		
		public ViewHoler(View view) {
			userNameView = (TextView) view.findViewById(R.id.user_nickname);
			addUserView = (TextView) view.findViewById(R.id.addfriend);
			userPhotoView = (ImageView) view.findViewById(R.id.user_photo);
			successView =(TextView) view.findViewById(R.id.successfriend);
		}
	}
}
