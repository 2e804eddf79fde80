/*
 * Lets the user pick a start and an end place and then shows bus transfer plans between them.
 * Places come from typing, which starts a POI search for suggestions, from a map picker started
 * for a result, or from a stored search record. onSearchRoutePlan checks the city record in the
 * local database and then either asks the AMap RouteSearch asynchronously or calls the app's own
 * API on a web thread. Both kinds of answer go into the shared objects list behind the plan
 * adapter, and each successful search is saved to the FinalDb history. The ViewSwitcher shows
 * history as child 0 and plans as child 1, and EventBus events reach this activity only between
 * onStart and onStop.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusPoiSearchUtil;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.app.util.ZXTextUtils;
import com.raltalix.zhixingbus.bus.adapter.BusRouteAdapter;
import com.raltalix.zhixingbus.bus.adapter.BusRouteRecordAdapter;
import com.raltalix.zhixingbus.bus.adapter.ZXBusSearchInfoAdapter;
import com.raltalix.zhixingbus.bus.customview.LimitOnClickListener;
import com.raltalix.zhixingbus.bus.customview.MyLocationReplace;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusGetBusPosEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusPoiEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRouteResultEvent;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanStepModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRecordModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRouteModel;
import com.raltalix.zhixingbus.bus.querygps.ZXBusPlanQueryBusGpsHandler;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * One instance serves as the AMap route listener, the text watcher and focus listener for both
 * place fields, and the click listener for both delete icons.
 */
public class ZXBusRouteSearchActivity extends ZXBusBaseActivity implements
		RouteSearch.OnRouteSearchListener, TextWatcher, View.OnTouchListener,
		View.OnFocusChangeListener, View.OnClickListener {

	private EditText mStartPosiView;
	private EditText mEndPosiView;

	/**
	 * When false, onTextChanged starts no POI search. It is cleared around programmatic setText
	 * calls (swap, map result, suggestion pick) and set true by every focus change. It starts
	 * false, so text set in initData never starts a search.
	 */
	private boolean isSearchAddress;

	/**
	 * Both points must be non-null before any route search runs. They come from the intent, the
	 * map picker, a suggestion or a history row.
	 */
	private LatLonPoint mStartLatLng; // 起点
	private LatLonPoint mEndLatLng; // 终点

	/**
	 * 0 means the history view, 1 means the plan list. Only updateView writes it, and the back key
	 * and top-bar back read it.
	 */
	private int curVieType; // 当前显示界面类型
	/**
	 * Set to 1 when the activity is started with an end point. Then top-bar back leaves the
	 * activity instead of returning to history.
	 */
	private int actType; // 启动activity传递类型

	private ZXBusLoadDialog mdialog;

	private RouteSearch mRouteSearch;
	private ZXBusApplication application;
	/**
	 * The last successful AMap answer, sent whole to the detail activity when a BusPath row is
	 * tapped.
	 */
	private BusRouteResult gaodeBusRouteResult;
	/**
	 * The last successful server answer. It is sent to the detail activity and used for the bus
	 * position query.
	 */
	private ZXBusRouteResultEvent zxBusRouteResult;

	private CharSequence myCharSequence;

	private ZXBusPreferences preferences;

	// 保存查询记录
	private ListView mRecordListView;
	private BusRouteRecordAdapter mBusRouteAdapter;
	/**
	 * Newest first, so row positions index straight into it. It is kept in step with the FinalDb
	 * table by addRouteRecord and clearAllRouteRecord.
	 */
	private List<ZXBusRouteModel> mRouteInfoList;
	private FinalDb mFinalDb;// 数据库
	/**
	 * Holds the clear-all button and is hidden whenever the history is empty.
	 */
	private View mFooterView;

	// 换乘方案按钮
	private ViewSwitcher routeVs;
	private View recordView;
	private View planView;

	// plan list
	private ListView planListView;
	private BusRouteAdapter busRouteAdapter;

	/**
	 * Holds either BusPath items or BusRoutePlanModel items, never both after integratedPlanData.
	 * It is cleared and refilled in place, and busRouteAdapter is notified after each change.
	 */
	private List<Object> objects = new ArrayList<Object>();

	// 搜索地址列表
	private RelativeLayout searchInfoView;
	private ZXBusSearchInfoAdapter searchInfoAdapter;
	/**
	 * Suggestion rows. The first may be a ZXBusRecordModel for the user's own position, and the
	 * rest are PoiItem. Created lazily on the first POI result.
	 */
	private List<Object> searchInfoList;
	private PoiResult mPoiResult;
	/**
	 * The field the shown suggestions belong to. Chosen by focus when POI results arrive, and used
	 * to route a picked suggestion to the start or the end.
	 */
	private View curEditeText; // 当前输入编辑框

	// 起点终点搜索删除按钮
	private ImageView startDeleteImg;
	private ImageView endDeleteImg;
	// 起点和终点图标
	private ImageView startImageView;
	private ImageView endImageView;

	// 获取当前位置
	private String mCity = "凯里市";
	private int mCityId = 0;
	private String mCityCode = "";
	private String myLocation;
	/**
	 * Keeps the start point from the intent as the user's own position. When non-null it is
	 * offered as the first suggestion, and a swap does not change it.
	 */
	private LatLonPoint myLatLonPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here. preferences.init must precede initDialog, which reads the window
		// width, and initView and initDialog must precede initData, because initData may call
		// onSearchRoutePlan, which uses busRouteAdapter and the dialog.
		setBaseContentView(R.layout.activity_zxbus_route);
		setTitle("换乘");
		application = ZXBusApplication.getInstance();
		mCity = application.mSelectedCityModel.getCityName();
		mCityId = application.mSelectedCityModel.getCityId();
		mCityCode = application.mSelectedCityModel.getAdCode();
		myLocation = getResources().getString(R.string.my_location);
		mFinalDb = application.getFinalDb();
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(this);
		initView();
		initDialog();
		initData();
		// Starts on the history view. Any search started by initData answers asynchronously and
		// then switches to the plan view.
		updateView(0);
	}

	/**
	 * Builds the history list from every stored ZXBusRouteModel. A tap on a row replays its
	 * search, and the footer button wipes all records.
	 */
	private void initRouteRecordListView() {
		mRecordListView = (ListView) recordView
				.findViewById(R.id.record_route_listview);
		mParentFinishLayout.addTouchView(mRecordListView);
		TextView emptyView = (TextView) findViewById(R.id.record_empty_text);
		mRecordListView.setEmptyView(emptyView);

		// Inflated against the list without attaching, so the footer gets the list's layout
		// params.
		mFooterView = getLayoutInflater().inflate(
				R.layout.record_clear_layout, mRecordListView, false);
		View divisionView = mFooterView.findViewById(R.id.division_view);
		divisionView.setVisibility(View.GONE);
		// Added before setAdapter, which older Android versions require for footers.
		mRecordListView.addFooterView(mFooterView, null, true);

		mRouteInfoList = mFinalDb.findAll(ZXBusRouteModel.class);
		if (mRouteInfoList == null) {
			mRouteInfoList = new ArrayList<ZXBusRouteModel>();
		}
		// Stored records come back oldest first; list the newest first.
		Collections.reverse(mRouteInfoList);
		mBusRouteAdapter = new BusRouteRecordAdapter(this,
				R.layout.bus_route_record_item, mRouteInfoList);
		mRecordListView.setAdapter(mBusRouteAdapter);
		// With no records the clear button has nothing to act on, so the footer is hidden.
		// addRouteRecord shows it again.
		if (mRouteInfoList.isEmpty()) {
			mFooterView.setVisibility(View.GONE);
		}
		mRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The footer sits after all rows, so a row position maps directly onto
				// mRouteInfoList.
				ZXBusRouteModel routeInfo = mRouteInfoList.get(position);
				mStartLatLng = new LatLonPoint(routeInfo.getStartLatitude(),
						routeInfo.getStartLongtitude());
				mEndLatLng = new LatLonPoint(routeInfo.getEndLatitude(),
						routeInfo.getEndLongtitude());
				// isSearchAddress is not cleared here, so these setText calls can start POI
				// searches.
				mStartPosiView.setText(routeInfo.getRouteStart());
				mEndPosiView.setText(routeInfo.getRouteEnd());
				// The city id and name come from the record, so onSearchRoutePlan picks the server
				// or AMap path for that city. mCityCode is left unchanged.
				mCityId = routeInfo.getCityId();
				mCity = routeInfo.getCityName();
				// Succeeds into addRouteResultToRecord again. The start/end text check in
				// isRouteInfoInRecord keeps a duplicate out.
				onSearchRoutePlan();
			}
		});

		Button clearAllBtn = (Button) mFooterView.findViewById(R.id.clear_record);
		clearAllBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearAllRouteRecord();
				
			}
		});

	}

	private void initView() {
		// Child 0 is the history page and child 1 is the plan page. updateView relies on this
		// order.
		routeVs = (ViewSwitcher) findViewById(R.id.route_content_switcher);
		recordView = LayoutInflater.from(this).inflate(
				R.layout.route_record_layout, null);
		planView = LayoutInflater.from(this).inflate(R.layout.route_plan_layout,
				null);
		routeVs.addView(recordView);
		routeVs.addView(planView);
		planView = LayoutInflater.from(this).inflate(
				R.layout.route_record_layout, null);
		
		mStartPosiView = (EditText) findViewById(R.id.myPosition);
		mEndPosiView = (EditText) findViewById(R.id.targetPosi);

		// Both fields share one watcher, so onTextChanged cannot tell them apart. POI results are
		// matched to a field later by focus.
		mStartPosiView.addTextChangedListener(this);
		mEndPosiView.addTextChangedListener(this);
		mStartPosiView.setOnFocusChangeListener(this);
		mEndPosiView.setOnFocusChangeListener(this);
		
		startImageView = (ImageView) findViewById(R.id.startImg);
		endImageView = (ImageView) findViewById(R.id.end_img);
		
		startDeleteImg = (ImageView) findViewById(R.id.start_search_delete);
		startDeleteImg.setOnClickListener(this);
		endDeleteImg = (ImageView) findViewById(R.id.end_search_delete);
		endDeleteImg.setOnClickListener(this);

		// Async AMap answers return to onBusRouteSearched. The drive and walk callbacks are left
		// empty.
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);

		searchInfoView = (RelativeLayout) findViewById(R.id.search_info_layout);

		// Both list setups look up views inside recordView and the activity layout, so they run
		// after the switcher children are added.
		initRouteRecordListView();
		initPlanListview();
		findViewById(R.id.transfer_location_start_layout).setOnClickListener(locationClick);
		findViewById(R.id.transfer_location_end_layout).setOnClickListener(locationClick);
	}

	/**
	 * Setting the same string again drops any spans, and the cursor is then moved to the end. A
	 * failed setSelection is only logged.
	 */
	protected void restoreText(EditText editText) {   
		String txt = editText.getText().toString();   
		editText.setText(txt);    
		try {    
			editText.setSelection(txt.length());  
		} catch (Exception e) {  
			e.printStackTrace(); 
		}
	}    

	/**
	 * Both map-picker rows share this LimitOnClickListener, built with the value 1000, which hands
	 * each click to OnClickLocation.
	 */
	LimitOnClickListener locationClick = new LimitOnClickListener(1000){

		@Override
		public void click(View v) {
			OnClickLocation(v);
		} 
	};

	/**
	 * Request code and selectedType are both 1 for the start and 2 for the end, and setPosiInfo
	 * reads them back. Open suggestions and delete icons are cleared first.
	 */
	protected void OnClickLocation(View v) {
		 switch (v.getId()) {
		 case R.id.transfer_location_start_layout:
			 resetSearchInfo();
			 setAllDeleteImgGone();
			 Intent startIntent = new Intent(this, ZXBusMapSelectedPointActivity.class);
			 startIntent.putExtra("selectedType", 1);
			 startActivityForResult(startIntent, 1);
			 break;
		 case R.id.transfer_location_end_layout:
			 resetSearchInfo();
			 setAllDeleteImgGone();
			 Intent endIntent = new Intent(this, ZXBusMapSelectedPointActivity.class);
			 endIntent.putExtra("selectedType", 2);
			 startActivityForResult(endIntent, 2);
			 break;
		 }
	}

	/**
	 * The text is measured with the field's own paint and text size, and whatever does not fit the
	 * field width is replaced from the end. getWidth() is 0 until the field is laid out, so this
	 * only helps after layout.
	 */
	protected void setTextEllipsize(EditText editText, String text) {

		Paint paint = editText.getPaint();
		paint.setTextSize(editText.getTextSize());

		CharSequence ellipsize = TextUtils.ellipsize(
				text, // 需要缩略的文字
				(TextPaint) paint, // 字体类型
				editText.getWidth(), // 控件宽度
				TextUtils.TruncateAt.END, // 缩略的类型
				true, // 保持缩略后文字长度与原文字相同
				null);

		editText.setText(ellipsize);
	}

	/**
	 * The adapter gets the selected city's open flag once, at creation. It is not re-read when a
	 * history row switches cities.
	 */
	private void initPlanListview() {
		planListView = (ListView) findViewById(R.id.transfer_plan_listview);
		mParentFinishLayout.addTouchView(planListView);
		TextView emptyView = (TextView) findViewById(R.id.plan_empty_text);
		planListView.setEmptyView(emptyView);

		this.busRouteAdapter = new BusRouteAdapter(this, objects,
				application.mSelectedCityModel.getIsOpen());
		planListView.setAdapter(this.busRouteAdapter);
		planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// There is no header view, so arg2 is the index into objects.
				gotoMapActivity(arg2);
			}
		});
	}

	/**
	 * Reads the extras startPoint, endPoint and address. With an end point, the address fills the
	 * end field, a search runs if a start is also given, and actType becomes 1. With only a start,
	 * the address fills the start field.
	 */
	private void initData() {
		myCharSequence = ZXTextUtils.setKeywordsStyle(myLocation,
				getResources().getColor(R.color.text_color_lanse_3e9ffe));

		Intent intent = getIntent();
		mStartLatLng = intent.getParcelableExtra("startPoint");
		myLatLonPoint = mStartLatLng;
		mEndLatLng = intent.getParcelableExtra("endPoint");
		String address = intent.getStringExtra("address");

		if (mEndLatLng != null) {
			if (address != null && "" != address) {
				mEndPosiView.setText(address);
			}
			if (mStartLatLng != null) {
				onSearchRoutePlan();
			}
			actType = 1;
		} else if (mStartLatLng != null) {
			if (address != null && "" != address) {
				mStartPosiView.setText(address);
			}
		}
		// Run last so that text equal to the my-location label gets its icon and span.
		setIndicateImg();
	}

	/**
	 * Records the type, and switches the child and the title only when the shown child actually
	 * differs.
	 */
	private void updateView(int type) {
		curVieType = type;
		if (type == 0) {
			if (routeVs.getDisplayedChild() != 0) {
				routeVs.setDisplayedChild(0);
				setTitle("换乘");
			}
		} else {
			if (routeVs.getDisplayedChild() != 1) {
				routeVs.setDisplayedChild(1);
				setTitle("换乘方案");
			}
		}
	}

	// 整合方案数据
	private void integratedPlanData(List<BusPath> busPaths,
			List<BusRoutePlanModel> busRoutePlanModels) {
		objects.clear();
		if (busPaths != null && !busPaths.isEmpty()) {
			for (BusPath busPath : busPaths) {
				objects.add(busPath);
			}
		} else if (busRoutePlanModels != null && !busRoutePlanModels.isEmpty()) {
			for (BusRoutePlanModel busRoutePlanModel : busRoutePlanModels) {
				objects.add(busRoutePlanModel);
			}
			queryBusPosInfo(zxBusRouteResult); // 取巴士位置
		}
	}

	/**
	 * Only one of the two result extras is set, chosen by the row's type. The row position, the
	 * field texts and both points go along with it.
	 */
	private void gotoMapActivity(int position) {
		Intent intent = new Intent(ZXBusRouteSearchActivity.this,
				ZXBusRoutePlanDetailActivity.class);

		Object object = objects.get(position);
		if (object instanceof BusPath) {
			intent.putExtra("BusRouteResult", gaodeBusRouteResult);
		} else if (object instanceof BusRoutePlanModel) {
			intent.putExtra("BusRoutePlan", zxBusRouteResult);
		}
		intent.putExtra("position", position);
		intent.putExtra("RouteStart", mStartPosiView.getText().toString());
		intent.putExtra("RouteEnd", mEndPosiView.getText().toString());
		intent.putExtra("startPoint", mStartLatLng);
		intent.putExtra("endPoint", mEndLatLng);
		startActivity(intent);
	}

	/**
	 * Starts a position query only when the server answer holds at least one plan.
	 */
	private void queryBusPosInfo(ZXBusRouteResultEvent zxBusRouteResult) {
		if (zxBusRouteResult != null) {
			List<BusRoutePlanModel> busRoutePlanModels = zxBusRouteResult
					.getBusRoutePlans();
			if (busRoutePlanModels != null && !busRoutePlanModels.isEmpty()) {
				new ZXBusPlanQueryBusGpsHandler(busRoutePlanModels, false)
						.startQuery("plan", false);
			}
		}
	}

	/**
	 * A status of 0 applies the positions. For each position, seconds win when above 0 and set
	 * isSeconds to 1; otherwise time is used with isSeconds 0. For example, seconds 90 gives time
	 * 90 and isSeconds 1, while seconds 0 and time 3 gives time 3 and isSeconds 0. The values go
	 * to every plan that has a step on the same road id.
	 */
	public void onEventMainThread(ZXBusGetBusPosEvent event) {
		if (event != null) {
			if (event.status == 0) {
				if (event.getBusPosModels() != null
						&& event.getBusPosModels().size() > 0) {
					for (int i = 0; i < event.getBusPosModels().size(); i++) {
						BusPosModel busPosModel = event.getBusPosModels()
								.get(i);
						if (busPosModel != null) {
							int time, num;
							int isSeconds = 0;
							if (busPosModel.getSeconds() > 0) {
								time = busPosModel.getSeconds();
								isSeconds = 1;
							} else {
								time = busPosModel.getTime();
							}
							num = busPosModel.getsCount();

							for (int j = 0; j < objects.size(); j++) {
								Object object = objects.get(j);
								if (object instanceof BusRoutePlanModel) {
									BusRoutePlanModel busRoutePlanModel = (BusRoutePlanModel) object;
									for (BusRoutePlanStepModel busRoutePlanStepModel : busRoutePlanModel
											.getRoutePlanStepModels()) {
										if (busRoutePlanStepModel != null) {
											if (busRoutePlanStepModel
													.getRoadId() == busPosModel
													.getRoadId()) {
												busRoutePlanModel
														.setStationTime(time);
												busRoutePlanModel
														.setIsSeconds(isSeconds);
												busRoutePlanModel
														.setStationNum(num);
												// Only the first matching step of a plan counts, but
												// the remaining plans are still checked. A later
												// position on the same road overwrites earlier
												// values.
												break;
											}
										}
									}
								}
							}
							// Runs once per position, not once per event.
							if (busRouteAdapter != null) {
								busRouteAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	}

	// 添加路线查询记录
	private void addRouteRecord(ZXBusRouteModel route) {
		if (route != null) {
			if (!isRouteInfoInRecord(route)) {
				mRouteInfoList.add(0, route);
				mBusRouteAdapter.notifyDataSetChanged();
				mFinalDb.save(route);
				if (!mRouteInfoList.isEmpty()) {
					mFooterView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	// 清除所有记录
	private void clearAllRouteRecord() {
		// Clears memory and the adapter first, then deletes every stored ZXBusRouteModel.
		mRouteInfoList.clear();
		mBusRouteAdapter.notifyDataSetChanged();
		mFooterView.setVisibility(View.GONE);
		mFinalDb.deleteAll(ZXBusRouteModel.class);
	}

	/**
	 * Matches on the start and end text only. Coordinates and city are not compared, so the same
	 * names searched in another city count as already recorded.
	 */
	private Boolean isRouteInfoInRecord(ZXBusRouteModel route) {
		Boolean result = false;
		if (mRouteInfoList != null && mRouteInfoList.size() > 0) {
			for (ZXBusRouteModel routeModel : mRouteInfoList) {
				if (route.getRouteStart().equals(routeModel.getRouteStart())) {
					if (route.getRouteEnd().equals(routeModel.getRouteEnd())) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Does nothing unless both points are set. Old plans are cleared at once. A city missing from
	 * the local table, or one whose open flag is 0, goes to AMap. Any other city goes to the
	 * server, with mCityId passed as the city code.
	 */
	public void onSearchRoutePlan() {
		if (mStartLatLng != null && mEndLatLng != null) {

			objects.clear();
			busRouteAdapter.notifyDataSetChanged();
			// 判断当前查询位置所在是否开通了查询功能
			ZXBusCityModel cityModel = ZXBusAfinalDbUtil
					.findCityModelByCityId(mCityId);
			if (cityModel == null || cityModel.getIsOpen() == 0) {
				searchBusRoute(mStartLatLng, mEndLatLng);
			} else {
				int cityCode = mCityId;
				Log.e("cityId", cityCode+"");
				queryBusRoutePlan(mStartLatLng, mEndLatLng, cityCode);
			}

		}
	}

	@Override
	public void onTopBarBtnClick(View v) {
		// Top-bar back on the plan view returns to history unless the activity was started with an
		// end point. In every other case the base class handles it.
		if (v.getId() == R.id.common_topbar_back_btn && curVieType == 1
				&& actType != 1) {
			updateView(0);
		} else {
			super.onTopBarBtnClick(v);
		}
	}

	/**
	 * The back, search and swap actions, plus the map-picker steps, are the same as
	 * OnClickLocation but without the click limiter. Search asks for both points before calling
	 * onSearchRoutePlan.
	 */
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.back: // 返回
			ZXBusActivityManager.getInstance().popOneActivity(this);
			break;
		case R.id.search: // 查询
			if (mStartLatLng != null && mEndLatLng != null) {
				onSearchRoutePlan();
			} else {
				ZXBusToastUtil.show(this, "起点和终点不能空");
			}
			break;
		case R.id.swapBtn: // 交换起点和终点
			swapStartAndEndPoint();
			break;
		case R.id.transfer_location_start_layout: // 点击地图选址
			resetSearchInfo();
			setAllDeleteImgGone();
			Intent startIntent = new Intent(this, ZXBusMapSelectedPointActivity.class);
			startIntent.putExtra("selectedType", 1);
			startActivityForResult(startIntent, 1);
			break;
		case R.id.transfer_location_end_layout: // 点击地图选址
			resetSearchInfo();
			setAllDeleteImgGone();
			Intent endIntent = new Intent(this, ZXBusMapSelectedPointActivity.class);
			endIntent.putExtra("selectedType", 2);
			startActivityForResult(endIntent, 2);
			break;
		}
	}

	// 交换起点和终点
	private void swapStartAndEndPoint() {
		isSearchAddress = false; // 地址发生变化时不触发搜索
		LatLonPoint temp = mStartLatLng;
		mStartLatLng = mEndLatLng;
		mEndLatLng = temp;
		String startStr = this.mStartPosiView.getText().toString();
		String endStr = this.mEndPosiView.getText().toString();
		if (startStr == null) {
			startStr = "";
		}
		if (endStr == null) {
			endStr = "";
		}

		this.mStartPosiView.setText(endStr);
		this.mEndPosiView.setText(startStr);
		setIndicateImg();
		if (!ZXBusUtil.isEmptyOrNullString(startStr)
				&& !ZXBusUtil.isEmptyOrNullString(endStr)) {
			onSearchRoutePlan();
		}
		isSearchAddress = true; // 恢复触发搜索
	}

	/**
	 * The parameters shadow the fields and are final so the Runnable can use them. The dialog
	 * shown here is dismissed by onEventMainThread(ZXBusRouteResultEvent).
	 */
	private void queryBusRoutePlan(final LatLonPoint mStartLatLng,
			final LatLonPoint mEndLatLng, final int cityCode) {
		if ((mStartLatLng != null) && (mEndLatLng != null)) {
			startDialog();
			final String userId = MasterManager.getUserId();
			Dispatcher.runOnWebThread(new Runnable() {
				public void run() {
					ZXBusAPI.quaryBusRoutePlan(mStartLatLng, mEndLatLng,
							cityCode, 0, userId);
				}
			});
		}
	}

	/**
	 * Queries within mCity. The answer and the dialog dismissal come through onBusRouteSearched.
	 */
	private void searchBusRoute(LatLonPoint mStartLatLng, LatLonPoint mEndLatLng) {
		if (mStartLatLng != null && mEndLatLng != null) {
			startDialog();
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
					mStartLatLng, mEndLatLng);
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
					fromAndTo, 0, mCity, 0);
			if (mRouteSearch != null) {
				mRouteSearch.calculateBusRouteAsyn(query);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Records the touched view on ACTION_DOWN and consumes every event by returning true.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			curEditeText = v;
			switch (v.getId()) {
			default:
				break;
			}
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return onDispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The back key on the plan view always returns to history and consumes the key,
			// whatever actType is.
			if (curVieType == 1) {
				updateView(0);
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		dismissDialog();
		// The plan view is shown whether or not plans were found, so its empty view covers a
		// failure.
		if (rCode == 0) {
			if (result.getPaths().size() > 0) {
				gaodeBusRouteResult = result;
				integratedPlanData(result.getPaths(), null);

				// 添加查询记录
				LatLonPoint startPoint = result.getStartPos();
				LatLonPoint endPoint = result.getTargetPos();
				addRouteResultToRecord(startPoint, endPoint, mCityId, mCity);
				busRouteAdapter.notifyDataSetChanged(); // 通知数据改变
			} else {
				ZXBusToastUtil.show(this, "没有查到相关的公交方案");
			}
		} else {
			ZXBusToastUtil.show(this, "没有查到相关的公交方案");
		}
		updateView(1);
	}

	/**
	 * Names come from the current field texts. A record is added only when cityName is non-empty.
	 */
	private void addRouteResultToRecord(LatLonPoint startPoint,
			LatLonPoint endPoint, int cityId, String cityName) {
		ZXBusRouteModel zxBusRouteModel = new ZXBusRouteModel();
		zxBusRouteModel.setRouteStart(mStartPosiView.getText().toString());
		zxBusRouteModel.setRouteEnd(mEndPosiView.getText().toString());
		zxBusRouteModel.setStartLatitude(startPoint.getLatitude());
		zxBusRouteModel.setStartLongtitude(startPoint.getLongitude());
		zxBusRouteModel.setEndLatitude(endPoint.getLatitude());
		zxBusRouteModel.setEndLongtitude(endPoint.getLongitude());
		zxBusRouteModel.setCityId(cityId);
		if (!ZXBusUtil.isEmptyOrNullString(cityName)) {
			zxBusRouteModel.setCityName(cityName);
			addRouteRecord(zxBusRouteModel);
		}
	}

	/**
	 * Does nothing unless the address is non-empty and the point is non-null. Codes 1 and 3 fill
	 * the start, and 2 and 4 fill the end. Any other code still re-styles and searches with the
	 * old points.
	 */
	private void setPosiInfo(int requestCode, LatLonPoint point, String address) {
		if (!TextUtils.isEmpty(address) && point != null) {
			switch (requestCode) {
			case 1:
			case 3:
				mStartLatLng = point;
				mStartPosiView.setText(address);
				// setText puts the cursor at 0, so it is moved to the end of the new text.
				mStartPosiView.setSelection(address.length());
				break;
			case 2:
			case 4:
				mEndLatLng = point;
				mEndPosiView.setText(address);
				mEndPosiView.setSelection(address.length());
				break;
			}
			setIndicateImg();
			onSearchRoutePlan();
		}
	}

	private void initDialog() {
		// Width is a third of the window, with a floor of 150dp. For example, a 360px window at
		// density 2 gives 120px, which is 60dp, so it rises to 300px. Height is also a third of
		// the width, 120px here, with no floor.
		int width = preferences.getWindowWidth() / 3;
		if (ZXBusUtil.px2dip(this, width) < 150) {
			width = ZXBusUtil.dip2px(this, 150);
		}
		int height = preferences.getWindowWidth() / 3;
		mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
				R.layout.dialog_login_view, "加载中…");
		// A touch outside the dialog does not cancel it. Only dismissDialog closes it.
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

	public void onEventMainThread(ZXBusRouteResultEvent event) {
		dismissDialog();
		if (event != null) {
			// Status 0 with at least one plan is a success. Any other status shows a
			// request-failure toast, while an empty plan list shows a no-plan toast.
			if (event.getStatus() == 0) {
				if (event.getBusRoutePlans() != null
						&& event.getBusRoutePlans().size() != 0) {

					zxBusRouteResult = event;
					integratedPlanData(null, event.getBusRoutePlans());

					// 添加查询记录
					addRouteResultToRecord(mStartLatLng, mEndLatLng, mCityId,
							mCity);

					busRouteAdapter.notifyDataSetChanged(); // 通知数据改变
				} else {
					ZXBusToastUtil.show(this, "没有查到相关的公交方案");
				}
			} else {
				ZXBusToastUtil.show(this, "请求失败");
			}
			updateView(1);
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Only result codes 112 and 110 carrying data are applied. POI search is off while the
			// text is set.
			if (resultCode == 112 || resultCode == 110) {
				isSearchAddress = false;
				String address = data.getStringExtra("address");
				LatLonPoint point = data.getParcelableExtra("latLonPoint");
				setPosiInfo(requestCode, point, address);
				isSearchAddress = true;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with unregister in onStop, so bus, route and POI events arriving while the
		// activity is stopped are not delivered here.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	// 搜索POI
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each non-empty change searches mCity while isSearchAddress is true, so every keystroke
		// starts a new search.
		if (s.length() > 0) {
			if (isSearchAddress) {
				ZXBusPoiSearchUtil.poiSearch(this, s.toString(), mCity);
				Log.e("zxbuslog", "搜索：" + s.toString() + "城市:" + mCity);
			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		// An emptied field clears and hides the suggestions. The icons are re-checked on every
		// edit.
		if (s == null || ZXBusUtil.isEmptyOrNullString(s.toString())) {
			resetSearchInfo();
		}
		setIndicateImg();
	}

	// 根据所在位置设置起点终点图标
	private void setIndicateImg() {
		// The comparison uses plain text, so the span is rebuilt each time the text equals the
		// label.
		if (myLocation.equals(this.mStartPosiView.getText().toString())) {
			startImageView.setImageResource(R.drawable.icon_transfer_my_location);
			this.mStartPosiView.getText();
			
			ZXBusLog.d("", "  setIndicateImg  "+myLocation);
			SpannableString string = new SpannableString(myLocation);
			int bc=getResources().getColor(R.color.text_color_lanse_3e9ffe);
			
			string.setSpan(new MyLocationReplace(bc), 0,
					myLocation.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			// The watcher is removed around setText so the call does not re-enter afterTextChanged
			// or start a POI search.
			mStartPosiView.removeTextChangedListener(this);
			mStartPosiView.setText(string);
			mStartPosiView.setSelection(string.length());
			mStartPosiView.addTextChangedListener(this);
		} else {
			startImageView.setImageResource(R.drawable.transfer_start_icon);
			// Any other text gets the normal icon and black text.
			mStartPosiView.setTextColor(getResources().getColor(R.color.black));
		}
		if (myLocation.equals(this.mEndPosiView.getText().toString())) {
			endImageView.setImageResource(R.drawable.icon_transfer_my_location);
			SpannableString string = new SpannableString(myLocation);
		
			int bc=getResources().getColor(R.color.text_color_lanse_3e9ffe);
			string.setSpan(new MyLocationReplace(bc), 0,
							myLocation.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			mEndPosiView.removeTextChangedListener(this);
			mEndPosiView.setText(string);
			mEndPosiView.setSelection(string.length());
			mEndPosiView.addTextChangedListener(this);
		} else {
			endImageView.setImageResource(R.drawable.transfer_end_icon);
			mEndPosiView.setTextColor(getResources().getColor(R.color.black));
		}
	}

	// 显示搜索提示框
	private void showSearchInfoView(View view) {
		// Hidden when there is no field or no suggestion. The inner list is built only once, when
		// the container is still empty.
		if (view == null || searchInfoList == null
				|| searchInfoList.size() == 0) {
			searchInfoView.setVisibility(View.GONE);
		} else {
			searchInfoView.setVisibility(View.VISIBLE);
			setSearchViewLoaction(view);
			if (searchInfoView.getChildCount() == 0) {
				createSearchView();
			}
			searchInfoAdapter.notifyDataSetChanged();
		}
	}

	private void setSearchViewLoaction(View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = getMarginTop(view);
		// These margins are raw pixels, not dp.
		params.leftMargin = 64; // 左边距留出64
		params.rightMargin = 64; // 右边距留出64
		searchInfoView.setLayoutParams(params);

	}

	private int getMarginTop(View view) {
		// The start field is placed one field height down and the end field two. For a height of
		// 48px that gives 48 and 96, which assumes the two fields are stacked with equal heights.
		int top;
		if (view.getId() == mStartPosiView.getId()) {
			top = view.getHeight();
		} else {
			top = view.getHeight() * 2;
		}
		return top;
	}

	private void createSearchView() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.route_search_address_layout, null);
		ListView searchInfo = (ListView) layout
				.findViewById(R.id.route_search_address_listView);
		// The adapter is built once, on searchInfoList as it is at that time. Later results clear
		// and refill that same list rather than replacing it.
		if (searchInfoAdapter == null) {
			searchInfoAdapter = new ZXBusSearchInfoAdapter(this,
					R.layout.search_info_item, searchInfoList);
			searchInfoAdapter.setFlag(1);
		}
		searchInfo.setAdapter(searchInfoAdapter);
		searchInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The field is chosen by curEditeText, and request codes 1 and 2 reuse the start
				// and end branches of setPosiInfo. POI search stays off while the text is set.
				isSearchAddress = false; // 地址发生改变
				searchInfoView.setVisibility(View.GONE);
				setAllDeleteImgGone();
				Object object = searchInfoList.get(position);
				LatLonPoint latLonPoint = null;
				String keyWord = "";
				if (object instanceof PoiItem) {
					PoiItem poiItem = (PoiItem) object;
					latLonPoint = poiItem.getLatLonPoint();
					keyWord = poiItem.getTitle();
				} else if (object instanceof ZXBusRecordModel) {
					ZXBusRecordModel zxBusRecordModel = (ZXBusRecordModel) object;
					latLonPoint = new LatLonPoint(
							zxBusRecordModel.getLatitude(),
							zxBusRecordModel.getLongitude());
					keyWord = zxBusRecordModel.getKeyword();
				}
				if (curEditeText == mStartPosiView) {
					setPosiInfo(1, latLonPoint, keyWord);
				} else if (curEditeText == mEndPosiView) {
					setPosiInfo(2, latLonPoint, keyWord);
				}
				isSearchAddress = true; // 恢复查询
			}
		});
		searchInfoView.addView(layout);
	}

	/**
	 * Empties the suggestions, refreshes the adapter and hides the box.
	 */
	private void resetSearchInfo() {
		if (searchInfoList != null) {
			searchInfoList.clear();
		}
		if (searchInfoAdapter != null) {
			searchInfoAdapter.notifyDataSetChanged();
		}
		searchInfoView.setVisibility(View.GONE);
		if (curEditeText == null) {

		}
	}

	public void onEventMainThread(ZXBusPoiEvent result) {
		if (result != null) {
			// A result code of 0 rebuilds the suggestions. The user's own position goes first when
			// known, then the POIs.
			if (result.getmResultCode() == 0) {
				Log.e("zxbuslog", "搜索poi返回");
				mPoiResult = result.getmPoiResult();
				if (searchInfoList != null) {
					searchInfoList.clear();
				} else {
					searchInfoList = new ArrayList<Object>();
				}
				// 添加我的位置到列表首行
				if (myLatLonPoint != null) {
					addSearchInfoItem(getMyLocation());
				}
				if (mPoiResult != null && mPoiResult.getPois() != null
						&& mPoiResult.getPois().size() != 0) {
					String searchAdCode = mPoiResult.getPois().get(0)
							.getAdCode();
					// Only the first POI's ad code is checked. An empty code, or one containing
					// mCityCode, accepts every POI. Any other code rejects them all.
					if (ZXBusUtil.isEmptyOrNullString(searchAdCode)
							|| searchAdCode.contains(mCityCode)) {
						for (PoiItem item : mPoiResult.getPois()) {
							addSearchInfoItem(item);
						}
						// Focus decides which field the suggestions belong to. The delete icon and
						// the box are placed for that field.
						curEditeText = mStartPosiView.isFocused() ? mStartPosiView
								: mEndPosiView;
						setDeleteImgStatus(curEditeText);
						showSearchInfoView(curEditeText);
					} else {
						ZXBusToastUtil.show(this, "没有搜索到相关内容");
					}
				} else {
					ZXBusToastUtil.show(this, "没有搜索到相关内容");
				}
				// The list shown may have been cleared above, so its rows are refreshed.
				if (searchInfoAdapter != null) {
					searchInfoAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 设置删除图标状态
	private void setDeleteImgStatus(View v) {
		// Shows the delete icon only for the given field and only when that field has text. The
		// other field's icon is hidden.
		if (v.getId() == mStartPosiView.getId()) {
			if (!ZXBusUtil.isEmptyOrNullString(mStartPosiView.getText()
					.toString())) {
				startDeleteImg.setVisibility(View.VISIBLE);
				mStartPosiView.setSelection(mStartPosiView.getText().toString()
						.length());
			}
			endDeleteImg.setVisibility(View.GONE);
		} else if (v.getId() == mEndPosiView.getId()) {
			startDeleteImg.setVisibility(View.GONE);
			if (!ZXBusUtil.isEmptyOrNullString(mEndPosiView.getText()
					.toString())) {
				endDeleteImg.setVisibility(View.VISIBLE);
				mEndPosiView.setSelection(mEndPosiView.getText().toString()
						.length());
			}
		}
	}

	private void setAllDeleteImgGone() {
		startDeleteImg.setVisibility(View.GONE);
		endDeleteImg.setVisibility(View.GONE);
	}

	private void addSearchInfoItem(Object object) {
		if (searchInfoList == null) {
			searchInfoList = new ArrayList<Object>();
		}
		searchInfoList.add(object);
	}

	private ZXBusRecordModel getMyLocation() {
		// City name and id come from the location model, coordinates from myLatLonPoint, and the
		// keyword is the my-location label. Callers must check myLatLonPoint for null first.
		ZXBusRecordModel zxBusRecordModel = new ZXBusRecordModel();
		zxBusRecordModel.setCity(application.mLocationModel.getCityName());
		zxBusRecordModel.setCityId(application.mLocationModel.getCityId());
		zxBusRecordModel.setLatitude(myLatLonPoint.getLatitude());
		zxBusRecordModel.setLongitude(myLatLonPoint.getLongitude());
		zxBusRecordModel.setKeyword(myLocation);
		return zxBusRecordModel;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		isSearchAddress = true;
		searchInfoView.setVisibility(View.GONE);
		setDeleteImgStatus(v);
	}

	/**
	 * Ellipsizes the text of whichever field v is.
	 */
	private void setEditEill(View v) {
		if (v.getId() == mStartPosiView.getId()) {
			setTextEllipsize(mStartPosiView, this.mStartPosiView
					.getText().toString());
		} else if (v.getId() == mEndPosiView.getId()) {
			setTextEllipsize(mEndPosiView, this.mEndPosiView
					.getText().toString());
		}
	}

	@Override
	public void onClick(View v) {
		// Clearing the text reaches afterTextChanged, which hides the suggestions. The point for
		// that field is kept.
		if (v.getId() == startDeleteImg.getId()) {
			mStartPosiView.setText("");
			v.setVisibility(View.GONE);
		} else if (v.getId() == endDeleteImg.getId()) {
			mEndPosiView.setText("");
			v.setVisibility(View.GONE);
		}
	}
}
