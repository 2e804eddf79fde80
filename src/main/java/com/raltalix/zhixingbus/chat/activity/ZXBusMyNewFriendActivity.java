/*
 * Shows the user's incoming friend requests from the chat cache and lets them accept or reject
 * each one; the screen also offers ways to invite people by phone contacts, QQ or Wechat. A
 * ZXBusHandlerFriendClickEvent shows the loading dialog and sends the request to the server. The
 * reply comes back as a ZXBusHandleFriendApplyEvent, which changes the matching row's status,
 * saves it to the cache and refreshes the list. Events are received only between onStart and
 * onStop, because the activity registers with EventBus in one and unregisters in the other. The QQ
 * and Wechat rows open bottom dialogs whose buttons share a web page through ShareSDK.
 */
package com.raltalix.zhixingbus.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.chat.ZXBusChatCacheManger;
import com.raltalix.zhixingbus.chat.adapter.ZXBusNewFriendAdapter;
import com.raltalix.zhixingbus.chat.event.ZXBusHandleFriendApplyEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusHandlerFriendClickEvent;
import com.raltalix.zhixingbus.chat.model.ZXBusFriendModel;
import com.raltalix.zhixingbus.chat.model.ZXBusPushUserModel;
import com.raltalix.zhixingbus.chat.util.ChatMessageUtil;
import com.raltalix.zhixingbus.http.ZXBusHttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ZXBusMyNewFriendActivity extends ZXBusBaseActivity implements View.OnClickListener {
	private ListView mShowNewFriendListView;
	private ZXBusNewFriendAdapter mNewFriendAdapter;
	private ZXBusLoadDialog mdialog;
	/**
	 * The list built here is replaced in initView by the cached push users; the positions carried
	 * by events are indexes into this list, so its order must not change while a request is
	 * pending.
	 */
	private List<ZXBusPushUserModel> friendList = new ArrayList<ZXBusPushUserModel>();
	private LinearLayout phoneLayout;
	private LinearLayout qqLayout;
	private LinearLayout wechatLayout;

	private ZXBusPreferences preferences;
	/**
	 * Static so that other code can check it without an instance; it is true from onCreate until
	 * onDestroy, not only while the screen is visible.
	 */
	public static boolean isRunning = false;
	private ZXBusChatCacheManger chatManger = null;
	private View qqView;
	private ZXBusLoadDialog shareQQDialog;
	private ZXBusLoadDialog shareWechatDialog;
	private View wechatView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_my_new_friend);
		setTitle("新的好友");
		isRunning = true;
		chatManger = ZXBusChatCacheManger.getInstance();
		preferences = ZXBusPreferences.getMyPreferences();
		// Preferences must be initialised before initView and initDialog, since the adapter needs
		// getRUserId and the dialog sizes come from getWindowWidth.
		preferences.init(this);
		initView();
		initDialog();
	}

	private void initView() {
		phoneLayout = (LinearLayout) this.findViewById(R.id.layout_addfriend_phone);
		phoneLayout.setOnClickListener(this);
		qqLayout = (LinearLayout) this.findViewById(R.id.layout_addfriend_qq);
		qqLayout.setOnClickListener(this);
		wechatLayout = (LinearLayout) this.findViewById(R.id.layout_addfriend_wechat);
		wechatLayout.setOnClickListener(this);
		mShowNewFriendListView = (ListView) this.findViewById(R.id.showNewFriend);
		friendList = chatManger.getAllPushUserDB();
		// Opening this screen clears the red count on the "zxbusaddfriends" entry and saves it, so
		// that entry's unread badge resets once requests have been viewed.
		ZXBusFriendModel addFriendModel = chatManger.getFriendModel("zxbusaddfriends");
		if (addFriendModel != null) {
			addFriendModel.setRedNum(0);
		}
		chatManger.updateFriend(addFriendModel);
		mNewFriendAdapter = new ZXBusNewFriendAdapter(this, friendList, preferences.getRUserId());
		mShowNewFriendListView.setDivider(null);
		// Status changes made later to items of friendList reach the screen only through
		// notifyDataSetChanged on this adapter.
		mShowNewFriendListView.setAdapter(mNewFriendAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration must be paired with the unregister in onStop, because registering the same
		// subscriber twice with EventBus is an error.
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
		isRunning = false;
		// All three dialogs are dismissed here so that none of them is still showing after the
		// activity is destroyed.
		dismissDialog();
		dismissQQdialog();
		dismissWechatdialog();
	}

	/**
	 * The loading dialog stays up until the matching ZXBusHandleFriendApplyEvent arrives; the
	 * position goes with the request so the reply can find its row.
	 */
	public void onEventMainThread(ZXBusHandlerFriendClickEvent event) {
		if (event != null) {
			startDialog();
			ZXBusHttpRequest.handleFriendApply(event.getFriendUserId(), event.getmUserId(), event.getStatus(), event.getPosion());

		}
	}

	public void onEventMainThread(ZXBusHandleFriendApplyEvent event) {
		// The dialog is dismissed before the null check, so it closes whatever the outcome.
		dismissDialog();
		if (event != null) {
			// The row is looked up before the switch, so it is read even for replies that only
			// show a toast.
			ZXBusPushUserModel pushModel = friendList.get(event.getPosion());
			switch (event.getStatus()) {
			case -1:
				ZXBusToastUtil.instance(this).showText("访问异常");
				break;
			// For an accepted request the push user becomes a friend with the returned room id and
			// is marked with status 2, and both the new friend and the updated push user are
			// saved. For example, status 0 with position 2 turns the third row into a friend.
			case 0:
				ZXBusFriendModel friendModel = ChatMessageUtil.pushUser2Friend(pushModel, event.getRoomId());
				pushModel.setStatus(2);
				ZXBusChatCacheManger.getInstance().addFriend(friendModel);
				ZXBusChatCacheManger.getInstance().updatePushUserDB(pushModel);
				mNewFriendAdapter.notifyDataSetChanged();
				ZXBusToastUtil.instance(this).showText("添加好友成功");
				break;
			case 4:
				ZXBusToastUtil.instance(this).showText("未申请");
				break;
			// A successful rejection marks the row with status 3 and saves it; codes -1, 4, 6 and
			// unknown codes only show a toast and change nothing.
			case 5:
				ZXBusToastUtil.instance(this).showText("拒绝成功");
				pushModel.setStatus(3);
				chatManger.updatePushUserDB(pushModel);
				mNewFriendAdapter.notifyDataSetChanged();
				break;
			case 6:
				ZXBusToastUtil.instance(this).showText("已经是好友了 不能重复添加");
				break;
			default:
				ZXBusToastUtil.instance(this).showText("未知错误 错误码为" + event.getStatus());
				break;
			}
		}
	}

	private void initDialog() {
		// The loading dialog takes a third of the window width, but no less than 150 dip. For
		// example, if a width of 360 px converts to 120 dip, the width becomes dip2px(150); the
		// height stays at 360 px.
		int width = preferences.getWindowWidth() / 3;
		if (ZXBusUtil.px2dip(this, width) < 150) {
			width = ZXBusUtil.dip2px(this, 150);
		}
		int height = preferences.getWindowWidth() / 3;
		mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, R.layout.dialog_login_view, "加载中…");
		mdialog.initDialog(width, height);
		mdialog.setCanceledOnTouchOutside(false);
		// The rows of both share dialogs use this activity as their click listener, so their
		// clicks arrive in onClick alongside the rows of the main layout.
		qqView = LayoutInflater.from(this).inflate(R.layout.dialog_shareqq_view, null);
		RelativeLayout addQQFriendLayout = (RelativeLayout) qqView.findViewById(R.id.layout_addqqfriend);
		addQQFriendLayout.setOnClickListener(this);
		RelativeLayout addQQZoneFriendLayout = (RelativeLayout) qqView.findViewById(R.id.layout_addqqzonefriend);
		addQQZoneFriendLayout.setOnClickListener(this);
		RelativeLayout cancelQQLayout = (RelativeLayout) qqView.findViewById(R.id.layout_cancelqq);
		cancelQQLayout.setOnClickListener(this);
		// The QQ and Wechat dialogs use the same size: the window width minus 20 dip, and half the
		// window width for the height.
		int qqwidth = preferences.getWindowWidth() - ZXBusUtil.dip2px(this, 20);
		int qqheight = preferences.getWindowWidth() / 2;
		shareQQDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, qqView);
		shareQQDialog.initDialog(R.style.dialogstyle_botoom, qqwidth, qqheight);
		shareQQDialog.setCanceledOnTouchOutside(false);

		wechatView = LayoutInflater.from(this).inflate(R.layout.dialog_sharewechat_view, null);
		RelativeLayout addWechatFriendLayout = (RelativeLayout) wechatView.findViewById(R.id.layout_addwechatfriend);
		addWechatFriendLayout.setOnClickListener(this);
		RelativeLayout addWechatFriendsLayout = (RelativeLayout) wechatView.findViewById(R.id.layout_addwechatfriends);
		addWechatFriendsLayout.setOnClickListener(this);
		RelativeLayout cancelwechatLayout = (RelativeLayout) wechatView.findViewById(R.id.layout_cancelwechat);
		cancelwechatLayout.setOnClickListener(this);
		shareWechatDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, wechatView);
		shareWechatDialog.initDialog(R.style.dialogstyle_botoom, qqwidth, qqheight);
		shareWechatDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * These null guards let the show and dismiss helpers run safely from onDestroy or from event
	 * handlers, even if initDialog has not set the dialogs yet.
	 */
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

	private void startQQdialog() {
		if (shareQQDialog != null) {
			shareQQDialog.show();
		}
	}

	private void dismissQQdialog() {
		if (shareQQDialog != null) {
			shareQQDialog.dismiss();
		}
	}
	private void startWechatdialog() {
		if (shareWechatDialog != null) {
			shareWechatDialog.show();
		}
	}

	private void dismissWechatdialog() {
		if (shareWechatDialog != null) {
			shareWechatDialog.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		// Share buttons leave their dialog open; only the cancel rows dismiss it.
		switch (v.getId()) {
		case R.id.layout_addqqfriend:
			shareToQQFriend();
			break;
		case R.id.layout_addqqzonefriend:
			shareToQQZone();
			break;
		case R.id.layout_cancelqq:
			dismissQQdialog();
			break;
		case R.id.layout_addwechatfriend:
			shareToWeChat();
			break;
		case R.id.layout_addwechatfriends:
			shareToWeChatMoments();
			break;
		case R.id.layout_cancelwechat:
			dismissWechatdialog();
			break;
		case R.id.layout_addfriend_phone:
			Intent intent = new Intent(this, ZXBusPhoneContactActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_addfriend_qq:
			startQQdialog();
			break;
		case R.id.layout_addfriend_wechat:
			startWechatdialog();
			break;
		default:
			break;
		}
	}

	private void shareToWeChat() {
		// Each share method initialises ShareSDK before calling getPlatform, then sends a web page
		// share with the link, a local icon image and the same text for title, comment and body.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APPKEY");
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		shareParams.setUrl("http://www.transit.example/mobile/test.html");
		shareParams.setImagePath("/sdcard/zhixingbus/logo/icon.png");
		shareParams.setTitle("智行公交，智慧出行，公交中的定位王！");
		shareParams.setComment("智行公交，智慧出行，公交中的定位王！");
		shareParams.setText("智行公交，智慧出行，公交中的定位王！");
		shareParams.setShareType(Platform.SHARE_WEBPAGE);

		Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
		weChat.share(shareParams);
	}

	private void shareToWeChatMoments() {
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APPKEY");
		WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
		shareParams.setUrl("http://www.transit.example/mobile/test.html");
		shareParams.setImagePath("/sdcard/zhixingbus/logo/icon.png");
		shareParams.setTitle("智行公交，智慧出行，公交中的定位王！");
		shareParams.setComment("智行公交，智慧出行，公交中的定位王！");
		shareParams.setText("智行公交，智慧出行，公交中的定位王！");
		shareParams.setShareType(Platform.SHARE_WEBPAGE);

		Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		weChatMoments.share(shareParams);
	}

	private void shareToQQFriend() {
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APPKEY");
		// The QQ share passes its link through setTitleUrl, sets no share type and gives no
		// comment.
		WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
		shareParams.setImagePath("/sdcard/zhixingbus/logo/icon.png");
		shareParams.setTitle("智行公交，智慧出行，公交中的定位王！");
		shareParams.setText("智行公交，智慧出行，公交中的定位王！");
		shareParams.setTitleUrl("http://www.transit.example/mobile/test.html");
		Platform qqFriend = ShareSDK.getPlatform(QQ.NAME);
		qqFriend.share(shareParams);
	}

	private void shareToQQZone() {
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APPKEY");
		WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
		shareParams.setImagePath("/sdcard/zhixingbus/logo/icon.png");
		shareParams.setTitle("智行公交，智慧出行，公交中的定位王！");
		shareParams.setText("智行公交，智慧出行，公交中的定位王！");
		// The QZone share also sets a site name and site URL, both pointing at the same page as
		// the title link.
		shareParams.setSite("智行公交");
		shareParams.setTitleUrl("http://www.transit.example/mobile/test.html");
		shareParams.setSiteUrl("http://www.transit.example/mobile/test.html");
		Platform qqZone = ShareSDK.getPlatform(QZone.NAME);
		qqZone.share(shareParams);
	}

}
