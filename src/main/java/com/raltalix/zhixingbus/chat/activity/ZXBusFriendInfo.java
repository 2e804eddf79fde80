/*
 * Shows the profile of a friend cached in ZXBusChatCacheManger, looked up by the "frienduserId"
 * intent extra, and lets the user open a chat, start a location call, edit the remark or delete
 * the friend. onCreate reads the cached friend model, binds the views and builds two dialogs, then
 * asks ZXBusHttpRequest to fill the avatar and name views. Taps on the screen and in the inflated
 * more-menu all arrive at one onClick. Deleting takes two steps: the tap sends an HTTP request and
 * shows a loading dialog, and the reply comes back as a ZXBusDeleteFriendEvent on the EventBus.
 * The activity registers on that bus in onCreate and unregisters in onDestroy.
 */
package com.raltalix.zhixingbus.chat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.chat.ZXBusChatCacheManger;
import com.raltalix.zhixingbus.chat.event.ZXBusDeleteFriendEvent;
import com.raltalix.zhixingbus.chat.model.ZXBusFriendModel;
import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoModel;
import com.raltalix.zhixingbus.chat.util.ZXBusSimpleLoadingUserInfoListenner;
import com.raltalix.zhixingbus.chat.util.ZXBusUserInfoLoader;
import com.raltalix.zhixingbus.http.ZXBusHttpRequest;

import de.greenrobot.event.EventBus;

/**
 * 用户详情界面
 */
public class ZXBusFriendInfo extends ZXBusBaseActivity implements View.OnClickListener {

    // 用户名占位符
    private TextView mfriendnameTextView;

    // 用户头像
    private ImageView friendImgView;
    private TextView titleView;
    /**
     * Loading dialog shown while a delete request is pending; both dialogs are built in
     * initDialog.
     */
    private ZXBusLoadDialog mdialog;
    private ZXBusLoadDialog moreDialog;
    /**
     * Content of moreDialog, inflated once; its rows send their clicks to this activity's onClick.
     */
    private View moreView;
    // 业务管理类实例
    private ZXBusChatCacheManger chatManger = null;

    /**
     * Holds the friend's remark from the cached model rather than an account name; it fills the
     * name view and gates sending a message.
     */
    private String frienduserName;
    private String friendUserId;
    /**
     * Room id of the friend model, used as the session key when the friend's session and stored
     * messages are deleted.
     */
    private String sessionid;
    /**
     * The signed-in user's id from preferences, sent as the first argument of the delete request.
     */
    private String mUserId;
    private ZXBusFriendModel friendModel;

    // 通用信息存储类实例
    private ZXBusPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxbus_friend_info);
        // Registration comes before the early-exit checks, and onDestroy unregisters, so the two
        // stay paired even when the screen closes at once.
        EventBus.getDefault().register(this);

        preferences = ZXBusPreferences.getMyPreferences();
        preferences.init(this);
        mUserId = preferences.getRUserId();
        chatManger = ZXBusChatCacheManger.getInstance();
        friendUserId = getIntent().getStringExtra("frienduserId");
        // With no id, or no cached model for it, the screen closes before initView and initDialog
        // run, so views and dialogs stay null.
        if (friendUserId == null) {
            ZXBusActivityManager.getInstance().popOneActivity(this);
        } else {
            friendModel = chatManger.getFriendModel(friendUserId);
            if (friendModel == null) {
                ZXBusActivityManager.getInstance().popOneActivity(this);
            } else {
                frienduserName = friendModel.getRemark();
                sessionid = friendModel.getRoomId();
                // initView must run first because the request below is handed friendImgView and
                // mfriendnameTextView, which stay null until initView assigns them.
                initView();
                initDialog();
                ZXBusHttpRequest.queryUserInfo(friendUserId,
                        new ZXBusSimpleLoadingUserInfoListenner() {
                            @Override
                            public void onLoadingComplete(
                                    ZXBusUserInfoModel userInfo,
                                    ImageView userImageView,
                                    TextView tvUserNickName, String userId) {
                                super.onLoadingComplete(userInfo, userImageView,
                                        tvUserNickName, userId);

                            }

                            @Override
                            public void onLoadingFailed(
                                    ZXBusUserInfoModel userInfo,
                                    ImageView userImageView,
                                    TextView tvUserNickName, String userId,
                                    int failedType) {
                                super.onLoadingFailed(userInfo, userImageView,
                                        tvUserNickName, userId, failedType);
                                // On a failed load this falls back to ZXBusUserInfoLoader with the
                                // same two views, passing null as the second argument just as the
                                // request did.
                                ZXBusUserInfoLoader.getInstance().loadingUserInfo(
                                        friendUserId, null, friendImgView,
                                        mfriendnameTextView,
                                        ZXBusFriendInfo.this);
                            }
                        }, null, friendImgView, mfriendnameTextView,
                        ZXBusFriendInfo.this,
                        (ZXBusApplication) getApplication());

            }
        }
    }

    private void initView() {

        // 呼叫按钮
        Button locationCallBtn = (Button) findViewById(R.id.btn_locationcall);
        locationCallBtn.setOnClickListener(this);
        // 发送消息按钮
        Button sendMessageBtn = (Button) findViewById(R.id.btnSendMessage);
        sendMessageBtn.setOnClickListener(this);

        mfriendnameTextView = (TextView) findViewById(R.id.friendname);
        // Shows the cached remark at once, before any network result arrives.
        mfriendnameTextView.setText(frienduserName);

        friendImgView = (ImageView) findViewById(R.id.friendimg);
        titleView = (TextView) findViewById(R.id.friendinfo_title);
        // The title is the current remark from the cache plus a fixed suffix; onResume rebuilds it
        // with the same expression.
        titleView.setText(chatManger.getFriendRemarks(friendUserId)
                + "\u7684\u8d44\u6599");

        // 返回
        ImageView backView = (ImageView) findViewById(R.id.friendinfo_back);
        backView.setOnClickListener(this);

        // 更多
        RelativeLayout moreLayout = (RelativeLayout) findViewById(R.id.more_layout);
        moreLayout.setOnClickListener(this);
    }

    /**
     * 删除好友
     */
    public void onEventMainThread(ZXBusDeleteFriendEvent event) {
        // The loading dialog closes for every event, even a null one, before the code is checked.
        dismissDialog();
        if (event != null) {
            switch (event.getReturnCode()) {
            // Codes 0 and 3 take the same path: remove the friend from the cache, then its session
            // and stored messages keyed by sessionid, then close this screen.
            case 0:
                // 删除好友
                ZXBusChatCacheManger.getInstance().deleteFriend(friendUserId);
                // 删除会话
                ZXBusChatCacheManger.getInstance().deleteSession(sessionid);
                // 删除消息
                ZXBusChatCacheManger.getInstance().deleteMessageDB(sessionid);
                ZXBusActivityManager.getInstance().popOneActivity(
                        ZXBusFriendInfo.this);
                break;

            case 3:
                ZXBusChatCacheManger.getInstance().deleteFriend(friendUserId);
                // 删除会话
                ZXBusChatCacheManger.getInstance().deleteSession(sessionid);
                // 删除消息
                ZXBusChatCacheManger.getInstance().deleteMessageDB(sessionid);

                ZXBusActivityManager.getInstance().popOneActivity(
                        ZXBusFriendInfo.this);
                break;

            // Any other code keeps all data and shows a toast with the numeric code appended to
            // the message.
            default:
                ZXBusToastUtil.instance(this).showText(
                        "\u597d\u53cb\u5220\u9664\u5931\u8d25 \u9519\u8bef\u4ee3\u7801\u4e3a"
                                + event.getReturnCode());
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.friendinfo_back:
            ZXBusActivityManager.getInstance().popOneActivity(this);
            break;
        case R.id.more_layout:
            startMoreDialog();
            break;

        // 发送按钮
        case R.id.btnSendMessage: {
            // Needs a non-null, non-empty id and remark, otherwise the tap does nothing;
            // "".equals(null) returns false, so the checks do not throw on null.
            if (!"".equals(friendUserId) && friendUserId != null
                    && !"".equals(frienduserName) && frienduserName != null) {
                gotoMessageActivity();
                ZXBusActivityManager.getInstance().popOneActivity(this);
            }
        }
            break;
        case R.id.btn_locationcall:
            gotoShareLocationActivity();
            ZXBusActivityManager.getInstance().popOneActivity(this);
            break;
        // 更改备注
        case R.id.remarks_layout:
            // The more-menu is closed before the remarks screen opens.
            dismissMoreDialog();
            gotoUpdateRemarksActivity();
            break;
        // 删除好友
        case R.id.delete_layout:
            // Only sends the request and shows the loading dialog; the outcome is handled in
            // onEventMainThread.
            ZXBusHttpRequest.deleteFriend(mUserId, friendUserId);
            startDialog();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the remark on every resume, so a remark changed in the cache while another
        // screen, such as the remarks editor, was in front appears in the title.
        titleView.setText(chatManger.getFriendRemarks(friendUserId) + "\u7684\u8d44\u6599");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dialogs are dismissed here so no dialog window stays attached to a destroyed activity.
        dismissDialog();
        dismissMoreDialog();
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        // Width is a third of the stored window width, raised to dip2px(150) when px2dip of that
        // third is under 150. For example, window width 900 gives 300, which becomes dip2px(150)
        // if px2dip(300) is below 150; the height stays 300.
        int mwidth = preferences.getWindowWidth() / 3;
        mwidth = ZXBusUtil.px2dip(this, mwidth) < 150 ? ZXBusUtil.dip2px(this, 150)
                : mwidth;
        int mHight = preferences.getWindowWidth() / 3;
        mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
                R.layout.dialog_login_view, "\u8bf7\u7a0d\u540e\u2026");
        mdialog.initDialog(mwidth, mHight);
        // Touches outside do not close the loading dialog, so it stays up until the delete event
        // arrives.
        mdialog.setCanceledOnTouchOutside(false);

        // 1、更改备注
        // 2、加入黑名单
        // 3、删除
        moreView = LayoutInflater.from(this).inflate(
                R.layout.dialog_friendinfo_view, null);
        // 更改备注
        RelativeLayout remarksLayout = (RelativeLayout) moreView
                .findViewById(R.id.remarks_layout);
        remarksLayout.setOnClickListener(this);
        // 加入黑名单
        RelativeLayout blacklistLayout = (RelativeLayout) moreView
                .findViewById(R.id.blacklist_layout);
        blacklistLayout.setOnClickListener(this);
        // 删除好友
        RelativeLayout deleteLayout = (RelativeLayout) moreView
                .findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(this);

        moreDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
                moreView);
        // The more-menu uses two fifths of the window width with the same 150 floor: width 900
        // gives 360 before the check.
        mwidth = preferences.getWindowWidth() * 2 / 5;
        mwidth = ZXBusUtil.px2dip(this, mwidth) < 150 ? ZXBusUtil.dip2px(this, 150)
                : mwidth;
        mHight = preferences.getWindowWidth() / 3;
        moreDialog.initDialog(R.style.maptypedialogWindowAnim, mwidth, mHight,
                ZXBusUtil.dip2px(this, 5), ZXBusUtil.dip2px(this, 50), 0);
        // Unlike the loading dialog, the more-menu closes on an outside touch.
        moreDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 开启dialog
     */
    private void startDialog() {
        // The null checks cover the early exit in onCreate, where initDialog never ran but
        // onDestroy still calls dismissDialog and dismissMoreDialog.
        if (mdialog != null) {
            mdialog.show();
        }
    }

    /**
     * 取消dialog
     */
    private void dismissDialog() {
        if (mdialog != null) {
            mdialog.dismiss();
        }
    }

    private void startMoreDialog() {
        if (moreDialog != null) {
            moreDialog.show();
        }
    }

    private void dismissMoreDialog() {
        if (moreDialog != null) {
            moreDialog.dismiss();
        }
    }

    /**
     * 快速通信响应Intent
     */
    private void gotoShareLocationActivity() {
        Intent intent = new Intent(this, ZXBusShareLocationActivity.class);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target in this task to
        // the front instead of starting a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The target reads the friend id under the key "callUserId", while the chat screen reads
        // it under "userid".
        intent.putExtra("callUserId", friendUserId);
        intent.putExtra("openCode", 0);
        startActivity(intent);
    }

    /**
     * 更改备注
     */
    private void gotoUpdateRemarksActivity() {
        Intent remarksIntent = new Intent(this, ZXBusUpdateFriendRemarks.class);
        // The remarks screen receives only the friend id; this screen shows its change through
        // onResume.
        remarksIntent.putExtra("friendId", friendUserId);
        startActivity(remarksIntent);
    }

    /**
     * 发送消息
     */
    private void gotoMessageActivity() {
        Intent messageIntent = new Intent(this, ZXBusChatMessageActivity.class);
        messageIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        messageIntent.putExtra("userid", friendUserId);
        messageIntent.putExtra("openCode", 0);
        startActivity(messageIntent);
    }
}
