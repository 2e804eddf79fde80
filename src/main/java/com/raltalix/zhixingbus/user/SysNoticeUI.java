/*
 * Shows the system notices for the selected city. onCreate first fills the adapter from the local
 * database, then asks the server for the newest batch. Results come back as SysNoticeEvent on the
 * main thread, where they are deduplicated against the list, saved to the database and placed at
 * the top (refresh) or bottom (load more). Pull-to-refresh repeats the newest-batch query and
 * load-more asks for notices older than the last row. Tapping a row opens its detail page in
 * BrowserUI and marks it read.
 */
package com.raltalix.zhixingbus.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.BrowserUI;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.bus.customview.ZXBusXListView;
import com.raltalix.zhixingbus.bus.event.SysNoticeEvent;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.CityManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.raltalix.zhixingbus.user.model.SysNoticeModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SysNoticeUI extends ZXBusBaseActivity implements ZXBusXListView.IXListViewListener {

	private ZXBusXListView mXListView;
	private SysNoticeAdapter mAdapter;
	/**
	 * Read once in onCreate from the selected city; every query and database read here uses this
	 * value, even if the city changes later.
	 */
	private int mCityId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_sys_notice);
		mCityId = ZXBusApplication.getInstance().mSelectedCityModel.getCityId();
		initViews();
		initData();
		EventBus.getDefault().register(this);
	}

	private void initData() {
		// The current time is passed along with the city to the local notice query; a null result
		// leaves the adapter empty.
		List<SysNoticeModel> notices = ZXBusAfinalDbUtil.getSystemNotices(mCityId, System.currentTimeMillis());
		if (notices != null) {
			mAdapter.setData(notices);
		}
		// 0L with loadMore false is the newest-batch request; its answer takes the refresh branch
		// of onEventMainThread.
		ZXBusUserAPI.querySysNotices(0L, mCityId, false);
	}

	private void initViews() {
		setTitle(R.string.sys_notice);
		mXListView = (ZXBusXListView) findViewById(R.id.notice_listView);
		mXListView.setXListViewListener(this);
		// Load-more starts off; onLoadMore is the path that asks for older pages.
		mXListView.setPullLoadEnable(false);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SysNoticeModel model = (SysNoticeModel) parent.getAdapter().getItem(position);
				BrowserUI.startActivity(SysNoticeUI.this, 
						ZXBusUserAPI.getSysNoticeDetailUrl(model), model.getTitle());
				// Only an unread notice is rewritten, so reopening a read one causes no database
				// write; the list mark updates in onResume.
				if (model.getStatus() == 0) {
					model.setStatus(1);
					ZXBusAfinalDbUtil.updateSystemNotices(model);
				}
			}
		});
		mAdapter = new SysNoticeAdapter(this);
		mXListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds every row so a status changed by a tap shows once the user comes back from the
		// browser.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop() {
		ZXBusLog.d("onDestroy");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onRefresh() {
		ZXBusUserAPI.querySysNotices(0L, mCityId, false);
	}

	public void onEventMainThread(SysNoticeEvent event) {
		// A non-zero status skips the merge but still ends the refresh spinner below.
		if (event.getStatus() == 0) {
			@SuppressWarnings("unchecked")
			List<SysNoticeModel> noticeModes = (List<SysNoticeModel>) event.getObject();
			if (noticeModes != null && !noticeModes.isEmpty()) {
				if (!event.isLoadMore()) {
					List<SysNoticeModel> items = mAdapter.getItems();
					// Collects fetched notices already shown, matched with List.contains and so
					// with SysNoticeModel.equals.
					List<SysNoticeModel> alikes = new ArrayList<>();
					for (SysNoticeModel mode : noticeModes) {
						if (items.contains(mode)) {
							alikes.add(mode);
						}
					}
					// A full batch of 20 with no overlap against a non-empty list means older
					// unseen notices may lie between this batch and the cached rows, so the next
					// page is requested from the date of the 20th notice, in seconds (e.g.
					// 12345000 ms becomes 12345).
					if (!items.isEmpty() && alikes.isEmpty() && noticeModes.size() == 20) {
						ZXBusUserAPI.querySysNotices(noticeModes.get(19).getDate() / 1000, mCityId, true);
					}
					CityManager.setNewSysNotice(false);
					// removeAll changes the event's own list, so only new notices reach the
					// database and the adapter.
					noticeModes.removeAll(alikes);
					ZXBusAfinalDbUtil.addSystemNotices(noticeModes);
					mAdapter.addData(0, noticeModes);
				} else {
					// Load-more results are deduplicated against the whole list, then appended
					// after the last row.
					noticeModes.removeAll(mAdapter.getItems());
					ZXBusAfinalDbUtil.addSystemNotices(noticeModes);
					mAdapter.getItems().addAll(noticeModes);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		
		mXListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Uses the oldest shown notice's date, turned from milliseconds to seconds, as the point
		// to page back from.
		ZXBusUserAPI.querySysNotices(mAdapter.getLastItem().getDate() / 1000, mCityId, true);
	}
	
}
