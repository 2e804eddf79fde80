/*
 * Shows the cached friend list under a search header, each entry given a sort letter and ordered
 * by ZXBusFriendComparator. onCreate only builds the broadcast receiver; onCreateView loads the
 * list from ZXBusChatCacheManger, prepares and sorts it, and attaches the adapter. onResume
 * repeats that prepare-and-sort pass and registers the receiver, which onPause unregisters. Typing
 * in the header filters through filterData, and a tapped row opens either the add-friend screen or
 * a friend's info screen.
 */
package com.raltalix.zhixingbus.chat.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.fragment.ZXBusBaseFragment;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.chat.ZXBusChatCacheManger;
import com.raltalix.zhixingbus.chat.activity.ZXBusFriendInfo;
import com.raltalix.zhixingbus.chat.activity.ZXBusMyNewFriendActivity;
import com.raltalix.zhixingbus.chat.adapter.ZXBusFriendAdapter;
import com.raltalix.zhixingbus.bus.customview.CharacterParser;
import com.raltalix.zhixingbus.chat.model.ZXBusFriendModel;
import com.raltalix.zhixingbus.chat.util.ZXBusFriendComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZXBusChatFriendFragment extends ZXBusBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Static, so shared by every instance: true from onCreate to onDestroy, while status is true
	 * only between onResume and onPause.
	 */
	public static boolean isRunning = false;
	public static boolean status = false;
	private ListView sortListView;
	private CharacterParser characterParser;
	private ZXBusFriendComparator pinyinComparato = new ZXBusFriendComparator();
	private View headView;
	private View friendView;
	/**
	 * Stays null until initHead fills it during onCreateView; filledData and the receiver rely on
	 * it being set.
	 */
	private List<ZXBusFriendModel> friendModels = null;
	private ZXBusFriendAdapter adapter;
	private EditText mClearEditText;

	private BroadcastReceiver mReceiver;
	private IntentFilter intentToReceiveFilter;
	private ZXBusPreferences preferences;
	private LayoutInflater inflater;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(getActivity());
		characterParser = CharacterParser.getInstance();
		regBroadcast();
		isRunning = true;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		friendView = inflater.inflate(R.layout.activity_zxbus_my_friend, null);
		// initView inflates the header with this inflater, so it must be stored first.
		this.inflater = inflater;
		initView();
		return friendView;
	}

	@SuppressLint("InflateParams")
	private void initView() {
		sortListView = (ListView) friendView.findViewById(R.id.country_lvcountry);
		headView = inflater.inflate(R.layout.listview_friend_headitem, null);
		mClearEditText = (EditText) headView.findViewById(R.id.filter_edit);
		final ImageView imgClear = (ImageView) headView.findViewById(R.id.img_clearet);
		imgClear.setOnClickListener(this);
		// initHead must run before the adapter is built: it sets friendModels, which would
		// otherwise still be null when passed in, and it adds the header before setAdapter, the
		// order older ListView versions require.
		initHead();
		adapter = new ZXBusFriendAdapter(getActivity(), friendModels);
		sortListView.setAdapter(adapter);
		sortListView.setOnItemClickListener(this);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					imgClear.setVisibility(View.INVISIBLE);
				} else {
					imgClear.setVisibility(View.VISIBLE);
				}
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public final void readLocalSuggest(List<ZXBusFriendModel> num) {
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}


	/**
	 * Gives every entry a sort letter in place. The add-friends entry gets the marker
	 * zxbusaddfriends; others take the first character of getSelling(remark), upper-cased, kept if
	 * it is A to Z and replaced by # otherwise. Example: a spelling starting with l gives L, one
	 * starting with 7 gives #.
	 */
	@SuppressLint("DefaultLocale")
	private void filledData() {
		for (int i = 0; i < friendModels.size(); i++) {
			if (!friendModels.get(i).getUserId().equals("zxbusaddfriends")) {
				String remark = friendModels.get(i).getRemark();
				// An entry with no remark gets the decimal hashCode of its user id as remark, so
				// it still has text to spell and filter on.
				if (remark == null || remark.equals("")) {
					remark = String.valueOf(friendModels.get(i).getUserId().hashCode());
					friendModels.get(i).setRemark(remark);
					Log.e("zxbuslog","没有此好友备注情况下取Id的HashCode代替");
				}
				// getSelling must return at least one character, or substring(0, 1) throws
				// StringIndexOutOfBoundsException.
				String sortString = characterParser.getSelling(remark).substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					friendModels.get(i).setSortLetters(sortString.toUpperCase());
				} else {
					friendModels.get(i).setSortLetters("#");
				}
			} else {
				friendModels.get(i).setSortLetters("zxbusaddfriends");
			}
			if (friendModels.get(i).getSortLetters() == null || friendModels.get(i).getSortLetters().equals("")) {
				friendModels.get(i).setSortLetters("#");
			}
		}
	}


	/**
	 * Returns the full list when the filter is empty; otherwise each entry whose remark contains
	 * the text or whose getSelling spelling starts with it, both case-sensitive. Example: filter
	 * wa matches a remark spelled wang even when the remark text itself holds no wa.
	 */
	private void filterData(String filterStr) {
		List<ZXBusFriendModel> filterDateList = new ArrayList<ZXBusFriendModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// No copy is made here, so the sort below reorders friendModels itself.
			filterDateList = friendModels;
		} else {
			filterDateList.clear();
			for (ZXBusFriendModel friendModel : friendModels) {
				String name = friendModel.getRemark();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(friendModel);
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparato);
		adapter.updateListView(filterDateList);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("zxbuslog", "好友界面onResume");
		// Broadcasts are not received while paused, so sort letters and order are rebuilt on each
		// return to the screen.
		filledData();
		Collections.sort(friendModels, pinyinComparato);
		adapter.notifyDataSetChanged();
		status=true;
		// Paired with unregisterReceiver in onPause; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getActivity().registerReceiver(mReceiver, intentToReceiveFilter);
	}

	@Override
	public void onPause() {
		super.onPause();

		status=false;
		getActivity().unregisterReceiver(mReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}

	private void initHead() {

		friendModels = ZXBusChatCacheManger.getInstance().getFriendModels();

		filledData();
		Collections.sort(friendModels, pinyinComparato);

		sortListView.addHeaderView(headView);
	}

	private void regBroadcast() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Same refresh pass as onResume, run when the friend-fragment action arrives while
				// resumed.
				filledData();
				Collections.sort(friendModels, pinyinComparato);
				adapter.notifyDataSetChanged();
			}
		};
		intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter.addAction("com.raltalix.zhixingbus.activity.zxbusfriendfragment");
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the row as the adapter shows it (filtered or not), past the header view
		ZXBusFriendModel friendModel = (ZXBusFriendModel) parent.getItemAtPosition(position);
		// The add-friends entry opens the new-friend screen with request code 110; any other row
		// opens that friend's info screen with its id under frienduserId.
		if (friendModel.getUserId().equals("zxbusaddfriends")) {
			Intent addFriendintent = new Intent(getActivity(), ZXBusMyNewFriendActivity.class);
			startActivityForResult(addFriendintent, 110);
		} else {
			Intent infoIntent = new Intent(getActivity(), ZXBusFriendInfo.class);
			infoIntent.putExtra("frienduserId", friendModel.getUserId());
			startActivity(infoIntent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_clearet:
				// Emptying the text fires the TextWatcher, which hides this icon and restores the
				// full list.
				mClearEditText.setText("");
				break;
			default:
				break;
		}
	}
}
