/*
 * Lets the user search bus lines by name in the currently selected city and pick one to follow.
 * Typing or the search button runs ZXBusHttpRequest.queryRoads on one background worker. The
 * answer is handled when a ZXBusGetRoadsEvent reaches onEventMainThread, which refills the list
 * the adapter shows. A pending-search counter shared by both paths means only the reply to the
 * newest request updates the screen. Picking a row goes through the main-thread handler, which
 * stores the line with ZXBusCollectUtil, returns it in the result intent under "focusRoad" and
 * closes the activity.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.adapter.ZXBusFocusLineAdapter;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusGetRoadsEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectRoadModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusCollectUtil;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.http.ZXBusHttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZXBusAddFocusBusLineActivity extends ZXBusBaseActivity {
    private ZXBusApplication application;
    private EditText mKeywordView;
    private ImageView mDeleteImg;
    private List<ZXBusRoadModel> mBusRoadModelList;
    private ListView mBusLineListView;
    private ZXBusFocusLineAdapter mFocusLineAdapter;
    private ZXBusLoadDialog mdialog;
    private ZXBusPreferences preferences;
    private ProgressBar mProgressBar;
    /**
     * A single worker runs the queries one after another, in the order they were submitted.
     */
    private final ExecutorService mSearchExecutor = Executors.newSingleThreadExecutor();
    /**
     * Number of searches submitted but not yet answered; it is raised in searchFocusBusLine and
     * lowered in onEventMainThread, both on the main thread.
     */
    private int mPendingSearches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_zxbus_add_focus_bus_line);
        setTitle("添加关注路线");
        application = ZXBusApplication.getInstance();
        initView();
        // Registration must come before any search, since results arrive only through
        // onEventMainThread; onDestroy undoes it.
        EventBus.getDefault().register(this);
        preferences = ZXBusPreferences.getMyPreferences();
        preferences.init(ZXBusAddFocusBusLineActivity.this);
        // Runs after preferences.init because the dialog size is derived from the stored window
        // width.
        initDialog();
    }

    private void initView() {
        mBusLineListView = (ListView) findViewById(R.id.focus_listview);
        mBusRoadModelList = new ArrayList<ZXBusRoadModel>();
        mFocusLineAdapter = new ZXBusFocusLineAdapter(ZXBusAddFocusBusLineActivity.this, R.layout.search_focus_line_layout_item, mBusRoadModelList);
        mBusLineListView.setAdapter(mFocusLineAdapter);
        mBusLineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position indexes straight into mBusRoadModelList, the same list object the
                // adapter displays.
                ZXBusRoadModel roadModel = mBusRoadModelList.get(position);
                // The selection goes to the handler as message 0 instead of being handled here, so
                // collecting and closing run in a later main-thread message.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = roadModel;
                handler.sendMessage(msg);
            }
        });
        initKeywordView();
    }

    private void initKeywordView() {
        findViewById(R.id.focus_search_row).setVisibility(View.VISIBLE);
        mProgressBar = (ProgressBar) findViewById(R.id.search_focus_progressBar);
        mDeleteImg = (ImageView) findViewById(R.id.delete_img);
        mKeywordView = (EditText) findViewById(R.id.search_bus_line_Conent);
        mKeywordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
                // Empty text hides the clear icon and empties the results; onTextChanged does the
                // same, so either callback alone leaves the list cleared.
                if (text == null || text.toString().equals("")) {
                    mDeleteImg.setVisibility(View.GONE);
                    ClearSearchInfoList();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                if (cs.length() <= 0) {
                    mDeleteImg.setVisibility(View.GONE);
                    ClearSearchInfoList();
                } else {
                    // Each change that leaves text starts a new search, with the clear icon hidden
                    // and the spinner shown until onEventMainThread handles the last pending
                    // reply; without a selected city nothing is searched and no spinner appears.
                    mDeleteImg.setVisibility(View.GONE);
                    if (application.mSelectedCityModel != null) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        search(cs.toString(), application.mSelectedCityModel.getCityName(), application.mSelectedCityModel.getCityId() + "");
                    }
                }
            }


        });
        mDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 1 clears the keyword, which also fires the text watcher.
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 清除搜索结果
     */
    private void ClearSearchInfoList() {
        mBusRoadModelList.clear();
        if (mFocusLineAdapter != null)
            mFocusLineAdapter.notifyDataSetChanged();
    }

    /**
     * Explicit search behind a blocking loading dialog; the dialog is closed either by the
     * validation in search or by onEventMainThread.
     */
    public void searchBtnClick(View view) {
        if (application.mSelectedCityModel != null) {
            String lineName = mKeywordView.getText().toString();
            startDialog();
            search(lineName, application.mSelectedCityModel.getCityName(), application.mSelectedCityModel.getCityId() + "");
        } else {
            ZXBusToastUtil.show(ZXBusAddFocusBusLineActivity.this, "当前城市暂未开通");
        }
    }

    private void search(String lineName, String cityName, String cityId) {
        // An empty line name or city name closes any dialog opened by searchBtnClick and returns
        // before the counter is raised, so no reply is awaited.
        if (ZXBusUtil.isEmptyOrNullString(lineName) || ZXBusUtil.isEmptyOrNullString(cityName)) {
            dismissDialog();
            ZXBusToastUtil.show(ZXBusAddFocusBusLineActivity.this, "请输入关注路线名称");
            return;
        }
        searchFocusBusLine(lineName, cityName, cityId);
    }

    /**
     * 查询关注路线
     *
     * @param lineName
     * @param cityName
     * @param cityId
     */
    private void searchFocusBusLine(final String lineName, final String cityName, final String cityId) {
        // Raised before the task is queued; onEventMainThread lowers it once for each reply.
        mPendingSearches++;
        // The Thread object serves only as a Runnable: its run body executes on the executor's
        // worker, not on a thread of its own.
        mSearchExecutor.execute(new Thread() {
            @Override
            public void run() {
                ZXBusHttpRequest.queryRoads(lineName, cityName, cityId);
                super.run();
            }
        });
    }

    public void onEventMainThread(ZXBusGetRoadsEvent event) {
        // Only the reply that brings the counter to zero is acted on. Example: typing "1", "12",
        // "123" queues three searches; the first two replies lower it to 2 and then 1 and return,
        // and the third lowers it to 0 and fills the list. With the counter already at 0, a reply
        // is handled directly.
        if (mPendingSearches > 0 && --mPendingSearches > 0) {
            return;
        }
        dismissDialog();
        mProgressBar.setVisibility(View.GONE);
        // If the box was emptied while waiting, the already cleared list is left alone and the
        // clear icon stays hidden.
        if (mKeywordView.getText().length() == 0) {
            return;
        }
        mDeleteImg.setVisibility(View.VISIBLE);
        if (event != null) {
            if (event.getStatus() == 0) {
                // A successful but empty answer keeps the previous rows and only shows a toast; a
                // non-zero status shows the failure toast.
                if (event.getRoadModelList() != null && !event.getRoadModelList().isEmpty()) {
                    // The list is refilled in place because the adapter holds this same list
                    // object.
                    mBusRoadModelList.clear();
                    for (ZXBusRoadModel zxBusRoadModel : event.getRoadModelList()) {
                        mBusRoadModelList.add(zxBusRoadModel);
                    }
                    if (mFocusLineAdapter != null)
                        mFocusLineAdapter.notifyDataSetChanged();
                } else {
                    ZXBusToastUtil.show(ZXBusAddFocusBusLineActivity.this, "搜索不到该路线");
                }
            } else {
                ZXBusToastUtil.show(ZXBusAddFocusBusLineActivity.this, "请求失败");
            }
        }
    }

    /**
     * Handles messages on the main thread it was created on: what 0 picks a line, and what 1
     * clears the search.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ZXBusRoadModel roadModel = (ZXBusRoadModel) msg.obj;
                // The chosen line is stored as a followed road before the result is set.
                ZXBusCollectUtil.collectRoad(new ZXBusCollectRoadModel(roadModel.getRoadId(), roadModel.getCityId(), roadModel.getRoadName(), roadModel.getCity()));
                getIntent().putExtra("focusRoad", roadModel);
                // Result code 0, with the chosen road added to the activity's own intent, is
                // handed back to the caller before the activity is popped.
                setResult(0, getIntent());
                ZXBusActivityManager.getInstance().popOneActivity(ZXBusAddFocusBusLineActivity.this);
            } else if (msg.what == 1) {
                // setText("") fires the watcher, which already clears the list; the explicit clear
                // below repeats that.
                mKeywordView.setText("");
                mBusRoadModelList.clear();
                mFocusLineAdapter.notifyDataSetChanged();
            }
        }
    };

    private void initDialog() {
        // Width is a third of the window width, raised to at least 150 dp, and height is also a
        // third of the window width. Example: a window 720 px wide at density 2 gives 240 px,
        // which is 120 dp and below 150, so width becomes 300 px while height stays 240 px.
        int width = preferences.getWindowWidth() / 3;
        if (ZXBusUtil.px2dip(this, width) < 150) {
            width = ZXBusUtil.dip2px(this, 150);
        }
        int height = preferences.getWindowWidth() / 3;

        mdialog = new ZXBusLoadDialog(this,
                R.style.mapTypeDialogStyle, R.layout.dialog_login_view, "加载中…");
        mdialog.initDialog(width, height);
        // A touch outside the loading dialog does not dismiss it.
        mdialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 提交之前弹出该Dialog
     */
    private void startDialog() {
        if (mdialog != null) {
            mdialog.show();
        }
    }

    /**
     * 提交之后关闭该Dialog
     */
    private void dismissDialog() {
        if (mdialog != null) {
            mdialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // shutdown lets an already queued query finish but accepts no new ones; its reply no
        // longer reaches this activity because it was unregistered above.
        mSearchExecutor.shutdown();
    }
}
