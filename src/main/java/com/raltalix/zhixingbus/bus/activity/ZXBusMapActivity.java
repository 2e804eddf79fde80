/*
 * Runs the main map screen, which shows bus stations near the map centre, the lines serving a
 * chosen nearest station, and live bus markers for the lines the user has checked. Each finished
 * camera move calls searchNearbyStation, which draws stations from the local database or, when
 * none are stored, asks httpRequstHandler for a server range query. A chosen station then leads to
 * a line query (what 3). Its ZXBusGetRoadsEvent reply fills busRoadModelList and simpleRoadModels
 * and starts the five-second polling loop in GPSRequstHandler (what 0). Each ZXBusGetBusPosEvent
 * reply updates arrival data, sorts the lines and moves the bus markers kept in mBusInfoMarkerMap
 * and busHashMap. Replies come in as EventBus onEventMainThread calls, accepted only between
 * registration in onResume and unregistration in onPause, while mGetBusGPSFlag decides whether
 * polling keeps running.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.SharedPreferencesUtil;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusCollectUtil;
import com.raltalix.zhixingbus.app.util.ZXBusFilterGPSUtil;
import com.raltalix.zhixingbus.app.util.ZXBusHandlerRoadUtil;
import com.raltalix.zhixingbus.app.util.ZXBusStationSearchUtil;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.ShopsMapOverlay;
import com.raltalix.zhixingbus.bus.ZXBusLocationOverlay;
import com.raltalix.zhixingbus.bus.adapter.BusRealTimeInfoAdapter;
import com.raltalix.zhixingbus.bus.adapter.ZXBusSysInfoViewPagerAdapter;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.customview.ZoomControlView;
import com.raltalix.zhixingbus.bus.event.MerchantEvent;
import com.raltalix.zhixingbus.bus.event.SysNoticeEvent;
import com.raltalix.zhixingbus.bus.event.TabBarRedDotEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusBindWXEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusExecuteSysEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetActivityPropertiesEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetBusPosEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetRoadEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetRoadsEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetStationsEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGuideCompleteEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusHaveRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusLoginEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusNetWorkChangeEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusPoiEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryBusLineEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRangeStationEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusStationSearchEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusSysEvent;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.ShopsInfo;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.bus.model.ZXBusGPSModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSimpleRoadModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSysInfoModel;
import com.raltalix.zhixingbus.common.ZXBusDrawType;
import com.raltalix.zhixingbus.common.ZXBusGetGPSMode;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.http.ZXBusRedPackAPI;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.karamay.location.LocationManager;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.manager.ZXBusBindWeiXinManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.raltalix.zhixingbus.redpack.RedPackManager;
import com.raltalix.zhixingbus.redpack.activity.ShopsDetailUI;
import com.raltalix.zhixingbus.redpack.model.ZXBusRedPackModel;
import com.tencent.map.geolocation.TencentLocation;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registers itself with the AMap instance as the listener for camera, load, map-click,
 * marker-click and info-window-click events, and as the info window adapter. initAMap and
 * initShowContentOnMap attach these, so the map calls back into the overriding methods below.
 */
public class ZXBusMapActivity extends ZXBusBaseActivity implements
        AMap.OnMapLoadedListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, DialogInterface.OnDismissListener, AMap.OnCameraChangeListener,
        AMap.InfoWindowAdapter {

    private String TAG = "Map";
    private Marker mTargetMaker;
    private ZXBusApplication application;
    /**
     * Default city label; onEventMainThread(TencentLocation) replaces it with the converted name
     * of the located city and shows it on cityView at the first usable fix.
     */
    private String cityName = "贵阳";
    /**
     * Uuid string of nearestStation, taken when a checked line is tapped in the popup and passed
     * with curDirection to the line detail screen.
     */
    private String curStationId;
    private int dialogY;
    private int dialogwidth;
    private EditText search;
    private MapView mapView;
    /**
     * Camera target recorded at each onCameraChangeFinish. It is the search centre for range
     * queries and the key under which a station batch is stored in mStationModelMap. It stays null
     * until the first camera move finishes, and request 10 reads it on a worker thread when the
     * task runs.
     */
    private LatLng centerLatLng;
    private UiSettings mUiSettings;
    private AMap aMap;
    /**
     * City and line of the last tapped line; the ZXBusQueryBusLineEvent handler uses them to load
     * the line from the database when the server reply is unusable.
     */
    private int mCurCityId;
    private int mCurRoadId;
    private LinearLayout topViewGroup;
    private int topDialogY;
    private BusRealTimeInfoAdapter mBusInfoAdapter;
    private TextView cityView;
    private ImageView selectedFlagView;
    private ZXBusSysInfoViewPagerAdapter sysPagerAdapter;
    private TextView curStationInfo;
    private ZoomControlView zoomControlView;
    private String mPoiCity;

    private int topHeight;
    private int statusBarHeight;
    /**
     * Direction of the last tapped line, forwarded to the detail screen together with
     * curStationId.
     */
    private int curDirection = 0;
    /**
     * Gate for the polling loop. SET makes each tick schedule the next one 5 seconds later. FORBID
     * shuts the pool down at the next tick. Any other value, such as WAIT from onPause, lets the
     * loop lapse after its current tick while keeping the pool usable, so onResume can restart
     * polling.
     */
    private ZXBusGetGPSMode mGetBusGPSFlag = ZXBusGetGPSMode.SET;
    /**
     * Lines serving the current station, shown in the popup list. The instance held at that moment
     * is handed to BusRealTimeInfoAdapter when the popup is first built, and setBusRealTime
     * reassigns the field to the sorted result.
     */
    private List<ZXBusRoadModel> busRoadModelList;
    private int selCityIndex = -1;
    private ImageButton mLocButton;
    /**
     * Station picked from an AMap bus-station search (the POI path). drawNearStationMarkers clears
     * it when it adopts a new nearestStation from the database path.
     */
    private BusStationItem nearestBusStation;
    /**
     * Station whose lines are listed and whose id keys the polling loop. A queued poll for an
     * older id fails the match in GPSRequstHandler and ends. Clearing it in clearCityBusInfo
     * therefore stops polling for the old city.
     */
    private BusStationModel nearestStation;
    private List<BusStationModel> mAllStationList;
    private Intent intent;
    private List<ZXBusSysInfoModel> mSysInfoModes;
    private ViewPager sysInfoViewPager;
    private PopupWindow mBusesInfoPopW;
    private ImageView showInfoImgView;
    private List<ZXBusRoadModel> oldBusRoadModels;
    /**
     * Integer zoom level: 16 at setup, then the truncated camera zoom after every move. It is also
     * passed to LocationManager.startLocationAsync in onResume and onCameraChangeFinish.
     */
    private int startlevel;
    private ZXBusLoadDialog mdialog;
    /**
     * Time of the last back press that showed the exit hint, compared against a 2000 ms window in
     * onKeyDown.
     */
    private long exitTime;
    /**
     * Set when a new non-empty line list arrives. The first position reply after that checks the
     * top sorted line and may open the popup, then clears the flag, so this happens once per line
     * list.
     */
    private boolean isInitRTInfo;
    /**
     * Bus id to road id string, accumulated over every position reply; clearInvalidBusGPSMarkers
     * uses it to find buses whose line is no longer listed.
     */
    private HashMap<String, String> mBusGPSModelMap;
    /**
     * Bus id to the marker drawn for that bus. Entries are removed together with their markers
     * when a bus vanishes, its line is unchecked or dropped, or the city changes.
     */
    private HashMap<String, Marker> mBusInfoMarkerMap;
    /**
     * One entry per listed line, holding the road id, direction and checked flag. The list goes
     * with each poll, and isRoadChecked consults it before bus markers are drawn.
     */
    private List<ZXBusSimpleRoadModel> simpleRoadModels;
    private ShopsMapOverlay mShopsOverlay;
    private ZXBusLocationOverlay mLocationOverlay;
    /**
     * Whether the user finished the guide for this app version. The popup opens automatically on
     * the first position reply only when it is true.
     */
    private boolean isGuide = false;
    /**
     * Debounces toolbar navigation: it is cleared when a screen is launched and set again in
     * onResume, so a quick double tap opens only one screen.
     */
    private boolean isEnableClick = true;
    /**
     * Station batches keyed by the camera centre at which they were drawn, letting
     * removeOldNearStationMarks drop a whole batch together with its markers.
     */
    private HashMap<LatLng, List<BusStationModel>> mStationModelMap;
    /**
     * Station markers keyed by station uuid string on the database path, or by POI id on the POI
     * search path.
     */
    private HashMap<String, Marker> mNearStationMarkers;

    /**
     * Last accepted location fix; an exactly equal next fix ends the location handler early, so
     * first-location work and overlay setup are not redone.
     */
    private LatLonPoint prePoint;
    private ZXBusPreferences mPpreferences;
    private String mUserId;
    private int btnHeight;
    private View networkInfoView;
    /**
     * Road id string to the last GPS list received for that road, used to find buses that
     * disappeared between two replies.
     */
    private HashMap<String, List<ZXBusGPSModel>> busHashMap;
    /**
     * The highlighted station marker, the one whose info window is open and whose lines are
     * listed.
     */
    private Marker mStationMarker;
    /**
     * Message code both handlers treat as a request to shut down their executor. It is negative,
     * so it cannot collide with the positive request codes.
     */
    private static final int MSG_SHUTDOWN_POOL = -1;

    /**
     * Drives bus-position polling and line check toggles on the main thread. what 0 submits one
     * position query for the station id in obj and, while the mode is SET, posts a copy of itself
     * 5 seconds later. The resulting loop ends when the station changes, the mode leaves SET, or
     * the pool is shut down. what 8 comes from the popup list and toggles a line's checked state.
     */
    @SuppressLint("HandlerLeak")
    private Handler GPSRequstHandler = new Handler() {
        // Up to five position queries can run at once, so a slow reply can still be running when
        // the next tick submits another query.
        ExecutorService es = Executors.newFixedThreadPool(5);

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sent from onDestroy; returning here keeps the shutdown message out of the other
            // branches.
            if (msg.what == MSG_SHUTDOWN_POOL) {
                es.shutdownNow();
                return;
            }
            if (msg.what == 0) {
                final String stationId = (String) msg.obj;
                // The user id and city id are read on the main thread at tick time and captured as
                // finals, so the worker sends the values current at this tick.
                final String userId = MasterManager.getUserId();
                if (nearestStation != null) {
                    // Only the current nearest station keeps polling. Once nearestStation changes
                    // or is cleared, a queued message carrying the old id fails this check and is
                    // not rescheduled, so the old loop ends.
                    if ((stationId).equals(nearestStation.getId())) {
                        // Empty string when no city is selected, otherwise the selected city id as
                        // text, e.g. 52 becomes "52".
                        String tempCityId = "";
                        if (application.mSelectedCityModel != null) {
                            tempCityId = application.mSelectedCityModel.getCityId() + "";
                        }
                        final String curCityId = tempCityId;
                        try {
                            // After the pool has been shut down, submit throws and the catch only
                            // logs. The rescheduling below still runs while the mode is SET.
                            es.submit(new Runnable() {
                                @Override
                                public void run() {
                                    ZXBusAPI.queryBusPosInfo(
                                            simpleRoadModels, stationId,
                                            curCityId, 1, userId);
                                }
                            });
                        } catch (Exception e) {
                            Log.d("error", e.toString());
                        }
                        // A fresh Message is built because the Looper recycles msg once
                        // handleMessage returns, so msg itself cannot be posted again.
                        Message message = new Message();
                        message.what = msg.what;
                        message.obj = msg.obj;
                        // A 5000 ms delay gives one position query every five seconds. With WAIT
                        // neither branch runs, so the loop stops but the pool stays open for
                        // onResume to restart polling.
                        if (mGetBusGPSFlag == ZXBusGetGPSMode.SET) {
                            GPSRequstHandler.sendMessageDelayed(message, 5000);
                        } else if (mGetBusGPSFlag == ZXBusGetGPSMode.FORBID) {
                            es.shutdownNow();
                        }
                    }

                }

            }
            // arg1 0 means the tapped line was unchecked, so flag 1 checks it. Any other arg1
            // unchecks it, and unchecking also removes the line's bus markers at once instead of
            // waiting for the next reply. A newly checked line's buses appear with the next
            // position reply.
            if (msg.what == 8) {
                ZXBusRoadModel roadModel = (ZXBusRoadModel) msg.obj;
                int flag = 1;
                if (msg.arg1 == 0) {
                    flag = 1;
                } else {
                    flag = 0;
                }
                setCheckRoad(roadModel.getRoadId(), flag);
                if (flag == 0) {
                    removeBusGPSMarkByRoadId(roadModel.getRoadId());
                }
            }
        }
    };

    /**
     * Runs one-off network requests on a pool of three threads, chosen by msg.what: 3 fetches
     * lines for a station UUID, 6 fetches a line's points, 7 fetches the supplier red pack, 10
     * fetches stations around the map centre, 12 retries getActivitiesProperties, and
     * MSG_SHUTDOWN_POOL shuts the pool down. Any other what, such as the 5 sent from
     * onCameraChangeFinish, falls through with no effect.
     */
    @SuppressLint("HandlerLeak")
    private Handler httpRequstHandler = new Handler() {
        // Three workers shared by all one-off requests. Each case copies what it needs into finals
        // on the main thread, except values the task reads from fields when it runs.
        ExecutorService es = Executors.newFixedThreadPool(3);

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final String userId = MasterManager.getUserId();
            switch (msg.what) {
                case 3: {
                    // Uuid string sent by queryRoadsByStationId; the selected city is read on the
                    // worker thread when the task runs.
                    final String stationId = (String) msg.obj;
                    try {
                        es.submit(new Runnable() {
                            @Override
                            public void run() {
                                ZXBusAPI.queryRoadsByStationId(
                                        stationId,
                                        application.mSelectedCityModel
                                                .getCityId() + "", userId);
                            }
                        });
                    } catch (Exception e) {
                        Log.d("error", e.toString());
                    }

                }
                break;
                case 6: {
                    // Packed by showRoadInfo: arg1 is the road id, arg2 the locally stored version
                    // (0 when the road is not stored), and obj the city id as text.
                    final int id = msg.arg1;
                    final int version = msg.arg2;
                    final String cityIdStr = (String) msg.obj;
                    try {
                        es.submit(new Runnable() {
                            @Override
                            public void run() {
                                ZXBusAPI.queryRoadPointById(id, version,
                                        cityIdStr, userId);
                            }
                        });
                    } catch (Exception e) {
                        Log.d("error", e.toString());
                    }
                }
                break;
                case 7: {
                    // Uses the located city rather than the selected one, together with the
                    // account type and device user name read now on the main thread.
                    final int curCityCode = application.mLocationModel
                            .getCityId();
                    final int userType = MasterManager.getAccountType();
                    final String equipmentId = mPpreferences.getTUsername();
                    try {
                        es.submit(new Runnable() {
                            @Override
                            public void run() {
                                ZXBusRedPackAPI.getSupplierRedPack(userId,
                                        userType, curCityCode, equipmentId);
                            }
                        });
                    } catch (Exception e) {
                        Log.d("error", e.toString());
                    }
                }
                break;
                case 10: {
                    // arg1 is the selected city id from searchNearbyStation. The centre is read
                    // from centerLatLng when the task runs, so a camera move in between queries
                    // the newer centre.
                    final int cityId = msg.arg1;
                    try {
                        es.submit(new Runnable() {
                            @Override
                            public void run() {
                                ZXBusAPI.queryStationByRange(
                                        centerLatLng.latitude,
                                        centerLatLng.longitude, cityId, userId);
                            }
                        });
                    } catch (Exception e) {
                        Log.d("error", e.toString());
                    }
                }
                break;
                // Retry path for getActivitiesProperties while the client id is still empty. It
                // runs on the main thread and may schedule itself again 4 seconds later, so
                // retries continue until an id appears.
                case 12:
                    getActivitiesProperties();
                    break;
                case MSG_SHUTDOWN_POOL:
                    es.shutdownNow();
                    break;
            }

        }
    };

    /**
     * The MapView is created before initAMap so getMap works, initView reads
     * application.mSelectedCityModel and needs it set, and the line list and bus marker map are
     * created before any event can arrive, since registration happens in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxbus_map);
        mPpreferences = ZXBusPreferences.getInstance();
        mUserId = MasterManager.getUserId();
        if (mUserId == "") {
            mUserId = mPpreferences.getTUsername();
        }
        application = ZXBusApplication.getInstance();
        intent = getIntent();
        // The update check runs only when the activity starts without extras. The same test also
        // decides back-key handling and whether onPause pauses polling.
        if (intent.getExtras() == null) {
            updateVersion();
        }
        mapView = (MapView) findViewById(R.id.mapview);
        // MapView needs every lifecycle call forwarded; this one and the calls in onResume,
        // onPause, onDestroy and onSaveInstanceState keep it in step with the activity.
        mapView.onCreate(savedInstanceState);// 必须要写
        initAMap();
        initView();
        initShowContentOnMap();
        busRoadModelList = new ArrayList<ZXBusRoadModel>();
        mBusInfoMarkerMap = new HashMap<String, Marker>();
        // Cached system messages are shown first from the local database, then a fresh query for
        // the located city's adCode runs on the web thread.
        initSystemInfo();
        requestSystemInfo();
        getUserGuideInfo();

    }

    @SuppressLint("InflateParams")
    private void initView() {
        cityView = (TextView) findViewById(R.id.selectedCity);
        cityView.setText(application.mSelectedCityModel.getCityName());
        selectedFlagView = (ImageView) findViewById(R.id.selectedFlag);
        showInfoImgView = (ImageView) findViewById(R.id.indicateImg);
    }

    /**
     * 查询用户是否完成引导
     */
    private void getUserGuideInfo() {
        // The key joins the main tab activity's class name with the app version code, so after a
        // version change the guide counts as not done and the popup does not open by itself.
        if (mPpreferences.getActivityIsGuided(ZXBusMainTabActivity.class
                .getName() + ZXBusUtil.getVersionCode())) {
            isGuide = true;
        } else {
            isGuide = false;
        }
    }

    private void updateVersion() {
        // Records the outcome under the "updateVersion" preference: 1 when an update is offered, 2
        // when there is none or when a download starts, progresses or ends. A timeout shows only a
        // toast, and other statuses change nothing.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(getBaseContext(),
                                updateInfo);
                        SharedPreferencesUtil.active(ZXBusMapActivity.this);
                        SharedPreferencesUtil.set("updateVersion", 1);
                        break;
                    case 1: // has no update
                        SharedPreferencesUtil.active(ZXBusMapActivity.this);
                        SharedPreferencesUtil.set("updateVersion", 2);
                        break;
                    case 3: // time out
                        Toast.makeText(getBaseContext(), "超时", Toast.LENGTH_SHORT)
                                .show();
                        break;
                }

            }
        });
        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
            @Override
            public void OnDownloadStart() {
                SharedPreferencesUtil.set("updateVersion", 2);
            }

            @Override
            public void OnDownloadUpdate(int progress) {
                SharedPreferencesUtil.set("updateVersion", 2);
            }

            @Override
            public void OnDownloadEnd(int result, String file) {
                SharedPreferencesUtil.active(ZXBusMapActivity.this);
                SharedPreferencesUtil.set("updateVersion", 2);
            }
        });
    }

    /**
     * 初始化AMap对象
     */
    private void initAMap() {

        // Guarded so a repeat call does not register listeners twice. initZoomControlView and
        // initMapCenter rely on aMap and startlevel having been set just above.
        if (aMap == null) {
            startlevel = 16;
            Log.d(TAG, "初始化地图");
            aMap = mapView.getMap();
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMapLoadedListener(this);
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            mUiSettings.setCompassEnabled(true);
            mUiSettings.setMyLocationButtonEnabled(false);
            mUiSettings.setRotateGesturesEnabled(false);
            mUiSettings.setTiltGesturesEnabled(false);
            aMap.setOnMarkerClickListener(this);
            aMap.setInfoWindowAdapter(this);
            initZoomControlView();
            setMyLocationStyle();
            initMapCenter();
            initLocationBtn();
        }
    }

    /**
     * 设置地图上代表定位的样式
     */
    private void setMyLocationStyle() {
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.mylocation_icon));
        // A thin translucent white ring with a transparent fill, so the accuracy circle does not
        // cover the map.
        locationStyle.strokeWidth(1f);
        locationStyle.strokeColor(Color.argb(50, 255, 255, 255));
        locationStyle.radiusFillColor(Color.TRANSPARENT);
        aMap.setMyLocationStyle(locationStyle);
    }

    /**
     * 初始化地图中心点
     */
    private void initMapCenter() {
        // Only before the first fix does the camera jump to the selected city's stored centre at
        // zoom 16. After that, the first location handler moves the camera instead.
        if (application.isFirstLocation) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(application.mSelectedCityModel.getLatitude(),
                            application.mSelectedCityModel.getLongitude()),
                    startlevel);
            aMap.moveCamera(update);
        }
    }

    /**
     * 初始化放大缩小
     */
    private void initZoomControlView() {
        zoomControlView = (ZoomControlView) findViewById(R.id.zoomControlView);
        zoomControlView.setMapView(mapView, aMap, this);
    }

    /**
     * 初始化定位按钮
     */
    private void initLocationBtn() {
        mLocButton = (ImageButton) findViewById(R.id.location_btn);
        mLocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fix counts only when isGPSValid accepts the converted point; until then the
                // button just shows a wait toast.
                if (!ZXBusUtil
                        .isGPSValid(ZXBusUtil
                                .convertToLatLng(application.latLonPoint))) {
                    ZXBusToastUtil.show(ZXBusMapActivity.this, "正在定位中，请稍候......");
                } else {
                    setLocation();
                    // Locating also switches the selected city to the located one.
                    // clearCityBusInfo compares the old id with the new selection and clears
                    // stations and buses only when they differ.
                    if (!ZXBusUtil.isEmptyOrNullString(application.mLocationModel.getCityName()) && cityView != null) {
                        if (application.mLocationModel != null) {
                            int oldCityId = application.mSelectedCityModel.getCityId();
                            application.updateSlectionModel(application.mLocationModel);
                            clearCityBusInfo(oldCityId);

                        }

                        cityView.setText(application.mSelectedCityModel
                                .getCityName());

                    }
                }

            }
        });
    }

    /**
     * 设置定位
     */
    private void setLocation() {
        // Without a valid fix the camera stays put; with one it animates to the user at zoom 16.
        if (ZXBusUtil.isGPSValid(ZXBusUtil
                .convertToLatLng(application.latLonPoint))) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(ZXBusUtil
                    .convertToLatLng(application.latLonPoint), 16);
            aMap.animateCamera(update);
        }

    }

    /**
     * Opens the search screen, passing the selected city's name under "cityName".
     */
    private void startSearchActivity() {
        Intent intent = new Intent(this, ZXBusSearchActivity.class);
        intent.putExtra("cityName", application.mSelectedCityModel
                .getCityName());
        startActivity(intent);
    }

    /**
     * 初始化地图上显示内容
     */
    private void initShowContentOnMap() {
        topViewGroup = (LinearLayout) findViewById(R.id.topFrameLayout);
        networkInfoView = findViewById(R.id.networkInfo);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnMapClickListener(this);
    }

    /**
     * Handles toolbar taps wired from the layout. The current-station button always opens the line
     * popup. Query, route and city entries are gated by isEnableClick, and the city screen is
     * started with request code 123, which onActivityResult handles.
     */
    public void onToolBarClick(View v) {
        switch (v.getId()) {
            case R.id.current:
                showBuesInfoPopuWindow(v);
                break;
            case R.id.query:
                if (isEnableClick) {
                    startSearchActivity();
                    isEnableClick = false;
                }
                break;
            case R.id.bus_line:
                if (isEnableClick) {
                    Intent intent = new Intent(this,
                            ZXBusRouteSearchActivity.class);
                    intent.putExtra("startPoint", application.latLonPoint);
                    startActivity(intent);
                    isEnableClick = false;
                }
                break;
            case R.id.selectedCityLayout:
                if (isEnableClick) {
                    Intent cityIntent = new Intent(this,
                            ZXBusCitySelectionActivity.class);
                    startActivityForResult(cityIntent, 123);
                    isEnableClick = false;
                }
                break;
        }
    }

    /**
     * 清除城市数据
     *
     * @param cityId
     */
    private void clearCityBusInfo(int cityId) {

        // Nothing is cleared when the city did not change, e.g. an old id of 5 with the selection
        // still 5. When no city is selected at all, everything is cleared.
        if (application.mSelectedCityModel == null
                || cityId != application.mSelectedCityModel.getCityId()) {
            if (busRoadModelList != null) {
                busRoadModelList.clear();
            }
            if (mNearStationMarkers != null) {
                // Each marker is removed from the map and destroyed before the map is cleared,
                // since clearing the HashMap alone would leave them drawn.
                Iterator<Map.Entry<String, Marker>> iter = mNearStationMarkers
                        .entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Marker> entry = iter
                            .next();
                    String key = entry.getKey();
                    Marker tempMarker = mNearStationMarkers.get(key);
                    if (tempMarker != null) {
                        tempMarker.remove();
                        tempMarker.destroy();
                    }
                }
                mNearStationMarkers.clear();
                // The station batches and the highlighted marker are reset only inside this
                // branch, so when no near-station markers exist they keep their state.
                if (mStationModelMap != null) {
                    mStationModelMap.clear();
                }
                if (mStationMarker != null) {
                    mStationMarker.remove();
                    mStationMarker.destroy();
                }
                // Clearing nearestStation makes the next queued poll fail its id check, ending
                // polling for the old city.
                nearestStation = null;
            }

            // Bus markers are cleared even when there were no station markers.
            clearBusGPSMarkers();
        }

    }

    /**
     * 城市切换后更改城市中心点位置
     *
     * @param cityModel
     */
    private void ChangeCityCenter(ZXBusCityModel cityModel) {

        // Defaults to the new city's stored centre at zoom 17. If the located city name contains
        // the chosen name and a fix exists, the camera goes to the user's position instead, e.g. a
        // located "贵阳市" contains "贵阳".
        LatLng latLng = new LatLng(cityModel.getLatitude(),
                cityModel.getLongitude());
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 17);
        if (!ZXBusUtil
                .isEmptyOrNullString(application.mLocationModel.getCityName())) {
            if (application.mLocationModel.getCityName()
                    .contains(cityModel.getCityName())
                    && application.latLonPoint != null) {
                update = CameraUpdateFactory.newLatLngZoom(ZXBusUtil
                        .convertToLatLng(application.latLonPoint), 17);
            }

        }
        aMap.animateCamera(update);
        // A search target marker belongs to the old view, so it is dropped together with the
        // bottom info panel.
        if (mTargetMaker != null) {
            mTargetMaker.remove();
            mTargetMaker = null;
            removePoiInfoView();
        }

    }

    private void resetIndicatorImage(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.station_unselected_icon);
        }
    }

    /**
     * Back button in the layout: removes this activity through the activity manager instead of
     * calling finish directly.
     */
    public void onBtnClick(View v) {
        ZXBusActivityManager.getInstance().popOneActivity(this);
    }

    private void removePoiInfoView() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.bottomView);
        layout.removeAllViews();
    }

    /**
     * Marker点击后 跳动一下
     */
    public void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        // The start point is 100 screen pixels above the marker, converted back to a coordinate,
        // so the bounce has the same on-screen size at any zoom.
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        startPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final LatLng endLatLng = marker.getPosition();
        final long duration = 1000;
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // About every 16 ms, elapsed time over 1000 ms is passed through
                // BounceInterpolator, and the marker is placed at that fraction between start and
                // end, e.g. t 0.5 puts it halfway. Frames stop once t reaches 1 or more.
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                double lng = t * endLatLng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * endLatLng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    @Override
    public void onMapLoaded() {

        // Centres on an existing fix first. The zoom to 17 runs in any case, and the camera change
        // it causes reaches onCameraChangeFinish, which starts the nearby-station search.
        if (null != application.latLonPoint) {
            setLocation();
        }
        aMap.animateCamera(CameraUpdateFactory.zoomTo(17));
    }

    /**
     * FORBID ends the polling loop at its next tick; MSG_SHUTDOWN_POOL shuts both request pools
     * down, since a stopped loop may never tick again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (mLocationOverlay != null) {
            mLocationOverlay.destroy();
        }
        // Unregistering here stops event replies from reaching a destroyed screen, even if onPause
        // did not run first.
        EventBus.getDefault().unregister(this);
        mGetBusGPSFlag = ZXBusGetGPSMode.FORBID;
        GPSRequstHandler.sendEmptyMessage(MSG_SHUTDOWN_POOL);
        httpRequstHandler.sendEmptyMessage(MSG_SHUTDOWN_POOL);

    }

    /**
     * 获取地图上控件（list）的窗口位置
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Measured here because view sizes and window positions are still zero before the first
        // layout. The values are taken again on every focus change.
        super.onWindowFocusChanged(hasFocus);
        int[] xy = new int[2];
        topHeight = topViewGroup.getHeight();
        topViewGroup.getLocationInWindow(xy);
        topDialogY = xy[1];
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

        // Only without launch extras is polling set to WAIT, so it lapses after its current tick.
        // With extras the mode stays SET and polling continues while the screen is paused.
        if (intent.getExtras() == null) {
            mGetBusGPSFlag = ZXBusGetGPSMode.WAIT;
        }
        // Unregistered while paused, so replies that arrive now are not applied; onResume
        // registers again.
        EventBus.getDefault().unregister(this);
        if (mTargetMaker != null) {
            removePoiInfoView();
        }
        LocationManager.getInstance().stopLocationAsync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        isEnableClick = true;
        // EventBus refuses a second registration of the same subscriber, so unregistering first
        // makes register safe whether or not an earlier registration is still active.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
        // Polling resumes only if lines and a nearest station are already known; see
        // startRequestBusGPS.
        mGetBusGPSFlag = ZXBusGetGPSMode.SET;
        startRequestBusGPS();
        LocationManager.getInstance().startLocationAsync(startlevel);
        RedPackManager.getInstance().showRedPackDialog(this);

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * Shop markers open the shop detail screen and consume the click. Any other marker shows its
     * info window. If it is one of the near-station markers and not already highlighted, it
     * becomes the highlighted station: the old batch is trimmed, the line list is emptied and
     * lines for that station are requested. Returning true stops the map's own marker handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null) {
            Object object = marker.getObject();
            if (object != null && (object instanceof ShopsInfo)) {
                ShopsDetailUI
                        .startActivity(this, (ShopsInfo) object);
                return true;
            } else {
                marker.showInfoWindow();
            }
        }
        boolean isContains = isMarkerInStationMarkerList(marker,
                mNearStationMarkers);
        if (isContains) {

            if (mStationMarker == null
                    || !mStationMarker.getId().equals(marker.getId())) {
                // As the variables are assigned, the previous highlight gets the
                // bus_station_selected drawable and the tapped marker gets bus_station_normal,
                // matching the normal icon initStationMarker gives the highlighted station.
                int selectedId = R.drawable.bus_station_normal;
                int normalId = R.drawable.bus_station_selected;
                updateStationMarkerIcon(mStationMarker, normalId);
                updateStationMarkerIcon(marker, selectedId);
                mStationMarker = marker;
                if ((application.mSelectedCityModel != null)) {
                    // The marker is mapped back to its database station. When that lookup fails,
                    // nothing else changes apart from the icons.
                    BusStationModel stationModel = getStationFromNearList(marker);
                    if (stationModel != null) {
                        nearestStation = stationModel;
                        removeOldNearStationMarks();
                        if (busRoadModelList != null
                                && busRoadModelList.size() > 0) {
                            busRoadModelList.clear();
                            if (mBusInfoAdapter != null) {
                                mBusInfoAdapter.notifyDataSetChanged();
                            }
                        }

                        queryRoadsByStationId(nearestStation.getUuid()
                                .toString());
                    }
                } else {
                    ZXBusStationSearchUtil.doBusStationSearch(this,
                            marker.getTitle(),
                            application.mSelectedCityModel.getCityName());
                }

            }

        }
        return true;
    }

    /**
     * Two lookups: the marker's uuid key in mNearStationMarkers, then the model with that uuid in
     * any batch of mStationModelMap. Either miss gives null.
     */
    private BusStationModel getStationFromNearList(Marker marker) {
        BusStationModel model = null;
        if (marker != null && mNearStationMarkers != null) {
            if (mNearStationMarkers != null) {
                UUID stationId = ZXBusFilterGPSUtil.findStationIDFromMap(marker,
                        mNearStationMarkers);
                if (stationId != null) {
                    model = ZXBusFilterGPSUtil.findStationFromStationMap(
                            stationId, mStationModelMap);
                }
            }

        }
        return model;
    }

    /**
     * Compares markers by id. Each entry is fetched again by key from mNearStationMarkers, which
     * is also the map the one caller passes.
     */
    private boolean isMarkerInStationMarkerList(Marker marker,
                                                HashMap<String, Marker> staHashMap) {
        boolean result = false;
        if (marker != null && staHashMap != null && staHashMap.size() > 0) {
            Iterator<Map.Entry<String, Marker>> iter = staHashMap.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Marker> entry = iter
                        .next();
                String key = entry.getKey();
                Marker tempMarker = mNearStationMarkers.get(key);
                if (tempMarker != null) {
                    if (tempMarker.getId().equals(marker.getId())) {
                        return true;
                    }
                }
            }

        }
        return result;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        showRealTimeInfoView();
    }

    private void showRealTimeInfoView() {
        View view = findViewById(R.id.current);
        showBuesInfoPopuWindow(view);
    }

    /**
     * 接收定位信息
     *
     * @param location
     */
    public void onEventMainThread(TencentLocation location) {
        LatLng latLng = new LatLng(location.getLatitude(),
                location.getLongitude());
        // The location overlay is created on the first fix and only moved afterwards.
        if (mLocationOverlay == null) {
            mLocationOverlay = new ZXBusLocationOverlay(this, aMap, latLng);
        } else {
            mLocationOverlay.locationChanged(latLng);
        }
        LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(),
                location.getLongitude());
        // The application-wide point and location model are updated for every fix, including zero
        // and repeated ones, before the filtering below.
        application.latLonPoint = latLonPoint;
        application.updateLocationModel(location);
        // Fixes with a zero latitude or longitude stop here. An exact repeat of the previous point
        // returns early, so the work below runs only when the position actually changes.
        if (latLonPoint.getLatitude() != 0 && latLonPoint.getLongitude() != 0) {

            if (prePoint == null) {
                prePoint = latLonPoint;
            } else {
                if (prePoint.getLatitude() == latLonPoint.getLatitude()
                        && prePoint.getLongitude() == latLonPoint
                        .getLongitude()) {
                    return;
                }
            }

            prePoint = latLonPoint;

            if (!ZXBusUtil.isEmptyOrNullString(application.mLocationModel
                    .getCityName())) {

                cityName = ZXBusUtil.converCityName(application.mLocationModel
                        .getCityName());
                // First usable fix only: it shows the city, moves the camera without animation,
                // switches the selection to the located city, and starts the activity properties
                // and start page ad requests. Clearing isFirstLocation also lets
                // onCameraChangeFinish begin nearby-station searches.
                if (application.isFirstLocation) {
                    Log.e("zxbuslog", "第一次定位");
                    cityView.setText(cityName);
                    CameraUpdate cameraUpdate = CameraUpdateFactory
                            .changeLatLng(ZXBusUtil
                                    .convertToLatLng(latLonPoint));
                    aMap.moveCamera(cameraUpdate);
                    application.isFirstLocation = false;
                    getActivitiesProperties();
                    application.updateSlectionModel(application.mLocationModel);
                    Dispatcher.runOnWebThread(new Runnable() {

                        @Override
                        public void run() {
                            ZXBusRedPackAPI
                                    .queryStartPageAds(application.mLocationModel
                                            .getCityId());
                        }
                    });

                }

            }

            // The shops overlay is created once, on the first non-zero fix.
            if (mShopsOverlay == null) {
                mShopsOverlay = new ShopsMapOverlay(aMap, this);
            }

        }
    }

    /**
     * Needs the push client id. While it is empty, the call is retried through what 12 every 4
     * seconds. Otherwise the request runs on the web thread, reading the selected city when it
     * runs.
     */
    private void getActivitiesProperties() {

        final String userId = MasterManager.getUserId();
        final String deviceId = mPpreferences.getClientId();
        final String equipmentId = mPpreferences.getTUsername();
        if (ZXBusUtil.isEmptyOrNullString(deviceId)) {
            httpRequstHandler.sendEmptyMessageDelayed(12, 4000);
        } else {
            Dispatcher.runOnWebThread(new Runnable() {

                @Override
                public void run() {
                    ZXBusUserAPI.getActivityProperties(userId, deviceId,
                            equipmentId,
                            application.mSelectedCityModel.getCityId());
                }
            });
        }

    }

    public void onEventMainThread(ZXBusGetActivityPropertiesEvent event) {
        if (event != null) {
            int status = event.getStatus();
            // Status 0 stores the red pack flag and active city codes on the application before
            // asking for the supplier red pack (what 7).
            if (status == 0) {
                application.mAndroidRedPack = event.getAndroidRedPack();
                application.mCityCodes = event.getActCityCodes();
                Message msg = new Message();
                msg.what = 7;
                httpRequstHandler.sendMessage(msg);
            }
        }

    }

    public void onEventMainThread(MerchantEvent event) {
        // Only merchant index results with status 0 reach the shops overlay; the event object is
        // cast to a list of ShopsInfo without a check.
        if (event.getEvent() == MerchantEvent.Event.QUERY_MERCHANT_INDEX) {
            if (event != null) {
                int status = event.getStatus();
                if (status == 0) {
                    mShopsOverlay.onGetShops((List<ShopsInfo>) event.getObject());
                }
            }
        }

    }

    /**
     * Forwards the bind result code to the WeChat binding manager, along with this activity as the
     * context.
     */
    public void onEventMainThread(ZXBusBindWXEvent event) {
        if (event != null) {
            int returnCode = event.getReturnCode();
            ZXBusBindWeiXinManager.getInstance().bindWeixinResult(returnCode,
                    this);
        }

    }

    /**
     * 搜索附近站点 当地图中心点发生改变时 调用
     *
     * @param cityModel
     */
    private void searchNearbyStation(ZXBusCityModel cityModel,
                                     LatLonPoint latLonPoint) {
        List<BusStationModel> stationModels = null;
        if (cityModel != null && latLonPoint != null) {
            // Only cities flagged open (isOpen 1) are searched. Stations stored locally around the
            // point are drawn at once. An empty local result falls back to the server range query
            // (what 10), whose reply is handled by the ZXBusRangeStationEvent method in the same
            // way.
            if (cityModel.getIsOpen() == 1) {
                stationModels = ZXBusAfinalDbUtil.findStationByLatlng(
                        latLonPoint.getLatitude(), latLonPoint.getLongitude(),
                        cityModel.getCityId());
                if (stationModels == null || stationModels.size() <= 0) {
                    Message msg = new Message();
                    msg.arg1 = cityModel.getCityId();
                    msg.what = 10;
                    httpRequstHandler.sendMessage(msg);
                } else {
                    drawNearStationMarkers(stationModels);
                    // Lines are requested only when none are listed yet, so panning near the same
                    // station does not reload them.
                    if (nearestStation != null) {
                        if (busRoadModelList == null
                                || busRoadModelList.size() == 0) {
                            queryRoadsByStationId(nearestStation.getUuid()
                                    .toString());
                        }
                    }

                }
            } else {
                Log.e("zxbuslog", "城市未开通");
            }

        }
    }

    public void onEventMainThread(ZXBusRangeStationEvent event) {
        if (event != null) {
            // Success needs both status and return code 0. A non-empty station list then takes the
            // same path as a local database result.
            if (event.getStatus() == 0 && event.getReturnCode() == 0) {
                if (event.getStationModels() != null
                        && event.getStationModels().size() > 0) {
                    drawNearStationMarkers(event.getStationModels());
                    if (nearestStation != null) {
                        if (busRoadModelList == null
                                || busRoadModelList.size() == 0) {
                            queryRoadsByStationId(nearestStation.getUuid()
                                    .toString());
                        }
                    }
                }

            }

        }

    }

    /**
     * @param event loads at near station
     */
    public void onEventMainThread(ZXBusPoiEvent event) {
        if (event != null) {
            int mResultCode = event.getmResultCode();
            if (mResultCode == 0) {
                PoiResult result = event.getmPoiResult();
                // The first POI is treated as the nearest station. Every result becomes a marker,
                // then an AMap bus-station search by that POI's title and city follows.
                if (result.getPois() != null && !result.getPois().isEmpty()) {
                    PoiItem poiItem = result.getPois().get(0);
                    StringBuilder sBuilder = new StringBuilder();
                    for (PoiItem poiItem2 : result.getPois()) {
                        sBuilder.append(poiItem2.getTitle());
                        sBuilder.append("\n");
                    }

                    createNearStationMarkers(result.getPois());
                    ZXBusStationSearchUtil.doBusStationSearch(this,
                            poiItem.getTitle(), poiItem.getCityName());
                }

            }

        }

    }

    /**
     * create all near station markers
     *
     * @param stations
     */
    private void createNearStationMarkers(List<PoiItem> stations) {
        if (stations != null && stations.size() != 0) {
            PoiItem curStation = stations.get(0);
            // Skipped when the highlighted marker already carries the first POI's title, so the
            // same result does not add a second set of markers.
            if (mStationMarker == null
                    || !mStationMarker.getTitle().equals(curStation.getTitle())) {
                for (int i = 0; i < stations.size(); i++) {
                    PoiItem poiItem = stations.get(i);
                    LatLng latLng = ZXBusUtil.convertToLatLng(poiItem
                            .getLatLonPoint());
                    Marker marker = createNearStationMarker(poiItem.getTitle(),
                            latLng);
                    // The first POI's marker becomes the highlighted one, and the previous
                    // highlight is removed from the map.
                    if (i == 0) {
                        if (mStationMarker != null) {
                            mStationMarker.remove();
                            mStationMarker = null;
                        }
                        mStationMarker = marker;
                    }
                    if (mNearStationMarkers == null) {
                        mNearStationMarkers = new HashMap<String, Marker>();
                    }
                    // On this path markers are keyed by POI id; a repeated id replaces the map
                    // entry, but the earlier marker stays on the map.
                    mNearStationMarkers.put(poiItem.getPoiId(), marker);
                }

            }

        }
    }

    private Marker createNearStationMarker(String title, LatLng latLng) {
        // The icon is rendered from a TextView with the drawable as its background. The title is
        // trimmed, and a null title would throw here.
        int resourceId = R.drawable.bus_station_selected;
        TextView view = new TextView(ZXBusMapActivity.this);
        view.setBackgroundResource(resourceId);
        Marker marker = aMap.addMarker(new MarkerOptions().title(title.trim())
                .position(latLng).icon(BitmapDescriptorFactory.fromView(view))
                .draggable(true));
        return marker;

    }

    public void onEventMainThread(ZXBusStationSearchEvent event) {
        if (event != null) {
            // 0 was return success value
            if (event.getrCode() == 0) {
                BusStationResult result = event.getBusStationResult();
                if (result != null && result.getBusStations() != null
                        && !result.getBusStations().isEmpty()) {
                    BusStationItem stationItem = result
                            .getBusStations().get(0);
                    // A station counts as new only when the first result's id differs from the
                    // current one. It then replaces nearestStation, which is set to null, moves
                    // the highlighted marker and rebuilds the line list from the search's line
                    // items.
                    if (nearestBusStation == null
                            || !TextUtils.equals(stationItem.getBusStationId(),
                            nearestBusStation.getBusStationId())) {
                        nearestBusStation = stationItem;
                        nearestStation = null;
                        initStationMarker(
                                ZXBusUtil.convertToLatLng(nearestBusStation
                                        .getLatLonPoint()), nearestBusStation
                                        .getBusStationName());
                        if (busRoadModelList != null
                                && busRoadModelList.size() > 0) {
                            busRoadModelList.clear();
                        }

                        List<BusLineItem> lineItems = nearestBusStation
                                .getBusLineItems();
                        Iterator<BusLineItem> busLineItem = lineItems
                                .iterator();
                        while (busLineItem.hasNext()) {
                            BusLineItem curBusItem = busLineItem
                                    .next();
                            // Items whose converted line name is already in busRoadModelList are
                            // skipped, so each name is listed once.
                            String lineName = ZXBusUtil.getBusLineName(curBusItem
                                    .getBusLineName());
                            if (!ZXBusUtil.hasSameBusRoadModel(lineName,
                                    busRoadModelList)) {
                                ZXBusRoadModel roadModel = new ZXBusRoadModel();
                                roadModel.setCity(result.getQuery().getCity());
                                roadModel.setRoadName(lineName);
                                roadModel.setBeginTime(ZXBusUtil
                                        .getFormatTime(curBusItem
                                                .getFirstBusTime()));
                                roadModel.setEndTime(ZXBusUtil
                                        .getFormatTime(curBusItem
                                                .getLastBusTime()));
                                roadModel.setOriginalStation(curBusItem
                                        .getOriginatingStation());
                                // Only city, name, first and last times and start station are
                                // filled; the terminal is shown as "--".
                                roadModel.setTerminalStation("--");
                                busRoadModelList.add(roadModel);

                            }
                        }
                    }
                }

            }

        }

    }

    /**
     * @param latLng
     * @param stationName
     */
    private void initStationMarker(LatLng latLng, String stationName) {
        // Null or empty names become the empty string, since updateStationMarker trims the name
        // when it adds a marker.
        if (ZXBusUtil.isEmptyOrNullString(stationName)) {
            stationName = "";
        }
        int resourceId = R.drawable.bus_station_normal;
        BitmapDescriptor bitmapDescriptor = getStationBitmap(resourceId);
        BusStationModel stationModel = new BusStationModel();
        stationModel.setLatitude(latLng.latitude);
        stationModel.setLongitude(latLng.longitude);
        stationModel.setStationName(stationName);
        updateStationMarker(latLng, stationName, bitmapDescriptor);

    }

    private void updateStationMarker(LatLng latLng, String stationName,
                                     BitmapDescriptor bitmapDescriptor) {
        // An existing highlighted marker is moved, restyled and raised above the others. A new
        // marker is added only when none exists, and its info window is opened in both cases.
        if (mStationMarker != null) {
            mStationMarker.setPosition(latLng);
            mStationMarker.setTitle(stationName);
            mStationMarker.setIcon(bitmapDescriptor);
            mStationMarker.setToTop();
        } else {
            mStationMarker = aMap.addMarker(new MarkerOptions()
                    .title(stationName.trim()).position(latLng)
                    .icon(bitmapDescriptor).draggable(true));
        }
        mStationMarker.showInfoWindow();
    }

    private void updateStationMarkerIcon(Marker marker, int resourceId) {
        // The descriptor is built even when the marker is null; a null marker is then skipped.
        BitmapDescriptor bitmapDescriptor = getStationBitmap(resourceId);
        if (marker != null) {
            marker.setIcon(bitmapDescriptor);
            marker.setToTop();
        }
    }

    private BitmapDescriptor getStationBitmap(int resourceId) {
        TextView view = new TextView(ZXBusMapActivity.this);
        view.setBackgroundResource(resourceId);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromView(view);
        return bitmapDescriptor;
    }

    /**
     * 创建公交位置图片
     *
     * @param roadModel
     * @param curDirection
     * @param type
     * @return
     */
    @SuppressLint("InflateParams")
    public View createBusGPSInfoView(ZXBusRoadModel roadModel,
                                     int curDirection, int type) {
        View view = getLayoutInflater().inflate(R.layout.custom_bus_marker,
                null);
        TextView infoView = (TextView) view.findViewById(R.id.bus_info);
        if (roadModel != null) {
            // The label is what getNumberStrFromString returns for the line name. Labels longer
            // than 2 characters get the wider background, e.g. "101" wide and "12" small. Type 1
            // overrides that with a translucent background and black text, and direction 1 picks
            // the reverse bus image. The method returns null when the line is not in
            // busRoadModelList.
            String busName = ZXBusUtil.getNumberStrFromString(roadModel
                    .getRoadName());
            infoView.setText(busName);
            if (busName.length() > 2) {
                infoView.setBackgroundResource(R.drawable.marker_normal_original_icon);
            } else {
                infoView.setBackgroundResource(R.drawable.marker_normal_small_icon);
            }
            if (type == 1) {
                infoView.setBackgroundResource(R.drawable.translucence_layout_style);
                infoView.setTextColor(Color.parseColor("#000000"));
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.bus_img);
            int busRes = R.drawable.forward_bus_icon;
            if (curDirection == 1) {
                busRes = R.drawable.reverse_bus_icon;
            }
            imageView.setImageResource(busRes);
            return view;
        }
        return null;
    }

    public void onEventMainThread(ZXBusGetRoadEvent getRoadEvent) {

    }

    public void onEventMainThread(ZXBusGetStationsEvent event) {
        if (event != null) {
            int status = event.getStatus();
            // With status 0 and stations, the full list is kept and, if a nearest station exists,
            // its lines are requested again.
            if (status == 0) {
                List<BusStationModel> stationModels = event.getStationModelList();
                if (stationModels != null && !stationModels.isEmpty()) {
                    mAllStationList = stationModels;
                    if (nearestStation != null) {
                        queryRoadsByStationId(nearestStation.getUuid()
                                .toString());
                    }
                }
            }
        }
    }

    /**
     * show near stations on map
     *
     * @param nearStationModels
     */
    private void drawNearStationMarkers(List<BusStationModel> nearStationModels) {
        if (mStationModelMap == null) {
            mStationModelMap = new HashMap<LatLng, List<BusStationModel>>();
        }
        UUID curStaionId = null;
        if (nearestStation != null) {
            curStaionId = nearestStation.getUuid();
        }

        Log.d(TAG, "  nearStation " + Arrays.toString(nearStationModels.toArray()));
        // Only the stations findDifferentStations returns are drawn. An empty return leaves
        // markers, maps and the nearest station unchanged.
        List<BusStationModel> stationModels = ZXBusFilterGPSUtil
                .findDifferentStations(nearStationModels, mStationModelMap,
                        centerLatLng, curStaionId);

        if (stationModels == null || stationModels.size() == 0) {
            return;
        }

        // An old batch is trimmed before the new one is stored under the current centre.
        removeOldNearStationMarks();
        mStationModelMap.put(centerLatLng, stationModels);
        BusStationModel stationModel = ZXBusFilterGPSUtil
                .findNearestBustation(centerLatLng, stationModels);
        // The batch's nearest station is adopted only when none is set, so an existing choice
        // survives panning. Adopting one clears nearestBusStation.
        if (nearestStation == null) {
            nearestStation = stationModel;
            nearestBusStation = null;
        }
        if (mNearStationMarkers == null) {
            mNearStationMarkers = new HashMap<String, Marker>();
        }

        for (BusStationModel busStationModel : stationModels) {
            if (busStationModel != null) {
                // Stations already drawn keep their marker. A newly made marker for the nearest
                // station becomes the highlighted one, with its info window open.
                Marker marker = mNearStationMarkers.get(busStationModel
                        .getUuid().toString());
                if (marker != null) {
                    continue;
                } else {
                    marker = createNearStationMarker(
                            busStationModel.getStationName(), new LatLng(
                                    busStationModel.getLatitude(),
                                    busStationModel.getLongitude()));
                    if (busStationModel.getUuid().compareTo(
                            nearestStation.getUuid()) == 0) {
                        mStationMarker = marker;
                        marker.showInfoWindow();
                    }
                    mNearStationMarkers.put(busStationModel.getUuid()
                            .toString(), marker);
                }

            }
        }
        // The highlighted marker is then restyled with bus_station_normal at the nearest station's
        // position. If no new marker matched that station, the earlier highlighted marker is moved
        // there.
        initStationMarker(
                new LatLng(nearestStation.getLatitude(), nearestStation
                        .getLongitude()), nearestStation.getStationName());
    }

    private void removeOldNearStationMarks() {
        // Needs a station, a fix and both maps. getOldNearBusStationModels picks a batch key from
        // the centre, the user's position and the station uuid, and only that batch is removed.
        if (nearestStation == null || application.latLonPoint == null
                || mStationModelMap == null || mNearStationMarkers == null) {
            return;
        }

        LatLng key = ZXBusFilterGPSUtil.getOldNearBusStationModels(
                centerLatLng,
                ZXBusUtil.convertToLatLng(application.latLonPoint),
                nearestStation.getUuid(), mStationModelMap);
        if (key != null) {
            removeStationInfo(key);
        }
    }

    /**
     * @param key
     */
    private void removeStationInfo(LatLng key) {
        if (key == null || mStationModelMap == null
                || mNearStationMarkers == null) {
            return;
        }
        // The batch is removed from the map first, then each of its stations loses its marker by
        // uuid key; stations without a marker are skipped.
        List<BusStationModel> stationModels = mStationModelMap.get(key);
        mStationModelMap.remove(key);
        for (BusStationModel busStationModel : stationModels) {
            Marker marker = mNearStationMarkers.get(busStationModel.getUuid()
                    .toString());
            if (marker != null) {
                marker.remove();
                mNearStationMarkers.remove(busStationModel.getUuid().toString());
            }
        }
    }

    /**
     * @param stationId
     */
    private void queryRoadsByStationId(String stationId) {
        // Null or empty ids are dropped; otherwise the uuid string goes to the request handler as
        // what 3.
        if (!ZXBusUtil.isEmptyOrNullString(stationId)) {
            Message msg = new Message();
            msg.obj = stationId;
            msg.what = 3;
            httpRequstHandler.sendMessage(msg);
        }

    }

    public void onEventMainThread(ZXBusGetRoadsEvent event) {
        if (event != null) {
            int status = event.getStatus();
            // On success both line lists are rebuilt from the reply with every line unchecked. A
            // non-empty reply arms isInitRTInfo, starts a poll loop for nearestStation's id and
            // records default lines for the city. An empty reply leaves both lists empty and
            // starts no loop.
            if (status == 0) {
                if (busRoadModelList != null) {
                    if (busRoadModelList.size() > 0) {
                        if (oldBusRoadModels == null) {
                            oldBusRoadModels = new ArrayList<ZXBusRoadModel>();
                        }
                        for (ZXBusRoadModel model : busRoadModelList) {
                            oldBusRoadModels.add(model);
                        }
                    }
                    busRoadModelList.clear();
                }
                if (simpleRoadModels == null) {
                    simpleRoadModels = new ArrayList<ZXBusSimpleRoadModel>();
                }
                simpleRoadModels.clear();
                if (event.getRoadModelList() != null
                        && !event.getRoadModelList().isEmpty()) {
                    isInitRTInfo = true;
                    for (ZXBusRoadModel roadModel : event.getRoadModelList()) {
                        ZXBusSimpleRoadModel simpleRoadModel = new ZXBusSimpleRoadModel(
                                roadModel.getRoadId(),
                                roadModel.getCurdirection());
                        simpleRoadModels.add(simpleRoadModel);
                        roadModel.setCheck(false);
                        busRoadModelList.add(roadModel);

                    }
                    Message msg = new Message();
                    msg.what = 0;
                    // Polling is keyed by the station's id, while line queries use its uuid, and
                    // the id check in GPSRequstHandler compares against getId.
                    msg.obj = nearestStation.getId();
                    GPSRequstHandler.sendMessage(msg);
                    int cityId = 0;
                    if (application.mSelectedCityModel != null) {
                        cityId = application.mSelectedCityModel.getCityId();
                    }
                    ZXBusCollectUtil.collectDefaultRoads(busRoadModelList,
                            cityId);
                }
            }
        }
    }

    public void onEventMainThread(ZXBusGetBusPosEvent event) {
        // Every reply closes the loading dialog. With status 0 and positions, arrival data is
        // applied and sorted first, then each line's buses are drawn, and every bus id is recorded
        // with its road id for clearInvalidBusGPSMarkers.
        dismissDialog();
        if (event != null && event.status == 0) {
            if (event.getBusPosModels() != null
                    && event.getBusPosModels().size() > 0) {
                List<BusPosModel> busPosModels = event.getBusPosModels();
                if (mBusGPSModelMap == null) {
                    mBusGPSModelMap = new HashMap<String, String>();
                }
                setBusRealTime(busPosModels);
                for (BusPosModel busPosModel : busPosModels) {
                    showBusGPSInfo(busPosModel.getRoadId(),
                            busPosModel.getDirection(),
                            busPosModel.getBusGPSModels());
                    for (ZXBusGPSModel zxBusGPSModel : busPosModel
                            .getBusGPSModels()) {
                        mBusGPSModelMap.put(zxBusGPSModel.getBusId(),
                                zxBusGPSModel.getRoadId() + "");
                    }

                }
                clearInvalidBusGPSMarkers(mBusGPSModelMap);
            }

        }

    }

    private void clearInvalidBusGPSMarkers(HashMap<String, String> gpsMap) {
        if (mBusInfoMarkerMap != null) {
            Iterator<Map.Entry<String, Marker>> iter = mBusInfoMarkerMap.entrySet()
                    .iterator();
            // Keys are collected first and removed after the loop, since removing from the map
            // while iterating would break the iterator.
            List<Object> keyList = new ArrayList<Object>();
            while (iter.hasNext()) {
                Map.Entry<String, Marker> entry = iter
                        .next();
                Object key = entry.getKey();
                Marker marker = entry.getValue();
                String sRoadId = gpsMap.get(key);
                // Buses without a recorded numeric road id keep their marker. Otherwise a marker
                // goes when getRoadName finds nothing, e.g. a bus on road 12 after the list
                // switched to a station without road 12.
                if (ZXBusUtil.isEmptyOrNullString(sRoadId)
                        || !ZXBusUtil.isStringHasNumber(sRoadId)) {
                    continue;
                }
                String roadName = getRoadName(Integer.parseInt(sRoadId));
                if (ZXBusUtil.isEmptyOrNullString(roadName)) {
                    marker.remove();
                    keyList.add(key);
                }
            }
            for (Object key : keyList) {
                mBusInfoMarkerMap.remove(key);
            }
        }
    }

    /**
     * clear all bus gps markers
     */
    private void clearBusGPSMarkers() {
        if (mBusInfoMarkerMap != null) {
            Iterator<Map.Entry<String, Marker>> iter = mBusInfoMarkerMap
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Marker> entry = iter
                        .next();

                Marker marker = entry.getValue();
                marker.remove();
            }
            mBusInfoMarkerMap.clear();
        }
    }

    /**
     * 清除不在线路上的gps站点
     *
     * @param roadId       线路id
     * @param busGPSModels 实时gps信息列表
     */
    private void removeBusGPSMakers(int roadId,
                                    List<ZXBusGPSModel> busGPSModels) {
        if (busGPSModels != null) {

            if (busHashMap == null) {
                busHashMap = new HashMap<String, List<ZXBusGPSModel>>();
            }
            List<ZXBusGPSModel> oldGPSList = busHashMap
                    .get(roadId + "");

            // Compared with the previous list for the same road, buses present before but missing
            // now lose their markers, then the new list is stored. The first reply for a road only
            // stores it.
            if (oldGPSList != null && oldGPSList.size() > 0) {
                List<String> busIdList = new ArrayList<String>();
                for (ZXBusGPSModel model : oldGPSList) {
                    if (!isBusInBusGPSList(model.getBusId(), busGPSModels)) {
                        busIdList.add(model.getBusId());
                    }
                }
                for (int i = 0; i < busIdList.size(); i++) {
                    Marker marker = getBusMarker(busIdList.get(i));
                    if (marker != null) {
                        marker.remove();
                        marker.destroy();
                        mBusInfoMarkerMap.remove(busIdList.get(i));
                    }
                }
            }
            busHashMap.put(roadId + "", busGPSModels);
        }
    }

    private boolean isBusInBusGPSList(String busId,
                                      List<ZXBusGPSModel> busGPSModels) {
        boolean result = false;
        // Linear search by bus id; the first match ends the loop.
        for (ZXBusGPSModel zxBusGPSModel : busGPSModels) {
            if (busId.equals(zxBusGPSModel.getBusId())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 创建公交实时点
     *
     * @param roadId
     * @param curDirection
     * @param busGPSList
     */
    private void showBusGPSInfo(int roadId, final int curDirection,
                                final List<ZXBusGPSModel> busGPSList) {
        if (busGPSList != null && busGPSList.size() != 0) {
            removeBusGPSMakers(roadId, busGPSList);
            // Markers are drawn only for a checked line in the matching direction. Unchecked lines
            // still have busHashMap updated above. A null or empty list removes every marker of
            // that road.
            if (isRoadChecked(roadId, curDirection)) {
                Log.e("zxbuslog", "绘制公交车");
                for (ZXBusGPSModel zxBusGPSModel : busGPSList) {
                    Marker marker = getBusMarker(zxBusGPSModel.getBusId());
                    LatLng latLng = new LatLng(zxBusGPSModel.getLatitude(),
                            zxBusGPSModel.getLongitude());
                    // With these two values fixed, the only reason to skip a bus and remove its
                    // marker is an invalid coordinate.
                    boolean isCurDirection = true;
                    ZXBusDrawType drawType = ZXBusDrawType.NORMAL;
                    boolean isGPSValid = ZXBusUtil.isGPSValid(latLng);

                    if (!isGPSValid || !isCurDirection
                            || drawType == ZXBusDrawType.NO_DRAW) {
                        if (marker != null) {
                            mBusInfoMarkerMap.remove(zxBusGPSModel.getBusId());
                            marker.remove();
                        }
                        continue;
                    }
                    ZXBusRoadModel roadModel = findRoadModelByRoadId(
                            zxBusGPSModel.getRoadId(), busRoadModelList);
                    View view = createBusGPSInfoView(roadModel,
                            zxBusGPSModel.getLogicDir(), zxBusGPSModel.getType());
                    // A null view means the bus's line is not listed; returning stops drawing the
                    // rest of this road's buses for this reply.
                    if (view != null) {
                        if (marker == null) {
                            // A new bus gets a flat marker titled with its bus number, recorded by
                            // bus id; a known bus is moved and its icon redrawn.
                            marker = aMap.addMarker(new MarkerOptions()
                                    .position(latLng)
                                    .icon(BitmapDescriptorFactory.fromView(view))
                                    .draggable(true).setFlat(true));
                            marker.setTitle(zxBusGPSModel.getBusNo());
                            mBusInfoMarkerMap
                                    .put(zxBusGPSModel.getBusId(), marker);
                        } else {
                            marker.setPosition(latLng);
                            marker.setIcon(BitmapDescriptorFactory
                                    .fromView(view));
                        }
                    } else {
                        return;
                    }
                }
            }

        } else {
            removeBusGPSMarkByRoadId(roadId);
        }
    }

    private Marker getBusMarker(String busId) {

        return mBusInfoMarkerMap == null ? null
                : mBusInfoMarkerMap.get(busId);
    }

    private String getRoadName(int roadId) {
        String roadName = "";
        // Empty string when the list is empty or no line has the id; otherwise the first match's
        // converted name.
        if (busRoadModelList != null && busRoadModelList.size() > 0) {
            Iterator<ZXBusRoadModel> iterator = busRoadModelList.iterator();
            while (iterator.hasNext()) {
                ZXBusRoadModel roadModel = iterator.next();
                if (roadModel.getRoadId() == roadId) {
                    roadName = ZXBusUtil.getNumberStrFromString(roadModel
                            .getRoadName());
                    break;
                }

            }
        }
        return roadName;
    }

    private ZXBusRoadModel findRoadModelByRoadId(int roadId,
                                                 List<ZXBusRoadModel> roadModels) {
        // First line with the road id, or null when the list is null, empty or lacks it.
        ZXBusRoadModel busRoadModel = null;
        if (roadModels != null && roadModels.size() > 0) {
            Iterator<ZXBusRoadModel> iterator = roadModels.iterator();
            while (iterator.hasNext()) {
                ZXBusRoadModel roadModel = iterator.next();
                if (roadModel.getRoadId() == roadId) {
                    busRoadModel = roadModel;
                    break;
                }

            }
        }
        return busRoadModel;
    }

    /**
     * 剩余站点和剩余时间信息
     *
     * @param busPosModels
     */
    private void setBusRealTime(List<BusPosModel> busPosModels) {
        if (busPosModels == null || busPosModels.size() == 0) {
            return;
        }

        Log.e("zxbuslog", "更新实时信息");
        for (BusPosModel busPosModel : busPosModels) {
            // Every listed line with the entry's road id gets the stop count, plus the seconds
            // when positive (isSeconds 1) or else the time field (isSeconds 0). For example,
            // seconds 90 gives 90 with isSeconds 1, while seconds 0 and time 3 gives 3 with
            // isSeconds 0.
            for (int i = 0; i < busRoadModelList.size(); i++) {
                ZXBusRoadModel roadModel = busRoadModelList
                        .get(i);
                if (roadModel.getRoadId() == busPosModel.getRoadId()) {
                    busRoadModelList.get(i)
                            .setRealSCount(busPosModel.getsCount());
                    int time = 0;
                    if (busPosModel.getSeconds() > 0) {
                        time = busPosModel.getSeconds();
                        roadModel.setIsSeconds(1);
                    } else {
                        time = busPosModel.getTime();
                        roadModel.setIsSeconds(0);
                    }
                    busRoadModelList.get(i).setRealTime(time);

                }
            }
        }
        busRoadModelList = ZXBusFilterGPSUtil
                .sortBusRealTimeInfoList(busRoadModelList);
        // After a new line list, the first reply checks the top sorted line, so showBusGPSInfo
        // draws its buses in this same reply, and the popup opens if the guide is done. The list
        // is non-empty here because isInitRTInfo is set only for a non-empty reply.
        if (isInitRTInfo) {
            busRoadModelList.get(0).setCheck(true);
            setCheckRoad(busRoadModelList.get(0).getRoadId(), 1);
            if (isGuide) {
                showRealTimeInfoView();
            }
            isInitRTInfo = false;
        }
        if (mBusInfoAdapter != null) {
            mBusInfoAdapter.notifyDataSetChanged();
        }
    }

    private boolean isRoadChecked(int roadId, int curDirection) {
        boolean result = false;
        if (simpleRoadModels != null && simpleRoadModels.size() > 0) {
            Iterator<ZXBusSimpleRoadModel> iterator = simpleRoadModels
                    .iterator();
            while (iterator.hasNext()) {
                ZXBusSimpleRoadModel roadModel = iterator
                        .next();
                // All three must match, e.g. road 7 checked in direction 0 does not draw a bus
                // reported in direction 1.
                if (roadModel.getRoadId() == roadId
                        && roadModel.getChecked() == 1
                        && roadModel.getDirection() == curDirection) {
                    result = true;
                    break;
                }

            }
        }
        return result;
    }

    /**
     * Polls only when lines are loaded and nearestStation is set, since the poll needs its id.
     */
    private void startRequestBusGPS() {
        if (busRoadModelList != null && !busRoadModelList.isEmpty()
                && nearestStation != null) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = nearestStation.getId();
            GPSRequstHandler.sendMessage(msg);
        }

    }

    private void setCheckRoad(int roadId, int isCheck) {
        // Keeps both lists in step: the first entry with the road id in each gets the flag, and in
        // busRoadModelList only 1 counts as checked.
        if (simpleRoadModels != null) {
            for (int i = 0; i < simpleRoadModels.size(); i++) {
                ZXBusSimpleRoadModel roadModel = simpleRoadModels
                        .get(i);
                if (roadModel.getRoadId() == roadId) {
                    simpleRoadModels.get(i).setChecked(isCheck);
                    break;
                }
            }
        }
        if (busRoadModelList != null) {
            for (int i = 0; i < busRoadModelList.size(); i++) {
                ZXBusRoadModel roadModel = busRoadModelList
                        .get(i);
                if (roadModel.getRoadId() == roadId) {
                    boolean flag = isCheck == 1;
                    busRoadModelList.get(i).setCheck(flag);
                    break;
                }
            }
        }
    }

    private void removeBusGPSMarkByRoadId(int roadId) {
        // Markers are found through the last list stored for the road. Dropping the road's entry
        // makes the next reply for it count as the first.
        if (busHashMap == null || busHashMap.size() == 0) {
            return;
        }
        List<ZXBusGPSModel> busGPSModels = busHashMap
                .get(roadId + "");
        if (busGPSModels != null) {
            for (ZXBusGPSModel zxBusGPSModel : busGPSModels) {
                Marker marker = mBusInfoMarkerMap
                        .get(zxBusGPSModel.getBusId());
                if (marker != null) {
                    mBusInfoMarkerMap.remove(zxBusGPSModel.getBusId());
                    marker.remove();
                    marker.destroy();
                }

            }
            busHashMap.remove(roadId + "");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {// 当请求码为123时
            if (resultCode == 321) {// 当返回码为321时
                if (data != null) {
                    // The city screen returns the previous city id, and -1 means none was sent.
                    // The new city is already in application.mSelectedCityModel, so the label,
                    // stored data and camera follow it, and a toast explains when the city has no
                    // real-time buses.
                    int oldCityId = data.getIntExtra("cityId", -1);
                    if (oldCityId != -1) {
                        cityView.setText(application.mSelectedCityModel
                                .getCityName());
                        clearCityBusInfo(oldCityId);
                        ChangeCityCenter(application.mSelectedCityModel);
                        if (application.mSelectedCityModel.getIsOpen() != 1) {
                            ZXBusToastUtil.instance(this)
                                    .showText(
                                            "实时公交系统正在建设中，您可使用路线查询功能");
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition curCameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Runs after every camera move. It records zoom and centre, restarts location with the new
        // zoom and refreshes the zoom buttons. Once the first fix has been handled, it searches
        // stations around the new centre, and it reloads shops for the view.
        startlevel = (int) cameraPosition.zoom;
        LocationManager.getInstance().startLocationAsync(startlevel);
        httpRequstHandler.sendEmptyMessage(5);
        centerLatLng = cameraPosition.target;
        zoomControlView.refreshZoomButtonStatus(centerLatLng, startlevel);
        Log.e("zxbuslog", "地图中心发生改变");
        LatLng searchCenterLng = centerLatLng;
        if (!application.isFirstLocation
                && application.mSelectedCityModel != null) {
            Log.e("zxbuslog",
                    "当前城市的adCode:"
                            + application.mSelectedCityModel.getAdCode());

            searchNearbyStation(
                    application.mSelectedCityModel,
                    ZXBusUtil.convertToLatLonPoint(searchCenterLng));
        }
        if (mShopsOverlay != null) {
            mShopsOverlay.getShopsForCurrentMap(application.mSelectedCityModel
                    .getCityId());
        }

    }

    private void showBuesInfoPopuWindow(View anchor) {
        // The adapter and popup are built on first use and reused afterwards, when only the
        // station name and list are refreshed.
        if (mBusInfoAdapter == null) {
            mBusInfoAdapter = new BusRealTimeInfoAdapter(this,
                    R.layout.bus_info_layout, busRoadModelList, -1,
                    GPSRequstHandler);
        } else {
            if (curStationInfo != null) {
                if ((application.mSelectedCityModel != null)
                        && nearestStation != null) {
                    curStationInfo.setText(nearestStation.getStationName());
                } else if (nearestBusStation != null) {
                    curStationInfo.setText(nearestBusStation
                            .getBusStationName());
                }
            }

            mBusInfoAdapter.notifyDataSetChanged();
        }

        if (mBusesInfoPopW == null) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            View topView;

            LinearLayout topViewGroup = (LinearLayout) findViewById(R.id.topBar);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            final ViewGroup rootView = (ViewGroup) mInflater.inflate(
                    R.layout.buses_real_time_info_layout, topViewGroup, false);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBusesInfoPopW != null) {
                        mBusesInfoPopW.dismiss();
                    }
                }
            });
            curStationInfo = (TextView) rootView.findViewById(R.id.curStation);
            if (application.mSelectedCityModel.getIsOpen() == 1) {
                if (nearestStation != null) {
                    curStationInfo.setText(nearestStation.getStationName());
                }
            }
            ListView listView = (ListView) rootView
                    .findViewById(R.id.buses_real_time_info);
            listView.setAdapter(mBusInfoAdapter);
            listView.setVerticalScrollBarEnabled(false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    ZXBusRoadModel roadModel = busRoadModelList
                            .get(position);
                    // Tapping an unchecked line sends what 8 with arg1 0 to check it. Tapping a
                    // checked line in a city whose isOpen is not 0 opens its detail, from cache or
                    // through a line query.
                    if (!roadModel.isCheck()) {
                        Message msg = new Message();
                        msg.what = 8;
                        msg.arg1 = 0;
                        msg.obj = roadModel;
                        GPSRequstHandler.sendMessage(msg);
                    } else {
                        roadModel.getCity();
                        if (application.mSelectedCityModel.getIsOpen() != 0) {
                            curDirection = roadModel.getCurdirection();
                            curStationId = nearestStation.getUuid().toString();
                            mCurRoadId = roadModel.getRoadId();
                            mCurCityId = roadModel.getCityId();

                            showRoadInfo(mCurRoadId, mCurCityId);
                            resetIndicatorImage(showInfoImgView);
                        }
                    }

                }
            });
            mBusesInfoPopW = new PopupWindow(dm.widthPixels - 100,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mBusesInfoPopW = new PopupWindow(ZXBusMapActivity.this);
            // Half the screen wide; the first height setting is replaced by the map height minus
            // the top bar.
            mBusesInfoPopW.setWidth(dm.widthPixels / 2);
            mBusesInfoPopW.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            topView = findViewById(R.id.topBar);
            mBusesInfoPopW.setHeight(mapView.getHeight() - topView.getHeight());
            // Focusable and outside-touchable, so tapping elsewhere dismisses the popup, and the
            // dismiss listener resets the indicator image.
            mBusesInfoPopW.setFocusable(true);
            mBusesInfoPopW.setOutsideTouchable(true);
            mBusesInfoPopW.setContentView(rootView);
            mBusesInfoPopW
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            resetIndicatorImage(showInfoImgView);
                        }
                    });
        }
        // Animation and background are set again on every call before the popup drops below the
        // anchor, and the indicator then shows as selected.
        mBusesInfoPopW.setAnimationStyle(R.style.popupWindowAnim);
        mBusesInfoPopW.setBackgroundDrawable(new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.layout_style)));
        mBusesInfoPopW.showAsDropDown(anchor);
        showInfoImgView.setImageResource(R.drawable.station_selected_icon);
    }

    /**
     * @param roadId 线路编号
     * @param cityId 城市编号
     */
    private void showRoadInfo(int roadId, int cityId) {

        // Opens the cached line if present. Otherwise it sends what 6 with the road id, the stored
        // version (0 when the road is not in the database) and the city, taking the database's
        // city id when stored, then shows the loading dialog that the ZXBusQueryBusLineEvent
        // handler dismisses.
        BusLineModel busLineModel = ZXBusHandlerRoadUtil.getBusLineModel(
                roadId, cityId);
        if (busLineModel != null) {
            startActivity2Map(busLineModel);
        } else {
            int version = 0;
            BusLineModel road = ZXBusAfinalDbUtil.findRoadById(roadId, cityId);
            if (road != null) {
                version = road.getVersion();
                Log.e("zxbuslog", "城市Id：" + road.getCityId());
                cityId = road.getCityId();
            }
            Message msg = new Message();
            msg.what = 6;
            msg.arg1 = roadId;
            msg.arg2 = version;
            msg.obj = cityId + "";
            httpRequstHandler.sendMessage(msg);
            if (mdialog == null) {
                initDialog();
            }
            startDialog();
        }
    }

    public void onEventMainThread(ZXBusQueryBusLineEvent event) {
        dismissDialog();
        if (event != null) {
            if (event.getStatus() == 0) {
                BusLineModel lineModel = event.getBusLineModel();
                // A complete server line with both direction details and coordinates is saved to
                // the database on a new thread. Otherwise the stored line for mCurRoadId and
                // mCurCityId is used, and a missing one ends with a toast. The chosen line is then
                // cached and opened, while a failed status only shows a toast.
                if (event.getReturnCode() == 0
                        && ZXBusFilterGPSUtil.isRoadIntergrity(lineModel)) {
                    if (lineModel == null || lineModel.getLineDetailModel(0) == null || lineModel.getLineDetailModel(1) == null || lineModel.getLineModel().getDirectionCoordinates().isEmpty()) {
                        ZXBusToastUtil.show(ZXBusMapActivity.this, "很抱歉该路线的数据有误");
                        return;
                    }
                    final BusLineModel tempLineModel = lineModel;
                    new Thread() {
                        @Override
                        public void run() {
                            ZXBusAfinalDbUtil.saveRoadInfo(tempLineModel);
                            super.run();
                        }
                    }.start();
                } else {
                    lineModel = ZXBusAfinalDbUtil.findRoadById(mCurRoadId,
                            mCurCityId);
                    if (lineModel == null) {
                        ZXBusToastUtil.show(this, "很抱歉该路线的数据有误");
                        return;
                    }
                }

                ZXBusHandlerRoadUtil.saveRoad2Cash(lineModel);
                startActivity2Map(lineModel);
            } else {
                ZXBusToastUtil.show(this, "请求失败");
            }

        }
    }

    private void startActivity2Map(BusLineModel lineModel) {
        // Closes the popup, then opens the detail screen with the line and the direction and
        // station uuid from the last tap.
        mBusesInfoPopW.dismiss();
        Intent intent = new Intent(this, ZXBusLineDetailActivity.class);
        intent.putExtra("BusLineModel", lineModel);
        intent.putExtra("curDirection", curDirection);
        intent.putExtra("curStationId", curStationId);
        startActivity(intent);
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        // Width is a third of the stored window width, at least 150 dp, e.g. 360 px at density 3
        // is 120 dp and is raised to 450 px. Height is a third of the width with no minimum.
        int width = mPpreferences.getWindowWidth() / 3;
        if (ZXBusUtil.px2dip(this, width) < 150) {
            width = ZXBusUtil.dip2px(this, 150);
        }
        int height = mPpreferences.getWindowWidth() / 3;
        mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
                R.layout.dialog_login_view, "加载中…");
        mdialog.initDialog(width, height);
        mdialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 开启加载dialog
     */
    private void startDialog() {
        if (mdialog != null) {
            mdialog.show();
        }
    }

    /**
     * 关闭dialog
     */
    private void dismissDialog() {
        if (mdialog != null) {
            mdialog.dismiss();
        }
    }

    @Override
    public View getInfoContents(final Marker marker) {
        return null;
    }

    /**
     * A new view is inflated per call. The title "zxbusaddress" marks an address marker, which
     * gets the address background and no title text.
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.custom_info_window_layout, null);

        if ((null != marker.getTitle()) && marker.getTitle()
                .equals("zxbusaddress")) {
            infoWindow
                    .setBackgroundResource(R.drawable.info_window_address_icon);
        }
        render(marker, infoWindow);
        return infoWindow;
    }

    private void render(Marker marker, View view) {

        String title = marker.getTitle();
        String snippet = marker.getSnippet();

        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));

        // Title and snippet are each hidden when empty. The whole window is hidden only when both
        // are empty, so an address marker with a snippet still shows.
        if (!ZXBusUtil.isEmptyOrNullString(title)
                && !title.equals("zxbusaddress")) {
            titleUi.setText(title);
        } else {
            titleUi.setVisibility(View.GONE);
        }
        if (!ZXBusUtil.isEmptyOrNullString(snippet)) {
            snippetUi.setText(snippet);
        } else {
            snippetUi.setVisibility(View.GONE);
        }
        if (ZXBusUtil.isEmptyOrNullString(title)
                && ZXBusUtil.isEmptyOrNullString(snippet)) {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * 网络状态改变时 调用
     *
     * @param event
     */
    public void onEventMainThread(ZXBusNetWorkChangeEvent event) {
        if (event != null) {
            // Null network info shows the offline banner, and any network hides it.
            if (event.getNetworkInfo() == null) {

                if (networkInfoView != null) {
                    networkInfoView.setVisibility(View.VISIBLE);
                }
            } else {
                if (networkInfoView != null) {
                    networkInfoView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void networkInfoClick(View v) {
        // Opens the system settings screen through the generic settings action.
        Intent intent = new Intent("android.settings.SETTINGS");
        startActivity(intent);
    }

    public void onEventMainThread(ZXBusSysEvent event) {

        if (event != null && event.getSysInfoMode() != null) {
            if (mSysInfoModes == null) {
                mSysInfoModes = new ArrayList<ZXBusSysInfoModel>();
            }

            ZXBusSysInfoModel sysInfoMode = event.getSysInfoMode();
            Log.e("zxbuslog", "收到系统消息：" + sysInfoMode.getContent() + "url:"
                    + sysInfoMode.getURL() + "内页：" + sysInfoMode.getPageIndex());
            // actionFlag 0 adds the message and shows it as the newest page, creating the pager on
            // first use. A non-zero flag looks for the same id, but only actionFlag 1 removes it
            // and hides the pager when none are left; other flags change nothing.
            if (sysInfoMode.getActionFlag() != 0) {
                int index = -1;
                for (int i = 0; i < mSysInfoModes.size(); i++) {
                    if (mSysInfoModes.get(i).getId()
                            .equals(sysInfoMode.getId())) {
                        if (sysInfoMode.getActionFlag() == 1) {
                            Log.e("zxbuslog", "取消执行：" + sysInfoMode.getId());
                            index = i;
                            break;
                        }
                    }
                }
                if (index >= 0) {
                    mSysInfoModes.remove(index);
                    sysPagerAdapter.notifyDataSetChanged();
                    if (mSysInfoModes.size() == 0) {
                        sysInfoViewPager.setVisibility(View.GONE);
                    }
                }
            } else {

                mSysInfoModes.add(sysInfoMode);
                if (sysInfoViewPager == null) {
                    addSysViewPage();

                } else {
                    sysPagerAdapter.notifyDataSetChanged();
                    sysInfoViewPager.setCurrentItem(mSysInfoModes.size() - 1,
                            true);
                }
                sysInfoViewPager.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取本地缓存的系统信息
     */
    private void initSystemInfo() {
        // Cached messages from the database; the pager is set up only when at least one exists.
        mSysInfoModes = ZXBusAfinalDbUtil.findSysInfoModes();
        if (mSysInfoModes != null && mSysInfoModes.size() > 0) {
            addSysViewPage();
        }

    }

    /**
     * 请求系统信息
     */
    private void requestSystemInfo() {
        Dispatcher.runOnWebThread(new Runnable() {

            @Override
            public void run() {
                ZXBusUserAPI.querySysMsg(application.mLocationModel
                        .getAdCode());
            }
        });

    }

    /**
     * 添加系统消息
     */
    private void addSysViewPage() {
        // Each call makes a new adapter over mSysInfoModes and jumps to the last page, so the
        // newest message is shown.
        if (sysInfoViewPager == null) {
            sysInfoViewPager = (ViewPager) findViewById(R.id.sysViewPager);
            sysInfoViewPager.setVisibility(View.VISIBLE);
        }
        sysPagerAdapter = new ZXBusSysInfoViewPagerAdapter(
                getSupportFragmentManager(), mSysInfoModes);
        sysInfoViewPager.setAdapter(sysPagerAdapter);
        if (mSysInfoModes.size() > 0) {
            sysInfoViewPager.setCurrentItem(mSysInfoModes.size() - 1, true);
        }
    }

    /**
     * 处理系统消息
     *
     * @param event
     */
    public void onEventMainThread(ZXBusExecuteSysEvent event) {
        if (event == null) {
            return;
        }
        // The message is matched by id. Type 2 stays unless the event closes it, and every other
        // type is removed. A stored type 1 copy is also deleted from the database. The loop stops
        // at the first match, and the pager hides when nothing remains.
        ZXBusSysInfoModel sysInfoMode = event.getSysInfoMode();
        for (int i = 0; i < mSysInfoModes.size(); i++) {
            ZXBusSysInfoModel tempMode = mSysInfoModes.get(i);
            if (!tempMode.getId().equals(sysInfoMode.getId())) {
                continue;
            }
            // type 2 keeps the message unless it is closed
            if (event.isClose()
                    || (sysInfoMode.getType() != 2)) {
                mSysInfoModes.remove(i);
            }
            sysPagerAdapter.notifyDataSetChanged();
            if (tempMode.getId().equals(sysInfoMode.getId())) {
                if (tempMode.getType() == 1) {
                    ZXBusAfinalDbUtil.deleteSysInfoModel(tempMode);
                }
                break;
            }
        }
        if (mSysInfoModes.size() == 0) {
            sysInfoViewPager.setVisibility(View.GONE);
        }

    }

    /**
     * 接受用户登陆信息
     *
     * @param loginEvent
     */
    public void onEventMainThread(ZXBusLoginEvent loginEvent) {
        ZXBusLog.d(TAG, " on login ");
        if (loginEvent.getStatus() == 0) {
            // Login codes 4 and 7 remove every message with pageIndex 7. The i-- keeps the index
            // on the element that moved into the removed slot, e.g. two such messages in a row are
            // both removed.
            if (loginEvent.getLoginCode() == 4
                    || loginEvent.getLoginCode() == 7) {
                for (int i = 0; i < mSysInfoModes.size(); i++) {
                    ZXBusSysInfoModel tempMode = mSysInfoModes.get(i);
                    if (tempMode.getPageIndex() == 7) {
                        mSysInfoModes.remove(i);
                        i--;
                    }
                    sysPagerAdapter.notifyDataSetChanged();
                }
                if (mSysInfoModes.size() == 0 && sysInfoViewPager != null) {
                    sysInfoViewPager.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * 监听手机back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With launch extras, back pops just this activity. Otherwise the first press shows a
        // hint, and a second press within 2000 ms finishes every activity, e.g. presses at 0 ms
        // and 1500 ms exit, while presses at 0 ms and 2500 ms only show the hint twice.
        if (intent.getExtras() != null && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            ZXBusActivityManager.getInstance().popOneActivity(
                    ZXBusMapActivity.this);
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                ZXBusToastUtil.instance(this).showText(R.string.backcancel);
                exitTime = System.currentTimeMillis();
            } else {

                ZXBusActivityManager.getInstance().finishAllActivity();
            }
        }
        return false;
    }

    /**
     * 是否有首页红包
     */
    public void onEventMainThread(ZXBusHaveRedPackEvent event) {
        ZXBusRedPackModel redPackModel = event.getRedPackModel();
        // A red pack in the event shows the dialog, and an empty model is ignored.
        if (redPackModel != null) {
            RedPackManager.getInstance().showRedPackDialog(ZXBusMapActivity.this);
        }
    }

    /**
     * 收到通知 红点显示
     *
     * @param event
     */
    public void onEventMainThread(SysNoticeEvent event) {
        // Action 1 is forwarded as a tab bar red dot event; other actions are ignored.
        if (event.getAction() == 1) {
            EventBus.getDefault().post(new TabBarRedDotEvent());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onEventMainThread(ZXBusGuideCompleteEvent event) {
        // Marks the guide done and opens the popup at once if lines are listed. Otherwise
        // setBusRealTime may open it on the first position reply after a new line list.
        isGuide = true;
        if (busRoadModelList != null && busRoadModelList.size() > 0) {
            showRealTimeInfoView();
        }
    }
}
