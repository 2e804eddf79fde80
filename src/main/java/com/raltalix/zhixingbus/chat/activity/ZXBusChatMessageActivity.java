/*
 * Shows one chat conversation together with a strip of the friends whose location is being shared,
 * all backed by the ZXBusChatCacheManger singleton. onCreate builds the views and reads the user's
 * id and photo from preferences. action() then uses the intent's openCode to pick the current
 * chat, builds adapters over lists from the cache manager, and loads stored messages; onNewIntent
 * runs action again for later launches. Sending a message, broadcasts and EventBus events update
 * the cache manager or redraw the adapters. Ending sharing, for one friend or for all, clears
 * cache share state and calls exitLocationSharing. Once no shares remain, it closes this screen
 * and the share-location screen.
 */
package com.raltalix.zhixingbus.chat.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.customview.ZXBusXListView;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.chat.ZXBusChatCacheManger;
import com.raltalix.zhixingbus.chat.adapter.ZXBusChatMsgAdapter;
import com.raltalix.zhixingbus.chat.adapter.ZXBusLocationContactAdapter;
import com.raltalix.zhixingbus.chat.cache.ZXBusChatMessageMemoryCache;
import com.raltalix.zhixingbus.chat.customview.ZXBusGridView;
import com.raltalix.zhixingbus.chat.event.ZXBusChatSendMessageEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusDeleteShareLocationClickEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusExitLocationEvent;
import com.raltalix.zhixingbus.chat.model.ZXBusChatMessage;
import com.raltalix.zhixingbus.chat.model.ZXBusChatSessionModel;
import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoModel;
import com.raltalix.zhixingbus.chat.util.ChatMessageUtil;
import com.raltalix.zhixingbus.http.ZXBusHttpRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Acts as its own click listener for the header buttons and for the buttons inside both confirm
 * dialogs, as the pull-to-refresh listener, as the listener for the share strip, and as a global
 * layout listener that detects the soft keyboard.
 */
public class ZXBusChatMessageActivity extends ZXBusBaseActivity implements
		View.OnClickListener, ZXBusXListView.IXListViewListener, AdapterView.OnItemClickListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	private LinearLayout shareTopView;
	private ImageButton closeBtn, switchBtn;
	private LinearLayout messageTopView;
	private ImageButton finishBtn;
	private Button mBtnSend;
	private RelativeLayout launchLayout;
	private EditText mEditTextContent;
	private ZXBusXListView mListView;
	private ZXBusChatMsgAdapter mAdapter;
	private ZXBusGridView contactGview;
	private ZXBusLocationContactAdapter contactAdapter;

	/**
	 * Set from chatManger.getCurrentMessages() and handed to the chat adapter; new messages go
	 * through chatManger.addCurrentMessage and are then shown with notifyDataSetChanged.
	 */
	private List<ZXBusChatMessage> listmessage = null;
	private String ChatMsg;
	private String mUserId, mPhotoPath, currentPhotoPath;
	private ZXBusChatCacheManger chatManger;
	private ZXBusPreferences preferences;
	/**
	 * Cache entry of the selected chat, set in action(); its room id and user id feed sending,
	 * loading and unread clearing.
	 */
	private ZXBusChatMessageMemoryCache currentChat;
	/**
	 * Set from chatManger.getAllShareMessage(); its size decides the strip width and column count,
	 * which header is shown, and what the back key does.
	 */
	private List<ZXBusChatMessageMemoryCache> shareCaches;
	private TextView chatToName, closeName;
	private ZXBusLoadDialog mdialog, closeAllShareDialog, closeShareDialog;
	/**
	 * Friend id picked from the share strip while the single-close dialog is open; reset to "" on
	 * confirm or cancel.
	 */
	private String closeUserId;
	private View closeAllShareView, closeShareView, activityRootView;
	private String openUserId;
	private BroadcastReceiver bcReceiver;
	/**
	 * Accepts only this activity's own action string; registered in onStart and unregistered in
	 * onStop.
	 */
	private IntentFilter intentToReceiveFilter;

	@SuppressLint("HandlerLeak")
	private Handler loadMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Root-minus-content height from the previous layout pass, compared in onGlobalLayout to spot
	 * the keyboard opening.
	 */
	private int histHeign;
	private int nowHeigh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: action() needs chatManger and the mUserId/mPhotoPath read by initMData,
		// updateSession reads the currentChat that action sets, and regBroadcast must create the
		// receiver and filter before onStart registers them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxbus_message);
		chatManger = ZXBusChatCacheManger.getInstance();
		initView();
		initMData();
		action(getIntent(), true);
		regBroadcast();
		initDiaog();
		updateSession();
	}

	@SuppressLint("InflateParams")
	public void initView() {

		activityRootView = findViewById(R.id.layout_chat);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		// 发送按钮
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);

		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);

		mListView = (ZXBusXListView) findViewById(R.id.listview_chatmessage);
		// With pull-up loading off, only the pull-down gesture reaches this listener, through
		// onRefresh.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		contactGview = (ZXBusGridView) findViewById(R.id.gv_locationContact);
		contactGview.setOnItemClickListener(this);

		shareTopView = (LinearLayout) findViewById(R.id.layout_location);

		closeBtn = (ImageButton) findViewById(R.id.img_locatioClose);
		closeBtn.setOnClickListener(this);
		switchBtn = (ImageButton) findViewById(R.id.img_locatioSwitch);
		switchBtn.setOnClickListener(this);
		messageTopView = (LinearLayout) findViewById(R.id.layout_message);
		finishBtn = (ImageButton) findViewById(R.id.img_chatmessageClose);
		finishBtn.setOnClickListener(this);
		chatToName = (TextView) findViewById(R.id.text_chatname);

		launchLayout = (RelativeLayout) findViewById(R.id.layout_locatioLaunch);
		launchLayout.setOnClickListener(this);

	}

	public void initMData() {
		preferences = ZXBusPreferences.getMyPreferences();
		// The preferences object must be initialised with a context before the user id is read;
		// the photo path is then looked up by that id.
		preferences.init(this);
		mUserId = preferences.getRUserId();
		mPhotoPath = preferences.getRUserPototPath(mUserId);
	}

	/**
	 * 消除未读消息
	 */
	private void updateSession() {
		// When a session exists for the current room, after saving the zero count it broadcasts to
		// the main tab activity's action so that screen can redraw its counts; without a session
		// nothing is sent.
		ZXBusChatSessionModel modelById = chatManger
				.getSessionModel(currentChat.getRoomId());
		if (modelById != null) {
			modelById.setUnReadNum(0);
			chatManger.updateSession(modelById);
			Intent intent = new Intent();
			intent.setAction("com.raltalix.zhixingbus.activity.zxbustabmainactivity");
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e("zxbuslog", "chatmessage接收到一次intent");
		// isFirst is false here, so action() reuses or replaces the existing adapters according to
		// openCode instead of building from scratch.
		action(intent, false);
		super.onNewIntent(intent);
	}

	@Override
	public void onClick(View v) {
		String calledUserIds;
		switch (v.getId()) {
		case R.id.btn_send:// 发送按钮监听
			ChatMsg = mEditTextContent.getText().toString();
			// Trimming only decides whether to send, so whitespace-only input is ignored, but the
			// untrimmed text is what gets sent and stored.
			if (ChatMsg.trim().length() != 0) {
				// 创建消息并且加入缓存和实体
				ZXBusChatMessage message = ChatMessageUtil.createMessage(
						ChatMsg, "1", mUserId,
						currentChat.getUserId(), currentChat.getRoomId());

				// 发送消息
				ChatMessageUtil.sendMessage(message);

				// 文本控件清空
				mEditTextContent.setText("");

				// 聊天界面实体，历史缓存以及当前缓存修改以及刷新
				chatManger.addMessageMemory(message);
				// The message is added to both the history memory and the current list before the
				// redraw, and the list then scrolls to its last row.
				chatManger.addCurrentMessage(message);
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mListView.getCount() - 1);

				// 创建回话实体
				ZXBusChatSessionModel creatSession = ChatMessageUtil
						.creatSession(currentChat.getRoomId(), ChatMsg,
								currentChat.getUserId(), ZXBusUtil.getTime());
				// The session is for the user's own outgoing message, so its unread count starts
				// at zero.
				creatSession.setUnReadNum(0);
				// 对回话实体进行修改/添加
				ZXBusChatSessionModel historySessionMode = chatManger
						.getSessionModel(currentChat.getRoomId());
				// Adds a session the first time this room is written to, otherwise replaces the
				// stored one.
				if (historySessionMode == null) {
					chatManger.addSession(creatSession);
				} else {
					chatManger.updateSession(creatSession);
				}
			}
			break;
		case R.id.img_chatmessageClose:// 关闭按钮
			ZXBusActivityManager.getInstance().popOneActivity(this);
			break;
		case R.id.img_locatioClose: // 关闭所有共享
			startCloseAllShareDialog();
			break;
		case R.id.img_locatioSwitch: // 列表跳转
		// The switch button and the tip layout both open the share-location screen.
		case R.id.layout_locatioLaunch: // 左侧tipview背景
			gotoShareLocationActivity();
			break;
		case R.id.btn_location_colseallsession_confirm: // 关闭所有共享Dialog上的确定按钮
			calledUserIds = "";
			String roomId2;
			// Walks the shares from last to first and appends each share room id plus a comma; for
			// shares with room ids A at 0 and B at 1 the string becomes "B,A,", trailing comma
			// included.
			for (int i = shareCaches.size() - 1; i >= 0; i--) {
				String friendId = shareCaches.get(i).getUserId();
				roomId2 = shareCaches.get(i).getRoomId();
				// The share room id must be read before deleteShareLocation removes this friend's
				// share entry.
				String shareRoomId = chatManger.getShareLocation(friendId)
						.getShareRoomId();
				calledUserIds += shareRoomId + ",";
				// 修改好友数据缓存中这个好友的共享状态为false
				chatManger.setIsShare(roomId2, false);
				// 缓存中删除当前好友的共享
				chatManger.deleteShareLocation(friendId);
			}
			// No shares remain after the loop, so isFinishShare closes this and the share screen
			// before the exit request goes out with the collected ids.
			dismissCloseAllShareDialog();
			notifyShareContactView();
			isFinishShare();
			ZXBusHttpRequest.exitLocationSharing(mUserId, calledUserIds);
			break;
		case R.id.btn_location_colseallsession_cancel: // 关闭所有共享Dialog上的取消按钮
			dismissCloseAllShareDialog();
			break;
		case R.id.btn_location_colsesession_confirm: // 关闭对某个好友位置共享Dialog上的确定按钮
			// closeUserId was set by the delete-share event before this dialog was shown.
			dismissCloseShareDialog();

			// 修改好友数据缓存中这个好友的共享状态为false
			chatManger.setIsShare(
					chatManger.getFriendModel(closeUserId).getRoomId(), false);
			// The share room id is read here, before deleteShareLocation on the next step removes
			// the entry it comes from.
			ZXBusHttpRequest.exitLocationSharing(mUserId, chatManger
					.getShareLocation(closeUserId).getShareRoomId());
			// 缓存中删除当前好友的共享
			chatManger.deleteShareLocation(closeUserId);
			notifyShareContactView();
			isFinishShare();
			closeName.setText("");
			// Cleared so a later dialog cannot act on the friend from this one.
			closeUserId = "";
			break;
		case R.id.btn_location_colsesession_cancel: // 关闭对某个好友位置共享Dialog上的取消按钮
			dismissCloseShareDialog();
			closeName.setText("");
			closeUserId = "";
			break;
		default:
			break;
		}
	}

	// 监听系统返回到这个actiivity上
	@Override
	protected void onResume() {
		// Share state can change while another screen is in front, so the header, message list and
		// share strip are all refreshed on return.
		super.onResume();

		topBtnVisibility();
		mAdapter.notifyDataSetChanged();
		notifyShareContactView();
		Log.e("chat", "onresume");
	}

	// 注册广播监听
	@Override
	protected void onStart() {
		super.onStart();
		// Registration here pairs with the unregister calls in onStop, so broadcasts and events
		// arrive only while the activity is started.
		registerReceiver(bcReceiver, intentToReceiveFilter);

		EventBus.getDefault().register(this);
		Log.e("chat", "onstart");
	}

	// 暂时没用
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("chat", "onpause");
	}

	// 注销广播监听
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(bcReceiver);
		EventBus.getDefault().unregister(this);
		Log.e("chat", "onStop");
	}

	// ===========================EventBus事件接收=================================

	public void onEventMainThread(ZXBusExitLocationEvent event) {
		// Return code 0 shows a success toast, -1 and 1 show a failure toast, and any other code
		// shows nothing.
		switch (event.getReturnCode()) {
		case 0:
			ZXBusToastUtil.instance(this).showText("退出成功");
			break;
		case -1:
			ZXBusToastUtil.instance(this).showText("退出失败");
			break;
		case 1:
			ZXBusToastUtil.instance(this).showText("退出失败");
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(ZXBusDeleteShareLocationClickEvent event) {
		if (event != null) {
			// The event's position indexes shareCaches; the friend's remark name fills the prompt
			// before the confirm dialog opens.
			closeUserId = shareCaches.get(event.getPosition()).getUserId();
			closeName.setText("是否要结束与"
					+ chatManger.getFriendRemarks(closeUserId) + "的位置共享");
			startCloseShareDialog();
		}
	}

	public void onEventMainThread(ZXBusChatSendMessageEvent event) {

		if (event == null) {
			ZXBusToastUtil.instance(this).showText("消息发送失败");
		}
		event.getReturnCode();
		// Redraws the message list after a send result so its display matches the cache.
		mAdapter.notifyDataSetChanged();
	}

	// ===========================Event事件接收========================================

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the message memory held by the cache manager and dismisses every dialog before the
		// window goes away.
		chatManger.clearMessageMemory();
		dismissCloseAllShareDialog();
		dismissCloseShareDialog();
		dismissDialog();
	}

	// 设置返回键以及物理键的监听，实现可以退出关闭所有共享的Dilaog
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While any share is active, back opens the close-all dialog and consumes the key; with
		// none, normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (shareCaches.size() > 0) {
				startCloseAllShareDialog();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * broadcast注册
	 */
	public void regBroadcast() {
		// Handles broadcasts by their extras: hangup 1 or exitShare 0 redraw the strip and may
		// close the screen, and delete 7 closes this screen. Anything else counts as a new message
		// and scrolls to the bottom. A missing extra reads as -1, so it matches none of the first
		// three checks.
		bcReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getIntExtra("hangup", -1) == 1) {
					notifyShareContactView();
					isFinishShare();
				} else if (intent.getIntExtra("exitShare", -1) == 0) {
					notifyShareContactView();
					isFinishShare();
				}
				else if (intent.getIntExtra("delete", -1) == 7) {
					ZXBusActivityManager.getInstance().popOneActivity(ZXBusChatMessageActivity.this);
				}
				else {
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(mListView.getCount() - 1);
				}
			}
		};
		intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter
				.addAction("com.raltalix.zhixingbus.activity.zxbuschatmessageactivity");

	}

	private void action(Intent intent, boolean isFirst) {
		// A missing openCode gives -1, which falls to default, so only the strip refresh and
		// unread clearing at the end run.
		int openCode = intent.getIntExtra("openCode", -1);
		openUserId = intent.getStringExtra("userid");
		ZXBusUserInfoModel model = chatManger.getUserInfoModel(openUserId);
		String roomId = chatManger.getFriendRoomId(openUserId);
		// A friend with no user-info model gives a null peer photo path to the adapter.
		currentPhotoPath = model == null ? null : model.getPhotoPath();
		Log.e("zxbuslog", "roomId" + roomId + "openUserId" + openUserId
				+ "openCode" + openCode);
		switch (openCode) {
		// Adds a message cache for the friend with 0.0 coordinates, marks its room selected, then
		// builds fresh strip and chat adapters and loads stored messages.
		case 0: // 点击列表好友栏 或 主页定位头像气泡
			// 修改缓存状态，添加内存
			chatManger.addMessageCache(openUserId, roomId, 0.0, 0.0);
			chatManger.setSelect(roomId, true);
			currentChat = chatManger.getCurrentMsg();
			shareCaches = chatManger.getAllShareMessage();

			// 启动位置共享切换
			contactAdapter = new ZXBusLocationContactAdapter(shareCaches, this);
			contactGview.setAdapter(contactAdapter);

			// 启动位置共享聊天
			listmessage = chatManger.getCurrentMessages();
			mAdapter = new ZXBusChatMsgAdapter(this, listmessage, mUserId,
					mPhotoPath, currentPhotoPath);
			mListView.setAdapter(mAdapter);
			loadMessage(currentChat.getRoomId());
			break;
		case 1: // 点击主界面title
			// The first launch builds adapters over the cache's current chat without adding a
			// cache; later intents only update the peer photo and redraw.
			if (isFirst) {
				currentChat = chatManger.getCurrentMsg();
				shareCaches = chatManger.getAllShareMessage();

				// 启动位置共享切换
				contactAdapter = new ZXBusLocationContactAdapter(shareCaches, this);
				contactGview.setAdapter(contactAdapter);

				// 启动位置共享聊天
				listmessage = chatManger.getCurrentMessages();
				mAdapter = new ZXBusChatMsgAdapter(this, listmessage, mUserId,
						mPhotoPath, currentPhotoPath);
				mListView.setAdapter(mAdapter);
				loadMessage(currentChat.getRoomId());
			} else {
				mAdapter.setPhotoPath(currentPhotoPath);
				mAdapter.notifyDataSetChanged();
			}
			break;
		case 2: // 点击通知消息，获得相应的消息内容
			// 当前闪的好友ID和聊天好友ID一样的，不用做任何事情
			if (isFirst) {
				// 修改缓存状态，添加内存
				chatManger.addMessageCache(openUserId, roomId, 0.0, 0.0);
				chatManger.setSelect(roomId, true);
				currentChat = chatManger.getCurrentMsg();
				shareCaches = chatManger.getAllShareMessage();

				// 启动位置共享切换
				contactAdapter = new ZXBusLocationContactAdapter(shareCaches, this);
				contactGview.setAdapter(contactAdapter);

				// 启动位置共享聊天
				listmessage = chatManger.getCurrentMessages();
				mAdapter = new ZXBusChatMsgAdapter(this, listmessage, mUserId,
						mPhotoPath, currentPhotoPath);
				mListView.setAdapter(mAdapter);
				loadMessage(currentChat.getRoomId());
			} else if (!openUserId.equals(currentChat.getUserId())) {
				// 退出对之前好友的聊天
				chatManger.deleteMessageCache(currentChat.getRoomId());

				// 添加新的缓存，并且修改选中的好友
				chatManger.addMessageCache(openUserId, roomId, 0.0, 0.0);
				chatManger.setSelect(roomId, true);
				currentChat = chatManger.getCurrentMsg();
				shareCaches = chatManger.getAllShareMessage();

				// 启动位置共享切换
				contactAdapter = new ZXBusLocationContactAdapter(shareCaches, this);
				contactGview.setAdapter(contactAdapter);

				// 启动位置共享聊天
				listmessage = chatManger.getCurrentMessages();
				mAdapter = new ZXBusChatMsgAdapter(this, listmessage, mUserId,
						mPhotoPath, currentPhotoPath);
				mListView.setAdapter(mAdapter);
				loadMessage(currentChat.getRoomId());
			} else {
				Log.e("zxbuslog", "正在和此好友聊天。不做任何处理");
				// Posting runs the scroll after work already queued on the main thread, such as a
				// pending layout pass.
				loadMessageHandler.post(new Runnable() {

					@Override
					public void run() {
						mListView.setSelection(mListView.getCount() - 1);
					}
				});
			}
			break;
		default:
			break;
		}
		// Every openCode, including unknown ones, ends by resizing the strip and clearing the
		// unread count.
		notifyShareContactView();
		updateSession();
	}

	@Override
	public void onRefresh() {
		// Pull-down loads the current room's messages after a 1000 ms delay on the main thread.
		loadMessageHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadMessage(currentChat.getRoomId());

			}
		}, 1000L);
	}

	private void loadMessage(String roomId) {
		List<ZXBusChatMessage> list = chatManger.loadChatMessages(roomId);
		// The refresh indicator is stopped even when no messages come back.
		mListView.stopRefresh();
		if (list == null || list.size() == 0) {
		} else {
			list.size();
			// 历史直接添加
			chatManger.addMessagesMemory(list);
			// 当前消息集合添加

			chatManger.addCurrentMessages(list);
			mAdapter.notifyDataSetChanged();
			// Selects row list.size(); for example a batch of 20 selects row 20.
			mListView.setSelection(list.size());
		}
	};

	@Override
	public void onLoadMore() {

	}

	// 跳转到位置共享页面
	private void gotoShareLocationActivity() {
		Intent intent = new Intent(this, ZXBusShareLocationActivity.class);
		// REORDER_TO_FRONT brings a running share-location screen forward instead of stacking a
		// new one; it receives the current friend's id and openCode 0.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("callUserId", currentChat.getUserId());
		intent.putExtra("openCode", 0);
		startActivity(intent);
	}

	// ===============================================================

	private void notifyShareContactView() {
		ViewGroup.LayoutParams params = contactGview.getLayoutParams();
		// The strip is 82dp wide per shared friend with one column each; for example 3 shares give
		// 246dp converted to pixels and 3 columns, and 0 shares give width 0.
		params.width = ZXBusUtil.dip2px(this, 82.0F) * shareCaches.size();
		contactGview.setLayoutParams(params);
		contactGview.setNumColumns(shareCaches.size());
		contactAdapter.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	private void initDiaog() {
		// The loading dialog's width is a third of the window width but at least 150dp. For
		// example, a 1080 px window at density 3 gives 360 px = 120dp, so the width becomes 450
		// px. The height stays a third of the window width, 360 px.
		int mWidth = preferences.getWindowWidth() / 3;
		if (ZXBusUtil.px2dip(this, mWidth) < 150) {
			mWidth = ZXBusUtil.dip2px(this, 150.0F);
		}
		int mHight = preferences.getWindowWidth() / 3;
		mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
				R.layout.dialog_login_view, "加载中…");
		mdialog.initDialog(mWidth, mHight);
		mdialog.setCanceledOnTouchOutside(false);

		// Both confirm dialogs span the window width and are 168dp tall; their buttons report to
		// this activity's onClick.
		int closeAll_width = preferences.getWindowWidth();
		int closeAll_hight = ZXBusUtil.dip2px(this, 168.0F);
		closeAllShareView = LayoutInflater.from(this).inflate(
				R.layout.dialog_closeallsession_view, null);
		RelativeLayout closeAllcacelBtn = (RelativeLayout) closeAllShareView
				.findViewById(R.id.btn_location_colseallsession_cancel);
		closeAllcacelBtn.setOnClickListener(this);
		RelativeLayout closeAllconfirmBtn = (RelativeLayout) closeAllShareView
				.findViewById(R.id.btn_location_colseallsession_confirm);
		closeAllconfirmBtn.setOnClickListener(this);
		closeAllShareDialog = new ZXBusLoadDialog(this,
				R.style.mapTypeDialogStyle, closeAllShareView);
		closeAllShareDialog.initDialog(closeAll_width, closeAll_hight);
		closeAllShareDialog.setCanceledOnTouchOutside(false);

		closeShareView = LayoutInflater.from(this).inflate(
				R.layout.dialog_closesession_view, null);
		RelativeLayout closecacelBtn = (RelativeLayout) closeShareView
				.findViewById(R.id.btn_location_colsesession_cancel);
		closecacelBtn.setOnClickListener(this);
		RelativeLayout closeconfirmBtn = (RelativeLayout) closeShareView
				.findViewById(R.id.btn_location_colsesession_confirm);
		closeconfirmBtn.setOnClickListener(this);
		// Prompt text in the single-close dialog, filled by the delete-share event and cleared on
		// confirm or cancel.
		closeName = (TextView) closeShareView.findViewById(R.id.text_closeName);
		closeShareDialog = new ZXBusLoadDialog(this,
				R.style.mapTypeDialogStyle, closeShareView);
		closeShareDialog.initDialog(closeAll_width, closeAll_hight);
		closeShareDialog.setCanceledOnTouchOutside(false);
	}

	private void startCloseShareDialog() {
		if (closeShareDialog != null) {
			closeShareDialog.show();
		}
	}

	private void dismissCloseShareDialog() {
		if (closeShareDialog != null) {
			closeShareDialog.dismiss();
		}
	}

	private void startCloseAllShareDialog() {
		if (closeAllShareDialog != null) {
			closeAllShareDialog.show();
		}
	}

	private void dismissCloseAllShareDialog() {
		if (closeAllShareDialog != null) {
			closeAllShareDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 切换选中的共享好友并刷新聊天内容
		chatManger.setSelect(shareCaches.get(arg2).getRoomId(), true);
		ZXBusUserInfoModel model = chatManger.getUserInfoModel(currentChat
				.getUserId());
		currentPhotoPath = model == null ? null : model.getPhotoPath();
		mAdapter.setPhotoPath(currentPhotoPath);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getCount() - 1);
		notifyShareContactView();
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

	private void isFinishShare() {
		// 当列表全部删除的时候 关闭页面
		if (chatManger != null && chatManger.getAllShareMessage() != null
				&& chatManger.getAllShareMessage().size() == 0) {
			ZXBusActivityManager.getInstance().popOneActivity(this);
			ZXBusActivityManager.getInstance().popOneActivity(
					ZXBusShareLocationActivity.class.getName());
		}

	}

	// 根据选中消息判断顶部显示内容
	private void topBtnVisibility() {
		// With no shares the plain chat header shows the friend's remark name; otherwise the share
		// header replaces it.
		if (shareCaches.size() == 0) {
			chatToName.setText(chatManger.getFriendRemarks(currentChat
					.getUserId()));
			messageTopView.setVisibility(View.VISIBLE);
			shareTopView.setVisibility(View.GONE);
		} else {
			messageTopView.setVisibility(View.GONE);
			shareTopView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onGlobalLayout() {
		// 软键盘弹出时滚动到最后一条消息
		nowHeigh = activityRootView.getRootView().getHeight()
				- activityRootView.getHeight();
		if (nowHeigh > histHeign) {
			mListView.setSelection(mListView.getCount() - 1);
		}
		// Stored for the next layout pass to compare against.
		histHeign = activityRootView.getRootView().getHeight()
				- activityRootView.getHeight();
	}
}
