/*
 * Lists chat sessions from ZXBusChatCacheManger in a swipe list ordered by ZXBusSessionComparator.
 * The list is fetched and sorted in onCreate, re-sorted on each resume and on the session-fragment
 * broadcast, and the receiver is registered only between onResume and onPause. Tapping a row opens
 * its chat, while dismissing a swiped row deletes its messages and session through the cache
 * manager. Resuming and each removal send the tab-main broadcast.
 */
package com.raltalix.zhixingbus.chat.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.fragment.ZXBusBaseFragment;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.chat.ZXBusChatCacheManger;
import com.raltalix.zhixingbus.chat.activity.ZXBusChatMessageActivity;
import com.raltalix.zhixingbus.chat.adapter.ZXBusChatSessionAdapter;
import com.raltalix.zhixingbus.chat.model.ZXBusChatSessionModel;
import com.raltalix.zhixingbus.chat.util.ZXBusSessionComparator;

import java.util.Collections;
import java.util.List;

public class ZXBusChatSessionFragment extends ZXBusBaseFragment {
	public static boolean isRunning = false;
	public static boolean status=false;
	private ZXBusChatCacheManger chatManger;

	private SwipeListView mListView = null;
	private List<ZXBusChatSessionModel> listSession = null;
	private ZXBusPreferences preferences = null;
	private ZXBusChatSessionAdapter sessionAdapter = null;
	private BroadcastReceiver bcReceiver = null;
	private ZXBusSessionComparator comp = new ZXBusSessionComparator();

	private IntentFilter intentToReceiveFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(getActivity());
		chatManger = ZXBusChatCacheManger.getInstance();
		// The adapter is later built on this same list, so a position from the swipe callbacks
		// indexes listSession directly.
		listSession = chatManger.getSessionModels();
		Collections.sort(listSession, comp);
		regBroadcast();
		isRunning = true;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View chatSessionView = inflater.inflate(R.layout.fragment_zxbus_session, null);
		mListView = (SwipeListView) chatSessionView
				.findViewById(R.id.listview_chatsession);
		sessionAdapter = new ZXBusChatSessionAdapter(getActivity(), listSession, mListView);
		mListView.setAdapter(sessionAdapter);

		mListView.setSwipeListViewListener(new ChatBaseSwipeListViewListener());

		// Offset is the window width minus dip2px of 160: with a 1080-pixel window and dip2px
		// returning 480, the offset is 600.
		mListView.setOffsetLeft(this.preferences.getWindowWidth() - ZXBusUtil.dip2px(getActivity(), 160.0F));
		return chatSessionView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("zxbuslog","会话界面onResume");
		Collections.sort(listSession, comp);
		sessionAdapter.notifyDataSetChanged();
		// Paired with unregisterReceiver in onPause; the broadcast below sends the tab-main action
		// each time this screen resumes.
		getActivity().registerReceiver(bcReceiver,intentToReceiveFilter);
		status=true;
		Intent intent1 = new Intent();
		intent1.setAction("com.raltalix.zhixingbus.activity.zxbustabmainactivity");
		getActivity().sendBroadcast(intent1);
	}

	@Override
	public void onPause() {
		super.onPause();
        Log.e("zxbuslog","会话界面onPause");
		getActivity().unregisterReceiver(bcReceiver);
		status=false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}
	
	public void regBroadcast(){
		bcReceiver =new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sessionAdapter.notifyDataSetChanged();
				Collections.sort(listSession, comp);
			}
		};
		intentToReceiveFilter=new IntentFilter();
		intentToReceiveFilter.addAction("com.raltalix.zhixingbus.activity.zxbussessionfragment");
	}

	class ChatBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			gotoMessageActivity(listSession.get(position).getUserId());
		}
		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions arrive highest first, so if deleteSession shrinks listSession, the lower
			// positions still point at their entries. Each row's message data is deleted before
			// its session, since both calls look up the room id through listSession.get(position).
			for (int position : reverseSortedPositions) {
				
				chatManger.deleteMessageDB(listSession
						.get(position).getRoomId());
				chatManger.deleteSession(listSession.get(
						position).getRoomId());
				Intent intent=new Intent();
				intent.setAction("com.raltalix.zhixingbus.activity.zxbustabmainactivity");
				getActivity().sendBroadcast(intent);
			}
			// Re-sort and redraw once after all removals rather than per row.
			Collections.sort(listSession, comp);
			sessionAdapter.notifyDataSetChanged();
		}
		@Override
		public void onClickBackView(int position) {
			super.onClickBackView(position);
			mListView.closeOpenedItems();
		}
	}
	private void gotoMessageActivity(String userid){
		Intent messageIntent = new Intent(getActivity(),
				ZXBusChatMessageActivity.class);
		// REORDER_TO_FRONT brings an existing instance of the chat activity to the front instead
		// of stacking another one; the user id and an openCode of 0 go along as extras.
		messageIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		messageIntent.putExtra("userid", userid);
		messageIntent.putExtra("openCode", 0);
		startActivity(messageIntent);
	}
}
