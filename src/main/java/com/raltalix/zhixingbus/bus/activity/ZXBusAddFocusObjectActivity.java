/*
 * Lets the user search for a bus line or a place and pick one result to follow. The "type" extra
 * selects the mode. In mode 0, lines are queried through ZXBusAPI on the dispatcher's single
 * thread; in mode 1, a POI search runs through ZXBusPoiSearchUtil. Both replies are handled as
 * EventBus events on the main thread and refill the focusObjects list that backs the adapter.
 * Every non-empty edit of the keyword starts a search, and searchBtnClick also shows a wait dialog
 * first. Tapping a result records it as collected unless it already is, puts it on the launching
 * intent, and returns that intent as result 0 before the activity is popped.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusCollectUtil;
import com.raltalix.zhixingbus.app.util.ZXBusPoiSearchUtil;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.adapter.ZXBusFocusObjectAdapter;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusGetRoadsEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusPoiEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectAddressModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectRoadModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注路线添加
 *
 */
public class ZXBusAddFocusObjectActivity extends ZXBusBaseActivity {

    private View topbarCenterView;
    private EditText mKeywordView; // 输入框
    private ListView focusObjListView;
    private ImageView mDeleteImg; // 删除按钮
    /**
     * Backing list shared with the adapter. It holds ZXBusRoadModel items in line mode and PoiItem
     * items in place mode, and is cleared and refilled in place so notifyDataSetChanged is enough
     * to redraw.
     */
    private List<Object> focusObjects;
    private ZXBusFocusObjectAdapter focusObjectAdapter;
    private ZXBusPreferences preferences;
    private ProgressBar mProgressBar;

    private ZXBusApplication application;

    /**
     * 0 searches lines and 1 searches places. When the launching intent has no "type" extra, the
     * default 0 is used.
     */
    private int type;
    private ZXBusLoadDialog mdialog; // 等待框
    /**
     * Last POI result with code 0. The map button opens ZXBusPoiActivity only when this holds at
     * least one item.
     */
    private PoiResult mPoiResult; // poi结果信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_zxbus_add_focus_bus_line);

        application = ZXBusApplication.getInstance();
        // 获取添加类型(添加路线或地址)
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        initSearchView();
        initView();
        EventBus.getDefault().register(this);
        preferences = ZXBusPreferences.getMyPreferences();
        // Preferences must be initialised before initDialog, because initDialog sizes the dialog
        // from the stored window width.
        preferences.init(this);
        initDialog();
        // Placed after initSearchView, which creates mKeywordView. Any type other than 0 gets the
        // place hint.
        if (type == 0) {
            setSearchEditHint("搜路线");
        } else {
            setSearchEditHint("搜地点");
        }
    }

    private void initSearchView() {
        initTopSearchCenterView();
        initTopBarCommitView();
        // Inflated without a parent and then added to mSearchLayout below, so the search field
        // lives inside the top bar.
        topbarCenterView = LayoutInflater.from(this)
                .inflate(R.layout.common_search_point_layout, null);

        // Until a place search shows results, the map button stays hidden and the search icon is
        // shown. clearSearchInfo restores this state.
        mCommitView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.common_search_point_icon);
        mSearchLayout.addView(topbarCenterView);
        mKeywordView = (EditText) topbarCenterView
                .findViewById(R.id.serach_keywords_edit);
        mProgressBar = (ProgressBar) topbarCenterView.findViewById(R.id.search_focus_progressBar);
        mDeleteImg = (ImageView) topbarCenterView.findViewById(R.id.delete_img);

        commitBtn.setText("地图");
        commitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPoiResult != null && mPoiResult.getPois() != null && !mPoiResult.getPois().isEmpty()) {
                    Intent intent = new Intent(ZXBusAddFocusObjectActivity.this, ZXBusPoiActivity.class);
                    // Passes the whole POI list, not only the first item.
                    intent.putExtra("poiItemList", mPoiResult.getPois());
                    startActivity(intent);
                }
            }
        });

    }

    private void initView() {
        focusObjListView = (ListView) findViewById(R.id.focus_listview);
        focusObjects = new ArrayList<Object>();
        // 关注路线适配器
        focusObjectAdapter = new ZXBusFocusObjectAdapter(this, R.layout.search_focus_line_layout_item, focusObjects);
        focusObjListView.setAdapter(focusObjectAdapter);
        focusObjListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes focusObjects directly, because that same list feeds the
                // adapter.
                Object object = focusObjects.get(position);
                addFocusCallback(object);
            }
        });
        initKeywordView();
    }

    private void initKeywordView() {
        mKeywordView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field resets the screen. clearSearchInfo calls setText only when
                // the text is non-empty, so this callback does not loop back into itself.
                if (s == null || s.toString().equals("")) {
                    clearSearchInfo();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before,
                                      int count) {
                // Each non-empty change fires a search with the full current text: typing "1" and
                // then "12" sends two searches. Without a selected city no search starts, and the
                // delete icon stays hidden until a reply arrives.
                if (cs.length() > 0) {
                    mDeleteImg.setVisibility(View.GONE);
                    if (application.mSelectedCityModel != null) {
                        mProgressBar.setVisibility(View.VISIBLE);
                       search(cs.toString(), application.mSelectedCityModel.getCityName(),
                               String.valueOf(application.mSelectedCityModel.getCityId()));
                    }
                }
            }
        });

        mDeleteImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearSearchInfo();

            }
        });
    }

    private void setSearchEditHint(String text) {
        // The hint is drawn in white across its whole length.
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color
                .parseColor("#ffffff"));

        ss.setSpan(fcs, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mKeywordView.setHint(ss);
    }

    @Override
    protected void onTopBarCommitViewClick(View v) {
        searchBtnClick(v);
    }

    public void searchBtnClick(View view) {
        if (application.mSelectedCityModel != null) {
            String name = mKeywordView.getText().toString();
            // The dialog is shown before search, which dismisses it itself when the input is
            // empty.
            startDialog();
           search(name, application.mSelectedCityModel.getCityName(),
                   String.valueOf(application.mSelectedCityModel.getCityId()));
        } else {
            ZXBusToastUtil.show(this, "当前城市暂未开通");
        }
    }

    private void search(String name, String cityName, String cityId) {
        // An empty keyword or city name ends the search with a toast; cityId is not checked.
        if (ZXBusUtil.isEmptyOrNullString(name) || ZXBusUtil.isEmptyOrNullString(cityName)) {
            dismissDialog();
            ZXBusToastUtil.show(this, "请输入关注路线名称");
            return;
        }

        // Any type other than 0 or 1 starts no search.
        if (type == 0) {
            searchFocusBusLine(name, cityName, cityId);
        } else if (type == 1) {
            ZXBusPoiSearchUtil.poiSearch(this, name, cityName);
        }
    }

    /**
     * 搜索关注路线
     */
    private void searchFocusBusLine(String lineNumber, String curCityName, String cityId) {
        // Copied into finals so the Runnable can capture them. userId is read on the calling
        // thread before the request runs on the single thread, which keeps the replies in the
        // order the searches were typed.
        final String lineNumberTemp = lineNumber;
        final String curCityNameTemp = curCityName;
        final String cityIdTemp = cityId;
        final String userId = MasterManager.getUserId();
        Dispatcher.runOnSingleThread(new Runnable() {

            @Override
            public void run() {
                ZXBusAPI.queryRoads(lineNumberTemp, curCityNameTemp, cityIdTemp, userId);
            }
        });
    }

    /**
     * Handles a road reply on the main thread. Both the dialog and the progress bar are hidden
     * first, so they go away whatever the outcome.
     */
    public void onEventMainThread(ZXBusGetRoadsEvent event) {
        dismissDialog();
        mProgressBar.setVisibility(View.GONE);
        // A reply that comes after the field was cleared is dropped.
        if (mKeywordView.getText().length() == 0) {
            return;
        }
        mDeleteImg.setVisibility(View.VISIBLE);
        if (event != null) {
            // With status 0 and a non-empty list, the results replace the current list. An empty
            // or null list keeps the old results and shows a toast, and any other status shows a
            // request-failed toast.
            if (event.getStatus() == 0) {
                if (event.getRoadModelList() != null && !event.getRoadModelList().isEmpty()) {
                    focusObjects.clear();
                    for (ZXBusRoadModel zxBusRoadModel : event.getRoadModelList()) {
                        focusObjects.add(zxBusRoadModel);
                    }
                    if (focusObjectAdapter != null) {
                        focusObjectAdapter.notifyDataSetChanged();
                    }
                } else {
                    ZXBusToastUtil.show(this, "搜索不到该路线");
                }
            } else {
                ZXBusToastUtil.show(this, "请求失败");
            }
        }
    }

    /**
     * Code 0 replaces mPoiResult and clears the list even when nothing is found. Any other code,
     * or a null event, leaves the list and mPoiResult unchanged apart from hiding the indicators.
     */
    public void onEventMainThread(ZXBusPoiEvent result) {
        mProgressBar.setVisibility(View.GONE);
        mDeleteImg.setVisibility(View.VISIBLE);
        dismissDialog();
        if (result != null && result.getmResultCode() == 0) {
            mPoiResult = result.getmPoiResult();
            focusObjects.clear();
            if (mPoiResult != null && mPoiResult.getPois() != null && !mPoiResult.getPois().isEmpty()) {
                // 判断城市是否正确
                String curAdCode = application.mSelectedCityModel.getAdCode();
                String searchAdCode = mPoiResult.getPois().get(0).getAdCode();
                // Only the first POI's adCode is checked, using a substring test. For example,
                // with a current code of "3301", a result coded "330106" keeps the whole list,
                // while "320106" drops it. An empty result code always passes.
                if (ZXBusUtil.isEmptyOrNullString(searchAdCode) || searchAdCode.contains(curAdCode)) {
                    for (PoiItem item : result.getmPoiResult().getPois()) {
                        focusObjects.add(item);
                    }
                    // Once results are shown, the search icon is swapped for the map button.
                    imageView.setVisibility(View.GONE);
                    commitBtn.setVisibility(View.VISIBLE);
                    if (focusObjectAdapter != null) {
                        focusObjectAdapter.notifyDataSetChanged();
                    }
                } else {
                    ZXBusToastUtil.show(this, "没有搜索到相关内容");
                    focusObjectAdapter.notifyDataSetChanged();
                }
            } else {
                ZXBusToastUtil.show(this, "没有搜索到相关内容");
                focusObjectAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initDialog() {
        // Width starts at a third of the stored window width. If px2dip of that value is under
        // 150, the width becomes dip2px(150).
        int width = preferences.getWindowWidth() / 3;
        if (ZXBusUtil.px2dip(this, width) < 150) {
            width = ZXBusUtil.dip2px(this, 150);
        }
        // Height is also a third of the window width, so the box is square unless the minimum
        // width was applied.
        int height = preferences.getWindowWidth() / 3;

        mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
                R.layout.dialog_login_view, "加载中…");
        mdialog.initDialog(width, height);
        // Touching outside does not dismiss the wait dialog.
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

    private void addFocusCallback(Object object) {
        // This is the launching intent. Extras are added to it, and the same intent is handed to
        // setResult below.
        Intent intent = getIntent();

        if (object instanceof ZXBusRoadModel) {
            ZXBusRoadModel roadModel = (ZXBusRoadModel) object;
            // An already-followed line adds nothing, and the activity still returns with no
            // "focusRoad" extra.
            boolean isFocused = ZXBusCollectUtil.isRoadCollected(roadModel.getRoadId(),roadModel.getCityId());
            if (!isFocused) {
                // 关注该路线（数据库）
                ZXBusCollectRoadModel collectRoadModel = new ZXBusCollectRoadModel(roadModel.getRoadId(),
                        roadModel.getCityId(), roadModel.getRoadName(), roadModel.getCity());
                ZXBusCollectUtil.collectRoad(collectRoadModel);
                intent.putExtra("focusRoad", collectRoadModel);
            }
        } else if (object instanceof PoiItem) {
            PoiItem poiItem = (PoiItem) object;
            boolean isFocused = ZXBusCollectUtil.isAddressCollected(poiItem.getPoiId());
            if (!isFocused) {
                // 关注地点 (数据库)
                ZXBusCollectAddressModel addressModel = new ZXBusCollectAddressModel(poiItem.getPoiId(),
                        poiItem.getTitle(), application.mSelectedCityModel.getCityId(), poiItem.getCityName(),
                        poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                ZXBusCollectUtil.collectAddress(addressModel);
                intent.putExtra("focusAddress", addressModel);
            }
        }
        // Result code 0 is returned in every case. The caller can tell what happened only from
        // whether "focusRoad" or "focusAddress" is present.
        setResult(0, getIntent());
        ZXBusActivityManager.getInstance().popOneActivity(this);
    }

    /**
     * Returns the screen to its pre-search state: indicators hidden, search icon back, map button
     * hidden, list emptied. mPoiResult is kept.
     */
    private void clearSearchInfo() {
        mDeleteImg.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        commitBtn.setVisibility(View.GONE);
        if (mKeywordView != null && !ZXBusUtil.isEmptyOrNullString(mKeywordView.getText().toString())) {
            mKeywordView.setText("");
        }
        if (focusObjects != null) {
            focusObjects.clear();
            focusObjectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery, so replies that arrive later are not handled by this screen.
        EventBus.getDefault().unregister(this);
    }
}
