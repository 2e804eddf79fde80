/*
 * Drives the bus search screen: text typed in the top bar is sent either to a bus-line search or
 * to a place (POI) search, and the answers fill a result list that replaces the history list
 * underneath. Keywords that contain a digit are treated as line searches when the screen isn't in
 * point-selection mode. Lines then go to the app's own road API, posted back as
 * ZXBusGetRoadsEvent, when the selected city has isOpen == 1, and to the BusLineSearch API
 * otherwise. Other keywords go to the place search. Tapping a result opens a route search, a line
 * detail, or a road lookup (cache, then database version, then ZXBusQueryBusLineEvent); in
 * point-selection mode it instead returns a point and address to the caller. The item opened is
 * kept in mCurrentRecord and written to the history in onRestart, and EventBus handlers only
 * receive events between onResume and onPause.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusFilterGPSUtil;
import com.raltalix.zhixingbus.app.util.ZXBusHandlerRoadUtil;
import com.raltalix.zhixingbus.app.util.ZXBusPoiSearchUtil;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.adapter.ZXBusSearchInfoAdapter;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusGetRoadsEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusPoiEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryBusLineEvent;
import com.raltalix.zhixingbus.bus.fragment.ZXBusFocusKeyFragment;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.ZXBusLineModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRecordModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公交线路搜索界面
 *
 */
public class ZXBusSearchActivity extends ZXBusBaseActivity implements
        PoiSearch.OnPoiSearchListener, BusLineSearch.OnBusLineSearchListener,
        ZXBusFocusKeyFragment.OnFucusKeyClickListener, ZXBusFocusKeyFragment.OnSetTouchViewListener {

    /**
     * City used for every search; it ends up as the "cityName" extra, or the selected city's name
     * when that extra is empty or point selection is on.
     */
    private String mCity = "";
    private View topbarCenterView;
    private EditText mKeywordView;
    private ListView mSearchListView;
    private ListView mRecordListView;
    private ZXBusSearchInfoAdapter mSearchAdapter;
    private ZXBusSearchInfoAdapter mRecordAdapter;
    private ArrayList<Object> mSearchInfoList;
    private List<Object> mRecordInfoList;
    private BusLineQuery mBusLineQuery;
    private BusLineSearch mBusLineSearch;
    private List<BusLineItem> mLineItemList = null; // 搜索到的小范围公交路线列表
    private List<ZXBusLineModel> mBusLineModelList = null; // encapsulate相同结果的小范围公交路线列表
    private List<ZXBusRoadModel> mBusRoadModelList = null; // 搜索到的大范围公交路线列表
    /**
     * True when launched with the "selectPoint" extra; then no focus header is shown, only records
     * of type 2 are loaded, and every tap returns a point to the caller instead of opening another
     * screen.
     */
    private Boolean isSelectPoit;

    private ZXBusPreferences preferences;
    /**
     * Read from the "actType" extra with -1 as default; nothing else in this class reads it.
     */
    private int actType;

    private ZXBusLoadDialog mdialog;

    /**
     * Footer holding the clear-history button; it is hidden whenever the history list is empty and
     * shown again by addRecord.
     */
    private View mFooterView;

    private ImageView mDeleteImg;

    private ProgressBar mProgressBar;
    /**
     * Item the user last opened from the result list (a PoiItem, ZXBusLineModel or
     * ZXBusRoadModel); onRestart turns it into a history record.
     */
    private Object mCurrentRecord;

    // 最外层的application类
    private ZXBusApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseContentView(R.layout.activity_zxsearch);
        initSearchView();
        setTopBarTitleVisibility(View.GONE);
        app = ZXBusApplication.getInstance();
        // Reads the city from the application-wide selected city model, which also supplies
        // adCode, cityId and isOpen for later searches.
        if (!ZXBusUtil.isEmptyOrNullString(app.mSelectedCityModel.getCityName())) {
            mCity = app.mSelectedCityModel.getCityName();
        }

        Intent intent = getIntent();
        // The launching intent overrides the city chosen above; in point-selection mode the
        // selected city always wins, so picked points stay in that city.
        isSelectPoit = intent.getBooleanExtra("selectPoint", false);
        mCity = intent.getStringExtra("cityName");
        actType = intent.getIntExtra("actType", -1);
        if (ZXBusUtil.isEmptyOrNullString(mCity) || isSelectPoit) {
            mCity = app.mSelectedCityModel.getCityName();
        }
        Log.e("zxbuslog", "城市：" + mCity);

        // Preferences must be initialised before initDialog, which reads the window width from
        // them.
        preferences = ZXBusPreferences.getMyPreferences();
        preferences.init(this);

        // The list views are built before the text watcher is attached, because the watcher's
        // first callback touches both lists and their adapters.
        initSearchBtn();
        initRecordInfoListView();
        initSearchInfoListView();
        initKeyworldsView();
        initDialog();

        // Point-selection mode only searches places, so its hint leaves out line search.
        if (isSelectPoit) {
            setSearchEditHint("搜地点");
        }else{
            setSearchEditHint("搜路线，搜地点");
        }
    }

    /**
     * Builds the search box inside the inherited top bar; mCommitView, imageView, mSearchLayout
     * and commitBtn are inherited fields, while the box, progress bar and delete icon come from
     * the inflated common_search_point_layout.
     */
    private void initSearchView() {
        initTopSearchCenterView();
        initTopBarCommitView();
        topbarCenterView = LayoutInflater.from(this).inflate(
                R.layout.common_search_point_layout, null);
        // The commit view stays hidden; the search icon is shown until a place search succeeds,
        // and then the "map" button replaces it.
        mCommitView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.common_search_point_icon);
        mSearchLayout.addView(topbarCenterView);
        mKeywordView = (EditText) topbarCenterView
                .findViewById(R.id.serach_keywords_edit);
        mProgressBar = (ProgressBar) topbarCenterView.findViewById(R.id.search_focus_progressBar);

        mDeleteImg = (ImageView) topbarCenterView.findViewById(R.id.delete_img);
        // Clearing the text also fires the text watcher with an empty string, which clears the
        // result list and brings the history list back.
        mDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("zxbuslog", "点击删除");
                mDeleteImg.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mKeywordView.setText("");
                imageView.setVisibility(View.VISIBLE);
                commitBtn.setVisibility(View.GONE);
            }
        });

        commitBtn.setText("地图");
        commitBtn.setTextColor(Color.WHITE);
        // The map button hands the whole place result list to ZXBusPoiActivity; it does nothing
        // when no place search has produced items yet.
        commitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPoiResult != null && mPoiResult.getPois() != null
                        && !mPoiResult.getPois().isEmpty()) {
                    Intent intent = new Intent(ZXBusSearchActivity.this,
                            ZXBusPoiActivity.class);
                    intent.putExtra("poiItemList", mPoiResult.getPois());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Wraps the hint in a white ForegroundColorSpan covering every character, so the hint shows in
     * white.
     */
    private void setSearchEditHint(String hint) {
        SpannableString ss = new SpannableString(hint);

        //设置成白色
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ffffff")); //设置字体颜色
        ss.setSpan(fcs, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mKeywordView.setHint(ss);
    }

    private void initSearchBtn() {
    }

    /**
     * A tap on the commit layout runs the current text as a search with the loading dialog; empty
     * text only shows a toast. The event is always passed on to the base class afterwards.
     */
    @Override
    public void onTopBarBtnClick(View v) {
        if (v.getId() == R.id.common_topbar_commit_layout) {
            String key = mKeywordView.getText().toString();
            if (ZXBusUtil.isEmptyOrNullString(key)) {
                ZXBusToastUtil.show(this,
                        "亲，请输入您要搜索的内容!");
                return;
            }
            startDialog();
            search(key, mCity);
        }
        super.onTopBarBtnClick(v);
    }

    /**
     * Handles the "my location" and back buttons; "my location" returns the application's current
     * point to the caller with a fixed name.
     */
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.myLocation:
                getIntent().getStringExtra("type");
                String name = "我的位置";
                finishActivityForResult(app.latLonPoint, name);
                break;
            case R.id.search_back:
                ZXBusActivityManager.getInstance().popOneActivity(this);
                break;
        }
    }

    /**
     * Builds the history list from the database: an optional focus header, a clear footer, and
     * records filtered by type. Its click listener replays a record as a route search, a line
     * lookup, or a returned point.
     */
    private void initRecordInfoListView() {
        mRecordListView = (ListView) findViewById(R.id.record_listview);
        mParentFinishLayout.addTouchView(mRecordListView);

        // The header hosts ZXBusFocusKeyFragment, whose clicks come back through onFucusRoadClick
        // and onFucusAddressClick.
        if (!isSelectPoit) {
            // 添加header
            View headView = getHeadView(mRecordListView);

            mRecordListView.addHeaderView(headView);
        }

        // 添加footer
        mFooterView = getFooterView();
        Button clearBtn = (Button) mFooterView.findViewById(R.id.clear_record);

        mRecordListView.addFooterView(mFooterView);

        mRecordInfoList = new ArrayList<Object>();

        // Normal mode loads every record type except '3' and '4'; point-selection mode loads type
        // '2' records only, the ones that carry coordinates.
        String stWhere = "recordType!='3' and recordType!='4'";
        if (isSelectPoit) {
            stWhere = "recordType='2'";
        }
        List<ZXBusRecordModel> recordModels = ZXBusAfinalDbUtil
                .findRecordModelByWhere(stWhere);
        if (recordModels != null && recordModels.size() > 0) {
            // Each record is inserted at index 0, so the list shows them in the reverse of the
            // database order; addRecord also inserts at the top, keeping the newest first.
            for (ZXBusRecordModel recordInfo : recordModels) {
                mRecordInfoList.add(0, recordInfo);
            }
        } else {
            mFooterView.setVisibility(View.GONE);
        }

        mRecordAdapter = new ZXBusSearchInfoAdapter(this,
                R.layout.search_info_item, mRecordInfoList);

        mRecordListView.setAdapter(mRecordAdapter);

        // The footer button wipes both the in-memory list and the stored records through
        // clearRecord.
        clearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearRecord();
            }
        });

        // Taps on the header or footer map outside the record range and are ignored. For example,
        // with one header, position 0 gives index -1 and is dropped, and position 1 gives index 0,
        // the first record.
        mRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int index = position - mRecordListView.getHeaderViewsCount();
                if (index < 0 || index >= mRecordInfoList.size()) {
                    return;
                }
                if (!isSelectPoit) {

                    // 列表带有header，下标需减一
                    Object object = mRecordInfoList.get(position - 1);
                    Intent intent = new Intent();
                    if (object instanceof ZXBusRecordModel) {
                        ZXBusRecordModel model = (ZXBusRecordModel) object;
                        // Type 2 records are places: they open a route search from the
                        // application's current point to the stored coordinates.
                        if (model.getRecordType() == 2) {
                            intent.setClass(ZXBusSearchActivity.this,
                                    ZXBusRouteSearchActivity.class);
                            intent.putExtra("startPoint",
                                    app.latLonPoint);
                            intent.putExtra("endPoint", new LatLonPoint(model
                                    .getLatitude(), model.getLongitude()));
                            intent.putExtra("address", model.getKeyword());
                            startActivity(intent);
                        } else if (model.getRecordType() == 1) {
                            // Marks this lookup as coming from a line record, so onBusLineSearched
                            // can open the matching line at once instead of only listing results.
                            isRecordBusLine = true;
                            lineRecordModel = model;
                            // isOpen 1 means the record came from the app's own road API and
                            // carries roadId and cityId; other line records are first looked up in
                            // the application line map by keyword and city.
                            if (model.getIsOpen() == 1) {
                                getRoadInfo(model.getRoadId(), model.getCityId());
                            } else {
                                ZXBusLineModel lineModel = getZXBusLineModel(model.getKeyword(), model.getCity());
                                if (lineModel != null) {
                                    intent.setClass(ZXBusSearchActivity.this, ZXBusLineDetailActivity.class);
                                    intent.putExtra("BusLineInfo", lineModel);
                                    startActivity(intent);
                                }else{
                                    // If the line isn't in the application map, the record's
                                    // keyword is searched again in the record's own city, and
                                    // onBusLineSearched finishes the flow.
                                    startDialog();
                                    search(model.getKeyword(), model.getCity());
                                }

                            }
                        }
                    }
                } else {
                    mRecordInfoList.get(position);
                    // Point-selection mode has no header view, so the list position is used as the
                    // index directly.
                    ZXBusRecordModel item = (ZXBusRecordModel) mRecordInfoList
                            .get(position);
                    LatLonPoint latLonPoint = new LatLonPoint(
                            item.getLatitude(), item.getLongitude());
                    String address = item.getKeyword();

                    // Returns the record's coordinates and keyword to the caller and closes this
                    // screen.
                    finishActivityForResult(latLonPoint, address);
                }
            }
        });
    }

    /**
     * Builds the result list; its items are PoiItem, ZXBusLineModel, ZXBusRoadModel or BusLineItem
     * objects, depending on which search filled it.
     */
    private void initSearchInfoListView() {
        mSearchListView = (ListView) findViewById(R.id.search_listview);
        mSearchInfoList = new ArrayList<Object>();
        mSearchAdapter = new ZXBusSearchInfoAdapter(this,
                R.layout.search_info_item, mSearchInfoList);

        mSearchListView.setAdapter(mSearchAdapter);
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The result list has no header, so the position is the index into
                // mSearchInfoList.
                Object object = mSearchInfoList.get(position);
                if (!isSelectPoit) {

                    if (object instanceof PoiItem) {
                        Intent intent = new Intent(ZXBusSearchActivity.this, ZXBusRouteSearchActivity.class);
                        PoiItem poiItem = (PoiItem) object;

                        intent.putExtra("startPoint", app.latLonPoint);
                        intent.putExtra("endPoint", poiItem.getLatLonPoint());
                        intent.putExtra("address", poiItem.getTitle());
                        startActivity(intent);

                        // Remembered so onRestart can add it to the history when the user comes
                        // back.
                        mCurrentRecord = poiItem;
                    } else if (object instanceof ZXBusLineModel) {
                        Intent intent = new Intent(ZXBusSearchActivity.this, ZXBusLineDetailActivity.class);
                        ZXBusLineModel item = (ZXBusLineModel) object;
                        intent.putExtra("BusLineInfo", item);
                        startActivity(intent);

                        mCurrentRecord = item;
                        // Caches the line in the application map so a later tap on its history
                        // record opens it without searching again.
                        saveZXBusline(item);

                    } else if (object instanceof ZXBusRoadModel) {
                        ZXBusRoadModel roadModel = (ZXBusRoadModel) object;
                        mCurrentRecord = roadModel;
                        getRoadInfo(roadModel.getRoadId(), roadModel.getCityId());
                    }
                } else {
                    // In point-selection mode only place searches run, so every item here is
                    // expected to be a PoiItem.
                    PoiItem item = (PoiItem) mSearchInfoList.get(position);
                    String address = item.getTitle();

                    finishActivityForResult(item.getLatLonPoint(), address);
                }
            }

        });
    }

    /**
     * Looks a road up in three steps: the in-memory road cache, then the version stored in the
     * database, and finally a server request that carries that version.
     */
    private void getRoadInfo(int roadId, int cityId) {
        BusLineModel busLineModel = null;
        // A cache hit opens the line detail at once, with no dialog or request.
        busLineModel = ZXBusHandlerRoadUtil.getBusLineModel(roadId, cityId);
        if (busLineModel != null) {
            startActivityToMap(busLineModel);
        } else {
            // 缓存中没有时，带上数据库中已存线路的版本去请求
            int version = 0;
            // With no stored road the version stays 0; with one, its stored version and cityId are
            // sent instead of the ones passed in.
            BusLineModel road = ZXBusAfinalDbUtil.findRoadById(roadId, cityId);
            if (road != null) {
                version = road.getVersion();
                cityId = road.getCityId();
            }
            queryRoadById(roadId, version, cityId);
        }
    }


    /**
     * Road and city of the last request; the ZXBusQueryBusLineEvent handler uses them to fall back
     * to the stored road when the answer can't be used.
     */
    private int mCurRoadId;
    private int mCurCityId;

    /**
     * Sends the road request on the web thread with the current user id; the answer comes back as
     * ZXBusQueryBusLineEvent.
     */
    private void queryRoadById(int roadId, int version, int cityId) {
        mCurRoadId = roadId;
        mCurCityId = cityId;
        final int roadId2 = roadId;
        final int version2 = version;
        final int cityId2 = cityId;
        final String userId = MasterManager.getUserId();
        startDialog();
        // The loading dialog stays up until the event handler dismisses it.
        Dispatcher.runOnWebThread(new Runnable() {

            @Override
            public void run() {
                ZXBusAPI.queryRoadPointById(roadId2, version2, cityId2 + "",
                        userId);

            }
        });
    }

    /**
     * Inflates the header layout and commits a new ZXBusFocusKeyFragment into its
     * R.id.fucus_fragment container.
     */
    private View getHeadView(ViewGroup parentView) {
        View view = getLayoutInflater().inflate(
                R.layout.comm_fucus_road_adress_layout, parentView, false);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // Each call adds another fragment instance; it is only called once, from
        // initRecordInfoListView.
        fragmentTransaction.add(R.id.fucus_fragment, new ZXBusFocusKeyFragment());
        fragmentTransaction.commit();
        return view;
    }

    /**
     * Inflated without a parent; the layout holds the R.id.clear_record button.
     */
    private View getFooterView() {
        View view = getLayoutInflater().inflate(R.layout.record_clear_layout,
                null);
        return view;
    }

    /**
     * Searches on every text change, so each keystroke issues a new request; the line-search path
     * drops answers whose query no longer matches mBusLineQuery.
     */
    private void initKeyworldsView() {

        mKeywordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty box also restores the search icon, hides the map button and brings back
                // the history list.
                if (s == null || s.toString().equals("")) {
                    resetSearchView();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.e("zxbuslog", "key:" + s + ", lenght:" + s.length());
                // With no text the delete icon hides and the results are cleared; the history list
                // shows again only if there were results.
                if (s.length() <= 0) {
                    mDeleteImg.setVisibility(View.GONE);
                    clearSearchInfoList();
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    commitBtn.setVisibility(View.GONE);
                    // A typed search must never open a line on its own, so the record flag from an
                    // earlier history tap is cleared here.
                    isRecordBusLine = false;
                    search(s.toString(), mCity);
                }
            }
        });
    }

    /**
     * Turns an opened item into a ZXBusRecordModel, then stores and lists it unless an equal
     * record is already in the list.
     */
    private void record(Object object) {

        ZXBusRecordModel recordModel = createBusRecordModel(object);
        // A null or unsupported item gives a null or empty record; nulls are skipped here.
        if (recordModel != null && !isRecordExist(recordModel)) {
            ZXBusAfinalDbUtil.saveRecordModel(recordModel);
            addRecord(recordModel);
        }
    }

    /**
     * Two records are equal when type and keyword match. For type 1, roadId and cityId must match
     * as well, so two lines with the same name in different cities are kept apart.
     */
    private boolean isRecordExist(Object object) {
        boolean result = false;
        if (mRecordInfoList != null && object != null) {
            for (Object record : mRecordInfoList) {
                ZXBusRecordModel recordModel = (ZXBusRecordModel) record;
                ZXBusRecordModel curModel = (ZXBusRecordModel) object;
                // Keyword equality is checked with equals on the stored record's keyword, so that
                // keyword must not be null.
                if (recordModel.getRecordType() == curModel.getRecordType()
                        && recordModel.getKeyword().equals(curModel.getKeyword())) {
                    // For line records a keyword match alone never sets the result; the ids
                    // decide, and the loop moves on.
                    if (recordModel.getRecordType() == 1) {
                        if (curModel.getRoadId() == recordModel.getRoadId() && curModel.getCityId() == recordModel.getCityId()) {
                            result = true;
                        }
                        continue;
                    }
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Maps each item type to a record: ZXBusLineModel becomes type 1 with isOpen 0, PoiItem
     * becomes type 2 with coordinates, and ZXBusRoadModel becomes type 1 with isOpen 1 and its
     * ids.
     */
    private ZXBusRecordModel createBusRecordModel(Object object) {
        ZXBusRecordModel recordModel = null;
        if (object != null) {
            recordModel = new ZXBusRecordModel();
            if (object instanceof ZXBusLineModel) {
                ZXBusLineModel lineModel = (ZXBusLineModel) object;
                recordModel.setRecordType(1);
                recordModel.setKeyword(lineModel.getBusLineName());
                recordModel.setCity(lineModel.getCityName());
                // isOpen 0 sends a later tap on this record through the line map and the
                // BusLineSearch path.
                recordModel.setIsOpen(0);
            } else if (object instanceof PoiItem) {

                PoiItem poiItem = (PoiItem) object;
                recordModel.setRecordType(2);
                recordModel.setCity(poiItem.getCityName());

                recordModel.setKeyword(poiItem.getTitle());
                recordModel.setLatitude(poiItem.getLatLonPoint().getLatitude());
                recordModel.setLongitude(poiItem.getLatLonPoint()
                        .getLongitude());
            } else if (object instanceof ZXBusRoadModel) {
                ZXBusRoadModel roadModel = (ZXBusRoadModel) object;
                recordModel.setRecordType(1);
                recordModel.setCity(roadModel.getCity());
                recordModel.setKeyword(roadModel.getRoadName());
                recordModel.setRoadId(roadModel.getRoadId());
                recordModel.setCityId(roadModel.getCityId());
                // isOpen 1 sends a later tap on this record through getRoadInfo, using the stored
                // roadId and cityId.
                recordModel.setIsOpen(1);
            }
        }
        return recordModel;
    }

    /**
     * Puts the record at the top and shows the footer, since the list is no longer empty.
     */
    private void addRecord(ZXBusRecordModel recordInfo) {
        if (recordInfo != null && mRecordInfoList != null) {
            this.mFooterView.setVisibility(View.VISIBLE);
            mRecordInfoList.add(0, recordInfo);
            mRecordAdapter.notifyDataSetChanged();

        }
    }

    /**
     * The adapter is refreshed even when the list was already empty, and the database delete
     * always runs.
     */
    private void clearRecord() {
        if (mRecordInfoList != null && mRecordInfoList.size() > 0) {
            mRecordInfoList.clear();
            mFooterView.setVisibility(View.GONE);
        }
        mRecordAdapter.notifyDataSetChanged();

        ZXBusAfinalDbUtil.deleteRecordModels();
    }

    /**
     * Validates the input, lets a city name found in the keywords replace the given city, then
     * picks the search backend. Empty keywords or an empty city return before the progress bar
     * shows.
     */
    private void search(String keywords, String city) {
        if (ZXBusUtil.isEmptyOrNullString(keywords)) {
            return;
        }
        if (ZXBusUtil.isEmptyOrNullString(city)) {
            return;
        }
        mDeleteImg.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        // 根据关键字检索城市信息
        String cityName = ZXBusUtil.getCityName(keywords);
        if (!ZXBusUtil.isEmptyOrNullString(cityName)) {
            city = cityName;
        }
        // 根据关键字是否包含路线编码准备进行搜索路线或地址的代码
        if (ZXBusUtil.isStringHasNumber(keywords) && !isSelectPoit) {
            // 路线查询
            String lineNumber = ZXBusUtil.getNumberStrFromString(keywords);
            // Only the road API branch uses the converted name; the BusLineSearch branch gets the
            // city as it stands.
            final String curCityName = ZXBusUtil.converCityName(city);
            // The cityId sent comes from the selected city model, not from any city named in the
            // keywords.
            if (app.mSelectedCityModel != null && app.mSelectedCityModel.getIsOpen() == 1) {
                final String cityId = app.mSelectedCityModel.getCityId() + "";
                final String userId = MasterManager.getUserId();
                // The single thread keeps the replies in the order the searches were typed.
                Dispatcher.runOnSingleThread(new Runnable() {

                    @Override
                    public void run() {
                        ZXBusAPI.queryRoads(keywords, curCityName, cityId, userId);
                    }
                });
            } else {
                Log.e("zxbuslog", "搜索：" + lineNumber + ",城市：" + city);
                // Only the digits pulled from the keywords are searched as a line name.
                doBuslineSearch(lineNumber, BusLineQuery.SearchType.BY_LINE_NAME,
                        city);
            }
        } else {
            Log.e("zxbuslog", "搜索：" + keywords + ",城市：" + city);
            // The result comes back through the place-search callbacks below.
            ZXBusPoiSearchUtil.poiSearch(this, keywords, city);
        }
    }

    /**
     * Starts an asynchronous search for the first page of up to 10 lines; the query is kept in
     * mBusLineQuery so onBusLineSearched can match its answer.
     */
    private void doBuslineSearch(String keyWord,
                                 BusLineQuery.SearchType type, String city) {
        if (keyWord != null && city != null) {
            String s = keyWord.trim();
            // Surrounding spaces are removed from the line keyword before the query is built.
            mBusLineQuery = new BusLineQuery(s, type, city);
            mBusLineQuery.setPageSize(10); //设置查询页面单页的返回值，默认为10
            mBusLineQuery.setPageNumber(0); //设置查询的第几页，等同于索引的概念，从0开始一直到上限
            mBusLineSearch = new BusLineSearch(this, mBusLineQuery);
            mBusLineSearch.setOnBusLineSearchListener(this);// 设置数据返回的监听器
            mBusLineSearch.searchBusLineAsyn();// 开始搜索
        }
    }

    /**
     * Latest place search result; the map button reads it to decide whether to open
     * ZXBusPoiActivity.
     */
    private PoiResult mPoiResult;

    /**
     * Adding any item swaps the history list for the result list; null items are skipped.
     */
    private void addSearchInfoItem(Object item) {
        if (item != null) {
            // Setting visibility on every add is harmless, because the values stay the same after
            // the first one.
            mRecordListView.setVisibility(View.GONE);
            mSearchListView.setVisibility(View.VISIBLE);
            mSearchInfoList.add(item);
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only acts when there are results, so an already empty list leaves the view state unchanged.
     */
    private void clearSearchInfoList() {
        if (mSearchInfoList != null && mSearchInfoList.size() > 0) {
            mSearchInfoList.clear();
            mSearchAdapter.notifyDataSetChanged();
            mSearchListView.setVisibility(View.GONE);
            mRecordListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the top bar and lists to their idle state: search icon shown, map and delete buttons
     * hidden, history visible.
     */
    private void resetSearchView() {
        mDeleteImg.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        commitBtn.setVisibility(View.GONE);
        clearSearchInfoList();
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail resultDetail,
                                        int resultCode) {

    }

    /**
     * Direct listener callback: lists every returned place with no city check and leaves the map
     * button and dialog unchanged.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        mProgressBar.setVisibility(View.GONE);
        mDeleteImg.setVisibility(View.VISIBLE);
        // The result is stored even when it is null, so the map button then does nothing.
        this.mPoiResult = result;
        mSearchInfoList.clear();
        mSearchAdapter.notifyDataSetChanged();
        if (result != null && result.getPois() != null) {
            for (PoiItem item : result.getPois()) {
                addSearchInfoItem(item);
            }
        }
    }

    /**
     * Handles place results posted on the event bus: it checks the result code, filters by city
     * and lists the places. Result codes other than 0 only stop the progress bar and dialog.
     */
    public void onEventMainThread(ZXBusPoiEvent result) {
        mProgressBar.setVisibility(View.GONE);
        mDeleteImg.setVisibility(View.VISIBLE);
        dismissDialog();
        if (result != null) {
            // The old results are cleared before checking, so an empty answer also empties the
            // list.
            if (result.getmResultCode() == 0) {
                mPoiResult = result.getmPoiResult();
                mSearchInfoList.clear();
                mSearchAdapter.notifyDataSetChanged();
                if (mPoiResult != null && mPoiResult.getPois() != null && !mPoiResult.getPois().isEmpty()) {
                    // Only the first place's adCode is tested: it must contain the selected city's
                    // adCode, or be empty, for the batch to be shown.
                    String curAdCode = app.mSelectedCityModel.getAdCode();
                    String searchAdCode = mPoiResult.getPois().get(0).getAdCode();
                    if (ZXBusUtil.isEmptyOrNullString(searchAdCode) || searchAdCode.contains(curAdCode)) {
                        if (!isSelectPoit) {
                            imageView.setVisibility(View.GONE);
                            commitBtn.setVisibility(View.VISIBLE);
                        }
                        for (PoiItem item : mPoiResult.getPois()) {
                            addSearchInfoItem(item);
                        }

                        // If the user emptied the box while the request was running, the stale
                        // results are hidden again.
                        if (ZXBusUtil.isEmptyOrNullString(mKeywordView.getText().toString())) {
                            resetSearchView();
                        }
                    } else {
                        ZXBusToastUtil.show(this, "没有搜索到相关内容");
                        mSearchAdapter.notifyDataSetChanged();
                    }
                } else {
                    ZXBusToastUtil.show(this, "没有搜索到相关内容");
                }

            }
        }

    }

    /**
     * Handles the road API answer: a non-empty list replaces the results, while an empty one
     * leaves the earlier results in place.
     */
    public void onEventMainThread(ZXBusGetRoadsEvent event) {
        mProgressBar.setVisibility(View.GONE);
        mDeleteImg.setVisibility(View.VISIBLE);
        dismissDialog();
        if (event != null) {
            if (event.getStatus() == 0) {
                // Kept in mBusRoadModelList so requestRoadHandler can pick out a road by its
                // number.
                mBusRoadModelList = event.getRoadModelList();
                if (mBusRoadModelList != null && !mBusRoadModelList.isEmpty()) {
                    mSearchInfoList.clear();
                    for (ZXBusRoadModel zxBusRoadModel : mBusRoadModelList) {
                        addSearchInfoItem(zxBusRoadModel);
                    }
                }
            } else {
                ZXBusToastUtil.show(this, "请求失败");
            }
        }
    }

    /**
     * Handles a road detail answer: it stores a valid road, or falls back to the stored copy, then
     * caches the road and opens it.
     */
    public void onEventMainThread(ZXBusQueryBusLineEvent event) {
        dismissDialog();
        mProgressBar.setVisibility(View.GONE);
        if (event != null) {
            if (event.getStatus() == 0) {
                BusLineModel lineModel = event.getBusLineModel();
                // A road is used only when the return code is 0 and ZXBusFilterGPSUtil accepts it
                // as complete.
                if (event.getReturnCode() == 0 && ZXBusFilterGPSUtil.isRoadIntergrity(lineModel)) {
                    // Both direction details (0 and 1) and the direction coordinates must be
                    // present; otherwise a toast is shown and nothing opens.
                    if (lineModel == null || lineModel.getLineDetailModel(0) == null || lineModel.getLineDetailModel(1) == null || lineModel.getLineModel().getDirectionCoordinates().isEmpty()) {
                        ZXBusToastUtil.show(this, "很抱歉该路线的数据有误");
                        return;
                    }
                    final BusLineModel tempLineModel = lineModel;
                    // The database write runs off the main thread; the map opens without waiting
                    // for it.
                    Dispatcher.runOnCommonThread(new Runnable() {

                        @Override
                        public void run() {
                            ZXBusAfinalDbUtil.saveRoadInfo(tempLineModel);
                        }
                    });
                } else {
                    // Any other return code, or a road that fails the check, falls back to the
                    // road stored for the last request's ids.
                    lineModel = ZXBusAfinalDbUtil.findRoadById(mCurRoadId, mCurCityId);
                    if (lineModel == null) {
                        ZXBusToastUtil.show(this, "很抱歉该路线的数据有误");
                        return;
                    }
                }
                // Cached before opening, so the next getRoadInfo for this road is a cache hit.
                ZXBusHandlerRoadUtil.saveRoad2Cash(lineModel);
                startActivityToMap(lineModel);
            } else {
                ZXBusToastUtil.show(this, "请求失败啦");
            }
        }
    }

    /**
     * Opens ZXBusLineDetailActivity with a full BusLineModel under "BusLineModel", while
     * ZXBusLineModel items use the "BusLineInfo" key.
     */
    private void startActivityToMap(BusLineModel lineModel) {
        Intent intent = new Intent(ZXBusSearchActivity.this,
                ZXBusLineDetailActivity.class);
        intent.putExtra("BusLineModel", lineModel);
        startActivity(intent);
    }

    /**
     * Handles BusLineSearch answers: line-name results are merged by name, and line-id results are
     * listed raw.
     */
    @Override
    public void onBusLineSearched(BusLineResult busLines, int rCode) {
        Log.d("路线搜索返回", "返回码" + rCode + " 结果" + busLines);
        dismissDialog();
        mProgressBar.setVisibility(View.GONE);
        mDeleteImg.setVisibility(View.VISIBLE);

        // Answers with any code other than 0 only stop the progress bar and dialog.
        if (rCode == 0) { // 返回成功
            // An answer for a query other than the latest mBusLineQuery is dropped, so an older
            // keystroke can't overwrite newer results.
            if (busLines != null && busLines.getQuery() != null
                    && busLines.getQuery().equals(mBusLineQuery)) {
                if (busLines.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_NAME) {
                    if (busLines.getPageCount() > 0
                            && busLines.getBusLines() != null
                            && busLines.getBusLines().size() > 0) {
                        // A fresh list is built per answer; hasSameBusLineInfo reads it while it
                        // is filled.
                        mBusLineModelList = new ArrayList<ZXBusLineModel>();
                        mLineItemList = busLines.getBusLines();
                        mSearchInfoList.clear();
                        // 对重名称路线不同结果只展示一条
                        for (BusLineItem lineItem : mLineItemList) {
                            String busLineName = ZXBusUtil.getBusLineName(lineItem
                                    .getBusLineName());
                            // A second item with the same normalised name is attached to the first
                            // model instead of becoming a new row.
                            if (!hasSameBusLineInfo(busLineName, lineItem)) {
                                ZXBusLineModel zxBusLineInfo = new ZXBusLineModel();
                                zxBusLineInfo.setBusLineName(busLineName);
                                // 使用原始查询条件中的城市
                                zxBusLineInfo
                                        .setCityName(ZXBusUtil
                                                .getCityNameFromCityCode(busLines
                                                        .getQuery().getCity()));
                                zxBusLineInfo.setLineItem(lineItem);
                                mBusLineModelList.add(zxBusLineInfo);
                            }
                        }
                        // 这段逻辑是判断点击时直接能判断直接进入路线详情的操作
                        for (ZXBusLineModel lineInfo : mBusLineModelList) {
                            // After a history tap, the first line whose name equals the record
                            // keyword opens straight away and nothing is listed; the dialog is
                            // dismissed on every pass.
                            if (isRecordBusLine && lineRecordModel != null) {
                                dismissDialog();
                                if (lineInfo.getBusLineName().equals(
                                        lineRecordModel.getKeyword())) {
                                    isRecordBusLine = false;
                                    Intent intent = new Intent(this,
                                            ZXBusLineDetailActivity.class);
                                    intent.putExtra("BusLineInfo", lineInfo);
                                    startActivity(intent);
                                    saveZXBusline(lineInfo);
                                    break;
                                }
                            } else {
                                addSearchInfoItem(lineInfo);
                            }
                        }
                        // When no line matches the record, every line is listed.
                        if (isRecordBusLine && lineRecordModel != null) {
                            for (ZXBusLineModel lineInfo : mBusLineModelList) {
                                addSearchInfoItem(lineInfo);
                            }
                        }
                        // The flag is cleared so the next typed search only lists results.
                        isRecordBusLine = false;
                    }
                } else if (busLines.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_ID) {
                    // 按照id进行搜索
                    mSearchInfoList.clear();
                    // Id searches list raw BusLineItem objects instead of merged ZXBusLineModel
                    // rows.
                    for (BusLineItem lineItem : busLines.getBusLines()) {
                        addSearchInfoItem(lineItem);
                    }
                }

            }
        }
    }

    /**
     * Returns true when a model with this name already exists and attaches the item to it as its
     * second line item. With three items sharing one name, the first is the model's own item and
     * each later one replaces the attached item, so the last one stays.
     */
    private Boolean hasSameBusLineInfo(String lineName, BusLineItem lineItem) {
        Boolean result = false;
        if (mBusLineModelList != null) {
            for (ZXBusLineModel infoItem : mBusLineModelList) {
                if (infoItem.getBusLineName().equals(lineName)) {
                    // Runs on the first matching model only, because of the break below.
                    infoItem.setReLineItem(lineItem);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Record behind the current history-tap search; only read while isRecordBusLine is true.
     */
    private ZXBusRecordModel lineRecordModel;
    private boolean isRecordBusLine = false;

    /**
     * On message 0, replaces the results with the one road from mBusRoadModelList whose digits
     * equal the digits typed in the box.
     */
    @SuppressLint("HandlerLeak")
    private Handler requestRoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                dismissDialog();
                String key = mKeywordView.getText().toString();
                ZXBusRoadModel roadModel = null;
                if (mBusRoadModelList != null && mBusRoadModelList.size() > 0) {
                    for (ZXBusRoadModel busRoadModel : mBusRoadModelList) {
                        // Compares digits only, so names that differ only in their other
                        // characters count as the same road.
                        if (ZXBusUtil.getNumberStrFromString(busRoadModel.getRoadName()).equals(ZXBusUtil.getNumberStrFromString(key))) {
                            roadModel = busRoadModel;
                            break;
                        }
                    }

                    // The replacement only happens when mBusRoadModelList is non-empty.
                    mSearchInfoList.clear();
                    mSearchInfoList.add(roadModel);
                    mSearchAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Both map-picking results return the chosen point and address to this screen's caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("获取经纬度返回", "");
        // Request 112 is accepted with any result code; request 111 needs result code 111 as well.
        if (requestCode == 112) {
            if (data != null) {
                LatLng latLng = data.getParcelableExtra("position");
                LatLonPoint latLonPoint = ZXBusUtil
                        .convertToLatLonPoint(latLng);

                String address = data.getStringExtra("address");
                Log.d("地图选择点", "经度：" + latLng.latitude + "纬度："
                        + latLng.longitude);
                if (latLonPoint != null) {
                    finishActivityForResult(latLonPoint, address);
                }
            }
        }

        // The same steps as above; a null LatLonPoint from the conversion means nothing is
        // returned.
        if (requestCode == 111
                && resultCode == 111) {
            if (data != null) {
                LatLng latLng = data.getParcelableExtra("position");
                LatLonPoint latLonPoint = ZXBusUtil
                        .convertToLatLonPoint(latLng);

                String address = data.getStringExtra("address");
                Log.d("地图选择点", "经度：" + latLng.latitude + "纬度："
                        + latLng.longitude);
                if (latLonPoint != null) {
                    finishActivityForResult(latLonPoint, address);
                }
            }
        }
    }

    /**
     * Writes the point, and the address when it isn't null, into the launching intent, sets result
     * code 110 and removes this activity through the activity manager.
     */
    private void finishActivityForResult(LatLonPoint latLonPoint, String address) {
        Intent intent = getIntent();
        intent.putExtra("latLonPoint", latLonPoint);
        if (address != null) {
            intent.putExtra("address", address);
        }
        // Callers read "latLonPoint" and "address" from the intent that comes back with this code.
        setResult(110, intent);
        ZXBusActivityManager.getInstance().popOneActivity(this);
    }

    /**
     * Adds the line to the application map keyed by city name plus line name; an existing entry is
     * never replaced.
     */
    private void saveZXBusline(ZXBusLineModel lineModel) {
        if (lineModel != null) {
            if (app.buslinesMap == null) {
                app.buslinesMap = new HashMap<String, ZXBusLineModel>();
            }
            // For example, city "Xian" and line "12" give the key "Xian12", and a second model
            // with the same key is ignored.
            if (getZXBusLineModel(lineModel.getBusLineName(), lineModel.getCityName()) == null) {
                String key = lineModel.getCityName() + lineModel.getBusLineName();
                app.buslinesMap.put(key, lineModel);
            }
        }
    }

    /**
     * Looks a line up in the application map, creating the map when it is missing.
     */
    private ZXBusLineModel getZXBusLineModel(String lineId, String city) {
        ZXBusLineModel model = null;
        if (ZXBusUtil.isEmptyOrNullString(lineId) || ZXBusUtil.isEmptyOrNullString(city)) {

        } else {
            if (app.buslinesMap == null) {
                app.buslinesMap = new HashMap<String, ZXBusLineModel>();
            }
            // Keyed by city name followed by line name, as saveZXBusline stores them. Empty or
            // null inputs return null.
            model = app.buslinesMap.get(city + lineId);
        }
        return model;
    }

    /**
     * Back from a screen opened by a tap: the results are cleared and the opened item joins the
     * history.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        clearSearchInfoList();

        // The same item can come back on every restart; isRecordExist keeps it from being listed
        // twice.
        record(mCurrentRecord);

    }

    /**
     * Unregistered on stop as well as on pause.
     */
    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Events are received only while resumed; a non-sticky event posted while paused reaches no
     * handler here.
     */
    @Override
    protected void onResume() {
        // Unregistering first avoids registering the same subscriber twice.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
        super.onResume();
    }

    /**
     * Unregistering here means request answers that arrive while another screen covers this one
     * are not shown.
     */
    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Dismisses the dialog so it doesn't outlive the window it belongs to.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissDialog();
    }

    /**
     * Sizes the loading dialog at a third of the window width, with a minimum of 150 dip for the
     * width only.
     */
    private void initDialog() {
        int width = preferences.getWindowWidth() / 3;
        // For example, a 900 px window gives 300 px; at a density of 3 that is 100 dip, below 150,
        // so the width becomes 450 px while the height stays 300 px.
        if (ZXBusUtil.px2dip(this, width) < 150)
            width = ZXBusUtil.dip2px(this, 150.0F);
        // The height is also derived from the window width, so the dialog keeps its base size
        // square.
        int height = preferences.getWindowWidth() / 3;
        mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
                R.layout.dialog_login_view, "加载中…");
        mdialog.initDialog(width, height);
        mdialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Null checks let these run before initDialog, or after it failed to build a dialog.
     */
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Focus-fragment road taps use the same cache, database and request path as the other road
     * taps.
     */
    @Override
    public void onFucusRoadClick(int roadId, int cityId) {
        getRoadInfo(roadId, cityId);
    }

    /**
     * Focus-fragment address taps open a route search from the application's current point to the
     * tapped point.
     */
    @Override
    public void onFucusAddressClick(String address, LatLonPoint latLonPoint) {
        Intent intent = new Intent(ZXBusSearchActivity.this,
                ZXBusRouteSearchActivity.class);
        LatLonPoint startPoint = app.latLonPoint;
        intent.putExtra("startPoint", startPoint);
        intent.putExtra("endPoint", latLonPoint);
        intent.putExtra("address", address);
        startActivity(intent);
    }

    /**
     * Lets the focus fragment register its own views with the parent layout, as the history list
     * does.
     */
    @Override
    public void onSetTouchView(View view) {
        mParentFinishLayout.addTouchView(view);
    }

}
