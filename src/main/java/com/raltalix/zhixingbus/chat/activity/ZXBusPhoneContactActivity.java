/*
 * Lists the phone contacts held in the chat cache, grouped by first letter, and lets the user
 * either send a friend request or text an invitation. Contacts with status 200 get a friend
 * request: a ZXBusAddPhoneContactFriendClickEvent shows the loading dialog and calls
 * ZXBusHttpRequest.addFriend, and the resulting ZXBusAddFriendEvent closes the dialog and shows a
 * toast for the return code. Any other contact gets an SMS composer filled in with the invitation.
 * As in the new-friend screen, events are received only between onStart and onStop.
 */
package com.raltalix.zhixingbus.chat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.chat.ZXBusChatCacheManger;
import com.raltalix.zhixingbus.chat.adapter.ZXBusPhoneContactAdapter;
import com.raltalix.zhixingbus.bus.customview.CharacterParser;
import com.raltalix.zhixingbus.chat.event.ZXBusAddFriendEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusAddPhoneContactFriendClickEvent;
import com.raltalix.zhixingbus.chat.model.ZXBusPhoneContactModel;
import com.raltalix.zhixingbus.chat.util.ZXBusPhoneContactComparator;
import com.raltalix.zhixingbus.http.ZXBusHttpRequest;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public class ZXBusPhoneContactActivity extends ZXBusBaseActivity {
	private ListView listview;
	private ZXBusPreferences preferences;
	private ZXBusLoadDialog mdialog;
	private List<ZXBusPhoneContactModel> list;
	private ZXBusPhoneContactAdapter adapter;
	private CharacterParser characterParser;
	/**
	 * Sorts contacts by the sort letters written in filledData, so it depends on filledData having
	 * run first.
	 */
	private ZXBusPhoneContactComparator pinyinComparato = new ZXBusPhoneContactComparator();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_phonefriend);
		setTitle("手机联系人");
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(this);
		characterParser = CharacterParser.getInstance();
		initView();
		initDialog();
	}

	// 初始化view
	private void initView() {
		listview = (ListView) this.findViewById(R.id.listview_contact);
		list = ZXBusChatCacheManger.getInstance().getPhoneContacts();
		// filledData must run before the sort, because the comparator reads the sort letters it
		// sets.
		filledData();
		Collections.sort(list, pinyinComparato);
		adapter = new ZXBusPhoneContactAdapter(list, this);
		listview.setAdapter(adapter);
	}

	@SuppressLint("DefaultLocale")
	private void filledData() {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getStatus() != 200) {
				String contactName = list.get(i).getName();
				if (contactName != null && !contactName.equals("")) {
					// 汉字转换成拼音
					String pinyin = characterParser.getSelling(list.get(i).getName());
					String sortString = pinyin.substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						list.get(i).setSortLetters(sortString.toUpperCase());
					} else {
						list.get(i).setSortLetters("#");
					}
				} else {
					list.get(i).setSortLetters("#");
				}
			} else {
				list.get(i).setSortLetters("200");
			}

		}
	}

	public void onEventMainThread(ZXBusAddPhoneContactFriendClickEvent event) {
		if (event != null) {
			// Only status 200 contacts go to the server; a request to the user's own id is dropped
			// without a dialog. For all other contacts the event's friendUserId is used as a phone
			// number for the SMS invitation.
			if (list.get(event.getPosion()).getStatus() == 200) {
				if (!event.getFriendUserId().equals(preferences.getRUserId())) {
					startDialog();
					ZXBusHttpRequest.addFriend(event.getFriendUserId(), preferences.getRUserId(), event.getPosion());
				}
			} else {
				sendMessage(event.getFriendUserId());
			}

		}
	}

	public void onEventMainThread(ZXBusAddFriendEvent event) {
		// The dialog closes before the return code is checked; every code only shows a toast and
		// leaves the list unchanged.
		dismissDialog();
		if (event != null) {
			switch (event.getReturnCode()) {
			case -1:
				ZXBusToastUtil.instance(this).showText("访问异常");
				break;
			case 0:
				ZXBusToastUtil.instance(this).showText("好友申请成功");
				break;
			case 1:
				ZXBusToastUtil.instance(this).showText("本地用户信息异常");
				break;
			case 2:
				ZXBusToastUtil.instance(this).showText("添加好友的信息错误");
				break;
			case 3:
				ZXBusToastUtil.instance(this).showText("已经申请过了，请等待对方同意");
				break;
			case 4:
				ZXBusToastUtil.instance(this).showText("已经是好友了，不能重复添加");
				break;
			default:
				ZXBusToastUtil.instance(this).showText("未知异常！异常代码为" + event.getReturnCode());
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
	}

	@SuppressLint("InflateParams")
	private void initDialog() {
		// Uses the same sizing as the new-friend screen: a third of the window width, at least 150
		// dip, and a height of a third of the window width.
		int width = preferences.getWindowWidth() / 3;
		if (ZXBusUtil.px2dip(this, width) < 150) {
			width = ZXBusUtil.dip2px(this, 150);
		}
		int height = preferences.getWindowWidth() / 3;
		mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, R.layout.dialog_login_view, "加载中…");
		mdialog.initDialog(width, height);
		mdialog.setCanceledOnTouchOutside(false);
	}

	private void startDialog() {
		if (mdialog != null) {
			mdialog.show();
		}
	}

	private void dismissDialog() {
		if (mdialog != null) {
			mdialog.dismiss();
		}
	}
	/**
	 * Opens the messaging app through an ACTION_VIEW intent on an smsto: URI, putting the
	 * recipient in the "address" extra and the invitation text and link in "sms_body".
	 */
	private void sendMessage(String phoneNum) {  
        Uri smsToUri = Uri.parse("smsto:");  
        Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW,smsToUri);  
        sendIntent.putExtra("address", phoneNum);  
        sendIntent.putExtra("sms_body", "智行公交，智慧出行，公交中的定位王！真的很好用 赶快下载吧：http://www.transit.example/mobile/test.html");
        sendIntent.setType("vnd.android-dir/mms-sms");  
        startActivity(sendIntent);  
    } 
}
