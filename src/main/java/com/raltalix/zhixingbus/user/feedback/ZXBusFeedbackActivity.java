/*
 * Shows one user's feedback conversation as a chat-style list kept in a local FinalDb table, and
 * sends new suggestions to the server. On create it stores 0 under the user's showMessage key,
 * tells the my-info screen to hide its mark if that screen is running, loads the newest ten stored
 * entries and registers a receiver. Pull-to-refresh goes through a delayed handler message into
 * loadSuggest(true), which pages older rows from the database or asks the server for them. The
 * receiver appends single entries or prepends lists, and submit results arrive as EventBus events
 * that persist the entry and may trigger one automatic reply.
 */
package com.raltalix.zhixingbus.user.feedback;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.SharedPreferencesUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.adapter.SuggestAdapter;
import com.raltalix.zhixingbus.bus.customview.ZXBusXListView;
import com.raltalix.zhixingbus.bus.event.ZXBusCommitSuggestEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusFeedbackModle;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.FeedbackManager;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.user.ZXBusMyInfoActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class ZXBusFeedbackActivity extends ZXBusBaseActivity implements
		ZXBusXListView.IXListViewListener, View.OnClickListener {

	private SuggestAdapter mSuggestAdapter;
	private ZXBusXListView mSuggestListView;
	private EditText mProposalEditText;
	private Button mconfirmBtn;
	/**
	 * Entries are kept in ascending orderNo, with the oldest at index 0: loadSuggest reads index 0
	 * as the oldest shown entry and createSuggest reads the last index as the newest.
	 */
	private List<ZXBusFeedbackModle> list;
	private String mFeedback = "", mUserId = "";
	private ZXBusPreferences preferences;
	private BroadcastReceiver mReceiver;
	private FinalDb finalDb;
	private ZXBusApplication application;
	/**
	 * Set true in onCreate and false in onDestroy, so other screens can check whether this screen
	 * is currently alive.
	 */
	public static boolean isRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBaseContentView(R.layout.activity_zxbus_feedback);
		EventBus.getDefault().register(this);
		finalDb = ZXBusApplication.getInstance().getFinalDb();
		application = ZXBusApplication.getInstance();
		setTitle(R.string.feedbackText);
		isRunning = true;
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(this);
		mUserId = MasterManager.getUserId();
		list = new ArrayList<ZXBusFeedbackModle>();
		SharedPreferencesUtil.set(mUserId + "showMessage", 0);
		if (ZXBusMyInfoActivity.isRunning) {
			Intent intent = new Intent();
			intent.setAction("com.raltalix.zhixingbus.activity.zxbusmyinfoactivity");
			intent.putExtra("isshowmark", false);
			sendBroadcast(intent);
		}
		ZXBusUtil.clearAppNotifiCation(this, 1210124312);
		initView();
		// With false the paging checks are skipped, and because the list is still empty the query
		// uses Offset 0, which returns the newest ten rows.
		loadSuggest(false);
		// Registered after initView so that mSuggestAdapter and mSuggestListView already exist
		// when the first broadcast is handled.
		regBroadcast();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return onDispatchTouchEvent(ev);
	}

	@SuppressLint("SimpleDateFormat")
	private void loadSuggest(boolean isLoading) {
		String tmp;
		if (isLoading) {
			int orderNo = ZXBusUtil.getUserSuggestMaxOrderNo(mUserId, finalDb);
			if (list.size() > 0)
				orderNo = list.get(0).getOrderNo() - 1;
			// Zero or below means there is nothing older to fetch; the welcome entry's -1 also
			// gives -2 here, so refreshing past it stops.
			if (orderNo <= 0) {
				onLoad();
				return;
			}
			ZXBusFeedbackModle localFeedBack = ZXBusUtil.getFeedbackDB(mUserId,
					orderNo, finalDb);
			// If the row is not stored locally, ten entries are requested from the server and the
			// method returns without onLoad, so the refresh header stays until a type 1 broadcast
			// calls onLoad.
			if (localFeedBack == null) {
				ZXBusUserAPI.querySuggest(mUserId, orderNo, 10,
						application.mSelectedCityModel.getCityId());
				return;
			}
		}
		// Using the list size as the offset only works while the list mirrors the newest stored
		// rows of this user, in the same order.
		int index = list.size();
		tmp = "userId='" + mUserId + "' order by orderNo desc  Limit  "
				+ String.valueOf(10) + " Offset " + String.valueOf(index);
		List<ZXBusFeedbackModle> newList = finalDb.findAllByWhere(
				ZXBusFeedbackModle.class, tmp);
		if (newList != null && !newList.isEmpty()) {
			// 倒序插入到列表头部
			addSuggests(newList);
			mSuggestAdapter.notifyDataSetChanged();
			// After prepending n rows, position n is the entry that was on top before, so the view
			// stays where the user was reading.
			mSuggestListView.setSelection(newList.size());
		} else {
			Log.e("zxbuslog", "没有意见反馈了");
		}
		// When nothing is stored, a welcome reply with orderNo -1 is saved. The feedbackAnswer
		// flag is set to 1 so the first successful submit triggers the automatic reply in
		// onEventMainThread.
		if (list.isEmpty()) {
			ZXBusFeedbackModle mSuggest = new ZXBusFeedbackModle();
			mSuggest.setUserId(mUserId);
			mSuggest.setTime(ZXBusUtil.getTime());
			mSuggest.setOrderNo(-1);
			mSuggest.setReply(getResources().getString(
					R.string.xiaozhi_reply_first));
			finalDb.save(mSuggest);
			list.add(mSuggest);
			SharedPreferencesUtil.set(mUserId + "feedbackAnswer", 1);
		}
		if (isLoading)
			onLoad();
	}

	private void initView() {
		mSuggestListView = (ZXBusXListView) findViewById(R.id.xListView);
		mParentFinishLayout.addTouchView(mSuggestListView);
		mSuggestAdapter = new SuggestAdapter(this, list, mUserId);
		mSuggestListView.setDivider(null);
		mSuggestListView.setAdapter(mSuggestAdapter);
		mSuggestListView.setPullLoadEnable(false);
		mSuggestListView.setPullRefreshEnable(true);
		mSuggestListView.setXListViewListener(this);
		mProposalEditText = (EditText) findViewById(R.id.proposalEdit);
		mconfirmBtn = (Button) findViewById(R.id.confirmBtn);
		mconfirmBtn.setOnClickListener(this);
		// The TextWatcher below enables the button only while the field holds at least one
		// character.
		mconfirmBtn.setClickable(false);
		mProposalEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0)
					mconfirmBtn.setClickable(true);
				else
					mconfirmBtn.setClickable(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void onLoad() {
		mSuggestListView.stopRefresh();
		mSuggestListView.stopLoadMore();
		mSuggestListView.setRefreshTime(ZXBusUtil.getFormatTime(new Date()));
	}

	@Override
	public void onRefresh() {
		// The 500 ms delay is followed by message 100, which mHandler turns into loadSuggest(true)
		// on the thread that owns the handler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(100);
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Created while the activity is constructed, so it uses that thread's looper and runs
	 * loadSuggest on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				loadSuggest(true);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		isRunning = false;
		unregisterReceiver(mReceiver);
	}

	public void regBroadcast() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getBundleExtra("bundle");
				if (bundle == null) {
					return;
				}
				int type = bundle.getInt("type");
				// Type 0 carries one entry, which is appended at the bottom and scrolled to. Type
				// 1 carries older entries, which are prepended and also end the refresh; any other
				// type is ignored.
				if (type == 0) {
					ZXBusFeedbackModle mSuggest = (ZXBusFeedbackModle) bundle
							.getParcelable("mSuggest");
					if (mSuggest == null) {
						return;
					}
					list.add(mSuggest);
					mSuggestAdapter.notifyDataSetChanged();
					mSuggestListView.setSelection(mSuggestListView.getCount()
							- 1);
				} else if (type == 1) {
					List<ZXBusFeedbackModle> mSuggests = bundle
							.getParcelableArrayList("mSuggests");
					if (mSuggests != null && !mSuggests.isEmpty()) {
						addSuggests(mSuggests);
						mSuggestAdapter.notifyDataSetChanged();
						mSuggestListView.setSelection(mSuggests.size());
					}
					onLoad();
				}
			}
		};
		IntentFilter intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter
				.addAction("com.raltalix.zhixingbus.activity.zxbusfeedbackactivity");
		// From API 33 on, a dynamically registered receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentToReceiveFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentToReceiveFilter);
		}
	}

	private void AutomaticReplyMessage(String UserId) {
		FeedbackManager.autoReplyFeedBack(application, UserId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmBtn:
			// The suggestion is shown in the list before the server answers; the outcome comes
			// back later as a ZXBusCommitSuggestEvent.
			mFeedback = mProposalEditText.getText().toString();
			if (!ZXBusUtil.isEmptyOrNullString(mFeedback)) {
				ZXBusFeedbackModle modle = createSuggest(mFeedback);
				list.add(modle);
				ZXBusUserAPI
						.commitSuggest(
								mUserId,
								modle,
								ZXBusApplication.getInstance().mLocationModel
										.getCityId());
				mSuggestAdapter.notifyDataSetChanged();
				mSuggestListView.setSelection(list.size() - 1);
				mProposalEditText.setText("");
			} else
				Toast.makeText(getApplicationContext(), "意见不能为空",
						Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	private ZXBusFeedbackModle createSuggest(String msg) {
		ZXBusFeedbackModle curSuggestModel = new ZXBusFeedbackModle();
		curSuggestModel.setSuggest(msg);
		curSuggestModel.setUserId(mUserId);
		curSuggestModel.setStatus(1);
		// The size check skips the welcome entry (orderNo -1). An empty list or one holding only
		// that entry gives 1; otherwise the newest orderNo plus one is used, so 14 gives 15.
		int orderNo = 1;
		if (list.size() > 1)
			orderNo = list.get(list.size() - 1).getOrderNo() + 1;
		curSuggestModel.setOrderNo(orderNo);
		curSuggestModel.setTime(ZXBusUtil.getTime());
		return curSuggestModel;
	}

	/**
	 * An id of 0 means the entry has not been stored yet, so it is saved and then given id -1,
	 * which sends any later event for the same object to update. Events for another user are still
	 * persisted but do not refresh this list.
	 */
	public void onEventMainThread(ZXBusCommitSuggestEvent event) {
		if (event != null) {
			if (event.getModle().getId() == 0) {
				finalDb.save(event.getModle());
				event.getModle().setId(-1);
			} else {
				finalDb.update(event.getModle());
			}
			if (event.getUserId().equals(mUserId)) {
				mSuggestAdapter.notifyDataSetChanged();
				switch (event.getReturnCode()) {
				case 0:
					// The flag is 1 only after the welcome entry was created, and it is cleared
					// before the call, so the automatic reply fires once after the first
					// successful submit.
					if (SharedPreferencesUtil.getInt(mUserId + "feedbackAnswer") == 1) {
						SharedPreferencesUtil.set(mUserId + "feedbackAnswer", 0);
						AutomaticReplyMessage(mUserId);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Expects entries in descending orderNo and inserts them at the head in reverse. Input [9, 8,
	 * 7] places 7, 8, 9 at indices 0 to 2, which keeps the list ascending.
	 */
	private void addSuggests(List<ZXBusFeedbackModle> mSuggests) {
		if (mSuggests != null && !mSuggests.isEmpty()) {
			for (int i = mSuggests.size() - 1, j = 0; i >= 0; i--, j++) {
				list.add(j, mSuggests.get(i));
			}
		}
	}

}
