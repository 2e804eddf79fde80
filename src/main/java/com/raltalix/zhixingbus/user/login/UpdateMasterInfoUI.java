/*
 * Profile screen for a logged-in user: it shows the phone number and links to a password check
 * before changing the phone, and to password modification. The action button opens a logout
 * confirmation. preferences and cityId are not declared here; they are used as inherited from
 * BaseMasterInfoUI. A successful phone change re-reads the number from MasterManager, and any
 * logout reply closes the screen.
 */
package com.raltalix.zhixingbus.user.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.customview.CustomDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusChangePhoneEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusLoginOutEvent;
import com.raltalix.zhixingbus.bus.model.MasterInfoModel;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.MasterManager;

public class UpdateMasterInfoUI extends BaseMasterInfoUI {

    private TextView mPhoneNumberTv;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UpdateMasterInfoUI.class));
    }

    @Override
    protected void initSelfView() {
        setTitle(R.string.master_info);
        mActionBtn.setText(R.string.exitBtn);
        findViewById(R.id.user_opt_layout).setVisibility(View.VISIBLE);
        // Both rows report to onClickView through this screen's listener, which the base class is
        // relied on to provide.
        findViewById(R.id.phone_number_layout).setOnClickListener(this);
        findViewById(R.id.modify_passwod_layout).setOnClickListener(this);
        mPhoneNumberTv = (TextView) findViewById(R.id.phone_number);
        MasterInfoModel model = MasterManager.getMasterInfo();
        mPhoneNumberTv.setText(model.getPhoneNumber());
    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.phone_number_layout:
                CheckPasswordUI.startActivity(this);
                break;
            case R.id.modify_passwod_layout:
                Intent pwdiIntent = new Intent(this,
                        ZXBusPasswordModificationActivity.class);
                startActivity(pwdiIntent);
                break;
            default:
                break;
        }
    }


    private void showTips() {
        // Logout is wired to the negative button, labelled "确定", and "取消" is the positive button
        // that only dismisses. The request goes out before the wait dialog is shown, and that
        // dialog stays up until ZXBusLoginOutEvent arrives.
        new CustomDialog.Builder(this).setTitle("提醒")
                .setMessage("退出以后将无法把您的设置保存到云端！是否退出登录!")

                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ZXBusUserAPI.exidLogin(MasterManager.getUserId(),
                                preferences.getTUsername(),
                                preferences.getClientId(),
                                MasterManager.getTokenId(),
                                cityId);
                        showWaitDialog("正在退出…");

                        dialog.dismiss();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();

    }


    @Override
    public void onClickActionBut(View v) {
        showTips();
    }

    public void onEventMainThread(ZXBusChangePhoneEvent event) {
        dismissWaitDialog();
        // The number is refreshed only when status is 0 and return code is 1; any other reply just
        // dismisses the dialog.
        if (event != null && event.getStatus() == 0
                && event.getReturnCode() == 1) {
            MasterInfoModel model = MasterManager.getMasterInfo();
            mPhoneNumberTv.setText(model.getPhoneNumber());
        }
    }

    public void onEventMainThread(ZXBusLoginOutEvent event) {
        dismissWaitDialog();
        // Any non-null logout event closes the screen, whatever its status.
        if (event != null) {
            finish();
        }
    }

}
