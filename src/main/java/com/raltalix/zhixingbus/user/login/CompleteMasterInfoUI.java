/*
 * Variant of BaseMasterInfoUI whose action button starts with a skip label and closes the screen
 * when pressed. A birthday update with status 0, or a nickname event with return code 4, calls
 * goToNext. goToNext relabels the button to Next only once, guarded by canGoNext, and each handler
 * still delegates to the base class afterwards.
 */
package com.raltalix.zhixingbus.user.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.event.ZXBusChangeNicknameEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateBirthdayEvent;

public class CompleteMasterInfoUI extends BaseMasterInfoUI {

    public static void startActivity(Context act) {
        act.startActivity(new Intent(act, CompleteMasterInfoUI.class));
    }

    @Override
    protected void initSelfView() {
        mActionBtn.setText("跳 过");
        setTitle(R.string.complete_master_info);
    }

    @SuppressWarnings("unused")
    @Override
    public void onEventMainThread(ZXBusUpdateBirthdayEvent event) {
        if(event != null && event.getStatus() == 0) {
            goToNext();
        }
        super.onEventMainThread(event);
    }

    @SuppressWarnings("unused")
    @Override
    public void onEventMainThread(ZXBusChangeNicknameEvent event) {
        if(event.getReturnCode() == 4) {
            goToNext();
        }
        super.onEventMainThread(event);
    }

    public boolean canGoNext;
    private void goToNext() {
        if(!canGoNext) {
            mActionBtn.setText(R.string.common_next);
            canGoNext = true;
        }
    }

    @Override
    public void onClickActionBut(View v) {
        finish();
    }
}
