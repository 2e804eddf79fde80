/*
 * Asks the signed-in user to re-enter their password before changing the bound phone. The entry is
 * validated, hashed with MD5 and compared locally with the stored password from MasterManager; on
 * a match BindPhoneNumberUI opens with the hash and this screen finishes. An icon shows the
 * password in plain text while pressed, and the commit button is enabled only once six or more
 * characters are typed.
 */
package com.raltalix.zhixingbus.user.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.util.Md5Util;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.customview.ClearEditLayout;
import com.raltalix.zhixingbus.bus.customview.SampleTextWatcher;
import com.raltalix.zhixingbus.manager.MasterManager;

public class CheckPasswordUI extends ZXBusBaseActivity {
    private EditText mPasswordEdit;
    private ImageView mShowPwdIv;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CheckPasswordUI.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_check_password);
        setTitle(R.string.change_bind_phone);
        initTopBarCommitView();
        mCommitView.setText(R.string.common_next);
        mCommitView.setVisibility(View.VISIBLE);

        ClearEditLayout clearEditLayout = (ClearEditLayout) findViewById(R.id.password_edit_layout);
        mPasswordEdit = clearEditLayout.getEditText();
        mPasswordEdit.setHint(R.string.unbind_phone_pwd_hint);
        // The password variation masks input by default; the touch listener below only swaps the
        // transformation while the icon is held.
        mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);
        mShowPwdIv = (ImageView) findViewById(R.id.show_password_iv);
        mShowPwdIv.setClickable(true);
        // The reveal lasts only for the press: ACTION_DOWN switches to plain text, and ACTION_UP
        // or ACTION_CANCEL restores masking. The cursor is put back at the end after each switch,
        // and an empty field is left untouched.
        mShowPwdIv.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int length = mPasswordEdit.getText().length();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (length > 0) {
                        mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        mPasswordEdit.setSelection(mPasswordEdit.getText().length());
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (length > 0) {
                        mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        mPasswordEdit.setSelection(mPasswordEdit.getText().length());
                    }
                }

                // Returning false leaves the touch unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });

        initTopBarCommitView();
        commitBtn.setText(R.string.common_next);
        mCommitView.setVisibility(View.VISIBLE);
        mPasswordEdit.addTextChangedListener(new SampleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Six characters is the lowest length that enables Next; for example, five typed
                // characters keep it disabled.
                commitBtn.setEnabled(s.length() >= 6);
            }
        });
    }

    @Override
    protected void onTopBarCommitViewClick(View v) {
        checkPassword();
    }

    private void checkPassword() {
        String pwd = mPasswordEdit.getText().toString().trim();
        // The method stops here when checkInpurPasswaord returns false for the trimmed entry.
        if (!ZXBusUtil.checkInpurPasswaord(this, pwd, "")) {
            return;
        }
        // The check is local, with no network call: the MD5 of the trimmed entry must equal the
        // stored password. The same hash becomes the pwd extra that BindPhoneNumberUI requires.
        String md5Pwd = Md5Util.getMD5(pwd);
        String oldPwd = MasterManager.getMasterInfo().getPassword();
        if (md5Pwd.equals(oldPwd)) {
            // Finishing here takes this screen off the back stack, so leaving the bind screen does
            // not return to the password step.
            BindPhoneNumberUI.startActivity(this, md5Pwd);
            finish();
        } else {
            ZXBusToastUtil.show(getApplicationContext(), "密码错误！");
        }
    }
}
