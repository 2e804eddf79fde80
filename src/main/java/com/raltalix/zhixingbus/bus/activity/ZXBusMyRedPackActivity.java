/*
 * Shows the current user's locally stored tickets (red packs) and lets the user open an unclaimed
 * one, or switch to edit mode to select several and delete them. Each request goes through a
 * main-thread Handler keyed by message codes 101, 102 and 103, which hands the network call to a
 * two-thread pool. Results come back as EventBus events handled on the main thread. Those handlers
 * update the local database and the shared mRedPackModels list behind the adapter. curRedPackId
 * carries the id of the last checked ticket from checkRedPack to the check and receive event
 * handlers. Registration with EventBus in onCreate is undone in onDestroy, which also drops queued
 * messages and shuts down the pool.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.ZXBusActivityManager;
import com.raltalix.zhixingbus.ZXBusApplication;
import com.raltalix.zhixingbus.ZXBusBaseActivity;
import com.raltalix.zhixingbus.ZXBusBindWeiXinManager;
import com.raltalix.zhixingbus.ZXBusFreeBusManager;
import com.raltalix.zhixingbus.bus.adapter.ZXBusRedPackAdapter;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusBindWXEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusCheckRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusDeleteRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetUnionIdEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusReceiveRedPackEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusRedPackModel;
import com.raltalix.zhixingbus.bus.util.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.bus.util.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.bus.util.ZXBusUtil;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.http.ZXBusRedPackAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZXBusMyRedPackActivity extends ZXBusBaseActivity {
    /**
     * The same list instance is handed to the adapter in initView, so it is changed in place with
     * clear and add, never reassigned, to keep the adapter showing it.
     */
    private List<ZXBusRedPackModel> mRedPackModels;
    private ListView mRedPackListView;
    private ZXBusRedPackAdapter mRedPackAdapter;
    private ZXBusLoadDialog mdialog;
    private String userId;
    private ZXBusApplication application;
    private ZXBusPreferences preferences;
    /**
     * Set by checkRedPack and read when the check or receive result arrives, to know which row to
     * update; only the most recent check is tracked.
     */
    private String curRedPackId;
    private Button editeBtn;
    private View editeView;
    /**
     * Toggled by the header button; drives the adapter's edit mode and whether edite_layout is
     * visible.
     */
    private boolean isEdite;
    /**
     * Ids sent in the last delete request, created on first use; the delete-success handler
     * removes exactly these ids from the database.
     */
    private List<String> delRedPackIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_zxbus_my_red_pack);
        setTitle("我的车票");
        application = ZXBusApplication.getInstance();
        preferences = new ZXBusPreferences(this);
        userId = preferences.getCurrentUserId();
        // initData must run before initView, because the adapter is built on mRedPackModels.
        initData();
        initView();
        initEditeBtn();
        // Registered only after the list and adapter exist, since the event handlers touch both.
        EventBus.getDefault().register(this);
    }

    private void initEditeBtn() {
        // The header button comes from the base activity and may be null, in which case edit mode
        // is never offered.
        editeBtn = getCommitBtn();
        isEdite = false;
        if (editeBtn != null) {
            editeBtn.setVisibility(View.VISIBLE);
            editeBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
            // The width of 100 is in raw pixels, as LayoutParams takes pixel sizes.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.rightMargin = 10;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            editeBtn.setLayoutParams(params);
            editeBtn.setText("编辑");
            editeBtn.setTextSize(17);
            editeBtn.setTextColor(getResources().getColor(R.color.tabSelectedColor));
            editeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the mode: the first tap sets true, shows "完成" and reveals the
                    // edit bar; the next restores "编辑" and hides it.
                    isEdite = !isEdite;
                    if (mRedPackAdapter != null) {
                        mRedPackAdapter.notifyEdite(isEdite);
                    }
                    String editeStr;
                    if (isEdite) {
                        editeStr = "完成";
                    } else {
                        editeStr = "编辑";
                    }
                    editeBtn.setText(editeStr);
                    if (editeView != null) {
                        if (isEdite) {
                            editeView.setVisibility(View.VISIBLE);
                        } else {
                            editeView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    private void initData() {
        // The query may return null, so an empty list takes its place and later size() calls stay
        // valid.
        mRedPackModels = ZXBusAfinalDbUtil.findMyRedPack();
        if (mRedPackModels == null) {
            mRedPackModels = new ArrayList<ZXBusRedPackModel>();
        }
    }

    private void initView() {
        mRedPackListView = (ListView) findViewById(R.id.red_pack_listView);
        mRedPackAdapter = new ZXBusRedPackAdapter(this, mRedPackModels, R.layout.red_pack_layout_item);
        mRedPackListView.setAdapter(mRedPackAdapter);
        mRedPackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Status 1 and 2 only show a toast; any other value stores the model on the
                // application object and asks the server to check the ticket.
                int status = mRedPackModels.get(position).getStatus();
                Log.e("zxbuslog", "红包状态" + mRedPackModels.get(position).getStatus());
                if (status == 1) {
                    ZXBusToastUtil.show(ZXBusMyRedPackActivity.this, "亲，车票已领取了");
                } else if (status == 2) {
                    ZXBusToastUtil.show(ZXBusMyRedPackActivity.this, "亲，车票已过期了");
                } else {
                    application.redPackModel = mRedPackModels.get(position);
                    checkRedPack(preferences.getCurrentUserId(), mRedPackModels.get(position).getId());
                }
            }
        });
        editeView = findViewById(R.id.edite_layout);
    }

    /**
     * Dispatches clicks from the edit bar by view id to invert, select-all or delete; other ids
     * are ignored.
     */
    public void onEditeClick(View view) {
        switch (view.getId()) {
            case R.id.invert_Selection:
                invertSelection();
                break;

            case R.id.select_all:
                selectAll();
                break;

            case R.id.delete:
                delete();
                break;
        }
    }

    private void invertSelection() {
        if (mRedPackModels != null && mRedPackModels.size() != 0) {
            for (int i = 0; i < mRedPackModels.size(); i++) {
                // Flips each row's flag: with A selected and B not, A becomes unselected and B
                // selected.
                mRedPackModels.get(i).setSelected(!mRedPackModels.get(i).isSelected());
            }
            if (mRedPackAdapter != null) {
                mRedPackAdapter.notifyDataSetChanged();
            }
            Log.e("zxbuslog", "反选");
        }
    }

    private void selectAll() {
        if (mRedPackModels != null && mRedPackModels.size() != 0) {
            for (int i = 0; i < mRedPackModels.size(); i++) {
                mRedPackModels.get(i).setSelected(true);
            }
            if (mRedPackAdapter != null) {
                mRedPackAdapter.notifyDataSetChanged();
            }
            Log.e("zxbuslog", "反选");
        }
    }

    /**
     * Gathers the ids of selected rows, joins them with commas and posts message 102; when nothing
     * is selected no dialog is shown and no request is sent.
     */
    private void delete() {
        if (delRedPackIdList == null) {
            delRedPackIdList = new ArrayList<String>();
        }
        delRedPackIdList.clear();
        for (ZXBusRedPackModel redPackModel : mRedPackModels) {
            if (redPackModel.isSelected()) {
                delRedPackIdList.add(redPackModel.getId());
            }
        }
        if (delRedPackIdList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String id : delRedPackIdList) {
                sb.append(id + ",");
            }
            startDialog();
            // Drops the trailing comma the loop leaves: ids a and b give "a,b," and then "a,b".
            sb.deleteCharAt(sb.length() - 1);
            Message msg = new Message();
            msg.what = 102;
            Bundle bundle = new Bundle();
            bundle.putString("userId", preferences.getCurrentUserId());
            bundle.putString("redPackId", sb.toString());
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns silently if either id is null or empty; otherwise it shows the loading dialog,
     * records curRedPackId and posts message 101.
     */
    public void checkRedPack(String userId, String redPackId) {
        if (ZXBusUtil.isEmptyOrNullString(userId) || ZXBusUtil.isEmptyOrNullString(redPackId)) {
            return;
        }
        startDialog();
        Message msg = new Message();
        msg.what = 101;
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        curRedPackId = redPackId;
        bundle.putString("redPackId", redPackId);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Passes the order number of the last row in arg1, or 0 when the list is empty.
     */
    public void queryRedPack() {
        int orderNo = 0;
        if (mRedPackModels.size() > 0) {
            orderNo = mRedPackModels.get(mRedPackModels.size() - 1).getOrderNo();
        }
        Message msg = new Message();
        msg.what = 103;
        msg.arg1 = orderNo;
        handler.sendMessage(msg);
    }

    /**
     * Two worker threads, so the network calls below run off the main thread.
     */
    private ExecutorService es = Executors.newFixedThreadPool(2);

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 101) {
                // Values are copied out before submit because the Message is recycled once
                // handleMessage returns.
                final String userId = msg.getData().getString("userId");
                final String redPackId = msg.getData().getString("redPackId");
                es.submit(new Runnable() {
                    @Override
                    public void run() {
                        ZXBusAPI.checkRedPack(userId, redPackId);
                    }
                });

            } else if (msg.what == 102) {
                final String userId = msg.getData().getString("userId");
                final String redPackIds = msg.getData().getString("redPackId");
                es.submit(new Runnable() {
                    @Override
                    public void run() {
                        ZXBusAPI.deleteRedPack(userId, redPackIds);
                    }
                });
            } else if (msg.what == 103) {
                final int arg1 = msg.arg1;
                es.submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

        }
    };

    /**
     * Dismisses the dialog and acts only when the event status is not 1. A ticket status of 0 is
     * passed to ZXBusFreeBusManager with a third argument of 1 when no birthday is stored and 0
     * otherwise; any other status is written to the database and then to the in-memory row for
     * curRedPackId.
     */
    public void onEventMainThread(ZXBusCheckRedPackEvent event) {
        dismissDialog();
        if (event != null && event.status != 1) {
            Log.e("zxbuslog", "状态值：" + event.getRedPackStatus());
            if (event.getRedPackStatus() == 0) {
                boolean isLogin;
                if (!ZXBusUtil.isEmptyOrNullString(preferences.getUserBirthday())) {
                    isLogin = false;
                } else {
                    isLogin = true;
                }
                ZXBusFreeBusManager manager = new ZXBusFreeBusManager(this);
                manager.freeBusManager(event.getReturnCode(), event.getIsBind(), isLogin ? 1 : 0);
            } else {
                ZXBusAfinalDbUtil.updateRedPack(curRedPackId, event.getRedPackStatus());
                updateRedPackStatus(curRedPackId, event.getRedPackStatus());
            }
        }
    }

    /**
     * On return code 0 it marks the row for curRedPackId as status 1, the value the click handler
     * treats as already claimed; the database is not touched here.
     */
    public void onEventMainThread(ZXBusReceiveRedPackEvent event) {
        if (event != null && event.status != 1) {
            if (event.getReturnCode() == 0) {

                Log.e("zxbuslog", "我的车票页面收到领取红包成功消息");
                updateRedPackStatus(curRedPackId, 1);
            }
        }
    }

    /**
     * Appends the returned models after the existing rows without checking for duplicates.
     */
    public void onEventMainThread(ZXBusQueryRedPackEvent event) {

        if (event != null && event.status != 1) {
            if (event.getReturnCode() == 0) {
                List<ZXBusRedPackModel> redPackModels = event.getRedPackModels();
                if (redPackModels != null && redPackModels.size() > 0) {
                    for (ZXBusRedPackModel zxBusRedPackModel : redPackModels) {
                        mRedPackModels.add(zxBusRedPackModel);
                    }
                    mRedPackAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Success requires both status 0 and return code 0; anything else, including a null event,
     * shows the failure toast.
     */
    public void onEventMainThread(ZXBusDeleteRedPackEvent event) {
        dismissDialog();
        if (event != null && event.status == 0) {
            if (event.getReturnCode() == 0) {
                ZXBusToastUtil.show(this, "删除成功");
                if (delRedPackIdList != null && delRedPackIdList.size() > 0) {
                    ZXBusAfinalDbUtil.deleteRedPack(delRedPackIdList);
                    List<ZXBusRedPackModel> redPackModels = ZXBusAfinalDbUtil.findMyRedPack();
                    // Reloads the whole list from the database after the deletion, filling the
                    // same instance so the adapter keeps its reference.
                    mRedPackModels.clear();
                    if (redPackModels != null && redPackModels.size() > 0) {
                        for (ZXBusRedPackModel zxBusRedPackModel : redPackModels) {
                            mRedPackModels.add(zxBusRedPackModel);
                        }
                    }
                    mRedPackAdapter.notifyDataSetChanged();
                }
            } else {
                ZXBusToastUtil.show(this, "删除失败");
            }
        } else {
            ZXBusToastUtil.show(this, "删除失败");
        }
    }

    /**
     * Ignored while the login activity is open. On status 0 with a non-empty union id, it sends
     * the bind update on a new plain thread rather than the pool, using the current user id and
     * the stored TUsername value.
     */
    public void onEventMainThread(ZXBusGetUnionIdEvent event) {
        if (ZXBusActivityManager.getInstance().activityIsOpen(ZXBusLoginActivity.class.getName())) {
            return;
        }
        if (event != null) {
            if (event.getStatus() == 0) {
                final String unionId = event.getUnionId();
                if (!ZXBusUtil.isEmptyOrNullString(unionId)) {
                    final String userId = preferences.getCurrentUserId();
                    final String equipmentId = preferences.getTUsername();
                    new Thread() {
                        @Override
                        public void run() {
                            ZXBusRedPackAPI.updateWeixinBind(userId, unionId, equipmentId);
                            super.run();
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * Dismisses the dialog and passes the return code to the shared ZXBusBindWeiXinManager.
     */
    public void onEventMainThread(ZXBusBindWXEvent event) {
        dismissDialog();
        if (event != null) {
            Log.e("zxbuslog", "在我的车票界面收到绑定微信消息");
            int returnCode = event.getReturnCode();
            ZXBusBindWeiXinManager.getInstance().bindWeixinResult(returnCode, this);
        }
    }

    /**
     * 更新红包中的本地数据
     *
     * @param id
     * @param status
     */
    public void updateRedPackStatus(String id, int status) {
        // Updates only the first row whose id matches, refreshes the adapter and returns; an empty
        // id or no match changes nothing.
        if (!ZXBusUtil.isEmptyOrNullString(id)) {
            if (mRedPackModels != null && mRedPackModels.size() != 0) {
                Log.e("zxbuslog", "更新本地数据");
                for (int i = 0; i < mRedPackModels.size(); i++) {
                    if (mRedPackModels.get(i).getId().equals(id)) {
                        mRedPackModels.get(i).setStatus(status);
                        mRedPackAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } else {
            return;
        }
    }

    private void initDialog() {
        // The width is a third of the window width but at least 150dp: a 720px window at density 2
        // gives 240px, which is 120dp, so 300px is used instead.
        int width = preferences.getWindowWidth() / 3;
        if (ZXBusUtil.px2dip(this, width) < 150) {
            width = ZXBusUtil.dip2px(this, 150);
        }
        // The height is also derived from the window width.
        int height = preferences.getWindowWidth() / 3;
        mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, R.layout.dialog_login_view, "正在领取红包中...");
        mdialog.initDialog(width, height);
        mdialog.setCanceledOnTouchOutside(false);
    }

    private void startDialog() {
        // The dialog is built lazily on first use.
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


    @Override
    protected void onResume() {
        // Redraws the rows each time the screen returns to the foreground.
        if (mRedPackAdapter != null) {
            mRedPackAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no event reaches the activity during teardown, then drops queued
        // 101, 102 and 103 messages; shutdown lets running tasks finish but accepts no new ones.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        es.shutdown();
        super.onDestroy();
    }
}
