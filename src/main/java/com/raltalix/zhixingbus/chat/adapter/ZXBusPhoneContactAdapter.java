/*
 * Lists phone book contacts, each with a name, a rounded photo and one action button. A contact
 * with status 200 shows "添加" unless the chat cache already holds it as a friend, in which case a
 * done label replaces the button. Every other contact shows "邀请" and can get a letter header.
 * Dividers use the same section lookup as the headers. Pressing the button posts an event with the
 * row position and a friend id, which is the user id for status 200 and the phone number
 * otherwise.
 */
package com.raltalix.zhixingbus.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.chat.ZXBusChatCacheManger;
import com.raltalix.zhixingbus.chat.event.ZXBusAddPhoneContactFriendClickEvent;
import com.raltalix.zhixingbus.chat.model.ZXBusPhoneContactModel;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;
import com.raltalix.zhixingbus.chat.util.ZXBusPhoneContactUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ZXBusPhoneContactAdapter extends BaseAdapter implements SectionIndexer {

	private List<ZXBusPhoneContactModel> list;
	private LayoutInflater inflater;
	private Context context;
	
	public ZXBusPhoneContactAdapter(List<ZXBusPhoneContactModel> list,Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ZXBusPhoneContactModel model = list.get(position);
		
		ViewHoler holer = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_phonecontact_item, null);
			holer = new ViewHoler(convertView);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		
		holer.userNameView.setText(model.getName());
		
		// The photo is fetched by contact id and photo id and rounded again on every bind; this
		// adapter keeps no copy.
		Bitmap bm = ZXBusImageLoadUtil.getRoundedCornerBitmap(ZXBusPhoneContactUtil.getContactBitmap(context, model.getContactId(), model.getPhotoId()));
			
		holer.userPhotoView.setImageBitmap(bm);
		
		// Each branch sets both the button and the done label, because a recycled view may come
		// from either kind of row.
		if (model.getStatus() == 200) {
			//当前选中手机已标记成功
			
			
			
			//判断是否是已经成为当前用户好友
			if (ZXBusChatCacheManger.getInstance().getFriendModel(model.getUserId())==null) {
				//如果不再当前好友列表就需要添加
				holer.addUserView.setVisibility(View.VISIBLE);
				holer.addUserView.setText("添加");
				holer.successfView.setVisibility(View.GONE);
			} else {
				/**
				 * 如果存在
				 * 添加好友和选项再也显示不出
				 */
				holer.addUserView.setVisibility(View.GONE);
				holer.successfView.setVisibility(View.VISIBLE);
			}
			
			// Status 200 rows never show a letter header.
			holer.tvLetter.setVisibility(View.GONE);
		} else {
			
			// 当前未标记显示 邀请 选项
			holer.addUserView.setVisibility(View.VISIBLE);
			holer.addUserView.setText("邀请");
			holer.successfView.setVisibility(View.GONE);
			//把分组放到通过标记手机的下面
			int section = getSectionForPosition(position);
			// The header appears only if this row is the first in the whole list with its letter.
			// Status 200 rows sort under "200", so none of them shares a letter with this row.
			if (position == getPositionForSection(section)) {
				holer.tvLetter.setVisibility(View.VISIBLE);
				holer.tvLetter.setText(model.getSortLetters());
			} else {
				holer.tvLetter.setVisibility(View.GONE);
			}
		}
		
		
		
		// Example with sort strings "200", "C", "C": for row 0 the next section is 67, and the
		// first index starting with C is 1, which equals position + 1, so row 0's divider is
		// hidden because row 1 opens the C group.
		if (position < list.size() -1) {
			
			int section = getSectionForPosition(position + 1);
			if (position+1 == getPositionForSection(section)) {
				holer.divisionView.setVisibility(View.GONE);
			} else {
				holer.divisionView.setVisibility(View.VISIBLE);
			}
			
		} else {
			
			holer.divisionView.setVisibility(View.VISIBLE);
		}
		
		holer.addUserView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String friendId;
				// Status is read when the button is pressed, not when the row was bound.
				if (model.getStatus() == 200) {
					friendId =  model.getUserId();
				} else {
					friendId = model.getPhoneNum();
				}
				ZXBusAddPhoneContactFriendClickEvent event = new ZXBusAddPhoneContactFriendClickEvent(friendId, position);
				EventBus.getDefault().post(event);
			}
		});
		
		return convertView;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		// Returns the first index whose uppercased first sort letter matches, or -1. Since -1
		// never equals a row position, no header is shown and the divider stays visible.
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
	public int getSectionForPosition(int position) {
		// The section is the char code of the first sort letter; for example, 'C' gives 67.
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private class ViewHoler {
		TextView userNameView;
		TextView addUserView;
		ImageView userPhotoView;
		TextView tvLetter;
		View divisionView;
		TextView successfView;

		public ViewHoler(View view) {
			this.tvLetter = (TextView) view.findViewById(R.id.catalog);
			userNameView = (TextView) view.findViewById(R.id.user_nickname);
			addUserView = (TextView) view.findViewById(R.id.addfriend);
			userPhotoView = (ImageView) view.findViewById(R.id.user_photo);
			divisionView = view.findViewById(R.id.divisionView);
			successfView = (TextView) view.findViewById(R.id.successfriend);
		}
	}
	
}
