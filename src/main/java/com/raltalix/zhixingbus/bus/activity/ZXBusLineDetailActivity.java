/*
 * Shows one bus line's detail screen: the route drawn on the map, a pager of the line's two
 * directions, and a sliding drawer that lists the stations. Line data comes from the launching
 * Intent, either as a real-time model (BusLineModel) or as a map-search model (ZXBusLineModel);
 * the real-time one wins when both are present. Each direction, keyed "0" or "1" and tracked by
 * curIndex, keeps its own selected station and nearest station. Once the map loads, the current
 * direction is drawn and bus-position polling and road-jam queries start. Their results come back
 * as EventBus events on the main thread and refresh the map, the list and the info text. The
 * drawer state decides whether sharing captures the map or the station list.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.DropDownAnim;
import com.raltalix.zhixingbus.app.util.ZXBusCollectUtil;
import com.raltalix.zhixingbus.app.util.ZXBusFileUtil;
import com.raltalix.zhixingbus.app.util.ZXBusGpsUtil;
import com.raltalix.zhixingbus.app.util.ZXBusScreenshotUtil;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.ZXBusLineModelOverlay;
import com.raltalix.zhixingbus.bus.ZXBusLineOverlay;
import com.raltalix.zhixingbus.bus.adapter.BusLineDetailAdapter;
import com.raltalix.zhixingbus.bus.adapter.BusLineViewpagerAdapter;
import com.raltalix.zhixingbus.bus.customview.CustomViewPager;
import com.raltalix.zhixingbus.bus.customview.MultiDirectionSlidingDrawer;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusGetBusPosEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryRoadJamsEvent;
import com.raltalix.zhixingbus.bus.fragment.ZXBusLineFragment;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectRoadModel;
import com.raltalix.zhixingbus.bus.model.ZXBusGPSModel;
import com.raltalix.zhixingbus.bus.model.ZXBusLineModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRemindModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSimpleRoadModel;
import com.raltalix.zhixingbus.bus.querygps.ZXBusLineQueryBusGpsHandler;
import com.raltalix.zhixingbus.common.Constant;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusBindWeiXinManager;
import com.raltalix.zhixingbus.manager.ZXBusDrawBusManager;
import com.raltalix.zhixingbus.share.BaseUiListener;
import com.raltalix.zhixingbus.share.ZXBusShareManager;
import com.tencent.tauth.Tencent;
import com.viewpagerindicator.LinePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZXBusLineDetailActivity extends ZXBusBaseMapActivity implements
		View.OnClickListener, MultiDirectionSlidingDrawer.OnDrawerScrollListener,
		MultiDirectionSlidingDrawer.OnAnimatingFinishListener,
		ZXBusLineFragment.OnLineFragmentCreateViewListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener, AMap.OnMapScreenShotListener {
	
	/**
	 * Process-wide application object; its latLonPoint is the user position used for
	 * nearest-station lookup and jam queries, and it holds the shared remindModel.
	 */
	private ZXBusApplication application;
	private ZXBusPreferences preferences;

	/**
	 * Holds the station list; whether it is open decides the share screenshot source and the
	 * handle and indicator icons.
	 */
	public MultiDirectionSlidingDrawer drawer;
	private View drawerContent;
	private ListView lineListView;
	private ImageView drawerHandle;
	private CustomViewPager linePager;
	private LinePageIndicator lineIndicator;
	private BusLineDetailAdapter lineAdapter;
	private BusLineViewpagerAdapter pageAdapter;

	/**
	 * Only one of the two overlays is created in initData, matching whichever line model drives
	 * the screen, so the other stays null.
	 */
	private ZXBusLineOverlay gaodeLineOverlay;
	private ZXBusLineModelOverlay zxLineModelOverlay;
	private BusLineModel zxLineModel;
	private ZXBusLineModel gaodeLineModel;
	/**
	 * Road id of the real-time line; incoming bus positions are matched against it.
	 */
	private int busRoadId;

	private View moreLayout;
	private FrameLayout pageLayout;
	private LinearLayout shareVeiw;
	private ZXBusLoadDialog shareDialog;
	private LinearLayout shareLayout,collectLayout,correctionLayout;
	private ImageView collectImage;
	
	private Tencent mTencent;
	private BaseUiListener listener;
	
	private DropDownAnim downAnima;
	private DropDownAnim upAnima;
	/**
	 * Tracks whether the more panel is currently dropped down, so moreAnimateToggle knows which of
	 * the two animations to run next.
	 */
	private boolean isDown = false;
	
	private ZXBusCollectRoadModel collectRoadModel;
	
	/**
	 * clickTime and clickPosition remember the last list tap, for the double-tap drawer toggle in
	 * onItemClick.
	 */
	private long clickTime;
	private int clickPosition = -1;
	/**
	 * Current direction, 0 or 1; it is used as the string key into every per-direction map below.
	 */
	private int curIndex = 0;
	/**
	 * Indicator image and info text view of each pager fragment, keyed by fragment index and
	 * filled as fragments report their views.
	 */
	private HashMap<String, ImageView> lineIndicatorMap = new HashMap<String, ImageView>();
	private HashMap<String, TextView> otherInfoViewMap = new HashMap<String, TextView>();
	/**
	 * Maps direction "0" and "1" to the order numbers of stations that currently have buses; the
	 * inner maps are cleared and refilled in place, never replaced, so the instances handed to the
	 * list adapter stay current.
	 */
	private HashMap<String, HashMap<String, String>> busIndexMap = new HashMap<String, HashMap<String, String>>();
	private HashMap<String, String> fBusIndexMap = new HashMap<String, String>();
	private HashMap<String, String> rBusIndexMap = new HashMap<String, String>();
	/**
	 * Selected station id per direction; recentlyStationIdMap holds the station nearest the user
	 * per direction.
	 */
	private HashMap<String, String> selectedStationdIdMap = new HashMap<String, String>();
	private HashMap<String, String> recentlyStationIdMap = new HashMap<String, String>();

	private ZXBusLineQueryBusGpsHandler queryBusGpsHandler;
	private ZXBusDrawBusManager drawBusManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData attaches adapters to the pager,
		// indicator and list found there.
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_line_detail);
		application = ZXBusApplication.getInstance();
		preferences = ZXBusPreferences.getInstance();
		
		
		initView();
		initData();
		initDialog();
		
		// Created after the base class has set up aMap; showBusLine uses it to draw live bus
		// markers.
		drawBusManager = new ZXBusDrawBusManager(this, aMap);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        listener = new BaseUiListener();
        
        // Shows the guide at most once per app version code.
        showUserGuide();
	}

	private void initView() {
		initTopBarCommitView();
		// Reuses the top bar's commit image as the "more" button, which onTopBarBtnClick maps to
		// the drop-down panel.
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.common_topbar_more_icon);
		
		pageLayout = (FrameLayout) findViewById(R.id.line_detail_page_layout);
		moreLayout = findViewById(R.id.line_detail_more_layout);
		shareLayout = (LinearLayout) findViewById(R.id.line_detail_share_layout);
        shareLayout.setOnClickListener(this);
        correctionLayout = (LinearLayout) findViewById(R.id.line_detail_correction_layout);
        correctionLayout.setOnClickListener(this);
        collectLayout = (LinearLayout) findViewById(R.id.line_detail_collect_layout);
        collectImage = (ImageView) findViewById(R.id.line_detail_collect_img);
        collectLayout.setOnClickListener(this);
        
		linePager = (CustomViewPager) findViewById(R.id.line_detail_page);
		lineIndicator = (LinePageIndicator) findViewById(R.id.line_detail_indicator);

		drawer = (MultiDirectionSlidingDrawer) findViewById(R.id.line_detail_drawer);
		drawerHandle = (ImageView) drawer.getHandle();
		drawerContent = drawer.getContent();

		// The list lives inside the drawer's content view, so it is looked up there rather than on
		// the activity.
		lineListView = (ListView) drawerContent
				.findViewById(R.id.line_detail_listview);
		lineListView.setVisibility(View.VISIBLE);
		lineListView.setOnItemClickListener(this);

		drawer.setOnDrawerScrollListener(this);
		drawer.setOnAnimatingFinishListener(this);
	}

	/**
	 * Seeds the per-direction maps, picks which line model drives the screen, and builds both
	 * adapters from the result.
	 */
	private void initData() {
		boolean isCollect = false;
		busIndexMap.put("0", fBusIndexMap);
		busIndexMap.put("1", rBusIndexMap);
		// Either extra may be absent; the real-time branch below is checked first, so it takes
		// precedence when both are set.
		gaodeLineModel = getIntent().getParcelableExtra("BusLineInfo");
		zxLineModel = getIntent().getParcelableExtra("BusLineModel");

		if (zxLineModel != null) {
			// Nearest station to the user on each direction, computed from the application's last
			// known position.
			String fId = ZXBusGpsUtil.getRecentlyStationIndex(zxLineModel.getLineDetailModel(0), ZXBusApplication.getInstance().latLonPoint);
			String rId = ZXBusGpsUtil.getRecentlyStationIndex(zxLineModel.getLineDetailModel(1), ZXBusApplication.getInstance().latLonPoint);
			recentlyStationIdMap.put("0", fId);
			recentlyStationIdMap.put("1", rId);
			String selectedId = getIntent().getStringExtra("curStationId");
			curIndex = getIntent().getIntExtra("curDirection", 0);
			// Without a requested station, both directions select their nearest station. With one,
			// only the requested direction takes it and the other falls back to its nearest:
			// curStationId "S5" with curDirection 1 gives {"1":"S5", "0":fId}.
			if(TextUtils.isEmpty(selectedId)){
				selectedStationdIdMap.put("0", fId);
				selectedStationdIdMap.put("1", rId);
			}else{
				selectedStationdIdMap.put(String.valueOf(curIndex), selectedId);
				if(curIndex == 0){
					selectedStationdIdMap.put("1", rId);
				}else{
					selectedStationdIdMap.put("0", fId);
				}
			}
			
			zxLineModelOverlay = new ZXBusLineModelOverlay(this, aMap);
			setTitle(zxLineModel.getBusLineName());
			busRoadId = zxLineModel.getRoadId();
			
			// Converts the line to its collect form once; the collect button toggles this same
			// object later.
			collectRoadModel = ZXBusCollectUtil.busRoad2CollectRoad(zxLineModel);
			if(ZXBusCollectUtil.isRoadCollected(collectRoadModel.getRoadId(), collectRoadModel.getCityId())){
				isCollect = true;
			}
			
			// A reminder model is created only if the application has none yet, so one already
			// there is kept.
			if (application.remindModel == null) {
				application.remindModel = new ZXBusRemindModel(busRoadId,
						zxLineModel.getBusLineName(),zxLineModel.getCityId());
			}
			
		}  
		else if (gaodeLineModel != null) {
			gaodeLineOverlay = new ZXBusLineOverlay(aMap, this);
			setTitle(gaodeLineModel.getBusLineName());
			String fId = ZXBusGpsUtil.getRecentlyStationIndex(gaodeLineModel.getLineItem(), ZXBusApplication.getInstance().latLonPoint);
			String rId = ZXBusGpsUtil.getRecentlyStationIndex(gaodeLineModel.getReLineItem(), ZXBusApplication.getInstance().latLonPoint);
			recentlyStationIdMap.put("0", fId);
			recentlyStationIdMap.put("1", rId);
			selectedStationdIdMap.put("0", fId);
			selectedStationdIdMap.put("1", rId);
		}
		// Both models are passed, one possibly null; the adapters decide which to render.
		pageAdapter = new BusLineViewpagerAdapter(getSupportFragmentManager(),
				gaodeLineModel, zxLineModel);
		linePager.setAdapter(pageAdapter);
		lineIndicator.setViewPager(linePager, curIndex);

		lineAdapter = new BusLineDetailAdapter(this, gaodeLineModel,
				zxLineModel, busIndexMap, recentlyStationIdMap,
				selectedStationdIdMap,curIndex);
		lineListView.setAdapter(lineAdapter);
		
		// Stays false for map-search lines, since only real-time lines are checked against the
		// collect store.
		updateCollectIcon(isCollect);
	}

	/**
	 * Sizes the more panel to the pager height and builds its drop and lift animations once; the
	 * null check on downAnima keeps later focus changes from rebuilding them.
	 */
	private void initMoreView(){
		if(downAnima == null){
			// The height is only known after layout, which is why this runs from
			// onWindowFocusChanged instead of onCreate.
			int h = linePager.getHeight();
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) moreLayout.getLayoutParams();
			params.height = h;
			moreLayout.setLayoutParams(params);
			downAnima = new DropDownAnim(moreLayout, h, true);
			upAnima = new DropDownAnim(moreLayout, h, false);
		}
	}
	
	/**
	 * Builds the bottom share sheet once; the platform buttons route into onClick.
	 */
	private void initDialog() {
		shareVeiw = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog_share_view, null);
		LinearLayout scanningLayout = (LinearLayout) shareVeiw
				.findViewById(R.id.share_scanning_download_layout);
		// The scanning-download block is removed from this sheet entirely, not just hidden.
		shareVeiw.removeView(scanningLayout);
		LinearLayout wechatLayout = (LinearLayout) shareVeiw
				.findViewById(R.id.shareWechatLayout);
		wechatLayout.setOnClickListener(this);
		LinearLayout momentsLayout = (LinearLayout) shareVeiw
				.findViewById(R.id.shareMomentsLayout);
		momentsLayout.setOnClickListener(this);
		LinearLayout sinaWeibLayout = (LinearLayout) shareVeiw
				.findViewById(R.id.shareSinaWeiboLayout);
		sinaWeibLayout.setOnClickListener(this);
		LinearLayout qqLayout = (LinearLayout) shareVeiw
				.findViewById(R.id.shareQQLayout);
		qqLayout.setOnClickListener(this);
		LinearLayout qzoneLayout = (LinearLayout) shareVeiw
				.findViewById(R.id.shareQZoneLayout);
		// The QZone entry keeps its space but is invisible and gets no click listener.
		qzoneLayout.setVisibility(View.INVISIBLE);
		LinearLayout txWeibotLayout = (LinearLayout) shareVeiw
				.findViewById(R.id.shareTxWeiboLayout);
		txWeibotLayout.setOnClickListener(this);
		Button cancelBtn = (Button) shareVeiw.findViewById(R.id.shareCancelBtn);
		cancelBtn.setOnClickListener(this);

		shareDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
				shareVeiw);
		shareDialog.initDialog(R.style.dialogstyle_botoom,
				preferences.getWindowWidth(), 0);
	}
	
	private void updateCollectIcon(boolean isCollect){
		if(isCollect){
			collectImage.setImageResource(R.drawable.line_detail_collect_icon);
		}
		else{
			collectImage.setImageResource(R.drawable.line_detail_uncollect_icon);
		}
	}

	private void showShareDialog() {
		if (shareDialog != null) {
			shareDialog.show();
		}
	}

	/**
	 * Also tears down the share manager's state, so each share starts from a new screenshot.
	 */
	private void dismissShareDialog() {
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		ZXBusShareManager.getInstance().destory();
	}

	/**
	 * A resource id of 0 means leave that part unchanged; otherwise the drawer handle and every
	 * registered fragment indicator get the given background.
	 */
	private void updateView(int handleResId, int indicatorResId) {
		if (drawerHandle != null && handleResId != 0) {
			drawerHandle.setBackgroundResource(handleResId);
		}
		if (lineIndicatorMap != null && indicatorResId != 0) {
			for (String key : lineIndicatorMap.keySet()) {
				lineIndicatorMap.get(key).setBackgroundResource(indicatorResId);
			}
		}
	}
	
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
	 * Does nothing until initMoreView has built both animations. Any running animation is cleared
	 * first, then the panel drops if it is up and lifts if it is down.
	 */
	private void moreAnimateToggle(){
		if(moreLayout != null && downAnima != null && upAnima != null){
			moreLayout.clearAnimation();
			if(!isDown){
				moreLayout.startAnimation(downAnima);
				isDown = true;
			}
			else{
				moreLayout.startAnimation(upAnima);
				isDown = false;
			}
		}
	}

	/**
	 * Draws one direction on the map and switches the station list to it. For a real-time line it
	 * also hands the route to the bus drawer and restarts position polling; for a map-search line
	 * it picks the forward item for 0 and the reverse item otherwise.
	 */
	private void showBusLine(int index, String curStationId) {
		if (zxLineModelOverlay != null) {
			zxLineModelOverlay.drawBusLine(zxLineModel, index, curStationId);
			zxLineModelOverlay.zoomToSpan();
			drawBusManager.setBusRoadModelList(zxLineModel, index);
			startQuery();
		}
		if (gaodeLineOverlay != null) {
			BusLineItem busLineItem = null;
			if (index == 0) {
				busLineItem = gaodeLineModel.getLineItem();
			} else {
				busLineItem = gaodeLineModel.getReLineItem();
			}
			gaodeLineOverlay.drawBusLine(busLineItem);
			gaodeLineOverlay.zoomToSpan();
		}
		lineAdapter.switchLine(index);
	}
	
	/**
	 * Creates the polling handler lazily on first use, then starts polling the current direction
	 * around that direction's selected station.
	 */
	private void startQuery(){
		if(zxLineModel != null){
			if(queryBusGpsHandler == null){
				queryBusGpsHandler = new ZXBusLineQueryBusGpsHandler(zxLineModel);
			}
			queryBusGpsHandler.startQuery(
					String.valueOf(curIndex),
					selectedStationdIdMap.get(String.valueOf(curIndex)),
					true);
		}
	}
	
	
	/**
	 * Updates the info text only when stationId is the current direction's selected station, so
	 * replies for an older selection are dropped. An empty stationName makes it look the name up
	 * from the current direction's station list; posModel may be null when the selection has just
	 * changed.
	 */
	private void showSelectedStationInfoView(int index, BusPosModel posModel,
			String stationId, String stationName){
		
		if(stationId.isEmpty()||!selectedStationdIdMap.get(String.valueOf(curIndex)).equals(stationId)|| zxLineModel == null){
			return;
		}
		String s = stationName.isEmpty() ? ZXBusGpsUtil
				.findStationNameById(zxLineModel.getLineDetailModel(curIndex)
						.getStationModelList(), stationId) : stationName;
		TextView textView = otherInfoViewMap.get(String.valueOf(index));
		textView.setText(ZXBusGpsUtil.getSelectedStationInfo(posModel, s, 0));
	}
	
	/**
	 * Type 0 is a raw map screenshot, which is composed with the pager area and top bar at window
	 * width; type 1 is already a composed list bitmap and is used as is. Either way a logo is
	 * added and the image is written as a PNG with quality 50 to the shared images folder, where
	 * the share manager picks it up.
	 */
	private void shareBusLine(Bitmap bitmap, int type){
	 
		    if (bitmap != null) {
		    	Bitmap shareBitmap;
				if(type == 0){
					shareBitmap = ZXBusScreenshotUtil.createMapView2BitMap(
							bitmap, preferences.getWindowWidth(), pageLayout,
							mTopBarLayout);
				}
				else{
					shareBitmap = bitmap;
				}
				shareBitmap = ZXBusScreenshotUtil.getBitmapWithLogo(this, shareBitmap);
				ZXBusFileUtil.saveFile(shareBitmap,
						"zxbus_share_linedetail.png",
						Constant.ZXBUS_SDCARD_IMGS_BASEPATH, 50);

			} else {
				// A null bitmap means the capture failed; a toast is shown and nothing is saved.
				ZXBusToastUtil.instance(this).showText("截图失败");
			}
		
	}
	
	/**
	 * Handles a polling result: all returned buses are drawn on the map, and the entry for this
	 * road refreshes the info text and the list's bus markers.
	 */
	public void onEventMainThread(ZXBusGetBusPosEvent event){
		if(event != null){
		     List<BusPosModel> busPosModels = event.getBusPosModels();
		    if(event.status == 0 && busPosModels != null && !busPosModels.isEmpty()){
		    	drawBusManager.DrawBusGPSInfoes(busPosModels);
		    	for(BusPosModel busPosModel : busPosModels){
		    		if(busPosModel.getRoadId() == busRoadId){
		    			showSelectedStationInfoView(curIndex, busPosModel,
		    					event.getStationId(), "");
		    			
		    			// Only the reported direction's index map is reset, so the other direction
		    			// keeps its last known buses. Buses at station order numbers 3 and 7 in
		    			// direction 0 give fBusIndexMap {"3":"3", "7":"7"}.
		    			List<ZXBusGPSModel> busGPSModels = busPosModel.getBusGPSModels();
		    			int direction = busPosModel.getDirection();
		    			if(direction == 0){
		    				fBusIndexMap.clear();
		    			}else{
		    				rBusIndexMap.clear();
		    			}
		    			for(int i =0;i< busGPSModels.size(); i++){
		    				String key = String.valueOf(busGPSModels.get(i).getsOrderNo());
		    				if(direction == 0){
		    					fBusIndexMap.put(key, key);
		    				}else{
		    					rBusIndexMap.put(key, key);
		    				}
		    			}
		    			lineAdapter.notifyDataSetChanged();
		    		
		    		}
		    	}
		    }
		}
	}
	
	@Override
	public void onTopBarBtnClick(View v) {
		if(v.getId() == R.id.common_topbar_commit_layout){
			// The commit slot serves as the "more" button here; the base class still gets the
			// click afterwards.
			moreAnimateToggle();
		}
		super.onTopBarBtnClick(v);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touch dispatch is left entirely to the base activity's handler, whose return value is
		// passed on unchanged.
		return onDispatchTouchEvent(ev);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareWechatLayout:
			// WeChat and Moments only share when WeChat is installed; otherwise a toast is shown
			// and the sheet stays open.
			if (ZXBusBindWeiXinManager.getInstance().isInstallWechat()) {
				ZXBusShareManager.getInstance().getImageShare()
						.shareToWeChat();
				dismissShareDialog();
			} else {
				showToast(R.string.weichat_uninstall);
			}
			break;
		case R.id.shareMomentsLayout:
			if (ZXBusBindWeiXinManager.getInstance().isInstallWechat()) {
				ZXBusShareManager.getInstance().getImageShare()
						.shareToWeChatMoments();
				dismissShareDialog();
			} else {
				showToast(R.string.weichat_uninstall);
			}
			break;
		case R.id.shareSinaWeiboLayout:
			ZXBusShareManager.getInstance().getImageShare()
					.shareToSinaWeibo();
			dismissShareDialog();
			break;
		case R.id.shareQQLayout:
			ZXBusShareManager.getInstance().getImageShare()
			      .shareImage2QQ(this, mTencent, listener);
			dismissShareDialog();
			break;
		case R.id.shareTxWeiboLayout:
			ZXBusShareManager.getInstance().getImageShare()
					.shareToTencentWeibo();
			dismissShareDialog();
			break;
		case R.id.shareCancelBtn:
			dismissShareDialog();
			break;
		case R.id.line_detail_share_layout:
			// A closed drawer means the map is what the user sees, so the map screenshot is
			// requested and arrives later through onMapScreenShot; an open drawer makes the
			// station list the image, built at once.
			if(!drawer.isOpened()){
				aMap.getMapScreenShot(this);
			}
			else{
			    Bitmap bitmap = ZXBusScreenshotUtil.createListView2Bitmap(
					lineListView, preferences.getWindowWidth(),
					pageLayout, mTopBarLayout);
			    shareBusLine(bitmap, 1);
			}
			// The sheet opens at once, even while a map screenshot is still on its way.
			showShareDialog();
			break;
		case R.id.line_detail_collect_layout:
			if(zxLineModel != null){
				// roadCollectToggle returns the new collected state, which drives the icon. Only
				// real-time lines can be collected; other lines get a toast.
				updateCollectIcon(ZXBusCollectUtil.roadCollectToggle(collectRoadModel));
			}
			else{
				ZXBusToastUtil.instance(this).showText("亲！只支持对已开通实时公交的城市的路线收藏。谢谢您的支持！");
			}
			break;
		case R.id.line_detail_correction_layout:
			if(zxLineModel != null){
				// The correction screen gets the line, the current direction and the current
				// camera target and zoom, so it can open on the same view.
				Intent intent = new Intent(this, ZXBusLineCorrectionActivity.class);
		    	intent.putExtra("zxlinemodel", zxLineModel);
		    	intent.putExtra("direction", curIndex);
		    	intent.putExtra("center", aMap.getCameraPosition().target);
		    	intent.putExtra("zoomLevel", aMap.getCameraPosition().zoom);
		    	startActivity(intent);
			}
			else{
				ZXBusToastUtil.instance(this).showText("亲！只支持对已开通实时公交的城市的路线纠错。谢谢您的支持！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * curIndex must be updated first, because showBusLine and startQuery read the selected station
	 * through it.
	 */
	@Override
	public void onPageSelected(int position) {
		curIndex = position;
		showBusLine(position,
				selectedStationdIdMap.get(String.valueOf(curIndex)));
		queryRoadJam(position);
	}

	/**
	 * Only a closed drawer resets the handle and indicators to their closed icons; an open one
	 * keeps the icons set in onScrollStarted.
	 */
	@Override
	public void onAnimatingFinish() {
		if (!drawer.isOpened()) {
			updateView(R.drawable.common_drawer_open,
					R.drawable.station_unselected_icon);
		}
	}
	
	@Override
	public void onScrollStarted() {
		updateView(R.drawable.common_drawer_close,
				R.drawable.station_selected_icon);
	}

	@Override
	public void onScrollEnded() {
	}
	
	/**
	 * Page-change events are only wired up after the map loads, so showBusLine never runs before
	 * the map can draw.
	 */
	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		if (lineIndicator != null) {
			lineIndicator.setOnPageChangeListener(this);
		}
		showBusLine(curIndex,
				selectedStationdIdMap.get(String.valueOf(curIndex)));
		queryRoadJam(curIndex);
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		shareBusLine(bitmap, 0);
	}
	
	/**
	 * A tap on a station marker of a real-time line makes it the selected station of the current
	 * direction. Tapping the station that is already selected only falls through to the default
	 * handling.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (zxLineModel != null && zxLineModelOverlay != null) {
			marker.showInfoWindow();
			String stationId = zxLineModelOverlay
					.findStationModelByMarker(marker);
			if (!stationId.isEmpty()) {
				if (stationId.equals(selectedStationdIdMap.get(String
						.valueOf(curIndex)))) {
					return super.onMarkerClick(marker);
				}
				// The new selection restarts polling around it, updates the info text from the
				// marker title, and redraws the list highlight.
				selectedStationdIdMap.put(String.valueOf(curIndex), stationId);
				startQuery();
				showSelectedStationInfoView(curIndex, null, stationId, marker.getTitle());
				lineAdapter.notifyDataSetChanged();
			}
		}
		return super.onMarkerClick(marker);
	}
	
	/**
	 * Registers for position and jam events while visible, and resumes polling that onStop paused
	 * if the handler already exists.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
		if (queryBusGpsHandler != null) {
			if (!queryBusGpsHandler.isRuning()) {
				queryBusGpsHandler.startQuery(String.valueOf(curIndex), true);
			}
		}
	}

	/**
	 * Unregisters from EventBus and pauses polling while the screen is hidden; the handler itself
	 * is kept for onStart.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		if (queryBusGpsHandler != null) {
			if (queryBusGpsHandler.isRuning()) {
				queryBusGpsHandler.stopQuery();
			}
		}
	}
	
	/**
	 * Clears the handler's cached data and closes the share sheet, which also tears down the share
	 * manager.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (queryBusGpsHandler != null) {
			queryBusGpsHandler.removeCache();
		}
		dismissShareDialog();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		initMoreView();
	}
	
	/**
	 * Each pager fragment reports its views here. The indicator starts selected if the drawer is
	 * already open, and a tap on the fragment toggles the drawer.
	 */
	@Override
	public void onFragmentCreateView(View fragmentView,
			ImageView planIndicatorView, TextView otherInfoView, int fragmentIndex) {
		if(drawer != null && drawer.isOpened()){
			planIndicatorView.setBackgroundResource(R.drawable.station_selected_icon);
		}
		lineIndicatorMap.put(String.valueOf(fragmentIndex), planIndicatorView);
		otherInfoViewMap.put(String.valueOf(fragmentIndex), otherInfoView);
		fragmentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				drawAnimateToggle();
			}
		});
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// a second tap on the same station within 500 ms toggles the drawer
		if (System.currentTimeMillis() - clickTime < 500
				&& clickPosition == position) {
			drawAnimateToggle();
		} else {
			// A first tap, or a tap on another row, records the time and row, then selects that
			// station.
			clickTime = System.currentTimeMillis();
			clickPosition = position;
			Object object = lineAdapter.getBusStationItems().get(position);
			String stationId = "";
			String stationName = "";
			LatLonPoint stationPoint = null;
			// Rows are map-search station items or real-time station models, depending on the
			// source; each kind shows its info window on its own overlay at the current zoom
			// level.
			if (object instanceof BusStationItem) {
				BusStationItem stationItem = (BusStationItem) object;
				stationId = stationItem.getBusStationId();
				stationName = stationItem.getBusStationName();
				stationPoint = stationItem.getLatLonPoint();
				gaodeLineOverlay.showTargetStationInfo(position, curLevel);
			} else if (object instanceof BusStationModel) {
				BusStationModel stationModel = (BusStationModel) object;
				stationId = stationModel.getId();
				stationName = stationModel.getStationName();
				stationPoint = new LatLonPoint(stationModel.getLatitude(),
						stationModel.getLongitude());
				zxLineModelOverlay.showTargetStationInfo(position, curLevel);
			}

			// Re-tapping the station already selected after the 500 ms window only shows its info
			// window again; the selection, polling and camera are left as they are.
			if (stationId.equals(selectedStationdIdMap.get(String
					.valueOf(curIndex)))) {
				return;
			}
			selectedStationdIdMap.put(String.valueOf(curIndex), stationId);
			startQuery();
			showSelectedStationInfoView(curIndex, null, stationId, stationName);
			lineAdapter.notifyDataSetChanged();
			// Moves the camera to the newly selected station.
			gotoPoint(stationPoint);
		}
	}
	
	/**
	 * Asks the server for congestion on this road and direction from a web thread. The user id and
	 * position are read here, before the hand-off. The answer arrives as a
	 * ZXBusQueryRoadJamsEvent, and map-search lines never send one.
	 */
	private void queryRoadJam(int dir){
	    if(zxLineModel != null){
	    	ZXBusSimpleRoadModel sRoadModel = new ZXBusSimpleRoadModel(zxLineModel.getRoadId(), dir);
	    	final List<ZXBusSimpleRoadModel> sRoadModels = new ArrayList<ZXBusSimpleRoadModel>();
	    	sRoadModels.add(sRoadModel);
	    	final String userId = MasterManager.getUserId();
	    	final LatLonPoint latLonPoint = application.latLonPoint;
	    	Dispatcher.runOnWebThread(new Runnable() {
				@Override
				public void run() {
					ZXBusAPI.queryRoadJams(sRoadModels, zxLineModel.getCityId(), userId, latLonPoint);
				}
			});
	    	
	    }
	}
	
	/**
	 * A status of 0 means success; the overlay recolours the route with the jam data and zooms
	 * back to the whole line.
	 */
	public void onEventMainThread(ZXBusQueryRoadJamsEvent event){
		if(event.getStatus() == 0 && zxLineModelOverlay != null){
			zxLineModelOverlay.updateRoadJamInfo(event.getJamModels());
			zxLineModelOverlay.zoomToSpan();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("zxbuslog", "返回码：" + resultCode);
		// -1 is Activity.RESULT_OK; only successful results are passed to the QQ SDK so its share
		// listener is called.
		if (resultCode == -1) {
			   Tencent.onActivityResultData(requestCode, resultCode, data,listener);
    	}
	}
	
	private void showUserGuide(){
		String guideCode = preferences.getLineDetailGuideCode();
		// The guide code stores the version code it was last shown for, so the guide shows again
		// after each version change.
		if(!guideCode.equals(ZXBusUtil.getVersionCode())){
			preferences.saveLineDetailGuideCode(ZXBusUtil.getVersionCode());
			showGuideDialog();
		}
	}
	
	/**
	 * Shows the guide as a full-window dialog anchored to the top. Any touch on it closes it, and
	 * returning true consumes that touch so nothing under it reacts.
	 */
	void showGuideDialog(){
		View view = getLayoutInflater().inflate(
				R.layout.view_line_detail_guide_layout, null);
		final ZXBusLoadDialog dialog = new ZXBusLoadDialog(this,
				R.style.mapTypeDialogStyle, view);
		dialog.initDialogGravity(Gravity.TOP,
				preferences.getWindowWidth(), preferences.getWindowHigh());
		dialog.show();
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				return true;
			}
		});
		
	}
	
}
