/*
 * Shows the green points leaderboard: a header area for the top-ranked user, a list of ranked
 * users and, for account type 1 only, a footer that leads to login. On creation it first draws
 * whatever rankings GreenPointsManager already caches, then asks ZXBusUserAPI for fresh ones. The
 * reply comes back as a GreenPointsEvent on the EventBus, is stored in the manager, and is redrawn
 * through the same onGetBillboard path. A completed login drops the footer and queries again, and
 * tapping another user's row opens that user's GreenPointsUI.
 */
package com.raltalix.zhixingbus.user.greenpoints;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.event.GreenPointsEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusLoginEvent;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.GreenPointsManager;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.share.GreenShareUI;
import com.raltalix.zhixingbus.user.login.LoginUI;
import com.raltalix.zhixingbus.user.model.GreenRankingsModel;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GreenPointsRankingsUI extends ZXBusBaseActivity {
    private ListView mListView;
    /**
     * Fog overlay whose level follows the top user's total points; initDate turns its hint view
     * off.
     */
    private FogView mFogView;
    private RankingsAdapter mAdapter;

    private ImageView mUserAvatar;

    private TextView mUserName;

    private TextView mUserPoints;

    private ImageView bgView;
    /**
     * Login prompt footer; it stays null unless the account type is 1, which is how the login
     * handler knows whether there is a footer to remove.
     */
    private View nuloginView;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GreenPointsRankingsUI.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_green_rankings);
        // The top-user views must be looked up before initDate runs, because initDate calls
        // onGetBillboard, and updateFirstUser writes into these views whenever cached rankings
        // exist.
        initTopUserViews();
        initDate();
        // Subscribes to login and rankings events; onDestroy unregisters, so the bus stops
        // delivering to a finished activity.
        EventBus.getDefault().register(this);
    }

    private void initTitleLayout() {
        setTitle(R.string.green_rankings);
        initTopBarCommitView();
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.line_detail_share_icon);
    }

    @Override
    public void onTopBarBtnClick(View view) {
        super.onTopBarBtnClick(view);
        // Only the commit area of the top bar is handled here; every other id is left to the base
        // class call above.
        if (view.getId() == R.id.common_topbar_commit_layout) {
            //分享
            GreenShareUI.startActivity(this);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initDate() {
        initTitleLayout();
        mListView = (ListView) findViewById(R.id.listView1);
        mFogView = (FogView) findViewById(R.id.fogview);
        mFogView.setShowHintView(false);
        // A blank 200 dp header leaves empty space above the first row. It also shifts every list
        // position one above its adapter index, which is why onItemClick reads the row through
        // getItemAtPosition.
        View view = new View(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ZXBusUtil.dip2px(this, 200));
        view.setLayoutParams(lp);
        mListView.setHeaderDividersEnabled(false);
        mListView.addHeaderView(view);

        mAdapter = new RankingsAdapter(this);
        mListView.setAdapter(mAdapter);
        // Only account type 1 gets the login footer; tapping it opens LoginUI, and the later login
        // event removes it.
        if (MasterManager.getAccountType() == 1) {
            nuloginView = View.inflate(this, R.layout.item_unlogin_me_rankings, null);
            mListView.addFooterView(nuloginView);
            nuloginView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LoginUI.startActivity(GreenPointsRankingsUI.this);
                }
            });
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns null for the header spacer and the footer, since both
                // were added without a data object, so the null check skips them.
                GreenRankingsModel model = (GreenRankingsModel) parent.getItemAtPosition(position);
                if (model != null) {
                    String tokenId = model.getUserId();
                    // Tapping your own row does nothing; only another user's row opens their
                    // points page with that row's model.
                    if (!tokenId.equals(MasterManager.getUserId())) {
                        GreenPointsUI.startActivity(GreenPointsRankingsUI.this, model);
                    }
                }
            }
        });

        bgView = (ImageView) findViewById(R.id.bg_view);
        ZXBusImageLoadUtil.displayGreenBg(bgView);
        // Cached rankings appear at once; the query refreshes them later through the
        // GreenPointsEvent handler below.
        onGetBillboard();
        ZXBusUserAPI.queryGreenRankings();

    }

    public void onEventMainThread(ZXBusLoginEvent event) {
        if (event.getLoginCode() == 4) {//登陆完成
            // Only acts if the footer was added when the screen opened; it then removes the footer
            // and reloads the rankings.
            if (nuloginView != null) {
                mListView.removeFooterView(nuloginView);
                ZXBusUserAPI.queryGreenRankings();
            }
        }
    }

    private void onGetBillboard() {
        // A missing or empty cache leaves the header and list as they are. Otherwise the first
        // entry becomes the top user and the whole list, top user included, goes to the adapter.
        List<GreenRankingsModel> rinkings = GreenPointsManager.getInstance().getGreenRinkings();
        if (rinkings != null && !rinkings.isEmpty()) {
            GreenRankingsModel model1 = rinkings.get(0);
            updateFirstUser(model1);
            mAdapter.setData(rinkings);
        }
    }

    private void initTopUserViews() {
        mUserAvatar = (ImageView) findViewById(R.id.my_avater);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserPoints = (TextView) findViewById(R.id.points);
    }

    private void updateFirstUser(GreenRankingsModel model) {
        String tokenId = model.getUserId();
        // The URL is built as path/name?hv=version, e.g. "p", "a.png" and 3 give "p/a.png?hv=3".
        // When the top user is the logged-in user, the master info avatar path replaces it.
        String path = model.getAvatarPath() + "/"
                + model.getAvaterName() + "?hv=" + model.getHeaderVer();
        if (tokenId.equals(MasterManager.getUserId())) {
            path = MasterManager.getMasterInfo().getAvaterPath();
        }
        ZXBusImageLoadUtil.displayAvater(mUserAvatar, path, this);
        // An empty nickname keeps whatever text the name view already shows.
        if (!TextUtils.isEmpty(model.getNickName())) {
            mUserName.setText(getString(R.string.green_top1_name_label, model.getNickName()));
        }
        mUserPoints.setText(getString(R.string.green_points_amount, model.getGreenPoint()));
        // Integer division gives one fog level per 3 points, starting at 1: 0 points gives level
        // 1, and 7 points gives 7 / 3 = 2, so level 3.
        int level = model.getGreenPoint() / 3 + 1;
        mFogView.setFogLevel(level);
    }

    public void onEventMainThread(GreenPointsEvent event) {
        if (event.getEvent() == GreenPointsEvent.Event.QUERY_GREEN_RANK) {
            // Only status 0 is handled; any other status leaves the current list on screen. The
            // list is saved in the manager first, so onGetBillboard and any later opening of this
            // screen read the same data.
            if (event.getStatus() == 0) {
                List<GreenRankingsModel> list = (List<GreenRankingsModel>) event.getObject();
                GreenPointsManager.getInstance().setGreenRankings(list);
                onGetBillboard();
            }
        }
    }

}
