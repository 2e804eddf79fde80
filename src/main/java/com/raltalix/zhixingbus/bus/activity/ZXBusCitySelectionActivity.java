/*
 * City picker with a sticky-header list, a letter side bar and a search box. citys starts with two
 * head entries, the selected city and the location city. The cities stored in the database are
 * then added on the main thread after a read on a background thread, unless a
 * ZXBusUpdateCitysEvent has already refilled the list. Search text filters citys by Chinese
 * substring or pinyin prefix into the adapter. Picking a city updates the application's selection
 * and returns result code 321 with a cityId extra.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltalix.customview.stickylistheaders.StickyListHeadersListView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusCityComparator;
import com.raltalix.zhixingbus.bus.adapter.ZXBusCitySelectionAdapter;
import com.raltalix.zhixingbus.bus.customview.CharacterParser;
import com.raltalix.zhixingbus.bus.customview.SideBar;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateCitysEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZXBusCitySelectionActivity extends ZXBusBaseActivity implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, 
	StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener, View.OnTouchListener, View.OnClickListener {

	private ZXBusCitySelectionAdapter mAdapter;
	
	private ZXBusCityComparator comparator = new ZXBusCityComparator();
	
	private ZXBusApplication application;
	
	private SideBar sideBar;
	
	private TextView firstLetterView;
	
	/**
	 * Always true here, so a sticky header fades as it is pushed up.
	 */
	private boolean fadeHeader = true;
	
	private StickyListHeadersListView stickyList;
	
	/**
	 * Handed to the adapter's constructor; later changes to it are followed by
	 * notifyDataSetChanged.
	 */
	private List<ZXBusCityModel> citys = new ArrayList<ZXBusCityModel>();
	
	/**
	 * 搜索框
	 */
	private EditText searchEt;
	
	/**
	 * 清除搜索输入框内容
	 */
	private ImageView imgClear;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBaseContentView(R.layout.activity_zxbus_city);
		EventBus.getDefault().register(this);
		application = ZXBusApplication.getInstance();
		setTitle("切换城市");
		initView();
		initData();
		
	}

	private void initView() {
		
		searchEt = (EditText) findViewById(R.id.edit_city_filter);
		
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				
				// Each edit shows the clear button only while there is text, then filters again
				// from the full citys list.
				if (s.length() > 0) {
					imgClear.setVisibility(View.VISIBLE);
				} else {
					imgClear.setVisibility(View.GONE);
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
		
		imgClear = (ImageView) findViewById(R.id.img_clearet);
		imgClear.setOnClickListener(this);
		
		
		firstLetterView = (TextView) findViewById(R.id.text_cityFirstLetter);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		sideBar.setTextView(firstLetterView);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = mAdapter.getMPositionForSection(s.charAt(0));
				if (position != -1) {
					stickyList.setSelection(position);
				}
			}
		});
		
		stickyList = (StickyListHeadersListView) findViewById(R.id.cityList);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		stickyList.setOnTouchListener(this);
	}

	private void initData() {
		initHead();
		
		// Sorts the two head entries before the adapter is created over citys.
		Collections.sort(citys, comparator);
		mAdapter = new ZXBusCitySelectionAdapter(this, citys);
		stickyList.setAdapter(mAdapter);
		
		// The database read runs off the main thread. Its addAll is posted to handler before
		// message 123 is sent, so the cities are already in citys when 123 is handled.
		Dispatcher.runOnCommonThread(new Runnable() {
			@Override
			public void run() {
				initCitys();
				handler.sendEmptyMessage(123);
			}
		});
	}

	/** Set once the update-cities event has refilled citys. */
	private boolean citysUpdated;

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only the background task sends 123; the handler marks the application's selected
			// city, then sorts the list and refreshes it.
			if (msg.what == 123) {
				updateSelectionCity(application.mSelectedCityModel.getAdCode());
				
				Collections.sort(citys, comparator);
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	
	private void initHead() {
		// The selected city goes at index 0 and the location city at index 1, before any sort.
		citys.add(0, application.mSelectedCityModel);
		citys.add(1, application.mLocationModel);
	}

	private void initCitys() {
		final List<ZXBusCityModel> citysFromDb = ZXBusAfinalDbUtil.findCityModels();
		// If the database returns null or no cities, nothing is added, but message 123 is still
		// sent.
		if (citysFromDb != null && ! citysFromDb.isEmpty()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A refill by the update-cities event already holds the newer cities.
					if (!citysUpdated) {
						citys.addAll(citysFromDb);
					}
				}
			});
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The listener removes itself on the first touch and returns false, so the list still
		// handles that touch.
		v.setOnTouchListener(null);
		return false;
	}
	
	@Override
	public void onTopBarBtnClick(View v) {
		Intent data = new Intent();
		// The back button returns cityId -1 with result 321, set before the base class handles the
		// click.
		data.putExtra("cityId", -1);
		setResult(321, data);
		super.onTopBarBtnClick(v);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent data;
		List<ZXBusCityModel> list = mAdapter.getCurList();
		// arg2 indexes the adapter's current list, which may be filtered, not citys.
		ZXBusCityModel city = list.get(arg2);
		data = new Intent();
		// 如果选择的城市与当前城市不同，才写入当前城市id并更新
		if (!city.getAdCode().equals(application.mSelectedCityModel.getAdCode())) {
			data.putExtra("cityId", application.mSelectedCityModel.getCityId());
			// 更新全局Application
			application.updateSlectionModel(city);
			updateSelectionCity(city.getAdCode());
		} else {
			data.putExtra("cityId", -1);
		}
		mAdapter.notifyDataSetChanged();
		setResult(321, data);
		ZXBusActivityManager.getInstance().popOneActivity(this);
	}
	
	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
		
	}
	
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
		if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The alpha drops as the header is pushed: a 40-pixel header at offset 10 gets 1 -
			// 10/40 = 0.75. setAlpha needs Honeycomb or later.
			header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
		}
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
		
		
	}
	
	/**
	 * 为ListView填充数据
	 */
	private synchronized void filledData() {
		for (int i = 0; i < citys.size(); i++) {
			// 跳过type为-123456或123456的城市
			if (citys.get(i).getType() != -123456 && 
					citys.get(i).getType() != 123456) {
				// 汉字转换成拼音
				String pinyin = CharacterParser.getInstance().getSelling(citys.get(i).getCityName());
				// The first pinyin letter in upper case becomes the section letter, so pinyin
				// starting with "b" gives "B"; anything outside A to Z gets "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					citys.get(i).setSortLetters(sortString.toUpperCase());
				} else {
					citys.get(i).setSortLetters("#");
				}
			}
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private synchronized void filterData(String filterStr) {
		List<ZXBusCityModel> filterDateList = new ArrayList<ZXBusCityModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses citys itself, so the sort below reorders citys in place; any
			// other filter builds a new list.
			filterDateList = citys;
		} else {
			filterDateList.clear();
			for (ZXBusCityModel friendModel : citys) {
				String name = friendModel.getCityName();
				// A city matches if its name contains the text, or if its pinyin starts with it.
				if (name.indexOf(filterStr.toString()) != -1 || CharacterParser.getInstance().getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(friendModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, comparator);
		mAdapter.updateListView(filterDateList);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_clearet:
			// Clearing the text triggers onTextChanged, which hides this button and shows the full
			// list again.
			searchEt.setText("");
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(ZXBusUpdateCitysEvent event){
		if(mAdapter != null && citys != null){
			// The flag is set before the refill, so a database post that arrives later skips its
			// addAll and does not add duplicates.
			citysUpdated = true;
			if(!citys.isEmpty()){
				citys.clear();
			}
			// The two head entries are added back first, then the open cities from the event.
			initHead();
			citys.addAll(event.getOpenCityModels());
			Collections.sort(citys, comparator);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void updateSelectionCity(String adCode) {
		for (int i = 0; i < citys.size(); i++) {
			// Only entries of type -123456 get their selected flag: true for the matching adCode
			// and false for every other one.
			if (citys.get(i).getType() != 123456 && citys.get(i).getType() == -123456) {
				// 将当前城市设置为true
				if (citys.get(i).getAdCode().equals(adCode)) {
					citys.get(i).setSelected(true);
				} else {
					citys.get(i).setSelected(false);
				}
			}
		}
	}
}
