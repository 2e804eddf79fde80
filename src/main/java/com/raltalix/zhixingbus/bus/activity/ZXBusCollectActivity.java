/*
 * Shows the saved places and saved bus lines for the selected city as two tabs, each a fragment
 * built from a list of per-row maps. The top-bar commit button toggles an edit mode in which rows
 * can be selected and deleted. checkId, the checked radio id, decides which list the select-all,
 * invert and delete buttons act on. Tapping a saved line looks the route up in an in-memory cache,
 * then requests it on a background thread and handles the reply in onEventMainThread before
 * opening the line detail screen. A broadcast receiver adds or removes rows when an intent with
 * the collect action arrives.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusCollectUtil;
import com.raltalix.zhixingbus.app.util.ZXBusFilterGPSUtil;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.adapter.ZXBusCollectListLineAdapter;
import com.raltalix.zhixingbus.bus.adapter.ZXBusCollectListPointAdapter;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryBusLineEvent;
import com.raltalix.zhixingbus.bus.fragment.ZXBusCollectLineFragment;
import com.raltalix.zhixingbus.bus.fragment.ZXBusCollectPointFragment;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectAddressModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectRoadModel;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏界面，分两个页面分别是收藏的点和收藏的路线
 */
@SuppressLint("CommitTransaction")
public class ZXBusCollectActivity extends ZXBusBaseActivity implements
		View.OnClickListener, ZXBusCollectLineFragment.OnLineCollectSelectedListener,
		ZXBusCollectPointFragment.OnPointCollectSelectedListener, RadioGroup.OnCheckedChangeListener,
		ZXBusCollectLineFragment.OnSetLineTouchViewListener, ZXBusCollectPointFragment.OnSetPointTouchViewListener {

	private Button invertSelectionBtn;
	private Button selectAllBtn;
	private Button deleteBtn;
	private LinearLayout botoomLayout;
	/**
	 * Begun anew in onCheckedChanged and committed by switchContent, so every tab change needs a
	 * fresh transaction.
	 */
	private FragmentTransaction mFragmentTransaction;
	private FragmentManager mFragmentManager;

	private Fragment lineFragment;
	private Fragment pointFragment;
	/**
	 * The fragment now shown; switchContent compares against it, so reselecting the visible tab
	 * commits nothing.
	 */
	private Fragment currentcontent;

	private View topBarCenterView;
	private BroadcastReceiver mReceiver;
	private ZXBusCollectListPointAdapter pointAdapter;
	private ZXBusCollectListLineAdapter lineAdapter;
	/**
	 * Each map holds isSelect (a Boolean checkbox state), isVisibility (a View visibility constant
	 * for the checkbox) and model (a ZXBusCollectAddressModel).
	 */
	private List<HashMap<String, Object>> mPointList;
	/**
	 * Same map layout as mPointList, but model holds a ZXBusCollectRoadModel.
	 */
	private List<HashMap<String, Object>> mLineList;
	private ListView pointListView;
	private ListView lineListView;
	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean isRunning = false;
	private RadioGroup collectRG;
	private RadioButton pointBtn;
	private RadioButton lineBtn;
	/**
	 * Radio id of the active tab, rb_collect_point or rb_collect_line.
	 */
	private int checkId;
	/**
	 * Road and city of the last server request; onEventMainThread uses them to load the route from
	 * the database when the reply is unusable.
	 */
	private int mCurRoadId;
	private int mCurCityId;
	private ZXBusApplication application;
	private int selectedCityId;
	private ZXBusLoadDialog mdialog;
	private ZXBusPreferences preferences;
	/**
	 * Row index of the last tapped line.
	 */
	private int position;
	/**
	 * The launching intent's activity extra, or -1 when it is absent.
	 */
	private int actType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_collect);
		setTopBarTitleVisibility(View.GONE);
		application = ZXBusApplication.getInstance();
		if (application.mSelectedCityModel != null) {
			selectedCityId = application.mSelectedCityModel.getCityId();
		}
		initTopBarCenterView();
		initTopBarCommitView();
		// The done label is set before initView so that, when collectRG.check changes the
		// selection, onCheckedChanged calls gotoTxt and the screen starts out of edit mode with
		// the edit label.
		mCommitView.setText("完成");
		mCommitView.setVisibility(View.VISIBLE);
		isRunning = true;
		// initView must run before initDialog, because initView sets preferences and initDialog
		// reads the window width from it.
		initView();
		initDialog();
		regReceiver();
	}

	private void initView() {
		Intent tintent = getIntent();
		// 110 or 109 locks the screen to the point tab, 108 locks it to the line tab, and any
		// other value shows both.
		actType = tintent.getIntExtra("activity", -1);
		topBarCenterView = LayoutInflater.from(this).inflate(
				R.layout.collect_topbar_content, null);
		mCenterLayout.addView(topBarCenterView);
		collectRG = (RadioGroup) topBarCenterView
				.findViewById(R.id.rg_collect_top);
		collectRG.setOnCheckedChangeListener(this);
		pointBtn = (RadioButton) topBarCenterView
				.findViewById(R.id.rb_collect_point);
		lineBtn = (RadioButton) topBarCenterView
				.findViewById(R.id.rb_collect_line);

		botoomLayout = (LinearLayout) findViewById(R.id.layout_collect_botoom);
		invertSelectionBtn = (Button) botoomLayout
				.findViewById(R.id.invert_Selection);
		invertSelectionBtn.setOnClickListener(this);

		selectAllBtn = (Button) botoomLayout.findViewById(R.id.select_all);
		selectAllBtn.setOnClickListener(this);

		deleteBtn = (Button) botoomLayout.findViewById(R.id.delete);
		deleteBtn.setOnClickListener(this);

		mPointList = new ArrayList<HashMap<String, Object>>();
		mLineList = new ArrayList<HashMap<String, Object>>();
		// selectedCityId stays at its default of 0 when the application has no selected city.
		List<ZXBusCollectRoadModel> lineList = ZXBusCollectUtil
				.findCollectRoadModels(selectedCityId);
		List<ZXBusCollectAddressModel> pointList = ZXBusCollectUtil
				.findZXBusCollectAddressModels(selectedCityId);
		// New rows start unselected with their checkboxes hidden.
		for (int i = 0; i < lineList.size(); i++) {
			HashMap<String, Object> linemap = new HashMap<String, Object>();
			linemap.put("isSelect", false);
			linemap.put("isVisibility", View.GONE);
			linemap.put("model", lineList.get(i));
			mLineList.add(linemap);
		}
		for (int i = 0; i < pointList.size(); i++) {
			HashMap<String, Object> pointmap = new HashMap<String, Object>();
			pointmap.put("isSelect", false);
			pointmap.put("isVisibility", View.GONE);
			pointmap.put("model", pointList.get(i));
			mPointList.add(pointmap);
		}
		mFragmentManager = getSupportFragmentManager();
		// Fragments restored with a saved state are dropped; the ones made below replace them.
		Fragment restored;
		// executePendingTransactions applies each removal at once; without it findFragmentById
		// would keep returning the same fragment and the loop would never end.
		while ((restored = mFragmentManager.findFragmentById(R.id.collectcontent)) != null) {
			mFragmentManager.beginTransaction().remove(restored).commit();
			mFragmentManager.executePendingTransactions();
		}
		mFragmentTransaction = mFragmentManager.beginTransaction();
		pointFragment = ZXBusCollectPointFragment.newInstance(mPointList,
				actType);
		lineFragment = ZXBusCollectLineFragment.newInstance(mLineList, actType);
		// In both locked modes the commit layout is hidden, so edit mode cannot be entered from
		// the top bar.
		if (actType == 110 || actType == 109) {
			mCommitLayout.setVisibility(View.GONE);
			checkId = R.id.rb_collect_point;
			lineBtn.setClickable(false);
			lineBtn.setFocusable(false);
			lineBtn.setVisibility(View.GONE);
			pointBtn.setBackgroundResource(R.drawable.bt_collect_bg);
			pointBtn.setPadding(ZXBusUtil.dip2px(this, 20),
					ZXBusUtil.dip2px(this, 10), ZXBusUtil.dip2px(this, 20),
					ZXBusUtil.dip2px(this, 10));
			mFragmentTransaction.add(R.id.collectcontent, pointFragment);
			currentcontent = pointFragment;
			mFragmentTransaction.commit();
			// checkId is already set above, so the onCheckedChanged this may trigger finds
			// currentcontent equal to the target and commits no fragment change.
			collectRG.check(R.id.rb_collect_point);
		} else if (actType == 108) {
			mCommitLayout.setVisibility(View.GONE);
			checkId = R.id.rb_collect_line;
			pointBtn.setClickable(false);
			pointBtn.setFocusable(false);
			pointBtn.setVisibility(View.GONE);
			lineBtn.setBackgroundResource(R.drawable.bt_collect_bg);
			lineBtn.setPadding(ZXBusUtil.dip2px(this, 20),
					ZXBusUtil.dip2px(this, 10), ZXBusUtil.dip2px(this, 20),
					ZXBusUtil.dip2px(this, 10));
			mFragmentTransaction.add(R.id.collectcontent, lineFragment);
			currentcontent = lineFragment;
			mFragmentTransaction.commit();
			collectRG.check(R.id.rb_collect_line);
		} else {
			checkId = R.id.rb_collect_point;
			mFragmentTransaction.add(R.id.collectcontent, pointFragment);
			currentcontent = pointFragment;
			mFragmentTransaction.commit();
			collectRG.check(R.id.rb_collect_point);
		}

		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(this);

	}

	@Override
	public void onTopBarBtnClick(View v) {
		super.onTopBarBtnClick(v);
		switch (v.getId()) {
		// The commit button flips between edit mode and normal mode.
		case R.id.common_topbar_commit_layout:
			gotoTxt();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invert_Selection:// 反选
			invertClick();
			break;
		case R.id.select_all:// 全选
			selectAllClick();
			break;
		case R.id.delete:// 删除
			// In edit mode the commit text is the done label, so gotoTxt leaves edit mode after
			// deleting and clears every selection.
			delectClick();
			gotoTxt();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration lasts from onStart to onStop, so onEventMainThread receives events only
		// while the activity is started.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		// Closes any loading dialog left open by a request that has not yet answered.
		dismissDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		// Pairs with the registration in regReceiver, which runs once from onCreate.
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onPointCollectSelected(
			ZXBusCollectListPointAdapter.LineViewHolder holder, int possion) {
		// Flips the row's checkbox and its isSelect flag together, so the stored state matches
		// what the row shows.
		holder.selectcollect.toggle();
		if (!(Boolean) mPointList.get(possion).get("isSelect"))
			mPointList.get(possion).put("isSelect", true);
		else
			mPointList.get(possion).put("isSelect", false);

	}

	/**
	 * The only place pointAdapter and pointListView are set; the bottom-bar actions for the point
	 * tab use them.
	 */
	@Override
	public void onPointCompileClick(ZXBusCollectListPointAdapter adapter,
			ListView listView) {
		pointAdapter = adapter;
		pointListView = listView;
	}

	@Override
	public void onLineCollectSelected(
			ZXBusCollectListLineAdapter.LineViewHolder holder, int possion) {
		holder.selectcollect.toggle();
		if (!(Boolean) mLineList.get(possion).get("isSelect"))
			mLineList.get(possion).put("isSelect", true);
		else
			mLineList.get(possion).put("isSelect", false);
	}

	@Override
	public void onLineCompileClick(ZXBusCollectListLineAdapter adapter,
			ListView listView) {
		lineAdapter = adapter;
		lineListView = listView;
	}

	@Override
	public void onLineItemClick(int roadId, int position, int cityId) {
		// position is kept so that startToMapActivity can look up the tapped row after an
		// asynchronous reply.
		this.position = position;
		getRoadInfo(roadId, cityId);
	}

	/**
	 * Flips isSelect on every row of the active tab, then redraws that tab's list.
	 */
	private void invertClick() {
		switch (checkId) {
		case R.id.rb_collect_point:
			for (int i = 0; i < mPointList.size(); i++) {
				if (!(Boolean) mPointList.get(i).get("isSelect"))
					mPointList.get(i).put("isSelect", true);
				else
					mPointList.get(i).put("isSelect", false);
			}
			pointAdapter.notifyDataSetChanged();
			break;
		case R.id.rb_collect_line:
			for (int i = 0; i < mLineList.size(); i++) {
				if (!(Boolean) mLineList.get(i).get("isSelect"))
					mLineList.get(i).put("isSelect", true);
				else
					mLineList.get(i).put("isSelect", false);
			}
			lineAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	/**
	 * Marks every row of the active tab as selected.
	 */
	private void selectAllClick() {
		switch (checkId) {
		case R.id.rb_collect_point:
			for (int i = 0; i < mPointList.size(); i++) {
				mPointList.get(i).put("isSelect", true);
			}
			pointAdapter.notifyDataSetChanged();
			break;
		case R.id.rb_collect_line:
			for (int i = 0; i < mLineList.size(); i++) {
				mLineList.get(i).put("isSelect", true);
			}
			lineAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void delectClick() {
		switch (checkId) {
		case R.id.rb_collect_point:
			// Walks from the end so that removing a row does not shift rows still to be visited;
			// with rows A and B both selected, index 1 removes B and then index 0 removes A.
			for (int i = mPointList.size() - 1; i >= 0; i--) {
				if ((Boolean) mPointList.get(i).get("isSelect")) {
					ZXBusCollectAddressModel model = (ZXBusCollectAddressModel) mPointList
							.get(i).get("model");
					ZXBusCollectUtil.unCollectAddress(model);
					mPointList.remove(i);
				}
			}
			// When the last row is gone, the list view is hidden.
			pointAdapter.notifyDataSetChanged();
			if(pointAdapter.getCount()==0){
				if(pointListView!=null){
					pointListView.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.rb_collect_line:
			for (int i = mLineList.size() - 1; i >= 0; i--) {
				if ((Boolean) mLineList.get(i).get("isSelect")) {
					ZXBusCollectRoadModel model = (ZXBusCollectRoadModel) mLineList
							.get(i).get("model");
					ZXBusCollectUtil.unCollectRoad(model);
					mLineList.remove(i);
				}
			}
			lineAdapter.notifyDataSetChanged();
			if(lineAdapter.getCount()==0){
				if(lineListView!=null){
					lineListView.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Entering edit mode shows checkboxes only on the active tab, while leaving it hides them on
	 * both tabs; either way all selections are then cleared.
	 */
	private void gotoTxt() {
		if ("编辑".equals(mCommitView.getText())) {
			switch (checkId) {
			case R.id.rb_collect_point:
				for (int j = 0; j < mPointList.size(); j++) {
					mPointList.get(j).put("isVisibility", View.VISIBLE);
				}
				break;
			case R.id.rb_collect_line:
				for (int j = 0; j < mLineList.size(); j++) {
					mLineList.get(j).put("isVisibility", View.VISIBLE);
				}
				break;
			default:
				break;
			}
			mCommitView.setText("完成");
			botoomLayout.setVisibility(View.VISIBLE);

		} else if ("完成".equals(mCommitView.getText())) {
			for (int i = 0; i < mPointList.size(); i++) {
				mPointList.get(i).put("isVisibility", View.GONE);
			}
			for (int i = 0; i < mLineList.size(); i++) {
				mLineList.get(i).put("isVisibility", View.GONE);
			}
			mCommitView.setText("编辑");
			botoomLayout.setVisibility(View.GONE);
		}
		// Line selections are cleared and the line list redrawn only inside this branch, so they
		// depend on pointAdapter being set.
		for (int i = 0; i < mPointList.size(); i++) {
			mPointList.get(i).put("isSelect", false);
		}
		if (pointAdapter != null) {
			pointAdapter.notifyDataSetChanged();
			for (int i = 0; i < mLineList.size(); i++) {
				mLineList.get(i).put("isSelect", false);
			}
			if (lineAdapter != null) {
				lineAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Each reply closes the dialog first, so a failed or bad result never leaves it spinning.
	 */
	public void onEventMainThread(ZXBusQueryBusLineEvent event) {
		dismissDialog();
		if (event.getStatus() == 0) {
			BusLineModel lineModel = event.getBusLineModel();
			// A good reply needs return code 0 and a route that passes isRoadIntergrity; if either
			// fails, the route stored for mCurRoadId and mCurCityId is used instead.
			if ((event.getReturnCode()) == 0
					&& ZXBusFilterGPSUtil.isRoadIntergrity(lineModel)) {
				// Both direction details and a non-empty coordinate list are required before the
				// route is stored; otherwise a toast is shown and nothing opens.
				if (lineModel != null
						&& lineModel.getLineDetailModel(0) != null
						&& lineModel.getLineDetailModel(1) != null 
						&& !lineModel.getLineModel().getDirectionCoordinates().isEmpty()) {
					final BusLineModel tempLineModel = lineModel;
					// The database write runs off the main thread; the screen change below does
					// not wait for it.
					Dispatcher.runOnCommonThread(new Runnable() {

						@Override
						public void run() {
							ZXBusAfinalDbUtil.saveRoadInfo(tempLineModel);
						}
					});
				} else {
					ZXBusToastUtil.show(ZXBusCollectActivity.this, "很抱歉该路线的数据有误");
					return;
				}
			} else {
				lineModel = ZXBusAfinalDbUtil.findRoadById(mCurRoadId, mCurCityId);

				if (lineModel == null) {
					ZXBusToastUtil.show(ZXBusCollectActivity.this, "很抱歉该路线的数据有误");
					return;
				}
			}

			// Caches the route in memory, so a later tap on the same line skips the request.
			saveBusLineModel(lineModel);
			startToMapActivity(lineModel);
		} else {
			ZXBusToastUtil.show(this, "请求失败啦");
		}
	}

	private void startToMapActivity(BusLineModel busLineModel) {
		ZXBusCollectRoadModel model = position < mLineList.size() ? (ZXBusCollectRoadModel) mLineList.get(
				position).get("model") : null;
		Intent lineDetailIntent = new Intent(this, ZXBusLineDetailActivity.class);
		lineDetailIntent.putExtra("BusLineModel", busLineModel);
		saveBusLineModel(busLineModel);
		startActivity(lineDetailIntent);
		
		// Any launch that supplied the activity extra closes this screen once line detail has been
		// started.
		if (-1 != actType) {
			ZXBusActivityManager.getInstance().popOneActivity(this);
		}
	}

	@SuppressLint("InflateParams")
	private void initDialog() {
		// The dialog is a third of the window width wide, but never under 150 dp; the height is a
		// third of the width and is not raised. At density 2 on a 720 px screen, 240 px is 120 dp,
		// so the width becomes 300 px while the height stays 240 px.
		int width = preferences.getWindowWidth() / 3;
		int height = preferences.getWindowWidth() / 3;
		if (ZXBusUtil.px2dip(this, width) < 150) {
			width = ZXBusUtil.dip2px(this, 150);
		}
		mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
				R.layout.dialog_login_view, "加载中…");
		mdialog.initDialog(width, height);
		mdialog.setCanceledOnTouchOutside(false);
	}

	private void startDialog() {
		if (mdialog != null)
			mdialog.show();

	}

	private void dismissDialog() {
		if (mdialog != null)
			mdialog.dismiss();
	}

	/**
	 * The in-memory cache is checked first; only on a miss is the server asked.
	 */
	private void getRoadInfo(int roadId, int cityId) {
		BusLineModel busLineModel = getBusLineModel(roadId, cityId);
		if (busLineModel != null) {
			startToMapActivity(busLineModel);
		} else {
			// A version of 0 is sent when no stored copy exists; otherwise the stored version and
			// city id are sent instead.
			int version = 0;
			BusLineModel road = ZXBusAfinalDbUtil.findRoadById(roadId, cityId);
			if (road != null) {
				version = road.getVersion();
				cityId = road.getCityId();
				Log.e("zxbuslog", "cityId:" + cityId);
			}
			queryRoadById(roadId, version, cityId);
		}
	}

	private void queryRoadById(final int roadId, final int version, final int cityId) {
		Log.e("请求路线", "roadId:" + roadId + ", version:" + version);
		// Saved for the database fallback in onEventMainThread.
		mCurRoadId = roadId;
		mCurCityId = cityId;
		final String userId = MasterManager.getUserId();
		startDialog();
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The network call runs on a new thread, keeping the main thread free while the
				// dialog shows.
				ZXBusAPI.queryRoadPointById(roadId, version, cityId+"", userId);
			}
		}.start();
	}

	/**
	 * 缓存公交线路数据
	 */
	private void saveBusLineModel(BusLineModel busLineModel) {
		if (busLineModel != null) {
			ZXBusApplication app = ZXBusApplication.getInstance();
			if (app.mbuslineMap == null) {
				app.mbuslineMap = new HashMap<String, BusLineModel>();
			}
			// An existing entry is never overwritten, so the first model cached for a road and city wins.
			if (getBusLineModel(busLineModel.getRoadId(), busLineModel.getCityId()) == null) {
				// The key joins the road id and city id as text, so road 12 in city 3 gives "123".
				String key = busLineModel.getRoadId() + "" + busLineModel.getCityId();
				app.mbuslineMap.put(key, busLineModel);

			}
		}
	}

	/**
	 * 获取保存的该ID的公交路线信息
	 */
	private BusLineModel getBusLineModel(int roadId, int cityId) {
		ZXBusApplication app = ZXBusApplication.getInstance();
		if (app.mbuslineMap == null) {
			app.mbuslineMap = new HashMap<String, BusLineModel>();
		}
		// The lookup builds the same concatenated key as saveBusLineModel; a miss returns null.
		BusLineModel busLineModel = app.mbuslineMap.get(roadId + "" + cityId);
		return busLineModel;
	}

	private void regReceiver() {
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Intents are ignored until both fragments have reported their adapters through
				// the compile callbacks.
				if (mLineList == null || mPointList == null
						|| pointAdapter == null || lineAdapter == null) {
					return;
				}
				int position = intent.getIntExtra("position", -1);
				int collectType = intent.getIntExtra("collectType", -1);
				int roadId = intent.getIntExtra("roadId", -1);
				// collectType 2 updates the point list and 1 updates the line list; other values
				// do nothing.
				switch (collectType) {
				case 2:// 地点类型
					ZXBusCollectAddressModel poiModel = intent
							.getParcelableExtra("model");
					// A missing model means removal, by row position for places.
					if (poiModel == null) {
						if (position >= 0 && position < mPointList.size()) {
							mPointList.remove(position);
						}
					} else {
						HashMap<String, Object> poitmap = new HashMap<String, Object>();
						poitmap.put("isSelect", false);
						poitmap.put("isVisibility", View.GONE);
						poitmap.put("model", poiModel);
						mPointList.add(poitmap);
					}
					pointAdapter.notifyDataSetChanged();
					if (mPointList.size() == 0)
						pointListView.setVisibility(View.GONE);
					else 
						pointListView.setVisibility(View.VISIBLE);
				
					break;
				case 1:// 路线类型
					ZXBusCollectRoadModel lineModel = intent
							.getParcelableExtra("model");
					if (lineModel == null) {
						// Lines are removed by roadId, so every row with that road id is dropped.
						for (int i = mLineList.size() - 1; i >= 0; i--) {
							ZXBusCollectRoadModel model = (ZXBusCollectRoadModel) mLineList
									.get(i).get("model");
							if (model.getRoadId() == roadId) {
								mLineList.remove(i);
							}
						}
					} else {
						// A received model is appended as a new unselected row with its checkbox
						// hidden.
						HashMap<String, Object> linetmap = new HashMap<String, Object>();
						linetmap.put("isSelect", false);
						linetmap.put("isVisibility", View.GONE);
						linetmap.put("model", lineModel);
						mLineList.add(linetmap);
					}
					if (mLineList.size() == 0)
						lineListView.setVisibility(View.GONE);
					else 
						lineListView.setVisibility(View.VISIBLE);
					lineAdapter.notifyDataSetChanged();
					
					break;
				default:
					break;
				}

			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.raltalix.zhixingbus.activity.zxbuscollectactivity");
		registerReceiver(mReceiver, intentFilter);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkId is set before switching, so the bottom-bar actions apply to the newly shown tab.
		mFragmentTransaction = mFragmentManager.beginTransaction();
		checkId = checkedId;
		switch (checkedId) {

		case R.id.rb_collect_point:// 地点收藏
			if (pointFragment == null) {
				pointFragment = ZXBusCollectPointFragment.newInstance(
						mPointList, actType);
			}
			switchContent(currentcontent, pointFragment);
			break;
		case R.id.rb_collect_line:// 线路收藏
			if (lineFragment == null) {
				lineFragment = ZXBusCollectLineFragment.newInstance(mLineList, actType);
			}
			switchContent(currentcontent, lineFragment);
			break;
		default:
			break;
		}
		// Switching tabs while in edit mode leaves edit mode and clears all selections.
		if ("完成".equals(mCommitView.getText())) {
			gotoTxt();
		}
	}

	private void switchContent(Fragment from, Fragment to) {
		if (currentcontent != to) {
			currentcontent = to;
			// A fragment is added on its first display and shown on later ones; the previous
			// fragment is hidden rather than removed, keeping its state.
			if (!to.isAdded()) {
				mFragmentTransaction.hide(from).add(R.id.collectcontent, to)
						.commit();
			} else {
				mFragmentTransaction.hide(from).show(to).commit();
			}
		}

	}

	@Override
	public void onSetTouchViewEvent(View touchView) {
		// Passes the fragment's view to mParentFinishLayout.addTouchView, as
		// onSetLineTouchViewListener does.
		mParentFinishLayout.addTouchView(touchView);
	}

	@Override
	public void onSetLineTouchViewListener(View touchView) {
		Log.e("zxbuslog", "设置touchView");
		mParentFinishLayout.addTouchView(touchView);
	}

}
