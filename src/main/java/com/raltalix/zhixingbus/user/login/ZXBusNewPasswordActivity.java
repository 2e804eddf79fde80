/*
 * Sets a new password for the account whose number arrives in the "phoneNum" extra. Input is
 * checked locally, then sent with ZXBusUserAPI.newPassword while a load dialog built in initDialog
 * is shown. On a ZXBusResetPasswordEvent with status 0, the screen returns result 1002 with the
 * submitted userName and password extras and closes itself through ZXBusActivityManager. Any other
 * status shows a message for return codes 1, 2, 3 or -1.
 */
package com.raltalix.zhixingbus.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusResetPasswordEvent;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;

import de.greenrobot.event.EventBus;

public class ZXBusNewPasswordActivity extends ZXBusBaseActivity implements
        View.OnClickListener {
    private EditText userNameEditText, newPasswordEditText;
    private Button newPwdBtn;
    private int cityId;
    private ZXBusLoadDialog mdialog;
    private ZXBusPreferences preferences;
    /**
     * This field and mNewPwd are saved at click time so the reply handler returns exactly the
     * values that were submitted, not whatever the fields hold later.
     */
    private String mUserName;
    private String mNewPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_zxbus_newpwd);
        setTitle("设置新密码");
        preferences = ZXBusPreferences.getMyPreferences();
        // init(this) must run before initDialog, which reads the stored window width from these
        // preferences.
        preferences.init(this);
        cityId = ZXBusApplication.getInstance().mSelectedCityModel
                .getCityId();
        // Registration pairs with unregister in onDestroy; the reply arrives in onEventMainThread.
        EventBus.getDefault().register(this);
        initView();
        initDialog();
    }


    private void initView() {
        userNameEditText = (EditText) findViewById(R.id.usernameEidt);
        // Prefills the number from the caller; the field stays editable, so the trimmed text at
        // click time is what gets sent.
        userNameEditText.setText(getIntent().getStringExtra("phoneNum"));
        newPasswordEditText = (EditText) findViewById(R.id.newPasswordEdit);
        newPwdBtn = (Button) findViewById(R.id.btn_newpwd);
        newPwdBtn.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_newpwd:
                mUserName = userNameEditText.getText().toString().trim();
                mNewPwd = newPasswordEditText.getText().toString().trim();
                newPwd(mUserName, mNewPwd);
                break;
            default:
                break;
        }
    }

    /**
     * Stops at the first failing check: empty username, empty password, fewer than 6 characters,
     * then ZXBusUtil.passwordIsLegal. For example, "abc12" (5 characters) stops at the length
     * check and is never sent.
     */
    private void newPwd(String username, String newPassword) {
        if (null == username || "".equals(username)) {
            ZXBusToastUtil.show(this, "用户名不能为空");
        } else if (null == newPassword || "".equals(newPassword)) {
            ZXBusToastUtil.show(this, "密码不能为空");
        } else if (newPassword.length() < 6) {
            ZXBusToastUtil.show(this, "密码长度至少为6位");
        } else if (!ZXBusUtil.passwordIsLegal(newPassword)) {
            ZXBusToastUtil.instance(this).showText("您输入的密码不合法");
        } else {
            startDialog();
            ZXBusUserAPI.newPassword(username, newPassword, cityId);
        }
    }

    public void onEventMainThread(ZXBusResetPasswordEvent codeEvent) {
        dismissDialog();
        if (codeEvent != null) {
            // Status 0 is success whatever the return code. Non-zero statuses with return codes
            // other than 1, 2, 3 or -1 show nothing, but the dialog was still dismissed above.
            switch (codeEvent.getStatus()) {
                case 0:
                    ZXBusToastUtil.show(this, "修改成功");
                    Intent intent = this.getIntent();
                    intent.putExtra("userName", mUserName);
                    intent.putExtra("password", mNewPwd);
                    // 1002 is the result RegisterUI's onActivityResult handles for request 1001,
                    // forwarding these two extras.
                    this.setResult(1002, intent);
                    ZXBusActivityManager.getInstance().popOneActivity(this);
                    break;
                default:
                    switch (codeEvent.getReturnCode()) {
                        case 1:
                            ZXBusToastUtil.show(this, "手机号为空");
                            break;
                        case 2:
                            ZXBusToastUtil.show(this, "密码为空");
                            break;
                        case 3:
                            ZXBusToastUtil.show(this, "该手机号未注册");
                            break;
                        case -1:
                            ZXBusToastUtil.show(this, "请求异常");
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    private void initDialog() {
        // Width is a third of the stored window width, raised to 150dp if smaller. For example, a
        // 360px width at a density where 1dp = 1px gives 120, which is below 150, so the width
        // becomes 150dp.
        int width = (preferences.getWindowWidth() / 3);
        if (ZXBusUtil.px2dip(this, width) < 150) {
            width = (ZXBusUtil.dip2px(this, 150.0F));
        }
        // Height is also a third of the window width, with no 150dp minimum applied.
        int height = (preferences.getWindowWidth() / 3);
        mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
                R.layout.dialog_login_view, "请稍后…");
        mdialog.initDialog(width, height);
        // Tapping outside does not close the dialog, so it stays until dismissDialog runs when the
        // reply arrives.
        mdialog.setCanceledOnTouchOutside(false);
    }

    private void startDialog() {
        // The null guard covers any call made before initDialog has built the dialog.
        if (mdialog != null) {
            mdialog.show();
        }
    }

    private void dismissDialog() {
        if (mdialog != null) {
            mdialog.dismiss();
        }
    }
}
