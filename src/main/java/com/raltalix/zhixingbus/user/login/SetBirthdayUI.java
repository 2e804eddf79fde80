/*
 * Birthday step of completing the master profile. Next is enabled only when the stored birthday is
 * non-empty and does not end in "-1". Each successful update event re-reads it from MasterManager
 * to update the button. Next calls RedPackManager.freeBusManager and closes the screen.
 */
package com.raltalix.zhixingbus.user.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateBirthdayEvent;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.redpack.RedPackManager;

public class SetBirthdayUI extends BaseMasterInfoUI {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SetBirthdayUI.class);
        context.startActivity(intent);
    }

    @Override
    public void onEventMainThread(ZXBusUpdateBirthdayEvent event) {
        // Failed update events leave the button as it was; only status 0 passes the event to the
        // base class and re-checks the birthday.
        if (event != null && event.getStatus() == 0) {
            super.onEventMainThread(event);
            String birthday = MasterManager.getMasterInfo().getBirthday();
            if (!TextUtils.isEmpty(birthday) && !birthday.endsWith("-1")) {
                mActionBtn.setEnabled(true);
            } else {
                mActionBtn.setEnabled(false);
            }
        }
    }

    @Override
    protected void initSelfView() {
        mActionBtn.setText(R.string.common_next);
        String birthday = MasterManager.getMasterInfo().getBirthday();
        if (TextUtils.isEmpty(birthday) || birthday.endsWith("-1")) {
            mActionBtn.setEnabled(false);
        }
        setTitle(R.string.complete_master_info);
    }

    @Override
    public void onClickActionBut(View v) {
        RedPackManager.freeBusManager(0, 0, this);
        finish();
    }
}
