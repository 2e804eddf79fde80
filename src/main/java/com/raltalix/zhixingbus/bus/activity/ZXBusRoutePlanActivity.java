/*
 * Shows the transfer plans for one trip and lets the user open a plan's details. The plans arrive
 * in the launching Intent either as an AMap BusRouteResult or as the app's own
 * ZXBusRouteResultEvent, and their items are kept together in the shared objects list that backs
 * the ListView. A ViewPager holds three route-type pages; selecting a page that has no result
 * starts either an AMap RouteSearch or a background ZXBusAPI request, and the answer is stored at
 * curPosition. For server-backed plans, live bus positions are requested per step and arrive
 * through EventBus to update the list rows.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.adapter.BusRouteAdapter;
import com.raltalix.zhixingbus.bus.adapter.BusRouteFragmentAdapter;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusGetBusPosEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRouteResultEvent;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanStepModel;
import com.raltalix.zhixingbus.bus.model.BusRouteTypeMode;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSimpleRoadModel;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 换乘方案列表页..
 * 
 */
public class ZXBusRoutePlanActivity extends ZXBusBaseActivity implements
		RouteSearch.OnRouteSearchListener, AdapterView.OnItemClickListener {
	private ListView planListView;
	/**
	 * Non-null only when the trip came from AMap; this also makes later page searches go to AMap
	 * instead of the app server.
	 */
	private BusRouteResult result;
	private List<BusPath> busPaths;
	private LatLonPoint startPoint, endPoint;
	private String routeStart, routeEnd;
	private RouteSearch mRouteSearch;
	private String mCityName;
	private ZXBusApplication application;
	private ZXBusLoadDialog mdialog;
	private ZXBusPreferences preferences;
	private BusRouteAdapter busRouteAdapter;
	/**
	 * Holds BusPath or BusRoutePlanModel items in list-row order, so a clicked row's position
	 * indexes straight into it and into the detail page's data.
	 */
	private List<Object> objects;
	private ZXBusRouteResultEvent routeResultEvent;
	private List<BusRoutePlanModel> busRoutePlanModels;
	private boolean flag;
	private BusRouteFragmentAdapter adapter;
	/**
	 * Index of the last selected page; every search answer is written to this index, whichever
	 * page was showing when the search began.
	 */
	private int curPosition = 0;
	private List<BusRouteTypeMode> typeModelList;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any request is started, so the ZXBusGetBusPosEvent replies sent by
		// queryBusPosInfo's threads can reach this activity.
		EventBus.getDefault().register(this);
		setBaseContentView(R.layout.activity_zxbus_route_plan_info);
		setTitle("换乘方案");
		application = ZXBusApplication.getInstance();
		// initView must run before initData, which sets the adapter on planListView.
		initView();
		initData();
		queryBusPosInfo();
	}

	private void initData() {
		Intent intent = getIntent();
		result = intent.getParcelableExtra("BusRouteResult");
		routeResultEvent = intent.getParcelableExtra("BusRoutePlan");
		routeStart = intent.getStringExtra("RouteStart");
		routeEnd = intent.getStringExtra("RouteEnd");
		startPoint = intent
				.getParcelableExtra("startPoint");
		endPoint = intent
				.getParcelableExtra("endPoint");
		flag = intent.getBooleanExtra("flag", false);

		mCityName = intent.getStringExtra("cityName");
		preferences = ZXBusPreferences.getMyPreferences();
		// Must be initialised before initDialog reads the window width from it.
		preferences.init(this);
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);

		if (objects == null) {
			objects = new ArrayList<Object>();
		}
		// When both extras are present, the AMap result wins and the server plans are ignored.
		if (result != null) {
			initRouteTypeData(result);
			busPaths = result.getPaths();
			for (BusPath busPath : busPaths) {
				objects.add(busPath);
			}
		} else if (routeResultEvent != null) {
			initRouteTypeData(routeResultEvent);
			busRoutePlanModels = routeResultEvent.getBusRoutePlans();
			if (busRoutePlanModels != null && busRoutePlanModels.size() > 0) {
				for (BusRoutePlanModel busPlanModel : busRoutePlanModels) {
					objects.add(busPlanModel);
				}
			}
		}
		// Requires application.mSelectedCityModel to be set; its open flag is handed to the
		// adapter.
		busRouteAdapter = new BusRouteAdapter(this, objects,
				application.mSelectedCityModel.getIsOpen());
		planListView.setAdapter(busRouteAdapter);
		// typeModelList is only built when one of the two result extras was present, so the pager
		// stays empty otherwise.
		if (typeModelList != null) {
			initTypePager();
		}
	}

	/**
	 * One page per route type; a type's plans are queried when its page is first shown.
	 */
	private void initTypePager() {
		adapter = new BusRouteFragmentAdapter(getSupportFragmentManager(), typeModelList);
		ViewPager typePager = (ViewPager) findViewById(R.id.route_type_pager);
		typePager.setAdapter(adapter);
		// Page 0 is created with its result already attached; pages 1 and 2 start empty and are
		// fetched the first time they are selected, then reused.
		typePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				curPosition = position;
				BusRouteTypeMode mode = typeModelList.get(position);
				if (mode.getResult() == null) {
					// The backend follows how the trip was first planned; the server request uses
					// the selected city's id.
					if (result != null) {
						searchBusRoute(startPoint, endPoint, mode.getTypeValue());
					} else {
						queryBusRoutePlan(startPoint, endPoint, application.mSelectedCityModel.getCityId(), mode.getTypeValue());
					}
				}
			}
		});
	}

	private void initView() {
		planListView = (ListView) findViewById(R.id.transfer_plan_listview);
		planListView.setOnItemClickListener(this);
	}

	/**
	 * 首次加载换乘数据..
	 * 
	 * @param result
	 */
	private void initRouteTypeData(Object result) {
		// The type values 0, 2 and 3 are passed unchanged to both AMap and the server as the route
		// mode; only the recommended page receives the initial result.
		typeModelList = new ArrayList<BusRouteTypeMode>();
		typeModelList.add(getBusRouteTypeMode("推荐路线", 0, result));
		typeModelList.add(getBusRouteTypeMode("少换乘", 2, null));
		typeModelList.add(getBusRouteTypeMode("少步行", 3, null));

	}

	private BusRouteTypeMode getBusRouteTypeMode(String name, int type,
			Object result) {
		BusRouteTypeMode mode = new BusRouteTypeMode(name, type, result);
		// Start and end names are copied onto every page so each fragment can show them.
		mode.setStartAddress(routeStart);
		mode.setEndAddress(routeEnd);
		return mode;
	}

	public void onBtnClick(View view) {
	}

	/**
	 * 拓扑数据查询接口...
	 * 
	 * @param startPoint
	 * @param endPoint
	 * @param cityId
	 * @param type
	 */
	private void queryBusRoutePlan(final LatLonPoint startPoint,
			final LatLonPoint endPoint, final int cityId, final int type) {
		// With a missing point the user gets a toast and no dialog is shown; otherwise the dialog
		// stays up until the result event arrives.
		if (startPoint != null && endPoint != null) {
			final String userId = MasterManager.getUserId();
			startDialog();
			// The request runs off the main thread; its reply is expected as a
			// ZXBusRouteResultEvent handled by onEventMainThread below.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ZXBusAPI.quaryBusRoutePlan(startPoint, endPoint, cityId,
							type, userId);
				}
			}).start();
		} else {
			ZXBusToastUtil.show(ZXBusRoutePlanActivity.this, "起点或终点经纬度为空");
		}
	}

	/**
	 * 换乘方案查询结果事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(ZXBusRouteResultEvent event) {
		// The dialog is dismissed before the status is checked, so a failure does not leave it
		// showing.
		dismissDialog();
		if (event != null) {
			// Status 0 stores the event as the current page's result and refreshes the pager; any
			// other status only shows a connection-failure toast.
			if (event.getStatus() == 0) {
				ZXBusRouteResultEvent tabEvent = event;
				if (tabEvent != null) {
					BusRouteTypeMode mode = null;
					if (mode == null) {
						mode = new BusRouteTypeMode();
					}
					mode = typeModelList.get(curPosition);
					mode.setResult(tabEvent);
					typeModelList.set(curPosition, mode);
					adapter.notifyDataSetChanged();
				}
			} else {
				ZXBusToastUtil.show(this, "链接服务器失败");
			}
		}
	}

	private void searchBusRoute(LatLonPoint startPoint, LatLonPoint endPoint,
			int type) {
		// Unlike queryBusRoutePlan, missing points here do nothing at all, with no toast and no
		// dialog.
		if (startPoint != null && endPoint != null) {
			startDialog();
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
					startPoint, endPoint);
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, type,
					mCityName, 0);
			if (mRouteSearch != null) {
				// The answer comes back asynchronously through onBusRouteSearched.
				mRouteSearch.calculateBusRouteAsyn(query);
			}
		}
	}

	/**
	 * poi实时数据查询 在listview展示.
	 */
	private void queryBusPosInfo() {
		// Only server-backed plans are queried; BusPath items from AMap are skipped. Each step of
		// type 0 starts its own thread, for example a plan whose steps have types 1, 0, 1, 0
		// starts two requests.
		if (objects != null && !objects.isEmpty()) {
			for (int i = 0; i < objects.size(); i++) {
				Object object = objects.get(i);
				if (object instanceof BusRoutePlanModel) {
					final BusRoutePlanModel model = (BusRoutePlanModel) object;
					List<BusRoutePlanStepModel> models = model
							.getRoutePlanStepModels();
					for (int j = 0; j < models.size(); j++) {
						if (model.getRoutePlanStepModels().get(j).getType() == 0) {

							final List<ZXBusSimpleRoadModel> list = new ArrayList<ZXBusSimpleRoadModel>();

							final int roadId = models.get(j).getRoadId();
							int direction = models.get(j).getDirection();
							ZXBusSimpleRoadModel model2 = new ZXBusSimpleRoadModel(
									roadId, direction);

							list.add(model2);
							List<BusStationModel> stationModels = models.get(j)
									.getPassStationModels();
							// The first passed station's uuid is sent as the reference station, or
							// an empty string if the step lists no stations.
							String temp = "";
							if (stationModels.size() > 0) {
								temp = stationModels.get(0).getUuid()
										.toString();
							}
							final String firstStationId = temp;
							final String userId = MasterManager.getUserId();
							if (list == null || list.isEmpty()) {
								return;
							}
							new Thread(new Runnable() {

								@Override
								public void run() {
									// Each request carries a single road and direction, the plan's
									// city id as text and the fixed value 2.
									ZXBusAPI.queryBusPosInfo(list,
											firstStationId, model.getCityId()
													+ "", 2, userId);
								}
							}).start();
						}
					}
				}
			}
		}
	}

	/**
	 * 传递详情为Intent至 ZXBusRoutePlanDetailActivity 进行页面刷新.
	 * 
	 * @param position
	 */
	private void gotoMapActivity(int position) {
		Intent intent = new Intent(ZXBusRoutePlanActivity.this,
				ZXBusRoutePlanDetailActivity.class);
		// Only the whole result and the row position are passed, so the detail page must pick the
		// plan by that same index.
		Object object = objects.get(position);
		if (object instanceof BusPath) {
			intent.putExtra("BusRouteResult", result);
		} else if (object instanceof BusRoutePlanModel) {
			intent.putExtra("BusRoutePlan", routeResultEvent);
		}
		intent.putExtra("position", position);
		intent.putExtra("RouteStart", routeStart);
		intent.putExtra("RouteEnd", routeEnd);
		intent.putExtra("startPoint", startPoint);
		intent.putExtra("endPoint", endPoint);

		startActivity(intent);
		// This list page is removed after the detail page starts, so going back does not return
		// here.
		ZXBusActivityManager.getInstance().popOneActivity(ZXBusRoutePlanActivity.this);
	}

	/**
	 * 初始化进度条..
	 */
	private void initDialog() {
		// The dialog size starts at one third of the window width and the first value is raised to
		// at least 150dp; for example, 720px on a 2.0 density screen gives 240px, which is 120dp,
		// so it becomes 300px.
		Integer mInteger1 = preferences.getWindowWidth() / 3;
		if (ZXBusUtil.px2dip(ZXBusRoutePlanActivity.this, mInteger1) < 150) {
			mInteger1 = ZXBusUtil.dip2px(ZXBusRoutePlanActivity.this, 150);
		}

		Integer mInteger2 = preferences.getWindowWidth() / 3;

		mdialog = new ZXBusLoadDialog(ZXBusRoutePlanActivity.this,
				R.style.mapTypeDialogStyle, R.layout.dialog_login_view, "加载中…");

		mdialog.initDialog(mInteger1, mInteger2);
		mdialog.setCanceledOnTouchOutside(false);
	}

	private void startDialog() {
		// The dialog is built on first use and the same instance is shown for every later request.
		if (mdialog == null) {
			initDialog();
		}
		mdialog.show();
	}

	private void dismissDialog() {
		if (mdialog != null) {
			mdialog.dismiss();
		}
	}

	/**
	 * 实时数据事件.
	 * 
	 * @param event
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
							// A positive seconds value is preferred and flagged with isSeconds 1;
							// otherwise getTime is used with the flag 0. For example, seconds 90
							// gives time 90 and flag 1, while seconds 0 and time 5 give time 5 and
							// flag 0.
							int isSeconds = 0;
							int time = 0;
							if (busPosModel.getSeconds() > 0) {
								time = busPosModel.getSeconds();
								isSeconds = 1;
							} else {
								time = busPosModel.getTime();
							}
							int num = busPosModel.getsCount();
							for (int j = 0; j < objects.size(); j++) {
								Object object = objects.get(j);
								if (object instanceof BusRoutePlanModel) {
									BusRoutePlanModel model = (BusRoutePlanModel) object;
									List<BusRoutePlanStepModel> planStepModels = model
											.getRoutePlanStepModels();
									// Plans are matched only by the road id of their first step,
									// so every plan needs at least one step. Every matching plan
									// is updated for every bus position in the event.
									if (planStepModels.get(0).getRoadId() == busPosModel
											.getRoadId()) {
										model.setStationTime(time);
										model.setIsSeconds(isSeconds);
										model.setStationNum(num);
										if (busRouteAdapter != null
												&& objects.size() > 0) {
											busRouteAdapter
													.notifyDataSetChanged();
										}
										continue;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so no further events are delivered to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 换乘方案查询..
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		dismissDialog();
		// Success needs code 0 and at least one path; the result then fills the current page just
		// as a server event does.
		if (rCode == 0 && result.getPaths().size() > 0) {
			if (result != null) {
				BusRouteTypeMode mode = null;
				if (mode == null) {
					mode = new BusRouteTypeMode();
				}
				mode = typeModelList.get(curPosition);
				mode.setResult(result);
				typeModelList.set(curPosition, mode);
				adapter.notifyDataSetChanged();
			}
		} else {
			ZXBusToastUtil.show(this, "没有找到相关路线");
		}
	}

	/**
	 * Only bus searches are issued, so the drive and walk callbacks do nothing.
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes objects, which is in the same order as the adapter's rows.
		gotoMapActivity(position);
	}
}
