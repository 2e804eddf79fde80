/*
 * Shows the green points page for either the logged-in user or a user picked from the leaderboard,
 * depending on whether the launching intent carries a GreenRankingsModel. initData picks the user
 * id, draws any detail cached in GreenPointsManager (or an empty one), and requests fresh detail
 * from ZXBusUserAPI. The QUERY_GREEN event then rereads the manager and redraws the figures.
 * Pressing on the fog view slides the points panel down and hides today's info, and releasing
 * slides it back. Three flags keep the two animations from overlapping, and every button and row
 * reacts only for the logged-in user.
 */
package com.raltalix.zhixingbus.user.greenpoints;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.BrowserUI;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.event.GreenPointsEvent;
import com.raltalix.zhixingbus.bus.model.MasterInfoModel;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.GreenPointsManager;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.raltalix.zhixingbus.share.GreenShareUI;
import com.raltalix.zhixingbus.user.model.GreenPointsDetail;
import com.raltalix.zhixingbus.user.model.GreenRankingsModel;

import de.greenrobot.event.EventBus;

public class GreenPointsUI extends ZXBusBaseActivity implements View.OnClickListener {

    private View mTodayInfoLayout;

    private View mPointsInfoLayout;

    private TextView mContribute;

    private TextView mRepay;

    private TextView mTodayMileage;

    private TextView mTotalMileage;

    private TextView mTodayPoints;

    private TextView mTodaySaveMoney;

    private TextView mTodayCarbon;

    private ImageView bgView;

    /**
     * True while today's info is shown; it goes false only when the hide animation ends, and true
     * again when the show animation ends.
     */
    private boolean infoViewVisible;

    private View mTodayBillboard;

    /**
     * Model passed from the leaderboard; it is null on the logged-in user's own page and is only
     * read for another user.
     */
    private GreenRankingsModel mRanking;

    private ImageView mUserAvatar;

    private TextView mUserName;

    private TextView mUserPoints;

    /**
     * True when no model was passed; it gates every click action and makes updateUserInfo read
     * master info.
     */
    private boolean isCurrentUser;

    /**
     * Last detail drawn; the three today rows hand it on to GreenPointsInfoUI.
     */
    private GreenPointsDetail mPointsDetail;

    /**
     * Hide distance as a fraction of the points panel's own height, saved by hidePointInfoView so
     * that showPointInfoView starts from the same offset.
     */
    private float infoViewPoints;

    private FogView mFogView;

    /**
     * Id used both to read cached detail and to query the server, so the event handler reloads the
     * same user's data.
     */
    private String mUserId;

    //需要显示的状态
    private boolean hiding, showing, needRecover;

    /**
     * Without a model no extra is put, and initData then treats the page as the logged-in user's
     * own.
     */
    public static void startActivity(Context context, GreenRankingsModel model) {
        Intent intent = new Intent(context, GreenPointsUI.class);
        if (model != null) {
            intent.putExtra("data", model);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_green_points);
        // User views are found before points views, because initPointsViews ends in initData,
        // which writes points into mUserPoints.
        initViews();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        initUserInfoViews();
        initPointsViews();
    }

    private void initTitleLayout() {
        setTitle(R.string.green_points_title);
        initTopBarCommitView();
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ic_question);
    }

    @Override
    public void onTopBarBtnClick(View view) {
        super.onTopBarBtnClick(view);
        if (view.getId() == R.id.common_topbar_commit_layout) {
            // Opens an HTML page bundled in the app assets in BrowserUI.
            String url = "file:///android_asset/green_FAQs.html";
            BrowserUI.startActivity(this, url, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initPointsViews() {
        initTitleLayout();
        mContribute = (TextView) findViewById(R.id.contribute_btn);
        mRepay = (TextView) findViewById(R.id.green_relay_btn);
        mTotalMileage = (TextView) findViewById(R.id.mileage_text);
        mTodayMileage = (TextView) findViewById(R.id.today_mileage_text);
        mTodayPoints = (TextView) findViewById(R.id.today_points_text);
        mTodaySaveMoney = (TextView) findViewById(R.id.today_save_money_text);
        mTodayCarbon = (TextView) findViewById(R.id.today_carbon_emissions);

        mTodayBillboard = findViewById(R.id.today_billboard_layout);

        mTodayInfoLayout = findViewById(R.id.today_green_info_layout);
        mPointsInfoLayout = findViewById(R.id.point_info_layout);

        bgView = (ImageView) findViewById(R.id.bg_view);
        mFogView = (FogView) findViewById(R.id.fogview);
        mContribute.setOnClickListener(this);
        mRepay.setOnClickListener(this);
        mTodayBillboard.setOnClickListener(this);
        // The touch logic starts from the shown state.
        infoViewVisible = true;
        mFogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ZXBusLog.d("onTouch", " onTouch action" + motionEvent.getAction());
                // A press starts hiding only from a fully shown, idle state; a press during either
                // animation is ignored.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (infoViewVisible && !hiding && !showing) {
                        hidePointInfoView();
                    }

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

                    // A release during the hide animation cannot start showing yet, so needRecover
                    // tells the hide's onAnimationEnd to do it. A release after the hide has
                    // finished slides the panel back at once.
                    if (hiding) {
                        needRecover = true;
                    } else if (!infoViewVisible && !showing) {
                        showPointInfoView();
                    }
                }
                // Returning true consumes the press, which keeps the UP and CANCEL events of the
                // same gesture coming to this listener.
                return true;
            }
        });
        findViewById(R.id.today_mileage_layout).setOnClickListener(this);
        findViewById(R.id.today_carbon_layout).setOnClickListener(this);
        findViewById(R.id.today_save_money_layout).setOnClickListener(this);
        initData();
    }

    private void hidePointInfoView() {
        // Stops any animation the panel is still running before this one replaces it.
        mPointsInfoLayout.clearAnimation();
        hiding = true;
        float start = 0;
        float end = mTodayInfoLayout.getHeight();
        int targetY = mPointsInfoLayout.getHeight();
        // With RELATIVE_TO_SELF the Y delta is a fraction of the panel's height, so dividing by
        // that height moves the panel by exactly today's info height. For example, a 150 px info
        // layout over a 600 px panel gives 0.25, which is 150 px down.
        infoViewPoints = end / targetY;
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF, start,
                Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF, infoViewPoints);
        animation.setDuration(500);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // No fill-after is set, so the panel's translation is dropped when the animation
                // ends; setting today's layout to GONE is what holds the hidden state.
                mTodayInfoLayout.setVisibility(View.GONE);
                infoViewVisible = false;
                hiding = false;
                // A release that came during the hide is replayed here, so the panel returns even
                // after a quick tap.
                if (needRecover) {
                    needRecover = false;
                    showPointInfoView();
                }
            }
        });
        mPointsInfoLayout.startAnimation(animation);
    }

    private void showPointInfoView() {
        mPointsInfoLayout.clearAnimation();
        showing = true;
        float start = 0;
        float end = infoViewPoints;
        // Today's info is made visible before the animation starts, and the panel then slides up
        // from the saved offset back to its normal place.
        mTodayInfoLayout.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF, start,
                Animation.RELATIVE_TO_SELF, end, Animation.RELATIVE_TO_SELF, start);
        animation.setDuration(500);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only from this point can a new press start hiding again.
                infoViewVisible = true;
                showing = false;
            }
        });
        mPointsInfoLayout.startAnimation(animation);
    }

    private void initData() {
        GreenRankingsModel model = (GreenRankingsModel) getIntent().getSerializableExtra("data");
        // A null extra means the logged-in user; otherwise the leaderboard entry is hidden on the
        // other user's page.
        if (model == null) {
            isCurrentUser = true;
            mUserId = MasterManager.getUserId();
        } else {
            mRanking = model;
            mUserId = model.getUserId();
            mTodayBillboard.setVisibility(View.GONE);
        }

        ZXBusImageLoadUtil.displayGreenBg(bgView);
        GreenPointsDetail detail = GreenPointsManager.getInstance().getPointsDetail(mUserId);
        // An empty detail is drawn when nothing is cached, so the figures appear before the query
        // returns.
        if (detail == null) {
            detail = new GreenPointsDetail();
        }
        ZXBusUserAPI.queryGreenDetail(mUserId);
        updatePointsInfo(detail);
        // updateUserInfo runs after updatePointsInfo, so its points text replaces the detail's
        // total until the QUERY_GREEN event redraws it.
        updateUserInfo();
    }

    private void updatePointsInfo(GreenPointsDetail detail) {
        mPointsDetail = detail;
        // Mileage values are cast to int, which truncates: 12.9 is shown as 12.
        mTotalMileage.setText(getString(R.string.green_mileage_amount, (int) detail.getTotalMileage()));
        mTodayMileage.setText(getString(R.string.green_mileage_amount, (int) detail.getTodayMileage()));
        // Today's points get a leading plus sign and are passed to the format as a string.
        mTodayPoints.setText(getString(R.string.green_points_amount, "+" + (int) detail.getTodayPoints()));
        mTodaySaveMoney.setText(getString(R.string.amount_format_2f, detail.getTodaySaveMoney()));
        mTodayCarbon.setText(getString(R.string.green_carbon_amount, detail.getTodayCarbonEmission()));

        // One fog level per 3 of today's points, starting at 1: 7 points gives 7 / 3 truncated to
        // 2, so level 3. The leaderboard applies the same formula to total points.
        int level = (int) (detail.getTodayPoints() / 3) + 1;
        ZXBusLog.d("", "  绿色等级  " + level);
        mUserPoints.setText(getString(R.string.green_points_amount, (int) detail.getTotalPoints()));
        mFogView.setFogLevel(level);
    }

    private void initUserInfoViews() {
        mUserAvatar = (ImageView) findViewById(R.id.my_avater);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserPoints = (TextView) findViewById(R.id.points);
    }

    public void onEventMainThread(GreenPointsEvent event) {
        if (event.getEvent() == GreenPointsEvent.Event.QUERY_GREEN) {
            // Only a successful QUERY_GREEN is handled; the detail is reread from the manager by
            // mUserId rather than taken from the event.
            if (event.getStatus() == 0) {
                GreenPointsDetail detail = GreenPointsManager.getInstance().getPointsDetail(mUserId);
                updatePointsInfo(detail);
            }
        }
    }

    private void updateUserInfo() {
        // The logged-in user's avatar, name and points come from master info, with fallback text
        // for an empty nickname. Another user's come from the passed model, with the avatar URL
        // built as path/name?hv=version.
        if (isCurrentUser) {
            MasterInfoModel model = MasterManager.getMasterInfo();
            ZXBusImageLoadUtil.displayImage2Circle(mUserAvatar, model.getAvaterPath(), this);
            if (TextUtils.isEmpty(model.getNickName())) {
                mUserName.setText(R.string.user_info_no_full);
            } else {
                mUserName.setText(model.getNickName());
            }
            mUserPoints.setText(getString(R.string.green_points_amount, model.getGreenPoints()));
        } else {
            String path = mRanking.getAvatarPath() + "/"
                    + mRanking.getAvaterName() + "?hv=" + mRanking.getHeaderVer();
            ZXBusImageLoadUtil.displayImage2Circle(mUserAvatar, path, this);

            mUserName.setText(mRanking.getNickName());
            mUserPoints.setText(getString(R.string.green_points_amount, mRanking.getGreenPoint()));
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contribute_btn//贡献一份力量
                    :
                if (isCurrentUser) {
                    showOpenGpsDialog();
                }
                break;
            case R.id.green_relay_btn://接力绿色
            {
                if (isCurrentUser) {
                    GreenShareUI.startActivity(this);
                }
            }
            break;
            case R.id.today_mileage_layout://里程值
                if (isCurrentUser) {
                    // The three today rows open the same detail screen, each with its own code (1,
                    // 2 or 3) and the last drawn detail.
                    GreenPointsInfoUI.startActivity(this, 1, mPointsDetail);
                }
                break;
            case R.id.today_carbon_layout://二氧化碳
                if (isCurrentUser) {
                    GreenPointsInfoUI.startActivity(this, 2, mPointsDetail);
                }

                break;
            case R.id.today_save_money_layout://省钱
                if (isCurrentUser) {
                    GreenPointsInfoUI.startActivity(this, 3, mPointsDetail);
                }

                break;
            case R.id.today_billboard_layout://今日排行榜
                if (isCurrentUser) {
                    GreenPointsRankingsUI.startActivity(this);
                }
                break;
        }
    }


    private void showOpenGpsDialog() {
        // When GPS is off, the dialog offers to open location settings. When GPS is on, it only
        // shows an acknowledgement, and both buttons simply dismiss it.
        if (!ZXBusUtil.isGPSOpen(this)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.green_open_gps_label)
                    .setPositiveButton(R.string.common_fine, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // NEW_TASK is set on the intent. If no activity handles location
                            // settings, the same intent is retried with the general settings
                            // action, and a second failure is ignored.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                // Fall back to the general settings screen
                                intent.setAction(Settings.ACTION_SETTINGS);
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }).setNegativeButton(R.string.common_cancel, null);


            alertDialog.show();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.green_opende_gps_label)
                    .setPositiveButton(R.string.common_i_know, null)
                    .setNegativeButton(R.string.common_cancel, null);
            alertDialog.show();
        }
    }
}
