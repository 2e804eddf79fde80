/*
 * Hosts the chat screen, switching a ViewSwitcher between a logged-in layout and a not-logged-in
 * layout according to the stored user type. onCreate builds both layouts and the session and
 * friend fragments, then registers a receiver whose broadcasts re-run showView, as every onResume
 * does. A RadioGroup on the logged-in layout drives onCheckedChanged, which begins a fragment
 * transaction that switchContent fills and commits while tracking the visible fragment in
 * currentcontent. The static COMMUN_FLAG is set in onResume and cleared in onDestroy, and two back
 * presses within two seconds finish all activities.
 */
package com.raltalix.zhixingbus.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusLoginActivity;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.chat.ZXBusChatPushHandler;
import com.raltalix.zhixingbus.chat.fragment.ZXBusChatFriendFragment;
import com.raltalix.zhixingbus.chat.fragment.ZXBusChatSessionFragment;

/**
 * 聊天界面
 */

public class ZXBusChatActivity extends ZXBusBaseActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {

    private RadioGroup chatGroup;
    private ViewSwitcher chatVs;
    private Button registerBtn;
    private Button loginBtn;

    private View LoggedView;
    private View notLoggedView;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime;

    //碎片界面
    private Fragment frindFragment;
    private Fragment sessionFragment;

    //碎片管理器
    private FragmentManager mFragmentManager;
    /**
     * Reassigned by initView and onCheckedChanged; switchContent commits whatever transaction is
     * stored here, so a fresh one must be begun before each switch.
     */
    private FragmentTransaction mFragmentTransaction;
    private Fragment currentcontent;
    // 添加好友
    private RelativeLayout addFriendLayout;

    private BroadcastReceiver mReceiver;
    private IntentFilter intentToReceiveFilter;
    private ZXBusPreferences mPreferences;//当前用户
    /**
     * Static, so every instance shares it: it is true from onResume until onDestroy and stays true
     * while the activity is paused or stopped.
     */
    public static Boolean COMMUN_FLAG = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxbus_chat);
        // Preferences are initialised before initView and onResume because showView reads the user
        // type from them.
        mPreferences = ZXBusPreferences.getMyPreferences();
        mPreferences.init(this);
        ZXBusChatPushHandler.openChat(this);
        initView();
        // regBroadcast must run first so that mReceiver and the filter are non-null when
        // registered; onDestroy unregisters the same receiver.
        regBroadcast();
        registerReceiver(mReceiver, intentToReceiveFilter);// 接收广播(消息)
    }

    public void initView() {

        chatVs = (ViewSwitcher) this.findViewById(R.id.vs_chat);

        LayoutInflater inflater = LayoutInflater.from(ZXBusChatActivity.this);
        LoggedView = inflater.inflate(R.layout.activity_zxbus_chat1, null);
        notLoggedView = inflater.inflate(R.layout.activity_zxbus_chat_nologged,
                null);
        registerBtn = (Button) notLoggedView
                .findViewById(R.id.btn_register);
        registerBtn.setOnClickListener(this);
        loginBtn = (Button) notLoggedView.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);
        // The order of addView fixes the child indices that showView relies on: LoggedView is
        // child 0 and notLoggedView is child 1.
        chatVs.addView(LoggedView);
        chatVs.addView(notLoggedView);

        // 添加好友
        addFriendLayout = (RelativeLayout) LoggedView
                .findViewById(R.id.addFriend);
        addFriendLayout.setOnClickListener(this);
        // 切换会话	好友
        chatGroup = (RadioGroup) LoggedView.findViewById(R.id.rg_chat_top);
        chatGroup.setOnCheckedChangeListener(this);
        // 切换碎片
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // 初始化碎片布局
        sessionFragment = mFragmentManager.findFragmentByTag("chat_session");
        frindFragment = mFragmentManager.findFragmentByTag("chat_friend");
        if (sessionFragment == null) {
            sessionFragment = new ZXBusChatSessionFragment();
            mFragmentTransaction.add(R.id.layout_chat_content, sessionFragment, "chat_session");
        } else {
            mFragmentTransaction.show(sessionFragment);
        }
        if (frindFragment == null) {
            // A new friend fragment is only created here, not added; switchContent adds it on the
            // first switch to the friend tab.
            frindFragment = new ZXBusChatFriendFragment();
        } else {
            // A restored fragment comes back shown, so the screen starts on the session tab; a
            // restored friend-tab check then switches over in onCheckedChanged.
            mFragmentTransaction.hide(frindFragment);
        }

        // This must match the fragment that is shown, because the first tab switch hides
        // currentcontent.
        currentcontent = sessionFragment;
        mFragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showView();
        COMMUN_FLAG = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        COMMUN_FLAG = false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mFragmentTransaction = mFragmentManager
                .beginTransaction();
        // Checked ids other than the two tab buttons leave the new transaction uncommitted and
        // change nothing.
        switch (checkedId) {
            case R.id.rb_chat_session:
                if (sessionFragment == null) {
                    sessionFragment = new ZXBusChatSessionFragment();
                }
                switchContent(currentcontent, sessionFragment);
                break;
            case R.id.rb_chat_friend:
                if (frindFragment == null) {
                    frindFragment = new ZXBusChatFriendFragment();
                }
                switchContent(currentcontent, frindFragment);
                break;
        }
    }

    /**
     * 切换内容
     */
    private void switchContent(Fragment from, Fragment to) {
        // Selecting the tab already shown does nothing, and the transaction begun by the caller is
        // left uncommitted.
        if (currentcontent != to) {
            currentcontent = to;
            if (!to.isAdded()) {
                // commitAllowingStateLoss lets the switch commit even after the activity state has
                // been saved.
                mFragmentTransaction.hide(from)
                        .add(R.id.layout_chat_content, to,
                                to == sessionFragment ? "chat_session" : "chat_friend")
                        .commitAllowingStateLoss();
            } else {
                mFragmentTransaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                gotoLogin();
                break;
            case R.id.btn_register:
                gotoRegister();
                break;
            case R.id.addFriend:
                Intent mAddFriendIntent = new Intent(this,
                        ZXBusSearchFriendActivity.class);
                startActivity(mAddFriendIntent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a press at 10000 ms after one at 9000 ms gives a difference of 1000,
            // which is not over 2000, so all activities are finished; a press at 12000 ms after
            // 9000 ms only shows the toast again and resets exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ZXBusToastUtil.instance(this).showText(R.string.backcancel);
                exitTime = System.currentTimeMillis();
            } else {
                ZXBusActivityManager.getInstance().finishAllActivity();
            }
        }
        // Returns false for every key, including back presses handled above, so the event is
        // reported as not consumed.
        return false;
    }

    private void regBroadcast() {

        // Any broadcast with the filter's action re-evaluates which layout is shown.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getIntExtra("login", -1);
                showView();
            }
        };
        this.intentToReceiveFilter = new IntentFilter();
        this.intentToReceiveFilter
                .addAction("com.raltalix.zhixingbus.activity.zxbuschatactivity");
    }

    private void showView() {
        if (mPreferences != null) {
            // User type 0 shows the logged-in layout, child 0, and any other value shows the
            // not-logged-in layout; the child is set only when it differs, so repeated calls leave
            // the current one untouched.
            if (mPreferences.getUserType() == 0) {

                if (chatVs.getDisplayedChild() != 0) {
                    chatVs.setDisplayedChild(0);
                }
            } else {
                if (chatVs.getDisplayedChild() != 1) {
                    chatVs.setDisplayedChild(1);
                }
            }
        }
    }

    private void gotoLogin() {
        Intent intent = new Intent(ZXBusChatActivity.this,
                ZXBusLoginActivity.class);
        startActivity(intent);
    }

    private void gotoRegister() {
        Intent intent = new Intent(ZXBusChatActivity.this,
                ZXBusLoginActivity.class);
        // Both buttons open the same login screen; the openregister extra is the only thing that
        // sets the register request apart from gotoLogin.
        intent.putExtra("openregister", 0);
        startActivity(intent);
    }
}
