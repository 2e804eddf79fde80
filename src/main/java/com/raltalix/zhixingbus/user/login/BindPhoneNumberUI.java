/*
 * Rebinds the signed-in user's account to a new phone number. The screen is opened with a password
 * extra and lets the user request an SMS verification code for a new 11-digit number; the top-bar
 * commit then sends a rebind request with the token, code type, code, number, user id and that
 * password. Requests go out through ZXBusUserAPI and their results return as EventBus events
 * handled on the main thread. The codeType field ties the two steps together: getVerifyCode sets
 * it, the validation-code handler ignores events of any other type, and rebindPhone sends it back.
 */
package com.raltalix.zhixingbus.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.customview.ClearEditLayout;
import com.raltalix.zhixingbus.bus.customview.SampleTextWatcher;
import com.raltalix.zhixingbus.bus.event.ZXBusChangePhoneEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusValidationCodeEvent;
import com.raltalix.zhixingbus.bus.model.MasterInfoModel;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.MasterManager;

import de.greenrobot.event.EventBus;

public class BindPhoneNumberUI extends BaseVerifyCodeUI {

    /**
     * Phone number input taken from the ClearEditLayout; it is capped at 11 characters and
     * controls whether the get-code button is enabled.
     */
    private EditText mPhoneNumberEdit;

    /**
     * Stays 0 until getVerifyCode sets it to 4; validation-code events whose type differs from it
     * are ignored.
     */
    private int codeType;

    /**
     * Password from the "pwd" extra, forwarded unchanged to rebindPhone; CheckPasswordUI supplies
     * the MD5 of the password the user entered.
     */
    private String mPwd;

    /**
     * Supplies the "pwd" extra that onCreate requires; without it the activity finishes
     * immediately.
     */
    public static void startActivity(Context activity, String pwd) {
        Intent intent = new Intent(activity, BindPhoneNumberUI.class);
        intent.putExtra("pwd", pwd);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_zxbus_bind_phone);
        initTopBarCommitView();
        mCommitView.setVisibility(View.VISIBLE);
        mCommitView.setText(R.string.complete);
        setTitle(R.string.change_bind_phone);
        initViews();
        // Registered before the extra check, so the unregister in onDestroy also has a
        // registration to release when the finish below runs.
        EventBus.getDefault().register(this);
        mPwd = getIntent().getStringExtra("pwd");
        // Without a password the rebind request cannot be formed, so the activity closes instead
        // of showing the form.
        if(TextUtils.isEmpty(mPwd)) {
            finish();
        }
    }

    private void initViews() {
        ClearEditLayout clearEditLayout = (ClearEditLayout) findViewById(R.id.phone_number_edit_layout);
        mPhoneNumberEdit = clearEditLayout.getEditText();
        mPhoneNumberEdit.setHint(R.string.bind_phone_input_phone);
        mPhoneNumberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // The filter matches the exact-length check in the watcher below: for example, 10 digits
        // keep the button disabled and the 11th enables it.
        mPhoneNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        // Must run before the watcher is added, because the watcher dereferences
        // mGetVerifyCodeBtn, which initVerifyCodeView assigns.
        initVerifyCodeView();
        mPhoneNumberEdit.addTextChangedListener(new SampleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                mGetVerifyCodeBtn.setEnabled(s.length() == 11);
            }
        });
    }

    @Override
    public void onTopBarBtnClick(View v) {
        super.onTopBarBtnClick(v);

        // Checks run in order: a code must have been received (mIsReceiverCode) before the typed
        // code is tested for emptiness. Only then is the wait dialog shown and the request sent;
        // the dialog stays up until the ZXBusChangePhoneEvent arrives.
        if(v.getId() == R.id.common_topbar_commit_layout) {
            String code = mVerifyCodeEdit.getText().toString().trim();
            if (!mIsReceiverCode) {
                showToast(R.string.no_get_security_code);
            } else if (TextUtils.isEmpty(code)) {
                showToast(R.string.empty_security_code);
            } else {
                showWaitDialog();
                MasterInfoModel model = MasterManager.getMasterInfo();
                ZXBusUserAPI.rebindPhone(model.getTokenId(), codeType, code , mPhoneNumberEdit.getText().toString(), model.getUserId(), mPwd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);;
    }

    @Override
    protected void initVerifyCodeView() {
        // Binds this layout's own code button and field; the empty watcher adds no behaviour, and
        // initVerifyCodeViewListener is called last so it sees the views just assigned.
        mGetVerifyCodeBtn = (TextView) findViewById(R.id.verify_code_btn);
        mVerifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
        mVerifyCodeEdit.addTextChangedListener(new SampleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        initVerifyCodeViewListener();
    }

    @Override
    protected void onReqestVerifyCode() {
        // The trimmed number must pass isMobileNO and differ from the number already on the
        // account; otherwise a toast is shown and no request is sent.
        String number = mPhoneNumberEdit.getText().toString().trim();
        if (ZXBusUtil.isMobileNO(number)) {
            if (!number.equals(MasterManager.getMasterInfo().getPhoneNumber())) {
                showWaitDialog();
                getVerifyCode(number);
            } else {
                showToast(R.string.reg_phone_number_userd);
            }
        } else {
            showToast(R.string.phone_number_error);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ZXBusChangePhoneEvent event) {
        dismissWaitDialog();
        // A null event only dismisses the dialog. A non-zero status, or any return code other than
        // 1, 3 or 5, falls through to the generic failure toast; the three handled codes return
        // early and skip it.
        if (event != null) {
            if (event.getStatus() == 0) {
                switch (event.getReturnCode()) {
                    case 1:// success
                        showToast(R.string.bind_phone_success);
                        finish();
                        return;
                    case 3:// 密码错误
                        showToast(R.string.error_password);
                        return;
                    case 5:// 验证码错误

                        showToast(R.string.verification_code_error);
                        return;
                }
            }

            showToast(R.string.operating_failure);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ZXBusValidationCodeEvent codeEvent) {
        dismissWaitDialog();
        // The wait dialog is dismissed first; events for another code type are then dropped
        // without a toast.
        if (codeEvent != null && codeEvent.getType() == codeType) {
            // Default message for any unlisted return code; only code 4 skips the toast and hands
            // off to onReqestVerifyCodeSuccess.
            int resId = R.string.reg_get_code_fail_reget;
            switch (codeEvent.getReturnCode()) {
                case 1:// 手机号码为空
                    resId = R.string.empty_phone_number;
                    break;
                case 2:// 用户名已存在(手机号码已注册)
                    resId = R.string.reg_phone_number_userd;
                    break;
                case 3:// 发送次数超过限制，请稍后在试
                    resId = R.string.reg_get_code_deploy_60;
                    break;
                case 4://验证码发送成功
                    onReqestVerifyCodeSuccess();
                    return;
            }

            if (0 != resId) {
                showToast(resId);
            }
        }
    }

    private void getVerifyCode(String phoneNumber) {
        // Stored before the request so the reply event can be matched against it in the
        // ZXBusValidationCodeEvent handler.
        codeType = 4;
        ZXBusUserAPI.getValidateCode(phoneNumber, codeType);
    }
}
