/*
 * Runs the personal info tab. It reads the stored nickname, password and user id from
 * ZXBusPreferences, and counts the user as logged in only when both nickname and password are
 * non-empty. The login state decides whether the name label or the login prompts are shown. Row
 * taps open other screens, or a bottom share dialog whose buttons call ZXBusShareUtil. A broadcast
 * receiver, registered in onCreate and removed in onDestroy, refreshes login state, the portrait
 * and the feedback red dot when other screens report a change, and passes notices on to the chat
 * and tab screens. EventBus registration follows onResume and onPause, so sync results arrive only
 * while this screen is in front.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.ZXBusActivityManager;
import com.raltalix.zhixingbus.ZXBusApplication;
import com.raltalix.zhixingbus.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusSettingEvent;
import com.raltalix.zhixingbus.bus.util.SharedPreferencesUtil;
import com.raltalix.zhixingbus.bus.util.ZXBusImageRoundedUtil;
import com.raltalix.zhixingbus.bus.util.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.bus.util.ZXBusUtil;
import com.raltalix.zhixingbus.common.ZXBusShareUtil;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享应用、关于、设置，关于新增加小红点
 */
public class ZXBusMyInfoActivity extends ZXBusBaseActivity implements
        View.OnClickListener {
    /**
     * Starts as an empty string, so isUserLogin is false until getUserInfo or a broadcast fills it
     * from preferences.
     */
    private String mNickName = "";

    private String mPassword = "";

    /**
     * Key passed to getRUserPototPath to find the portrait; re-read on each login broadcast and in
     * logout so the portrait follows the current account.
     */
    private String mUserId;

    private TextView showUserName;

    private RelativeLayout mRelativeLayout;

    private ImageView mPortrait;

    ZXBusPreferences preferences;

    private TextView mAboutTextMark;

    private TextView mFeedbackMark;

    private TextView mUserLoginFlagView;

    /**
     * Static, so other classes can check it without holding this instance; true from onCreate
     * until onDestroy.
     */
    public static boolean isRunning;

    private TextView myLoginFavorite;

    /**
     * Created in regBroadcast and set to null after unregistering in onDestroy, so the null check
     * there guards the unregister call.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Built once in initDialog and reused on every share tap; show and dismiss both check for null
     * first.
     */
    private ZXBusLoadDialog shareDialog;

    private View shareVeiw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_zxbus_my_info);
        isRunning = true;
        // The receiver's callbacks run on the main thread after onCreate returns, so preferences
        // is already assigned when they read it.
        regBroadcast();

        SharedPreferencesUtil.active(this);
        // preferences must be ready before getUserInfo, initView and the red dot checks below,
        // because all of them read from it.
        preferences = ZXBusPreferences.getMyPreferences();
        preferences.init(ZXBusMyInfoActivity.this);
        mUserId = preferences.getRUserId();

        setTitle("我");
        setBackBtnvisibility(View.GONE);
        // Must run before initView, whose login check reads mNickName and mPassword.
        getUserInfo();
        initView();

        SharedPreferencesUtil.active(this);
        mAboutTextMark = (TextView) findViewById(R.id.aboutTextMark);
        mAboutTextMark.setVisibility(View.GONE);
        SharedPreferencesUtil.active(ZXBusMyInfoActivity.this);
        // Only a stored value of 1 shows the red dot on the About row; the default 0 and any other
        // value hide it.
        int updateVersionQ = SharedPreferencesUtil.getInt("updateVersion", 0);
        if (updateVersionQ == 1) {
            mAboutTextMark.setVisibility(View.VISIBLE);
        } else {
            mAboutTextMark.setVisibility(View.GONE);
        }
        mFeedbackMark = (TextView) findViewById(R.id.feedbackMark);
        // The key is the current user id followed by "showMessage", so each account keeps its own
        // feedback flag; for an id of 42 the key is "42showMessage".
        if (SharedPreferencesUtil.getInt(preferences.getCurrentUserId()
                + "showMessage", 0) == 1) {
            mFeedbackMark.setVisibility(View.VISIBLE);
        }
        // Runs after initView because mPortrait is assigned there.
        initUserPhoto(preferences.getRUserPototPath(mUserId));

        // Built last; it needs preferences for the window width.
        initDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so each registration is matched by one
        // unregister when the screen leaves the front.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Finds the views and wires the row listeners to this activity; findViewById must run before
     * any method here touches these fields.
     */
    private void initView() {
        showUserName = (TextView) findViewById(R.id.showUserName);
        myLoginFavorite = (TextView) findViewById(R.id.myLoginFavorite);
        mUserLoginFlagView = (TextView) findViewById(R.id.myLoginText);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.login_info_layout);
        mRelativeLayout.setOnClickListener(this);
        mPortrait = (ImageView) findViewById(R.id.myPortrait);
        RelativeLayout collect = (RelativeLayout) findViewById(R.id.myCollect);
        collect.setOnClickListener(this);
        RelativeLayout offline = (RelativeLayout) findViewById(R.id.offMaps);
        offline.setVisibility(View.GONE);
        RelativeLayout commendLayout = (RelativeLayout) findViewById(R.id.commend);
        commendLayout.setOnClickListener(this);
        RelativeLayout setBasic = (RelativeLayout) findViewById(R.id.myset);
        setBasic.setOnClickListener(this);
        RelativeLayout feedback = (RelativeLayout) findViewById(R.id.feedback);
        feedback.setOnClickListener(this);
        RelativeLayout aboutView = (RelativeLayout) findViewById(R.id.about);
        aboutView.setOnClickListener(this);
        RelativeLayout myRedPack = (RelativeLayout) findViewById(R.id.my_red_pack);
        myRedPack.setVisibility(View.GONE);

        // Only the logged-in state is applied here; the logged-out look comes from the layout, and
        // logout sets it back later.
        if (isUserLogin(mNickName, mPassword)) {
            mUserLoginFlagView.setVisibility(View.GONE);
            myLoginFavorite.setVisibility(View.GONE);
            showUserName.setText(mNickName);
            showUserName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化头像
     */
    private void initUserPhoto(String photoPath) {
        // Loads the image at photoPath into mPortrait, cropped to a circle.
        ZXBusImageRoundedUtil.displayImage2Circle(mPortrait, photoPath, this);
    }

    private void initDialog() {
        // Inflated without a parent because ZXBusLoadDialog hosts the view in its own window.
        shareVeiw = LayoutInflater.from(this).inflate(
                R.layout.dialog_share_view, null);

        LinearLayout wechatLayout = (LinearLayout) shareVeiw
                .findViewById(R.id.shareWechatLayout);
        // Every share button uses this activity as its listener, so onClick handles share taps and
        // page rows alike.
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
        LinearLayout qZoneLayout = (LinearLayout) shareVeiw
                .findViewById(R.id.shareQZonrLayout);
        qZoneLayout.setOnClickListener(this);
        LinearLayout txWeibotLayout = (LinearLayout) shareVeiw
                .findViewById(R.id.shareTxWeiboLayout);
        txWeibotLayout.setOnClickListener(this);

        Button cancelBtn = (Button) shareVeiw.findViewById(R.id.shareCancelBtn);
        cancelBtn.setOnClickListener(this);

        shareDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
                shareVeiw);
        // Gives the dialog the bottom style and the stored window width; 0 is passed for the last
        // size argument.
        shareDialog.initDialog(R.style.dialogstyle_botoom,
                preferences.getWindowWidth(), 0);
    }

    private void showShareDialog() {
        if (shareDialog != null) {
            shareDialog.show();
        }
    }

    private void dismissShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; the share cases come from buttons inside shareVeiw, not from
        // the page layout.
        switch (v.getId()) {
            case R.id.login_info_layout:
                if (!isUserLogin(mNickName, mPassword)) {
                    gotoLoginPage();
                } else {
                    Intent portraitIntent = new Intent(ZXBusMyInfoActivity.this,
                            ZXBusMyDetailInfoActivity.class);
                    // Request code 9876 ties this screen's result to the checks in
                    // onActivityResult.
                    startActivityForResult(portraitIntent, 9876);
                }
                break;
            case R.id.myCollect:
                Intent intent = new Intent(ZXBusMyInfoActivity.this,
                        ZXBusCollectActivity.class);
                startActivity(intent);
                break;
            case R.id.offMaps:
                Intent offIntent = new Intent(ZXBusMyInfoActivity.this,
                        ZXBusOfflineMapActivity.class);
                startActivity(offIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.myset:

                Intent settingIntent = new Intent(this, ZXBusSoftwareSettingsActivity.class);
                // Request code 1002 does not match any branch in onActivityResult, so the result
                // of the settings screen is not handled there.
                startActivityForResult(settingIntent, 1002);

                break;
            case R.id.about:
                Intent intentAbout = new Intent(
                        ZXBusMyInfoActivity.this,
                        ZXBusAboutActivity.class);
                startActivity(intentAbout);
                break;
            case R.id.my_red_pack:
                Intent redPackIntent = new Intent(ZXBusMyInfoActivity.this,
                        ZXBusMyRedPackActivity.class);
                startActivity(redPackIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.commend:
                showShareDialog();
                break;
            case R.id.feedback:
                // Hides the dot at once but leaves the stored "showMessage" flag alone; the stored
                // value changes only through the receiver.
                mFeedbackMark.setVisibility(View.GONE);
                Intent feedIntent = new Intent(ZXBusMyInfoActivity.this,
                        ZXBusFeedbackActivity.class);
                startActivity(feedIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.shareWechatLayout:
                // Share taps leave the dialog open; only the cancel button and onDestroy dismiss
                // it.
                ZXBusShareUtil.getInstance().shareToWeChat();
                break;
            case R.id.shareMomentsLayout:
                ZXBusShareUtil.getInstance().shareToWeChatMoments();
                break;
            case R.id.shareSinaWeiboLayout:
                ZXBusShareUtil.getInstance().shareToSinaWeibo();
                break;
            case R.id.shareQQLayout:
                ZXBusShareUtil.getInstance().shareToQQFriend();
                break;
            case R.id.shareQZonrLayout:
                ZXBusShareUtil.getInstance().shareToQQZone();
                break;
            case R.id.shareTxWeiboLayout:
                ZXBusShareUtil.getInstance().shareToTencentWeibo();
                break;
            case R.id.shareCancelBtn:
                dismissShareDialog();
                break;
        }
    }

    /**
     * 从sharePreferences都用户信息
     */
    private void getUserInfo() {

        // Both values come from preferences; isUserLogin later treats an empty or null value as
        // logged out.
        mNickName = preferences.getRUserNicName();

        mPassword = preferences.getRPassword();
    }

    /**
     * 判断用户是否登陆
     *
     * @param userName
     * @param password
     * @return true 登陆，false 注销
     */
    private Boolean isUserLogin(String userName, String password) {
        // True only when both strings are non-empty; for example, nickname "a" with an empty
        // password gives false.
        Boolean result = false;
        if (!ZXBusUtil.isEmptyOrNullString(userName)
                && !ZXBusUtil.isEmptyOrNullString(password)) {
            result = true;
        }
        return result;
    }

    /**
     * 跳转到登陆页面
     */
    private void gotoLoginPage() {
        Intent intent = new Intent(this, ZXBusLoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the detail screen, result code 1002 means the account was signed out, so the page
        // is reset through logout.
        if (requestCode == 9876 && resultCode == 1002) {
            logout();
        }
        // Result code 9876 carries the edited nickname in the "nicknameString" extra, and the
        // portrait is reloaded in case it changed.
        if (9876 == resultCode && requestCode == 9876) {
            String coustomname = data.getStringExtra("nicknameString");
            showUserName.setText(coustomname);
            initUserPhoto(preferences.getRUserPototPath(mUserId));
        }
    }

    /**
     * EventBus calls this on the main thread because of the method name. Status 0 shows a success
     * toast, any other status is only logged with exceptiongMsg, and a null event shows a failure
     * toast.
     */
    public void onEventMainThread(ZXBusSettingEvent settingEvent) {
        if (settingEvent != null) {
            //同步成功
            if (settingEvent.status == 0) {
                Log.d("同步", "同步成功");
                ZXBusToastUtil.show(this, "同步成功");
            } else {
                Log.d("同步", "同步失败：" + settingEvent.exceptiongMsg);
            }

        } else {
            ZXBusToastUtil.show(this, "同步失败");
        }

    }


    /**
     * 加载网络上的图片
     *
     * @param path
     * @return
     * @throws Exception
     */
    public InputStream getImageStream(String path) throws Exception {
        // Uses a 5 second connect timeout and returns the body stream only for HTTP 200; any other
        // status returns null.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }

    /**
     * 将输入流转化为byte数组
     *
     * @param inStream
     * @return
     * @throws Exception
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Copies the stream in chunks of up to 1024 bytes until read returns -1, then closes both
        // streams. An empty stream gives an empty array.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the share dialog before the activity is gone, then stops the receiver.
        dismissShareDialog();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        isRunning = false;
    }

    /**
     * 移除内存和本地手机里面的头像
     */
    private void removeMemoryPhoto(String uri) {
        // Removes the uri from both the memory cache and the disc cache held by ZXBusApplication,
        // so the next display loads the image again instead of showing the cached copy.
        MemoryCacheUtil.removeFromCache(uri,
                ((ZXBusApplication) getApplication()).memoryCache);
        DiscCacheUtil.removeFromCache(uri,
                ((ZXBusApplication) getApplication()).discCache);
    }

    private void regBroadcast() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The extras choose the branch. login equal to 0 means a login or logout just
                // finished. Otherwise, logout equal to -1 means sign out. Anything else is a
                // feedback mark update. A missing login extra defaults to -1, so it falls through
                // to the other two.
                int login = intent.getIntExtra("login", -1);
                if (login == 0) {
                    // Re-reads the credentials, because this broadcast is sent after the stored
                    // values have changed.
                    mNickName = preferences.getRUserNicName();
                    mPassword = preferences.getRPassword();
                    mUserId = preferences.getRUserId();
                    // 登录何注销成功发送广播
                    boolean isUpdate = intent.getBooleanExtra("isUpdate", false);
                    //初始化头像
                    if (isUpdate) {
                        // When isUpdate is set, the cached portrait is cleared first so a new
                        // picture saved at the same path is not hidden by the cached one.
                        removeMemoryPhoto(preferences
                                .getRUserPototPath(mUserId));
                    }
                    initUserPhoto(preferences.getRUserPototPath(mUserId));

                    if (isUserLogin(mNickName, mPassword)) {
                        mUserLoginFlagView.setVisibility(View.GONE);
                        myLoginFavorite.setVisibility(View.GONE);
                        showUserName.setText(mNickName);
                        showUserName.setVisibility(View.VISIBLE);
                    }
                    // Shows or hides the dot from the stored flag for the user who is now current.
                    if (SharedPreferencesUtil.getInt(
                            preferences.getCurrentUserId() + "showMessage", 0) == 1) {
                        mFeedbackMark.setVisibility(View.VISIBLE);
                    } else {
                        mFeedbackMark.setVisibility(View.GONE);
                    }

                } else {
                    int logout = intent.getIntExtra("logout", 0);
                    if (logout == -1) {

                        // Resets the page for the signed-out state, then tells the chat screen
                        // through its own broadcast action.
                        logout();

                        // 发出广播通知聊天页面
                        Intent chatIntent = new Intent();
                        chatIntent.setAction("com.raltalix.zhixingbus.activity.zxbuschatactivity");
                        sendBroadcast(chatIntent);
                    } else {// 根据广播更新反馈小红点
                        // Saves the flag under the current user's key as 1 or 0, so onCreate and
                        // logout can restore the dot later, then tells the tab screen to refresh.
                        if (intent.getBooleanExtra("isshowmark", false)) {
                            mFeedbackMark.setVisibility(View.VISIBLE);
                            SharedPreferencesUtil.set(
                                    preferences.getCurrentUserId()
                                            + "showMessage", 1);
                        } else {
                            mFeedbackMark.setVisibility(View.GONE);
                            SharedPreferencesUtil.set(
                                    preferences.getCurrentUserId()
                                            + "showMessage", 0);
                        }

                        Intent tabIntent = new Intent();
                        tabIntent.setAction("com.raltalix.zhixingbus.activity.zxbustabmainactivity");
                        sendBroadcast(tabIntent);
                    }
                }
            }
        };

        IntentFilter intentToReceiveFilter = new IntentFilter();
        // Only this action reaches the receiver, so other screens must send it to update this
        // page.
        intentToReceiveFilter
                .addAction("com.raltalix.zhixingbus.activity.zxbusmyinfoactivity");
        registerReceiver(mReceiver, intentToReceiveFilter);

    }

    /**
     * 记录按下返回键的时间间隔
     */
    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exit needs two back presses within 2000 ms. The first shows the backcancel toast and
        // records the time; a second press within the window finishes every activity through
        // ZXBusActivityManager. For example, presses at 10000 and 11500 ms differ by 1500 and
        // exit, while 10000 and 12500 differ by 2500 and show the toast again. exitTime starts at
        // 0, so the first press always shows the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 判断是否在两秒之内连续点击返回键，是则退出，否则不退出
            if (System.currentTimeMillis() - exitTime > 2000) {
                ZXBusToastUtil.instance(ZXBusMyInfoActivity.this).showText(
                        R.string.backcancel);
                exitTime = System.currentTimeMillis();
            } else {
                ZXBusActivityManager.getInstance().finishAllActivity();
            }
        }
        return false;
    }

    /**
     * 注销账号界面刷新
     */
    private void logout() {
        // Re-reads preferences, then switches to the logged-out look only if the credentials are
        // now empty.
        mNickName = preferences.getRUserNicName();
        mPassword = preferences.getRPassword();
        mUserId = preferences.getRUserId();

        if (!isUserLogin(mNickName, mPassword)) {
            mUserLoginFlagView.setVisibility(View.VISIBLE);
            myLoginFavorite.setVisibility(View.VISIBLE);
            showUserName.setText("");
            showUserName.setVisibility(View.GONE);
        }
        // The red dot is read again for the current user, since a different account, or none, may
        // now be active.
        if (SharedPreferencesUtil.getInt(
                preferences.getCurrentUserId() + "showMessage", 0) == 1) {
            mFeedbackMark.setVisibility(View.VISIBLE);
        } else {
            mFeedbackMark.setVisibility(View.GONE);
        }

        // Reloads the portrait for the new user id, then broadcasts to the tab screen so it can
        // update as well.
        initUserPhoto(preferences.getRUserPototPath(mUserId));

        Intent intent = new Intent();
        intent.setAction("com.raltalix.zhixingbus.activity.zxbustabmainactivity");
        sendBroadcast(intent);
    }

}
