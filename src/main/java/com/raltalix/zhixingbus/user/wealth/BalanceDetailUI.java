/*
 * Lists the user's balance trade history page by page and offers a withdraw button in the top bar.
 * onRefresh asks for page 1 and onLoadMore asks for the page after mCurrentPage. Replies arrive as
 * BalanceEvent on the main thread: page 1 replaces the rows and later pages are appended. The
 * withdraw button opens BalanceWithdrawUI at once if a WeChat account is cached in RedPackManager.
 * Otherwise it queries pay accounts, and the PayAccountEvent replies either cache an account and
 * open the withdraw screen or start WeChat binding.
 */
package com.raltalix.zhixingbus.user.wealth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.ZXBusXListView;
import com.raltalix.zhixingbus.bus.event.BalanceEvent;
import com.raltalix.zhixingbus.bus.event.PayAccountEvent;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusBindWeiXinManager;
import com.raltalix.zhixingbus.redpack.RedPackManager;
import com.raltalix.zhixingbus.user.model.PayAccount;
import com.raltalix.zhixingbus.user.model.TradeHistoryModel;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BalanceDetailUI extends ZXBusBaseActivity implements ZXBusXListView.IXListViewListener {
    private ZXBusXListView mXListView;

    private BalanceAdpter mAdapter;

    /**
     * Page number of the last successful detail reply, taken from event.arg1. onLoadMore requests
     * the page after it.
     */
    private int mCurrentPage;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, BalanceDetailUI.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_balance_detail);
        initViews();
        initTitleLayout();
        initData();
        // Registration enables both onEventMainThread handlers. It is undone in onDestroy.
        EventBus.getDefault().register(this);
    }


    /**
     * 微信账号查询接口返回
     */
    public void onEventMainThread(PayAccountEvent event) {
        // Status 0 on a query means the account list arrived. Any other status ends the wait
        // dialog with a retry toast.
        if (event.getEvent() == PayAccountEvent.Event.QUERY_PAY_ACCOUNT) {
            if (event.getStatus() == 0) {
                @SuppressWarnings("unchecked")
                List<PayAccount> accounts = (List<PayAccount>) event
                        .getObject();
                PayAccount payAccount = null;
                // 查找一个微信账号
                if (accounts != null) {
                    // Only the first account with type 1 is taken, and later matches are ignored.
                    for (PayAccount account : accounts) {
                        if (account.getAcountType() == 1) {
                            payAccount = account;
                            break;
                        }
                    }
                }
                if (payAccount != null) {
                    // Caching the account lets later withdraw clicks skip the query and open
                    // BalanceWithdrawUI directly.
                    RedPackManager.getInstance().setWXAccount(payAccount);
                    dismissWaitDialog();
                    BalanceWithdrawUI.startActivity(BalanceDetailUI.this);
                } else {
                    // 这里在绑定微信弹框
                    bindWeichatAccount();
                }
            } else {
                dismissWaitDialog();
                showToast("网络不给力，请重试！");
            }
        } else if (event.getEvent() == PayAccountEvent.Event.BIND_PAY_ACCOUNT) {
            // 状态 3：已绑定但未关注公众号
            if (event.getStatus() == 0 || event.getStatus() == 3) {
                // With status 3, setNeedFollow makes BalanceWithdrawUI.initData show the follow
                // prompt when it opens.
                PayAccount account = (PayAccount) event.getObject();
                if (account != null) {
                    if (event.getStatus() == 3) {
                        account.setNeedFollow(true);
                    }
                    RedPackManager.getInstance().setWXAccount(account);
                }
                // The withdraw screen opens even when no account came back.
                // BalanceWithdrawUI.initData finishes itself if RedPackManager holds no account.
                BalanceWithdrawUI.startActivity(BalanceDetailUI.this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, for example when WeChat login takes over, closes any wait dialog
        // still showing from the account query.
        dismissWaitDialog();
    }

    private void initTitleLayout() {
        setTitle(R.string.amount_detail);
        initTopBarCommitView();
        // The top bar's commit view becomes the withdraw button, and its clicks are handled in
        // onTopBarBtnClick.
        mCommitView.setText(R.string.balance_withdraw);
        mCommitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTopBarBtnClick(View view) {
        super.onTopBarBtnClick(view);
        if (view.getId() == R.id.common_topbar_commit_layout) {
            //余额提现
            if (RedPackManager.getInstance().getWXAccount() != null) {
                BalanceWithdrawUI.startActivity(BalanceDetailUI.this);
            } else {
                showWaitDialog();
                // The reply comes back as a QUERY_PAY_ACCOUNT event, which closes or keeps the
                // wait dialog shown just before.
                ZXBusUserAPI.queryPayAcount();
            }
        }
    }

    /**
     * With WeChat installed, the wait dialog stays up while the login runs. Without it, the dialog
     * is dismissed before the not-installed notice appears.
     */
    private void bindWeichatAccount() {
        // 检查微信 APP 是否安装
        if (ZXBusBindWeiXinManager.getInstance().isInstallWechat()) {
            //跳转到微信登录页面
            ZXBusBindWeiXinManager.getInstance().wechatLogin();
        } else {
            dismissWaitDialog();
            ZXBusBindWeiXinManager.getInstance().showUninstallWeiChatDialog(
                    BalanceDetailUI.this);
        }
    }

    private void initData() {
        onRefresh();
    }

    private void initViews() {
        mXListView = (ZXBusXListView) findViewById(R.id.notice_listView);
        mXListView.setXListViewListener(this);
        // Load-more stays off until a page reply shows more pages remain.
        mXListView.setPullLoadEnable(false);
        mAdapter = new BalanceAdpter(this);
        mXListView.setAdapter(mAdapter);
    }

    public void onEventMainThread(BalanceEvent event) {
        if (event.getEvent() == BalanceEvent.Event.QUERY_BALANCE_DETAIL) {
            // This runs for every detail reply, including failures, so the pull header and the
            // load-more footer stop spinning either way.
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
            if (event.getStatus() == 0) {
                mCurrentPage = event.arg1;
                if (mCurrentPage == 1) {
                    // 刷新
                    List<TradeHistoryModel> data = (List<TradeHistoryModel>) event.getObject();
                    // A null or empty first page leaves the rows already shown untouched.
                    if (data != null && !data.isEmpty()) {
                        mAdapter.setData(data);
                    }
                    mXListView.stopRefresh();
                } else {
                    // 加载更多
                    mAdapter.getItems().addAll((List<TradeHistoryModel>) event.getObject());
                    mAdapter.notifyDataSetChanged();
                    mXListView.stopLoadMore();
                }
                // 若要有加载更多
                if (mCurrentPage < 1 || event.arg2 == mCurrentPage) {
                    mXListView.setPullLoadEnable(false);
                } else {
                    mXListView.setPullLoadEnable(true);
                }
            }
        } else if (event.getEvent() == BalanceEvent.Event.WITHDRAW) {
            if (event.getStatus() == 0) {
                //提现成功刷新余额
                MasterManager.queryBalance();
                onRefresh();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1, so mCurrentPage becomes 1 when the reply lands.
        ZXBusUserAPI.getBanlanceDetail(1);
    }

    @Override
    public void onLoadMore() {
        // For example, with mCurrentPage 2 this requests page 3.
        ZXBusUserAPI.getBanlanceDetail(mCurrentPage + 1);
    }
}
