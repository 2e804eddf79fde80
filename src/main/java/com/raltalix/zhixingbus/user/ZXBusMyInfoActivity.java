/*
 * Drives the "my info" tab. It shows the account's name, gender, age, avatar, balance and green
 * points, shows red dots for updates, feedback replies and new system notices, and opens the
 * related screens from row clicks. In onCreate it registers for EventBus events and for a
 * feedback-dot broadcast; onDestroy unregisters both. Login, logout, profile, birthday, balance
 * and points events all lead back to updateUserInfoView or updateBalanceInfo, which re-read
 * MasterManager's current account. Two back presses within 2000 ms close every activity.
 */
package com.raltalix.zhixingbus.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.SharedPreferencesUtil;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;
import com.raltalix.zhixingbus.app.util.ZXBusTimeUtil;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.bus.activity.ZXBusAboutActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusCollectActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusOfflineMapActivity;
import com.raltalix.zhixingbus.bus.event.BalanceEvent;
import com.raltalix.zhixingbus.bus.event.GreenPointsEvent;
import com.raltalix.zhixingbus.bus.event.SysNoticeEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusLoginEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusLoginOutEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusSettingEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateBirthdayEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateMasterInfoEvent;
import com.raltalix.zhixingbus.bus.model.MasterInfoModel;
import com.raltalix.zhixingbus.manager.CityManager;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.raltalix.zhixingbus.nfc.function.NFCReadAct;
import com.raltalix.zhixingbus.redpack.activity.ZXBusMyRedPackActivity;
import com.raltalix.zhixingbus.share.ShareAppUI;
import com.raltalix.zhixingbus.user.feedback.ZXBusFeedbackActivity;
import com.raltalix.zhixingbus.user.greenpoints.GreenPointsRankingsUI;
import com.raltalix.zhixingbus.user.greenpoints.GreenPointsUI;
import com.raltalix.zhixingbus.user.login.LoginUI;
import com.raltalix.zhixingbus.user.login.UpdateMasterInfoUI;
import com.raltalix.zhixingbus.user.model.SysNoticeModel;
import com.raltalix.zhixingbus.user.setting.ZXBusSoftwareSettingsActivity;
import com.raltalix.zhixingbus.user.wealth.BalanceDetailUI;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ZXBusMyInfoActivity extends ZXBusBaseActivity implements View.OnClickListener {
    private static final String TAG = "ZXBusMyInfoActivity";
    /**
     * Static and public so other code can test whether this screen exists; true from onCreate
     * until onDestroy.
     */
    public static boolean isRunning = false;
    private ImageView mPortrait;
    private TextView mAboutTextMark, mFeedbackMark, mNuLoginLabel;
    private BroadcastReceiver mReceiver;
    private TextView mUserName;
    private MasterInfoModel masterInfo;
    private ZXBusApplication application;
    /**
     * Time of the last back press that showed the warning toast; starting at 0 makes the first
     * press always show it.
     */
    private long exitTime;
    /**
     * Gates the SysNoticeEvent handler, which resets it to false after handling one event.
     */
    private boolean querySysNotice;
    private RelativeLayout mRelativeLayout;
    private View mUserInfoLayout, mSysNoticeMark;
    private TextView mGenderIcon, mAgeText;
    /**
     * 账户余额
     */
    private TextView mBalanceText;
    private TextView mGreenPointsText;

    ZXBusPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxbus_my_info);
        isRunning = true;
        EventBus.getDefault().register(this);// 注册EventBus
        regBroadcast();
        SharedPreferencesUtil.active(this);
        preferences = ZXBusPreferences.getMyPreferences();
        preferences.init(this);
        initView();
        application = ZXBusApplication.getInstance();
        masterInfo = MasterManager.getMasterInfo();

        SharedPreferencesUtil.active(this);
        mAboutTextMark = (TextView) findViewById(R.id.aboutTextMark);
        mAboutTextMark.setVisibility(View.GONE);
        // 红点显示
        SharedPreferencesUtil.active(this);
        // Only a stored value of 1 shows the about-page dot; the default 0 or any other value
        // hides it.
        final int updateVersion = SharedPreferencesUtil.getInt("updateVersion", 0);
        if (updateVersion == 1) {
            mAboutTextMark.setVisibility(View.VISIBLE);
        } else {
            mAboutTextMark.setVisibility(View.GONE);
        }
        mFeedbackMark = (TextView) findViewById(R.id.feedbackMark);

        // 红点显示
        final int showMessage = SharedPreferencesUtil.getInt(MasterManager.getUserId() + "showMessage", 0);
        if (showMessage == 1) {
            mFeedbackMark.setVisibility(View.VISIBLE);
        }

        updateUserInfoView();
        // Loads the avatar whether or not the user is logged in; updateUserInfoView loads it only
        // in the logged-in case.
        initUserPhoto(masterInfo.getAvaterPath());
        // The balance text is filled by onResume and again when a QUERY_BALANCE BalanceEvent
        // arrives.
        MasterManager.queryBalance();
    }

    private void initView() {
        mUserName = (TextView) findViewById(R.id.name);
        mNuLoginLabel = (TextView) findViewById(R.id.nu_login_label);
        mUserInfoLayout = findViewById(R.id.my_info_layout);
        mGenderIcon = (TextView) findViewById(R.id.gender_iv);
        mAgeText = (TextView) findViewById(R.id.age_text);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.login_info_layout);
        // Every listed row shares this listener; onClick tells them apart by view id.
        mRelativeLayout.setOnClickListener(this);
        mPortrait = (ImageView) findViewById(R.id.myPortrait);

        mBalanceText = (TextView) findViewById(R.id.balance_text);
        mGreenPointsText = (TextView) findViewById(R.id.green_points_text);

        findViewById(R.id.myCollect).setOnClickListener(this);
        findViewById(R.id.offMaps).setOnClickListener(this);
        findViewById(R.id.commend).setOnClickListener(this);
        findViewById(R.id.myset).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.ic_card_view).setOnClickListener(this);
        findViewById(R.id.sys_notice).setOnClickListener(this);
        findViewById(R.id.amount_layout).setOnClickListener(this);
        findViewById(R.id.points_layout).setOnClickListener(this);
        
        //红包
        RelativeLayout myRedPack = (RelativeLayout)findViewById(R.id.my_red_pack);
        myRedPack.setOnClickListener(this);

        mSysNoticeMark = findViewById(R.id.sys_nonice_mark);
    }

    private void updateSysNoticeMark() {
        // GONE removes the dot's space, unlike the INVISIBLE used for the gender icon.
        mSysNoticeMark.setVisibility(CityManager.isNewSysNotice() ? View.VISIBLE : View.GONE);
    }

    private void initUserPhoto(String photoPath) {
        ZXBusImageLoadUtil.displayImage2Circle(mPortrait, photoPath, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_info_layout:
                // Account type 1 is handled as not logged in throughout onClick: rows that need an
                // account send it to the login screen instead.
                if (MasterManager.getAccountType() == 1) {
                    gotoLoginPage();
                } else {
                    final Intent portraitIntent = new Intent(this, UpdateMasterInfoUI.class);
                    // Request code 9876 is matched in onActivityResult with result 1002 (logout)
                    // or 9876 (nickname changed).
                    startActivityForResult(portraitIntent, 9876);
                }
                break;
            case R.id.amount_layout:
                // 我的钱包
                if (MasterManager.getAccountType() == 1) {
                    gotoLoginPage();
                } else {
                    BalanceDetailUI.startActivity(this);
                }
                break;
            case R.id.points_layout:
                // 绿色积分
                if (MasterManager.getAccountType() == 1) {
                    // 未登录，跳转到绿色积分排行
                    GreenPointsRankingsUI.startActivity(this);
                }else{
                    Intent portraitIntent = new Intent(this,GreenPointsUI.class);
                    startActivity(portraitIntent);
                }
                break;
            case R.id.my_red_pack:
                // 我的红包
                if (MasterManager.getAccountType() == 1) {
                    LoginUI.startActivity(this);
                } else {
                    final Intent redPackIntent = new Intent(this,ZXBusMyRedPackActivity.class);
                    startActivity(redPackIntent);
                }
                // Runs after either branch, so the login screen also slides in from the right.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.ic_card_view:
                final Intent cardIntent = new Intent(this, NFCReadAct.class);
                cardIntent.setAction("setting_start");
                startActivity(cardIntent);
                break;
            case R.id.myCollect:
                Intent intent = new Intent(this, ZXBusCollectActivity.class);
                this.startActivity(intent);
                break;
            case R.id.offMaps:
                // 离线地图
                final Intent offIntent = new Intent(this, ZXBusOfflineMapActivity.class);
                this.startActivity(offIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.myset:
                // 设置
                final Intent settingIntent = new Intent(this, ZXBusSoftwareSettingsActivity.class);
                this.startActivityForResult(settingIntent, 1002);
                break;
            case R.id.sys_notice:
                Intent noticeIntent = new Intent(this, SysNoticeUI.class);
                startActivity(noticeIntent);
                break;
            case R.id.about:
                // 关于
                final Intent intentAbout = new Intent(this, ZXBusAboutActivity.class);
                this.startActivity(intentAbout);
                break;
            case R.id.commend:
                // 和朋友一起分享这件事
                ShareAppUI.startActivity(this);
                break;
            case R.id.feedback:
                // 意见反馈
                mFeedbackMark.setVisibility(View.GONE);

                final Intent feedIntent = new Intent(this, ZXBusFeedbackActivity.class);
                this.startActivity(feedIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

        }
    }
    
    public void onEventMainThread(BalanceEvent event) {
        // Other BalanceEvent kinds are ignored here.
        if (event.getEvent() == BalanceEvent.Event.QUERY_BALANCE) {
            updateBalanceInfo();
        }
    }
    
    public void onEventMainThread(GreenPointsEvent event) {
        if (event.getEvent() == GreenPointsEvent.Event.GREEG_CHANGE && 
                event.getStatus() == 0) {
            // Keeps the current balance and stores event.arg1 as the new points value before
            // redrawing both texts.
            MasterManager.onQueryBalance(MasterManager.getMasterInfo().getBalance(), event.arg1);
            updateBalanceInfo();
        }
    }
    
    /**
     * 修改生日
     */
    public void onEventMainThread(ZXBusUpdateBirthdayEvent event) {
        // Both the event status and the server return code must be 0 before the age is redrawn.
        if (event != null && event.getStatus() == 0 &&
                event.getReturnCode() == 0) {
            updateUserInfoView();
        }
    }
    
    private void updateBalanceInfo() {
        MasterInfoModel info = MasterManager.getMasterInfo();
        // The amount_format_2f resource gets the balance as its format argument.
        mBalanceText.setText(getString(R.string.amount_format_2f, info.getBalance()));
        mGreenPointsText.setText(String.valueOf(info.getGreenPoints()));
    }

    private void gotoLoginPage() {
        final Intent intent = new Intent(this, LoginUI.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1002 from the profile screen is handled as a logout.
        if ((requestCode == 9876) && (resultCode == 1002)) {
            onLogout();
        }
        if (9876 == resultCode && 9876 == requestCode) {
            // Expects a non-null result intent carrying the new nickname under "nicknameString".
            final String coustomname = data.getStringExtra("nicknameString");
            mUserName.setText(coustomname);
            // masterInfo is the object read at the last updateUserInfoView, so the avatar path
            // comes from that object.
            initUserPhoto(masterInfo.getAvaterPath());
        }
    }

    // 退出登录之后接收退出事件
    public void onEventMainThread(ZXBusLoginOutEvent event) {
        // Any non-null logout event refreshes the view to the logged-out state.
        if (event != null) {
            onLogout();
        }
    }

    public void onEventMainThread(ZXBusSettingEvent settingEvent) {
        if (settingEvent != null) {
            // Status 0 gives a success toast; other statuses are only logged, and a null event
            // shows the failure toast.
            if (settingEvent.status == 0) {
                Log.d("同步", "同步成功");
                ZXBusToastUtil.show(ZXBusMyInfoActivity.this, "同步成功");
            } else {
                Log.d("同步", "同步失败：" + settingEvent.exceptiongMsg);
            }
        } else {
            ZXBusToastUtil.show(ZXBusMyInfoActivity.this, "同步失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZXBusLog.d("ZXBusMyInfoActivity", "  onResume  ");
        // Re-read on every return because other screens can change balance, points and the notice
        // flag; updateSysNoticeMark reads CityManager.isNewSysNotice, the flag SysNoticeUI sets to
        // false after a refresh.
        updateBalanceInfo();
        updateSysNoticeMark();
    }

    @Override
    protected void onPause() {
        ZXBusLog.d("ZXBusMyInfoActivity", "  onPause  ");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);// 解注册EventBus
        // Pairs with the registerReceiver call in regBroadcast, made once in onCreate.
        unregisterReceiver(mReceiver);
        isRunning = false;
    }

    /**
     * 登陆
     */
    public void onEventMainThread(ZXBusLoginEvent loginEvent) {
        ZXBusLog.d(TAG, " on login ");
        if (loginEvent.getStatus() == 0) {
            // Only login codes 4 and 7 redraw the user info; other successful codes are ignored.
            if (loginEvent.getLoginCode() == 4 ||
                    loginEvent.getLoginCode() == 7) {
                updateUserInfoView();
            }
        }
    }

    /**
     * 更改名字或者头像的事件
     */
    public void onEventMainThread(ZXBusUpdateMasterInfoEvent event) {
        if (event.getStatus() == 0) {
            updateUserInfoView();
        }
    }
    
    public void onEventMainThread(SysNoticeEvent event) {
        // While the flag is false every SysNoticeEvent is ignored, and after one handled event it
        // is false again whatever the status.
        if (querySysNotice) {
            if (event.getStatus() == 0) {
                @SuppressWarnings("unchecked")
                final List<SysNoticeModel> noticeModes = (List<SysNoticeModel>) event.getObject();
                // Checks the fetched notices against the located city's id, unlike SysNoticeUI,
                // which uses the selected city.
                boolean needHasNotices = ZXBusAfinalDbUtil.hasNewSysNotices(noticeModes, application.mLocationModel.getCityId());
                if (needHasNotices) {
                    // Stores the flag only when new notices exist; this handler never clears it.
                    ZXBusPreferences.getInstance().setNewSysNotice(needHasNotices);
                    updateSysNoticeMark();
                }
            }
            querySysNotice = false;
        }
    }

    private void updateUserInfoView() {
        masterInfo = MasterManager.getMasterInfo();
        // Only account type 0 counts as logged in; any other value shows the logged-out label.
        if (MasterManager.getAccountType() == 0) {
            // 已经登陆的情况下
            mUserInfoLayout.setVisibility(View.VISIBLE);
            mNuLoginLabel.setVisibility(View.GONE);

            // An empty nickname falls back to the placeholder string.
            mUserName.setText(TextUtils.isEmpty(masterInfo.getNickName()) ? getString(R.string.user_info_no_full) :
                masterInfo.getNickName());
            // Gender -1 hides the icon but keeps its space; 0 puts the icon in its selected state
            // and other values leave it unselected.
            if (masterInfo.getGender() != -1) {
                mGenderIcon.setVisibility(View.VISIBLE);
                mGenderIcon.setSelected(masterInfo.getGender() == 0);
            }else{
                mGenderIcon.setVisibility(View.INVISIBLE);
            }
            
            initUserPhoto(masterInfo.getAvaterPath());
            String bir = masterInfo.getBirthday();
            // An empty birthday or "-1" clears the age instead of computing it.
            if (!TextUtils.isEmpty(bir) && !bir.equals("-1")) {
                mAgeText.setText(ZXBusTimeUtil.getUserAge(bir));
            }else{
                mAgeText.setText("");
            }
        } else {
            // 未登陆的情况下
            mUserInfoLayout.setVisibility(View.GONE);
            mNuLoginLabel.setVisibility(View.VISIBLE);
        }
        // Re-read on each call so that after switching accounts the dot follows the new user's
        // stored flag.
        final int showMessage = SharedPreferencesUtil.getInt(MasterManager.getUserId() + "showMessage", 0);
        if (showMessage == 1) {
            mFeedbackMark.setVisibility(View.VISIBLE);
        } else {
            mFeedbackMark.setVisibility(View.GONE);
        }
    }

    // 注册反馈红点广播
    private void regBroadcast() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A missing "isshowmark" extra counts as false and hides the dot; either way the
                // choice is saved under the current user's key.
                if (intent.getBooleanExtra("isshowmark", false)) {
                    mFeedbackMark.setVisibility(View.VISIBLE);
                    SharedPreferencesUtil.set(MasterManager.getUserId() + "showMessage", 1);
                } else {
                    mFeedbackMark.setVisibility(View.GONE);
                    SharedPreferencesUtil.set(MasterManager.getUserId() + "showMessage", 0);
                }
                // Passes the change on by sending the tab activity's broadcast action.
                final Intent tabIntent = new Intent();
                tabIntent.setAction("com.raltalix.zhixingbus.activity.zxbustabmainactivity");
                sendBroadcast(tabIntent);
            }
        };
        final IntentFilter intentToReceiveFilter = new IntentFilter();
        intentToReceiveFilter.addAction("com.raltalix.zhixingbus.activity.zxbusmyinfoactivity");
        registerReceiver(mReceiver, intentToReceiveFilter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // First press at 10000 ms with exitTime 0: the gap is over 2000, so the toast
                // shows and exitTime becomes 10000. A press at 11500 (gap 1500) closes all
                // activities; a press at 13000 shows the toast again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ZXBusToastUtil.instance(this).showText(R.string.backcancel);
                    exitTime = System.currentTimeMillis();
                } else {
                    ZXBusActivityManager.getInstance().finishAllActivity();
                }
            }
        }
        // Returns false for every key, back included.
        return false;
    }

    private void onLogout() {
        updateUserInfoView();
        // updateUserInfoView has just re-read masterInfo, so this loads the logged-out avatar,
        // which that method skips when no one is logged in.
        initUserPhoto(masterInfo.getAvaterPath());
    }

}
