/*
 * Shows the user's feedback conversation and sends new feedback. Messages are read from the local
 * FinalDb ten at a time, newest first, and kept in list oldest first for the adapter.
 * Pull-to-refresh fetches older pages and calls ZXBusUserAPI.querySuggest when the database lacks
 * them. Batches of older messages and single new messages arrive through the broadcast receiver
 * set up in regBroadcast. The result of a submission arrives as a ZXBusCommitSuggestEvent, which
 * stores the message and may start one automatic reply. The static isRunning flag is true between
 * onCreate and onDestroy.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.ZXBusApplication;
import com.raltalix.zhixingbus.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.adapter.SuggestAdapter;
import com.raltalix.zhixingbus.bus.customview.ZXBusXListView;
import com.raltalix.zhixingbus.bus.event.ZXBusCommitSuggestEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusFeedbackModle;
import com.raltalix.zhixingbus.bus.util.SharedPreferencesUtil;
import com.raltalix.zhixingbus.bus.util.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.util.ZXBusUtil;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.service.ZXBusPushMessageCoreService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class ZXBusFeedbackActivity extends ZXBusBaseActivity implements
        ZXBusXListView.IXListViewListener, View.OnClickListener {
    private EditText mProposalEditText;
    private Button mconfirmBtn;

    private FinalDb finalDb;
    private String mFeedback = "";
    private String mUserId = "";
    private ZXBusXListView mSuggestListView;
    private SuggestAdapter mSuggestAdapter;
    private List<ZXBusFeedbackModle> list;
    /**
     * True from onCreate until onDestroy and readable from other classes, the same way this screen
     * checks ZXBusMyInfoActivity.isRunning.
     */
    public static boolean isRunning = false;
    private ZXBusPreferences preferences;
    private BroadcastReceiver mReceiver;
    /**
     * Message 100, sent by onRefresh, loads the next older page on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                loadSuggest(true);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_zxbus_feedback);
        EventBus.getDefault().register(this);
        finalDb = ZXBusApplication.getInstance().getFinalDb();
        setTitle("对话产品经理");
        isRunning = true;
        this.preferences = ZXBusPreferences.getMyPreferences();
        preferences.init(this);
        mUserId = preferences.getCurrentUserId();
        list = new ArrayList<ZXBusFeedbackModle>();
        // The per-user "showMessage" value is reset to 0 every time this screen opens.
        SharedPreferencesUtil.set(preferences.getCurrentUserId() + "showMessage", 0);// 每次进入设置该标识为0
        // The profile screen is told by broadcast to hide its mark only while it is open.
        if (ZXBusMyInfoActivity.isRunning) {
            Intent intent = new Intent();
            intent.setAction("com.raltalix.zhixingbus.activity.zxbusmyinfoactivity");
            intent.putExtra("isshowmark", false);
            sendBroadcast(intent);
        }
        ZXBusUtil.clearAppNotifiCation(
                com.raltalix.zhixingbus.bus.activity.ZXBusFeedbackActivity.this,
                1210124312);
        initView();
        // The first page is read from the database before the receiver is registered; this initial
        // load starts no refresh spinner.
        loadSuggest(false);
        regBroadcast();
    }

    /***
     * 加载意见反馈。下拉刷新时按 orderNo 向前查找，本地数据库没有对应记录则向服务器查询。
     */
    @SuppressLint("SimpleDateFormat")
    private void loadSuggest(boolean isLoading) {
        if (isLoading) {
            // A refresh takes the order number just below the oldest loaded message, or the stored
            // maximum when nothing is loaded. Example: with orders 11 to 20 in the list, orderNo
            // becomes 10.
            int orderNo = ZXBusUtil.getUserSuggestMaxOrderNo(mUserId, finalDb);
            if (list.size() > 0) {
                orderNo = list.get(0).getOrderNo() - 1;
            }
            // Nothing older than order 1 is requested; the welcome reply has order -1, so when it
            // is at the top the value is -2 and the refresh simply ends.
            if (orderNo <= 0) {
                onLoad();
                return;
            }

            // When that order number is not stored locally, the server is queried with it and a
            // count of 10, and the spinner keeps running until a type 1 broadcast calls onLoad.
            if (ZXBusUtil.getFeedbackDB(mUserId, orderNo, finalDb) == null) {
                ZXBusUserAPI.querySuggest(mUserId, orderNo, 10);
                return;
            }

        }
        // 从数据库分页读取本地意见反馈，偏移量为当前已加载的数量
        int index = list.size();
        // Single quotes in the user id are doubled so the id stays one SQL string literal. The
        // offset is the number of rows already in the list, so with 10 loaded the query reads the
        // 11th to 20th rows in descending order.
        String sqlWhere = "userId='" + String.valueOf(mUserId).replace("'", "''") + "' order by orderNo desc "
                + " Limit  " + String.valueOf(10) + " Offset "
                + String.valueOf(index);
        List<ZXBusFeedbackModle> localList = finalDb.findAllByWhere(
                ZXBusFeedbackModle.class, sqlWhere);
        if (localList != null && !localList.isEmpty()) {

            addSuggests(localList);
            mSuggestAdapter.notifyDataSetChanged();
            // Selects the row just after the inserted batch, which is the row that was at the top
            // before the insert.
            mSuggestListView.setSelection(localList.size());
        } else {
            Log.e("zxbuslog", "没有意见反馈了");
        }

        // On a first visit with nothing stored, a welcome reply with order -1 is saved and shown,
        // so later visits load it instead of creating another. The feedbackAnswer flag set here
        // lets onEventMainThread request one automatic reply after the first successful
        // submission.
        if (list.isEmpty()) {
            ZXBusFeedbackModle mSuggest = new ZXBusFeedbackModle();
            mSuggest.setUserId(mUserId);
            mSuggest.setTime(ZXBusUtil.getTime());
            mSuggest.setOrderNo(-1);
            mSuggest.setReply(getResources().getString(
                    R.string.xiaozhi_reply_first));
            finalDb.save(mSuggest);
            list.add(mSuggest);
            SharedPreferencesUtil.set(mUserId + "feedbackAnswer", 1);// 若没有反馈是第一遍进入这个界面，则自动回复一次。
        }

        // Only a refresh has a spinner to stop; the initial load does not.
        if (isLoading) {
            onLoad();
        }
    }

    private void initView() {
        // listView
        mSuggestListView = (ZXBusXListView) findViewById(R.id.xListView);
        mSuggestAdapter = new SuggestAdapter(this, list, mUserId);

        mSuggestListView.setDivider(null);
        mSuggestListView.setAdapter(mSuggestAdapter);
        // Only pull-down refresh, which loads older messages, is enabled.
        mSuggestListView.setPullLoadEnable(false);
        mSuggestListView.setPullRefreshEnable(true);
        mSuggestListView.setXListViewListener(this);
        // 初始化
        mProposalEditText = (EditText) findViewById(R.id.proposalEdit);
        mconfirmBtn = (Button) findViewById(R.id.confirmBtn);
        mconfirmBtn.setOnClickListener(this);
        // Must follow setOnClickListener, which makes a view clickable; the button stays inert
        // until the watcher sees text.
        mconfirmBtn.setClickable(false);
        mProposalEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 长度为0，不允许提交
                if (s.length() > 0) {
                    mconfirmBtn.setClickable(true);
                } else {
                    mconfirmBtn.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void onLoad() {
        // Ends both the refresh and load-more indicators and stamps the refresh time; every
        // refresh path ends here, including those finished by a broadcast.
        mSuggestListView.stopRefresh();
        mSuggestListView.stopLoadMore();
        mSuggestListView.setRefreshTime(ZXBusUtil.getFormatTime(new Date()));
    }

    @Override
    public void onRefresh() {
        // The page load runs 500 ms later, through message 100.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(100);
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isRunning = false;
        // Undoes the registration made by regBroadcast in onCreate.
        unregisterReceiver(mReceiver);
    }

    public void regBroadcast() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Data comes in a Bundle extra named "bundle": type 0 carries one new message and
                // type 1 a batch of older ones.
                Bundle bundle = intent.getBundleExtra("bundle");
                if (bundle == null) {
                    return;
                }
                int type = bundle.getInt("type");
                // 添加新的对话消息
                if (type == 0) {
                    ZXBusFeedbackModle mSuggest = (ZXBusFeedbackModle) bundle.getParcelable("mSuggest");
                    if (mSuggest == null) {
                        return;
                    }

                    // 这个广播过来的是最新的数据
                    list.add(mSuggest);
                    mSuggestAdapter.notifyDataSetChanged();
                    // The new message is appended after all the others and the list scrolls to it.
                    mSuggestListView.setSelection(mSuggestListView.getCount() - 1);// 到最后一行
                } else if (type == 1) {
                    // 添加多个对话消息
                    List<ZXBusFeedbackModle> mSuggests = bundle
                            .getParcelableArrayList("mSuggests");
                    // 获取数组
                    if (mSuggests != null && !mSuggests.isEmpty()) {
                        // The batch is placed before the existing rows, as in loadSuggest, and the
                        // former top row stays selected.
                        addSuggests(mSuggests);
                        mSuggestAdapter.notifyDataSetChanged();
                        mSuggestListView.setSelection(mSuggests.size());
                    }
                    // Ends the refresh even when the batch is empty, stopping the spinner left
                    // running by the server query in loadSuggest.
                    onLoad();
                }
            }

        };
        IntentFilter intentToReceiveFilter = new IntentFilter();
        intentToReceiveFilter
                .addAction("com.raltalix.zhixingbus.activity.zxbusfeedbackactivity");
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentToReceiveFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentToReceiveFilter);
        }
    }

    /**
     * 第一遍进入意见反馈界面，小知自动回复一次
     */

    private void AutomaticReplyMessage(String userId) {
        // Requests the automatic reply from ZXBusPushMessageCoreService by sending a fixed action
        // code and the user id in a bundle under "getuidata".
        Intent dataIntent = new Intent(ZXBusFeedbackActivity.this,
                ZXBusPushMessageCoreService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("action", -12345678);
        bundle.putString("userId", userId);
        dataIntent.putExtra("getuidata", bundle);
        startService(dataIntent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmBtn:
                mFeedback = mProposalEditText.getText().toString();
                if (ZXBusUtil.isEmptyOrNullString(mFeedback)) {
                    Toast.makeText(
                            ZXBusFeedbackActivity.this.getApplicationContext(),
                            "意见不能为空", Toast.LENGTH_LONG).show();
                } else {
                    // The message is shown at once and submitted with the city id of the current
                    // location; it is stored only when the commit event reaches onEventMainThread.
                    ZXBusFeedbackModle modle = createSuggest(mFeedback);
                    list.add(modle);
                    // 提交意见到服务器

                    ZXBusUserAPI.commitSuggest(mUserId, modle,
                            ZXBusApplication.getInstance().mLocationModel
                                    .getCityId());
                    mSuggestAdapter.notifyDataSetChanged();
                    mSuggestListView.setSelection(list.size() - 1);
                    // Clearing the field makes the watcher set the button unclickable again.
                    mProposalEditText.setText("");
                }
                break;

            default:
                break;
        }

    }

    private ZXBusFeedbackModle createSuggest(String msg) {
        ZXBusFeedbackModle curSuggestModel = new ZXBusFeedbackModle();
        curSuggestModel.setSuggest(msg);
        curSuggestModel.setUserId(mUserId);
        curSuggestModel.setStatus(1);
        curSuggestModel
                .setOrderNo(list.size() > 1 ? list.get(list.size() - 1)
                        .getOrderNo() + 1 : 1);
        curSuggestModel.setTime(ZXBusUtil.getTime());

        return curSuggestModel;
    }

    public void onEventMainThread(ZXBusCommitSuggestEvent event) {
        if (event != null) {
            // An id of 0 marks a model not yet stored, so it is inserted and its id set to -1; any
            // other id is treated as stored and updated.
            if (event.getModle().getId() == 0) {
                finalDb.save(event.getModle());
                event.getModle().setId(-1);
            } else {
                finalDb.update(event.getModle());
            }

            // Events for another user are still stored but leave the screen unchanged.
            if (event.getUserId().equals(mUserId)) {
                mSuggestAdapter.notifyDataSetChanged();

                switch (event.getReturnCode()) {
                    case 0:
                        // 0为发送成功
                        // 如果发送成功了，意见反馈有过回答，则要自动回复内容
                        if (SharedPreferencesUtil.getInt(mUserId
                                + "feedbackAnswer") == 1) {
                            SharedPreferencesUtil.set(mUserId
                                            + "feedbackAnswer", 0);// 如果已经发送过一次，则再次发送就不自动回复内容
                            AutomaticReplyMessage(mUserId);
                        }
                        break;

                    default:
                        break;
                }

            }

        }
    }

    private void addSuggests(List<ZXBusFeedbackModle> suggests) {

        // Input comes newest first; walking it backwards while inserting at 0, 1, 2 and so on
        // places it oldest first, ahead of the existing rows. Example: [20,19,18] added before
        // [21,22] gives [18,19,20,21,22].
        if (suggests != null && !suggests.isEmpty()) {
            int j = 0;
            for (int i = suggests.size() - 1; i >= 0; i--) {
                list.add(j, suggests.get(i));
                j++;
            }
        }
    }

}
