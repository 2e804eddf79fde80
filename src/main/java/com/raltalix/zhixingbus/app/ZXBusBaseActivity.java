/*
 * Base screen for the app's activities. On create it installs a shared shell layout with a top
 * bar, a swipe-to-finish container and a title view, and registers itself with the activity
 * manager; subclasses then inflate their own layout into the shell with setBaseContentView. Clicks
 * on the top bar all go through one listener into onTopBarBtnClick, which routes them to back and
 * commit hooks that subclasses can override. The lifecycle methods use isRuning and the manager's
 * background flag to notice when the app leaves and re-enters the foreground. It also provides a
 * one-time guide overlay, a wait dialog, toasts and hiding of the keyboard.
 */
package com.raltalix.zhixingbus.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.customview.SildingFinishLayout;
import com.raltalix.zhixingbus.bus.customview.SystemBarTintManager;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class ZXBusBaseActivity extends FragmentActivity {

    protected TextView mBackBtn;
    protected View mBackLayout;
    protected RelativeLayout mTopBarLayout;
    protected SildingFinishLayout mParentFinishLayout;
    protected ZXBusLoadDialog mWaitDiaLog;
    private int imgIndex = 0;
    protected Button commitBtn;
    protected ImageView imageView;

    protected TextView mTitleView = null;
    protected TextView mCommitView = null;
    protected RelativeLayout mCommitLayout = null;
    protected RelativeLayout mCenterLayout = null;
    protected RelativeLayout mSearchLayout = null;
    protected View mCustomTitleLayout = null;

    protected ImageLoader mLoader = ImageLoader.getInstance();
    protected boolean isRuning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Every view looked up below belongs to this shell layout, so those lookups must come
        // after it.
        setContentView(R.layout.activity_base);
        mTopBarLayout = (RelativeLayout) findViewById(R.id.common_topbar_layout);
        initTapbarBackView();
        // Marking the activity as running here keeps the first onResume from treating a fresh
        // start as a return from the background.
        isRuning = true;
        initSildingLayout();
        ZXBusActivityManager.getInstance().pushOneActivity(this);
        initTitleView();
    }

    /**
     * Relies on mTopBarLayout from onCreate, so subclasses must call this only after
     * super.onCreate has run.
     */
    protected void initCustomTitleLayout() {
        mCustomTitleLayout = findViewById(R.id.custom_title_layout);
        mTopBarLayout.setVisibility(View.GONE);
        mCustomTitleLayout.setVisibility(View.VISIBLE);
    }

    private void initTapbarBackView() {
        mBackBtn = (TextView) findViewById(R.id.common_topbar_back_btn);
        mBackLayout = findViewById(R.id.common_topbar_back_layout);
        // Only the back button gets the listener; mBackLayout is used just to toggle visibility
        // through setBackBtnvisibility.
        mBackBtn.setOnClickListener(topbarClick);
    }

    private void initSystemBar() {
        // On KitKat and later this makes the status bar translucent and tints it with the theme
        // color; padding the root by the bar insets keeps content from being drawn under the
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            // 设置状态栏背景色
            tintManager.setStatusBarTintResource(R.color.theme_color);
            SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();

            mParentFinishLayout.setPadding(0, config.getPixelInsetTop(true), 0, config.getPixelInsetBottom());

        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only the translucent-status bit is set or cleared; all other window flags keep their
        // values.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initSildingLayout() {
        mParentFinishLayout = (SildingFinishLayout) findViewById(R.id.base_layout);
        mParentFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                // A completed swipe finishes the activity directly, whereas the back button and
                // Back key go through the activity manager.
                finish();
            }
        });
        setTouchView(mParentFinishLayout);
    }

    protected void setTouchView(View view) {
        mParentFinishLayout.addTouchView(view);
    }

    private void initTitleView() {
        mTitleView = (TextView) findViewById(R.id.title);
    }

    /**
     * The listener is set on the whole commit layout rather than on commitBtn, because
     * onTopBarBtnClick matches the layout's id.
     */
    protected void initTopBarCommitView() {
        mCommitLayout = (RelativeLayout) findViewById(R.id.common_topbar_commit_layout);
        mCommitLayout.setVisibility(View.VISIBLE);
        mCommitView = (TextView) findViewById(R.id.common_topbar_commit_text);
        commitBtn = (Button) findViewById(R.id.common_tobar_commit_btn);
        imageView = (ImageView) findViewById(R.id.common_topbar_img_btn);
        mCommitLayout.setOnClickListener(topbarClick);
    }

    /**
     * The center view takes the title's place, so the title is hidden.
     */
    protected void initTopBarCenterView() {
        mCenterLayout = (RelativeLayout) findViewById(R.id.common_topbar_center_layout);
        mCenterLayout.setVisibility(View.VISIBLE);
        setTopBarTitleVisibility(View.GONE);
    }

    protected void initTopSearchCenterView() {
        mSearchLayout = (RelativeLayout) findViewById(R.id.common_search_center_layout);
        mSearchLayout.setVisibility(View.VISIBLE);
        setTopBarTitleVisibility(View.GONE);
    }

    /**
     * Writes to the top-bar TextView, not the window title; a null or empty string is shown as an
     * empty title.
     */
    public void setTitle(String title) {
        title = TextUtils.isEmpty(title) ? "" : title;
        mTitleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleView.setText(titleId);
    }

    protected void setBackBtnvisibility(int type) {
        mBackLayout.setVisibility(type);
    }

    protected void setTopBarTitleVisibility(int type) {
        mTitleView.setVisibility(type);
    }

    private View.OnClickListener topbarClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onTopBarBtnClick(v);
        }
    };

    /**
     * Any view id other than the back button or the commit layout is ignored.
     */
    public void onTopBarBtnClick(View v) {
        if (v.getId() == R.id.common_topbar_back_btn) {
            onTopBarBackBtnClick(v);
        } else if (v.getId() == R.id.common_topbar_commit_layout) {
            onTopBarCommitViewClick(v);
        }
    }

    protected void onTopBarBackBtnClick(View v) {
        ZXBusActivityManager.getInstance().popOneActivity(this);
    }

    /**
     * Empty by default; subclasses override it to react to the commit area.
     */
    protected void onTopBarCommitViewClick(View v) {

    }

    protected void setBaseContentView(int layoutResID) {
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_Layout);
        LayoutInflater mInflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, the layout params from contentLayout are still applied; the
        // view is then added by hand.
        View v = mInflate.inflate(layoutResID, contentLayout, false);
        contentLayout.addView(v);
    }

    /**
     * Shows the images in guideResourceId one by one as a full-screen overlay, once per activity
     * class. It appears only if main_view exists, its parent is a FrameLayout, and preferences has
     * not marked this class as guided. With three images, taps move imgIndex from 0 to 1 to 2; the
     * third tap makes it 3, which equals the length, so the class is saved as guided and the
     * overlay is removed. An empty array adds nothing and saves nothing.
     */
    protected void addGuideImage(final ZXBusPreferences preferences, final int[] guideResourceId, final Context context) {
        View v = getWindow().getDecorView().findViewById(R.id.main_view);
        if (v != null && !preferences.getActivityIsGuided(context.getClass().getName())) {
            ViewParent p = v.getParent();
            if (p instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) p;
                if (guideResourceId.length > 0) {
                    final ImageView guideImage = new ImageView(context);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    guideImage.setLayoutParams(lp);
                    guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideImage.setImageResource(guideResourceId[imgIndex]);
                    guideImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            imgIndex++;
                            if (imgIndex == guideResourceId.length) {
                                preferences.SaveActivityGuided(context.getClass().getName());
                                frameLayout.removeView(guideImage);
                            } else {
                                guideImage.setImageResource(guideResourceId[imgIndex]);
                            }
                        }
                    });
                    frameLayout.addView(guideImage);
                }
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Runs before the analytics call so that the return from the background is handled first.
        updateAppState();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any activity becoming visible means the app is in the foreground again.
        ZXBusActivityManager.setBackgroudMode(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isRuning is cleared only when the helper reports that the whole app went to the
        // background, not when moving to another of its screens; this is what lets updateAppState
        // fire on the next onResume.
        if (ZXBusUtil.isApplicationBroughtToBackground(this)) {
            isRuning = false;
            Log.e("zxbuslog", "应用从前台进入后台");
            ZXBusActivityManager.setBackgroudMode(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down goes through the activity manager, like the top-bar back button.
        // super.onKeyDown is never called and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            ZXBusActivityManager.getInstance().popOneActivity(this);
            return false;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("zxbuslog", "横竖屏切换");
    }

    /**
     * Acts only after onStop has cleared isRuning. It sets the flag again, clears three app
     * notifications by id, re-initializes preferences and resets background mode.
     */
    private void updateAppState() {

        if (!isRuning) {
            isRuning = true;
            ZXBusUtil.clearAppNotifiCation(this, 1210124311);
            ZXBusUtil.clearAppNotifiCation(this, 1210124314);
            ZXBusUtil.clearAppNotifiCation(this, 1210124313);
            ZXBusPreferences preferences = ZXBusPreferences.getMyPreferences();
            preferences.init(this);
            ZXBusActivityManager.setBackgroudMode(false);
            Log.e("zxbuslog", "应用从后台唤醒，进入前台");
        }

    }

    protected void showToast(String message) {
        ZXBusToastUtil.show(this, message);
    }

    protected void showToast(int id) {
        ZXBusToastUtil.show(this, getString(id));
    }

    protected void initWaitDialog(String message) {

        // Height is fixed at a third of the window width before the minimum is applied. Example: a
        // 360 px window at density 2 gives width 120 px, which is 60 dp; that is below 150, so
        // width becomes 300 px while height stays 120 px.
        int width = ZXBusPreferences.getInstance().getWindowWidth() / 3;
        int height = width;
        if (ZXBusUtil.px2dip(this, width) < 150) {
            width = ZXBusUtil.dip2px(this, 150);
        }
        message = TextUtils.isEmpty(message)
                ? "请稍后…"
                : message;
        mWaitDiaLog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
                R.layout.dialog_login_view, message);
        mWaitDiaLog.initDialog(width, height);
        mWaitDiaLog.setCanceledOnTouchOutside(true);

    }

    /**
     * Any earlier dialog is dismissed and dropped first, so only one wait dialog exists at a time.
     */
    protected void showWaitDialog(String message) {
        if (mWaitDiaLog != null) {
            mWaitDiaLog.dismiss();
            mWaitDiaLog = null;
        }
        initWaitDialog(message);
        mWaitDiaLog.show();
    }

    protected void showWaitDialog() {
        showWaitDialog(null);
    }

    protected void dismissWaitDialog() {
        // The reference is kept; the next showWaitDialog replaces it.
        if (mWaitDiaLog != null)
            mWaitDiaLog.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * On a finger-down, hides the keyboard when an EditText has focus and the touch falls outside
     * it, then dispatches as usual. Other actions go to the window first and fall back to the
     * activity's dispatch.
     */
    protected boolean onDispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window bounds; the
     * bounds test is strict, so a touch exactly on an edge counts as outside. Example: an EditText
     * at (20,100) sized 200x50 keeps the keyboard for (50,120) but hides it for (50,160).
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
