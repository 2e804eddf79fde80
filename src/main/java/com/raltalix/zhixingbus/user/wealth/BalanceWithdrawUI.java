/*
 * Runs a two-step withdrawal to the WeChat account cached in RedPackManager, and closes at once if
 * none is cached. The first panel takes an amount; an accepted amount switches to the password
 * panel. Confirming the password sends the request on a web thread, and the WITHDRAW reply arrives
 * on the main thread as a BalanceEvent. mInputAmount carries the accepted amount from the amount
 * step to the request and the success dialog.
 */
package com.raltalix.zhixingbus.user.wealth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.customview.SampleTextWatcher;
import com.raltalix.zhixingbus.bus.event.BalanceEvent;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusBindWeiXinManager;
import com.raltalix.zhixingbus.redpack.RedPackManager;
import com.raltalix.zhixingbus.user.model.PayAccount;

import de.greenrobot.event.EventBus;

public class BalanceWithdrawUI extends ZXBusBaseActivity implements View.OnClickListener {
    private TextView mBindInfoText;
    private TextView mCancelBtn;
    private TextView mCampleteBtn;
    private TextView mWithDrawBtn;
    private TextView mChangeBindBtn;

    private View mAmountLayout;
    private View mPwdInputLayout;
    private EditText mAmountEdit;
    private EditText mPwdEdit;

    /**
     * Stays -1 until an amount of at least 1 is accepted. withdraw sends this value and the
     * success dialog shows it.
     */
    private float mInputAmount = -1;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, BalanceWithdrawUI.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_withdraw);
        // Registering before initData means that if initData finishes at once, onDestroy still
        // unregisters.
        EventBus.getDefault().register(this);
        initViews();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent re-reads the cached account, so the bound name and the follow prompt
        // match the current account.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        PayAccount accout = RedPackManager.getInstance().getWXAccount();
        // With no cached account there is nothing to withdraw to, so the screen closes before
        // touching any view.
        if (accout == null) {
            finish();
            return;
        }
        // needFollow is set by BalanceDetailUI when binding answered with status 3.
        if (accout.isNeedFollow()) {
            //弹出关注公众号dialog
            ZXBusBindWeiXinManager.getInstance().focusWeiXin(this);
        }
        mBindInfoText.setText(getString(R.string.withdraw_to_weichat, accout.getName()));
    }

    private void initViews() {
        mAmountLayout = findViewById(R.id.amount_input_layout);
        mAmountEdit = (EditText) findViewById(R.id.amount_edit);
        mWithDrawBtn = (TextView) findViewById(R.id.button);

        mBindInfoText = (TextView) findViewById(R.id.bind_info);
        mChangeBindBtn = (TextView) findViewById(R.id.change_but);

        mPwdInputLayout = findViewById(R.id.pwd_input_layout);
        mCancelBtn = (TextView) findViewById(R.id.cancel_btn);
        mCampleteBtn = (TextView) findViewById(R.id.complete_but);
        mPwdEdit = (EditText) findViewById(R.id.password_edit);

        mChangeBindBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mCampleteBtn.setOnClickListener(this);
        mWithDrawBtn.setOnClickListener(this);

        // The hint shows the current balance held by MasterManager.
        mAmountEdit.setHint(getString(R.string.withdraw_input_amount_hint, MasterManager.getMasterInfo().getBalance()));

        mAmountEdit.addTextChangedListener(new SampleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The button reads "withdraw" while an amount is typed and "cancel" when the field
                // is empty, matching onClick, which closes the screen on empty input.
                if (s.length() > 0) {
                    mWithDrawBtn.setText(R.string.balance_withdraw);
                } else {
                    mWithDrawBtn.setText(R.string.common_cancel);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button: {
                //发起提现
                String amountStr = mAmountEdit.getText().toString();
                if (amountStr.length() > 0) {
                    // Text that does not parse, such as "abc", keeps the -1 sentinel and gets the
                    // error toast. For example, "0.5" is too small, "0" or "-2" is an error, and
                    // "1" or more moves on to the password step.
                    float amount = -1;
                    try {
                        amount = Float.parseFloat(amountStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (amount >= 1) {
                        //显示确认密码的输入框
                        mInputAmount = amount;
                        // The panels swap and the password field is cleared, so a password from an
                        // earlier attempt never carries over.
                        mAmountLayout.setVisibility(View.GONE);
                        mPwdInputLayout.setVisibility(View.VISIBLE);
                        mPwdEdit.setText("");
                        mPwdEdit.requestFocus();
                        ZXBusUtil.showSoftPad(this, mPwdEdit);
                    } else if (amount > 0) {
                        showToast(R.string.withdraw_input_amount_too_small);
                    } else {
                        showToast(R.string.withdraw_input_amount_error);
                    }
                } else {
                    finish();
                }
                break;
            }
            case R.id.change_but: {
                //更换绑定账号
                // 检查微信 APP 是否安装
                if (ZXBusBindWeiXinManager.getInstance().isInstallWechat()) {
                    //跳转到微信登录页面
                    ZXBusBindWeiXinManager.getInstance().wechatLogin();
                } else {
                    dismissWaitDialog();
                    ZXBusBindWeiXinManager.getInstance().showUninstallWeiChatDialog(
                            BalanceWithdrawUI.this);
                }
                break;
            }
            case R.id.cancel_btn: {
                // Cancel only returns to the amount panel. mInputAmount keeps its value until
                // another amount is accepted.
                mAmountLayout.setVisibility(View.VISIBLE);
                mPwdInputLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.complete_but: {
                withdraw();
                break;
            }
        }
    }

    private void withdraw() {
        final String pwd = mPwdEdit.getText().toString();
        // The wait dialog and the request happen only when the password check passes.
        if (ZXBusUtil.checkInpurPasswaord(this, pwd, "")) {
            showWaitDialog();
            // 在分线程发起提现请求
            Dispatcher.runOnWebThread(new Runnable() {
                @Override
                public void run() {
                    // pwd is captured as a final local, but mInputAmount is read from the field
                    // when the runnable runs.
                    ZXBusUserAPI.balanceWithdraw(mInputAmount, 1, pwd);
                }
            });
        }
    }

    /**
     * Both this screen and BalanceDetailUI receive WITHDRAW events. Here status 0 opens the
     * success dialog, 4 reports a short balance, 5 asks the user to follow, 6 reports a wrong
     * password, and any other status gives a generic failure toast.
     */
    public void onEventMainThread(BalanceEvent event) {
        if (event.getEvent() == BalanceEvent.Event.WITHDRAW) {
            dismissWaitDialog();
            if (event.getStatus() == 0) {
                showSuccssDialog();
            } else if (event.getStatus() == 4) {
                showToast(R.string.withdraw_lack_of_balance);
            } else if (event.getStatus() == 5) {
                showNotFollowDialog();
            } else if (event.getStatus() == 6) {
                showToast(R.string.error_password);
            } else {
                showToast(R.string.withdraw_failure);
            }
        }
    }

    /**
     * The dialog cannot be cancelled or tapped away, so OK is the only exit, and it also closes
     * the screen. The message combines the cached account name with mInputAmount formatted through
     * amount_format_2f.
     */
    private void showSuccssDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.withdraw_success);
        builder.setMessage(getString(R.string.withdraw_weichat_account)
                + "  " + RedPackManager.getInstance().getWXAccount().getName()
                + "\n" + getString(R.string.withdraw_amount) + "  "
                + getString(R.string.amount_format_2f, mInputAmount));
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The positive button opens WeChat, while cancel just closes the dialog and leaves the
     * password panel showing.
     */
    private void showNotFollowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.withdraw_failure);
        builder.setMessage(R.string.withdraw_failure_no_follow);
        builder.setPositiveButton(R.string.withdraw_go_weichat, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ZXBusBindWeiXinManager.getInstance().openWeichat(BalanceWithdrawUI.this, true);
            }
        });
        builder.setNegativeButton(R.string.common_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_down_out);
    }
}
