/*
 * Lets the user search other users by name, send friend requests from the results, and open the
 * phone-contact or share screens. A search click calls ZXBusHttpRequest.queryUser and shows a
 * loading dialog. The reply arrives as a ZXBusqQueryUserEvent on the main thread, which refills
 * mfriendList in place and refreshes the adapter. An add click from the list arrives as a
 * ZXBusAddFriendClickEvent and sends addFriend. Its ZXBusAddFriendEvent reply is reported with a
 * toast and, on success, caches the matching list entry. These events reach the handlers only
 * between onStart and onStop, while the activity is registered on the default EventBus.
 */
package com.raltalix.zhixingbus.chat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.raltalix.zhixingbus.chat.cache.ZXBusSearchUserAdapter;
import com.raltalix.zhixingbus.chat.event.ZXBusAddFriendClickEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusAddFriendEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusqQueryUserEvent;
import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoModel;
import com.raltalix.zhixingbus.http.ZXBusHttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索好友页面
 */
public class ZXBusSearchFriendActivity extends ZXBusBaseActivity implements View.OnClickListener {

	private EditText mSearchFriendId;
	private TextView mConfirmBtn;
	private ListView mShowFriendListView;
	/**
	 * This is the same list instance the adapter is built with, so it must be changed in place,
	 * not replaced, for the list view to show new results.
	 */
	private List<ZXBusUserInfoModel> mfriendList;
	private ZXBusSearchUserAdapter mSearchListAdapter;
	private ZXBusLoadDialog mdialog;


	private ZXBusPreferences preferences;
	/**
	 * Read once in onCreate and handed to the adapter; the search request reads the id from
	 * preferences again each time.
	 */
	private String mUserId = "";
	/**
	 * Holds the last text submitted from the search box, and keeps it after the query is sent.
	 */
	private String mNickname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_search_friend);
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(this);
		mUserId = preferences.getRUserId();

		setTitle("搜索好友");

		initView();
		initDialog();
	}
	
	
	
	/**
	 * These are the entry rows for phone, QQ and WeChat invites, plus the two bottom share dialogs
	 * and their inflated content views, all built in initView and initDialog.
	 */
	private LinearLayout phoneLayout;
	private LinearLayout qqLayout;
	private LinearLayout wechatLayout;
	private View qqView;
	private View wechatView;
	private ZXBusLoadDialog shareQQDialog;
	private ZXBusLoadDialog shareWechatDialog;

	private void initView()
	{		
		phoneLayout = (LinearLayout) findViewById(R.id.layout_addfriend_phone);
		phoneLayout.setOnClickListener(this);
		
		qqLayout = (LinearLayout) findViewById(R.id.layout_addfriend_qq);
		qqLayout.setOnClickListener(this);
		
		wechatLayout = (LinearLayout) findViewById(R.id.layout_addfriend_wechat);
		wechatLayout.setOnClickListener(this);
		
		mConfirmBtn = (TextView) findViewById(R.id.confirmBtn);
		mConfirmBtn.setOnClickListener(this);

		mSearchFriendId = (EditText) findViewById(R.id.searchFriendId);
		// Enables the confirm button only while the box holds at least one character; onClick
		// checks the text again because the button's state before the first edit comes from the
		// layout.
		mSearchFriendId.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() > 0) {
					mConfirmBtn.setEnabled(true);
				} else {
					mConfirmBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mShowFriendListView = (ListView) findViewById(R.id.showFriendId);
		mfriendList = new ArrayList<>();
		mSearchListAdapter = new ZXBusSearchUserAdapter(this, mfriendList, mUserId);
		mShowFriendListView.setDivider(null);
		mShowFriendListView.setAdapter(mSearchListAdapter);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the activity's own rows and the rows inside both share dialogs,
		// because initDialog registers this same object on them.
		switch (v.getId()) {
			case R.id.confirmBtn:
				mNickname = mSearchFriendId.getText().toString();
				if (ZXBusUtil.isEmptyOrNullString(mNickname)) {
					ZXBusToastUtil.instance(this).showText("搜索名不能为空");
				} else {
					// The loader stays up until the ZXBusqQueryUserEvent handler dismisses it.
					ZXBusHttpRequest.queryUser(mNickname, preferences.getRUserId());
					startDialog();
				}
				break;
				
			case R.id.layout_addfriend_phone:
				Intent intent=new Intent(this,ZXBusPhoneContactActivity.class);
				startActivity(intent);
				break;
				
			case R.id.layout_addfriend_qq:
				startQQdialog();
				break;
				
			case R.id.layout_addfriend_wechat:
				startWechatdialog();
				break;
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
		}
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	private void initDialog() {
		// The loader is a third of the window width, raised to 150 dp if narrower; e.g. a 720 px
		// window at density 2 gives 240 px = 120 dp, so width becomes 300 px.
		int width = preferences.getWindowWidth() / 3;
		if (ZXBusUtil.px2dip(this, width) < 150) {
			width = ZXBusUtil.dip2px(this, 150);
		}
		// Height has no minimum, so with the same 720 px window it stays 240 px while width is 300
		// px.
		int height = preferences.getWindowWidth() / 3;
		mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, R.layout.dialog_login_view, "加载中…");
		mdialog.initDialog(width, height);
		mdialog.setCanceledOnTouchOutside(false);
		
		
		// Inflated with a null parent because the view becomes a dialog's content, not part of the
		// activity layout.
		qqView = LayoutInflater.from(this).inflate(R.layout.dialog_shareqq_view, null);
		RelativeLayout addQQFriendLayout = (RelativeLayout) qqView.findViewById(R.id.layout_addqqfriend);
		addQQFriendLayout.setOnClickListener(this);
		
		RelativeLayout addQQZoneFriendLayout = (RelativeLayout) qqView.findViewById(R.id.layout_addqqzonefriend);
		addQQZoneFriendLayout.setOnClickListener(this);

		RelativeLayout cancelQQLayout = (RelativeLayout) qqView.findViewById(R.id.layout_cancelqq);
		cancelQQLayout.setOnClickListener(this);
		
		// Share sheets span the window less 20 dp and are half the window width tall; a 720 px
		// window at density 2 gives 680 by 360 px.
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
		
		// Reuses the QQ sheet's size, so both share sheets match.
		shareWechatDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, wechatView);
		shareWechatDialog.initDialog(R.style.dialogstyle_botoom, qqwidth, qqheight);
		shareWechatDialog.setCanceledOnTouchOutside(false);
		
		
	}

	private void startDialog() {
		// Each show and dismiss helper skips a dialog that has not been built.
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
	
	/**
	 * Always dismisses the loader first. Code 0 replaces the results and redraws the list; -1, 1
	 * and 2 end with no message and leave the old results; any other code shows a toast with the
	 * code.
	 */
	public void onEventMainThread(ZXBusqQueryUserEvent event) {
		dismissDialog();
		if (event != null) {
			switch (event.getReturnCode()) {
				case 0:
					updateFriends(event.getFriends());
					mSearchListAdapter.notifyDataSetChanged();
					break;
				case -1:
				case 1:
				case 2:
					break;
				default:
					ZXBusToastUtil.instance(this).showText("搜索好友异常 错误代码为" + event.getReturnCode());
					break;
			}
		}
	}

	/**
	 * Shows the loader and passes the target user id, the requester id and the row position to
	 * addFriend, so the reply handler can find the user in mfriendList.
	 */
	public void onEventMainThread(ZXBusAddFriendClickEvent event) {
		if (event != null) {
			startDialog();
			ZXBusHttpRequest.addFriend(event.getFriendUserId(), event.getmUserId(), event.getPosion());
		}

	}

	/**
	 * Every code maps to a toast. Code 0 also caches the entry of mfriendList at the reply's
	 * position, which assumes no other search has refilled the list since the request was sent.
	 */
	public void onEventMainThread(ZXBusAddFriendEvent event) {
		dismissDialog();
		if (event != null) {
			switch (event.getReturnCode()) {
				case 0:
					ZXBusToastUtil.instance(this).showText("好友申请成功");
					ZXBusChatCacheManger.getInstance().addUserInfo(mfriendList.get(event.getPosion()));
					break;
				case -1:
					ZXBusToastUtil.instance(this).showText("访问异常");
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

	/**
	 * Copies into the existing list instead of assigning models, because the adapter keeps a
	 * reference to mfriendList.
	 */
	private void updateFriends(List<ZXBusUserInfoModel> models) {
		if (mfriendList == null) {
			mfriendList = new ArrayList<>();
		}
		mfriendList.clear();
		for (int i = 0; i < models.size(); i++) {
			mfriendList.add(models.get(i));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop means replies that arrive while the screen
		// is hidden are not delivered to these handlers.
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
		// Dismisses all three dialogs so none stays attached to the destroyed activity's window.
		dismissDialog();
		dismissQQdialog();
		dismissWechatdialog();
	}
	/**
	 * Each share method initialises ShareSDK, fills a ShareParams with a link, a local image path
	 * and text, and passes it to the platform object looked up by name; no share result is
	 * observed here.
	 */
	private void shareToWeChat() {  
	        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
	        Wechat.ShareParams sp = new Wechat.ShareParams();  
	        sp.setUrl("http://www.transit-share.example/mobile/test.html");
	        sp.setImagePath("/sdcard/zhixingbus/logo/icon.png");  
	        sp.setTitle("智行公交，智慧出行，公交中的定位王！");  
	        sp.setComment("智行公交，智慧出行，公交中的定位王！");  
	        sp.setText("智行公交，智慧出行，公交中的定位王！");
	        sp.setShareType(Platform.SHARE_WEBPAGE);
	  

	        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);  
	        wechat.share(sp);  
	    }  
	  
	    private void shareToWeChatMoments() {  
	        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");  
	        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();  
	        sp.setUrl("http://www.transit-share.example/mobile/test.html");
	        sp.setImagePath("/sdcard/zhixingbus/logo/icon.png");  
	        sp.setTitle("智行公交，智慧出行，公交中的定位王！");  
	        sp.setComment("智行公交，智慧出行，公交中的定位王！");  
	        sp.setText("智行公交，智慧出行，公交中的定位王！");  
	        sp.setShareType(Platform.SHARE_WEBPAGE);
	  
	        Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);  
	        weChatMoments.share(sp);  
	    } 
	    
	    /**
	     * The QQ and QZone shares set a title URL instead of setUrl and set no share type; QZone
	     * also adds a site name and a site URL.
	     */
	    private void shareToQQFriend() {  
	        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");  
	        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();  
	        sp.setImagePath("/sdcard/zhixingbus/logo/icon.png");
	        sp.setTitle("智行公交，智慧出行，公交中的定位王！");  
	        sp.setText("智行公交，智慧出行，公交中的定位王！");  
	        sp.setTitleUrl("http://www.transit-share.example/mobile/test.html");
	  
	        Platform qqFriend = ShareSDK.getPlatform(QQ.NAME);  
	        qqFriend.share(sp);  
	    }  
	  
	    private void shareToQQZone() {  
	        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");  
	        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
	        sp.setImagePath("/sdcard/zhixingbus/logo/icon.png");
	        sp.setTitle("智行公交，智慧出行，公交中的定位王！");
	        sp.setText("智行公交，智慧出行，公交中的定位王！");
	        sp.setSite("智行公交");  
	        sp.setTitleUrl("http://www.transit-share.example/mobile/test.html");
	        sp.setSiteUrl("http://www.transit-share.example/mobile/test.html");

	        Platform qqZone = ShareSDK.getPlatform(QZone.NAME);  
	        qqZone.share(sp);  
	    }  
	    

	
	

}
