/*
 * Shows one transit plan in detail: a map, a pager of plan summaries and a sliding drawer that
 * lists the plan's steps. initData reads the plans from the Intent, either the map service's
 * BusPath list or the app's own BusRoutePlanModel list, and feeds them to the pager. Once the map
 * loads, onMapLoaded hooks page changes and draws the current plan, and each page change draws
 * again. For the app's own plans, a GPS query handler polls bus positions, and the results arrive
 * over EventBus on the main thread to update the info text and bus markers. Event registration and
 * polling follow onStart/onStop.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusGpsUtil;
import com.raltalix.zhixingbus.bus.ZXBusRouteOverlay;
import com.raltalix.zhixingbus.bus.ZXBusRoutePlanOverlay;
import com.raltalix.zhixingbus.bus.adapter.BusRouteViewPageAdapter;
import com.raltalix.zhixingbus.bus.adapter.BusStepsAdapter;
import com.raltalix.zhixingbus.bus.customview.CustomViewPager;
import com.raltalix.zhixingbus.bus.customview.MultiDirectionSlidingDrawer;
import com.raltalix.zhixingbus.bus.event.ZXBusCreateWalkEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetBusPosEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRouteResultEvent;
import com.raltalix.zhixingbus.bus.fragment.ZXBusRouteFragment;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanStepModel;
import com.raltalix.zhixingbus.bus.model.ZXBusStepModel;
import com.raltalix.zhixingbus.bus.querygps.ZXBusPlanQueryBusGpsHandler;
import com.raltalix.zhixingbus.common.ZXBusStepType;
import com.raltalix.zhixingbus.manager.ZXBusDrawBusManager;
import com.viewpagerindicator.LinePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 方案行程详细信息
 */
public class ZXBusRoutePlanDetailActivity extends ZXBusBaseMapActivity implements
		View.OnClickListener, MultiDirectionSlidingDrawer.OnDrawerScrollListener,
		MultiDirectionSlidingDrawer.OnAnimatingFinishListener, ZXBusRouteFragment.OnRouteFragmentCreateViewListener,
		ViewPager.OnPageChangeListener, ExpandableListView.OnGroupExpandListener {
	/*Views*/
	public MultiDirectionSlidingDrawer drawer;
	private CustomViewPager planPager;
	private LinePageIndicator planIndicator;
	private ImageView drawerHandle;
	private View drawerContent;
	private ExpandableListView planDetailListview;
	
	/*ViewPage Adapter*/
	private BusRouteViewPageAdapter pageAdapter; 
	
	//展示路线Panel
	private ZXBusRoutePlanOverlay routePlanOverlay;
	//表示传递的参数
	private int curIndex; //路线索引
	private BusRouteResult gaodeRouteResult;
	private ZXBusRouteResultEvent mRouteResult;
	private List<BusRoutePlanModel> mRoutePlanModels;
	private List<BusPath> gaodePaths;
	/**
	 * Pager items: the BusPath list or the BusRoutePlanModel list, never a mix of both, as filled
	 * by integratedData.
	 */
	private List<Object> objects;
	private LatLonPoint startLatLonPoint;
	private LatLonPoint endLatLonPoint;
	private String startPoint;
	private String endPoint;
	
	//步骤列表adapter
	private BusStepsAdapter stepsAdapter;
	//查询公交车动态信息
	private ZXBusPlanQueryBusGpsHandler queryBusGpsHandler;
	//绘制公交车Overlay
	private ZXBusDrawBusManager drawBusManager;
	
	/**
	 * These three maps are keyed by page index as a string. The first two hold the views each page
	 * fragment reports in onFragmentCreateView.
	 */
	private HashMap<String, ImageView> planIndicatorMap = new HashMap<String, ImageView>();
	private HashMap<String, TextView> otherInfoMap = new HashMap<String, TextView>();
	/**
	 * Maps a page index to the road id of that plan's first step, which is used to match incoming
	 * bus positions to a page.
	 */
	private HashMap<String, String> queryRoadIdMap = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_routeplan_detail);
		setTitle("方案详情");
		
		initView();
		initData();
		
		drawBusManager = new ZXBusDrawBusManager(this, aMap);
	}

	private void initView(){
		planPager = (CustomViewPager)findViewById(R.id.transfer_plan_detailpage);
		planPager.setOnClickListener(this);
		
		planIndicator = (LinePageIndicator)findViewById(R.id.transfer_plan_detailindicator);
		
		drawer = (MultiDirectionSlidingDrawer)findViewById(R.id.transfer_plan_detaildrawer);
		drawerHandle = (ImageView)drawer.getHandle();
		drawerContent = drawer.getContent();
		
		planDetailListview = (ExpandableListView) drawerContent.findViewById(R.id.transfer_plandetail_elistview);
		planDetailListview.setVisibility(View.VISIBLE);
		planDetailListview.setGroupIndicator(null);
		planDetailListview.setOnGroupExpandListener(this);
		
		drawer.setOnDrawerScrollListener(this);
		drawer.setOnAnimatingFinishListener(this);
	}
	
	/**
	 * 初始化从上一个Activity传入的数据
	 */
	private void initData(){
		Intent intent = getIntent();
		// Either extra may be absent, so both results are null-checked before their lists are
		// read.
		gaodeRouteResult = intent.getParcelableExtra("BusRouteResult");
		mRouteResult = intent.getParcelableExtra("BusRoutePlan");
		
		mRoutePlanModels = mRouteResult != null ? mRouteResult.getBusRoutePlans() : null;
		gaodePaths = gaodeRouteResult != null ? gaodeRouteResult.getPaths() : null;
		
		integratedData(gaodePaths, mRoutePlanModels);
		
		if(mRoutePlanModels != null){
			for(int i = 0; i < mRoutePlanModels.size(); i++){
				List<BusRoutePlanStepModel> routePlanStepModels = mRoutePlanModels.get(i).getRoutePlanStepModels();
				if(routePlanStepModels != null && !routePlanStepModels.isEmpty()){
					// Only the first step's road id is stored. A plan with no steps gets no entry,
					// so showSelectedStationInfoView never matches a bus for that page.
					queryRoadIdMap.put(String.valueOf(i), String.valueOf(routePlanStepModels.get(0).getRoadId()));
				}
			}
		}
		
		// Defaults to page 0 when the caller passes no position.
		curIndex = intent.getIntExtra("position", 0);
		startPoint = intent.getStringExtra("RouteStart");
		endPoint = intent.getStringExtra("RouteEnd");
		startLatLonPoint = intent.getParcelableExtra("startPoint");
		endLatLonPoint = intent.getParcelableExtra("endPoint");
		
		pageAdapter = new BusRouteViewPageAdapter(getSupportFragmentManager(),objects, startPoint, endPoint);
		planPager.setAdapter(pageAdapter);
		// Opens the indicator and pager on the page the caller selected.
		planIndicator.setViewPager(planPager, curIndex);
	}
	
	/**
	 * 综合高德和众行返回的路线方案
	 * @param paths
	 * @param routePlanModels
	 */
	private void integratedData(List<BusPath> paths, List<BusRoutePlanModel> routePlanModels){
		// The list is reused, not replaced, so it is emptied before refilling.
		if(objects == null){
			objects = new ArrayList<Object>();
		}else{
			if(!objects.isEmpty()){
				objects.clear();
			}
		}
		
		// When both sources are non-empty, only the paths become pager items. Plan models are used
		// only when there are no paths.
		if(paths != null && !paths.isEmpty()){
			objects.addAll(paths);
		}else if(routePlanModels != null && !routePlanModels.isEmpty()){
			objects.addAll(routePlanModels);
		}
	}
	
	/**
	 * 更改选中状态
	 * @param drawableId
	 * @param selectedDrawalbeId
	 */
	private void updateView(int drawableId, int selectedDrawalbeId) {
		// A zero resource id leaves that part unchanged.
		if (drawerHandle != null && drawableId != 0) {
			drawerHandle.setBackgroundResource(drawableId);
		}
		if(planIndicatorMap != null && selectedDrawalbeId != 0){
			// Gives every registered page indicator the same drawable, not just the current
			// page's.
			for (String pageIndex : planIndicatorMap.keySet()) {
				ImageView curIv = planIndicatorMap.get(pageIndex);
				curIv.setBackgroundResource(selectedDrawalbeId);
			}
		}
	}
	
	/**
	 * 展示路线
	 * @param position
	 */
	private void showBusRoutePlan(int position){
		// Here the app's own plan models win over paths. The map-service overlay is drawn only
		// when no plan models were passed. position must be a valid index into whichever list is
		// used.
		if(mRoutePlanModels != null){
			// Created once with the full plan list. Each page switch restarts the query keyed by
			// the page index string.
			if(queryBusGpsHandler == null){
				queryBusGpsHandler = new ZXBusPlanQueryBusGpsHandler(mRoutePlanModels);
			}
			drawBusManager.setBusRoadModelList(mRoutePlanModels.get(position));
			queryBusGpsHandler.startQuery(String.valueOf(position), true);
			
			// One overlay is reused across pages, and createRoutePlanView redraws it for the
			// selected plan.
			if(routePlanOverlay == null){
				routePlanOverlay = new ZXBusRoutePlanOverlay(this, aMap, 
						startLatLonPoint, endLatLonPoint, startPoint, endPoint);
			}
			routePlanOverlay.createRoutePlanView(mRoutePlanModels.get(position));
		}else if(gaodePaths != null){
			// The map is cleared and a new overlay is built on every page switch.
			aMap.clear();
			ZXBusRouteOverlay busrouteOverlay = new ZXBusRouteOverlay(this, aMap, 
					gaodePaths.get(position), gaodeRouteResult.getStartPos(),
					gaodeRouteResult.getTargetPos());
			busrouteOverlay.addToMap();
		}
		
		// The adapter is built on the first call and only switched afterwards. Both branches read
		// curIndex, so callers must set it before calling.
		if(stepsAdapter == null){
			stepsAdapter = new BusStepsAdapter(this, gaodePaths, 
					mRoutePlanModels, curIndex, startPoint, endPoint, 
					startLatLonPoint, endLatLonPoint);
			planDetailListview.setAdapter(stepsAdapter);
		}else{
			stepsAdapter.switchPlan(curIndex);
		}
	}
	
	/**
	 * 打开/关闭抽屉
	 */
	private void drawAnimateToggle() {
		if (drawer != null) {
			if (drawer.isOpened()) {
				drawer.animateClose();
			} else {
				drawer.animateOpen();
			}
		}
	}
	
	/**
	 * 显示选中结点公交距离实时信息
	 * @param index
	 * @param model
	 */
	private void showSelectedStationInfoView(int index, List<BusPosModel> model){
		for(int i = 0; i < model.size(); i++){
			BusPosModel tempModel = model.get(i);
			// A bus matches when its road id, as a string, equals the first-step road id stored
			// for this page.
			if(String.valueOf(tempModel.getRoadId()).equals(queryRoadIdMap.get(String.valueOf(index)))){
				TextView otherInfoView = otherInfoMap.get(String.valueOf(index));
				CharSequence stationInfo = ZXBusGpsUtil.getSelectedStationInfo(tempModel, 
						mRoutePlanModels.get(index).getStartStationModel().getStationName(), 1);
				otherInfoView.setText(stationInfo);
			}
		}
	}
	
	/**
	 * 查询到公交车返回
	 * @param event
	 */
	public void onEventMainThread(ZXBusGetBusPosEvent event){
		Log.e("zxbuslog", "查询公交车返回");
		if(event != null){
			List<BusPosModel> busPosModels = event.getBusPosModels();
			// A status of 0 with a non-empty list is the only case that updates the UI. Other
			// results are ignored.
			if(event.status == 0 && busPosModels != null 
					&& !busPosModels.isEmpty()){
				// Only the page currently shown gets its info text updated.
				showSelectedStationInfoView(curIndex, busPosModels);
				drawBusManager.DrawBusGPSInfoes(event.getBusPosModels());
			}
		}
	}
	
	public void onEventMainThread(ZXBusCreateWalkEvent event){
		if(event != null){
			// Walk events for pages other than the visible one are dropped.
			if(event.getCurIndex() == curIndex && mRoutePlanModels != null){
				if(queryBusGpsHandler == null){
					queryBusGpsHandler = new ZXBusPlanQueryBusGpsHandler(mRoutePlanModels);
				}
				if(routePlanOverlay == null){
					routePlanOverlay = new ZXBusRoutePlanOverlay(this, aMap, 
							startLatLonPoint, endLatLonPoint, startPoint, endPoint);		
				}
				routePlanOverlay.drawWalkView(mRoutePlanModels.get(event.getCurIndex()));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// A click on the pager itself does nothing. Drawer toggling is wired per fragment view in
		// onFragmentCreateView.
		case R.id.transfer_plan_detailpage:
			break;
		}
	}
	
	@Override
	public void onScrollStarted() {
		// As soon as the drawer starts moving, the handle shows the close icon and every page
		// indicator shows as selected.
		updateView(R.drawable.common_drawer_close, R.drawable.station_selected_icon);
	}

	@Override
	public void onScrollEnded() {
	}

	@Override
	public void onAnimatingFinish() {
		// The icons are reset only when the animation ends with the drawer closed.
		if(!drawer.isOpened()){
			updateView(R.drawable.common_drawer_open, R.drawable.station_unselected_icon);
		}
	}

	@Override
	public void onFragmentCreateView(View fragmentView,
			ImageView tempplanIndicator, TextView otherInfoView, int index) {
		// A page created while the drawer is open starts with the selected icon, matching the
		// other pages.
		if(drawer != null && drawer.isOpened()){
			tempplanIndicator.setBackgroundResource(R.drawable.station_selected_icon);
		}
		
		// A recreated fragment for the same index overwrites the earlier views.
		planIndicatorMap.put(String.valueOf(index), tempplanIndicator);
		otherInfoMap.put(String.valueOf(index), otherInfoView);
		
		fragmentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				drawAnimateToggle();
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// curIndex is updated first because showBusRoutePlan and the steps adapter read it.
		curIndex = index;
		showBusRoutePlan(index);
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		
		if(planIndicator != null){
			// The page listener is set only here, so page changes cannot trigger drawing before
			// the map is ready. Pager events reach this activity through the indicator.
			planIndicator.setOnPageChangeListener(this);
		}
		
		// The first drawing of the plan happens here, once the map has loaded.
		showBusRoutePlan(curIndex);
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// The info window opens before the base class handles the click.
		marker.showInfoWindow();
		return super.onMarkerClick(marker);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Registered in onStart and unregistered in onStop, so bus and walk events are delivered
		// only while the activity is visible.
		EventBus.getDefault().register(this);
		// Resumes polling for the current page after a stop. The handler exists only once a plan
		// has been drawn.
		if(queryBusGpsHandler != null && !queryBusGpsHandler.isRuning()){
			queryBusGpsHandler.startQuery(String.valueOf(curIndex), true);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return onDispatchTouchEvent(ev);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		EventBus.getDefault().unregister(this);
		// Polling stops while the activity is not visible.
		if(queryBusGpsHandler != null && queryBusGpsHandler.isRuning()){
			queryBusGpsHandler.stopQuery();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(routePlanOverlay != null){
			routePlanOverlay.remove();
		}
		
		if(queryBusGpsHandler != null){
			queryBusGpsHandler.removeCache();
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Expansion relies on stepsAdapter, which is set before any group exists. Expanding a
		// walking step opens navigation between that step's start and end points.
		ZXBusStepModel stepModel = stepsAdapter.getStepModels().get(groupPosition);
		if(stepModel.getZxStepType() == ZXBusStepType.WALK){
			ZXBusNaviActivity.gotoNaviActivity(this, stepModel.getStartLatLonPoint(), stepModel.getEndLatLonPoint());
		}
	}
}
