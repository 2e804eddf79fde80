/*
 * Shows one red pack as a dialog-style screen, taking the model from the intent extra
 * "redPackModel". It displays the amount, the provider with a styled sponsor suffix, and the
 * winning word. A touch outside the dialog does not close it. The claim and decline buttons show a
 * wait dialog and send a request through ZXBusRedPackAPI. Results arrive as EventBus events on the
 * main thread. Each handler dismisses the wait dialog, and on success opens RedpackDetailUI and
 * finishes.
 */
package com.raltalix.zhixingbus.redpack.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.util.ZXTextUtils;
import com.raltalix.zhixingbus.bus.event.RefuseRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusOpenRedPackEvent;
import com.raltalix.zhixingbus.http.ZXBusRedPackAPI;
import com.raltalix.zhixingbus.redpack.model.ZXBusRedPackModel;

import de.greenrobot.event.EventBus;

public class ZXBusRedPackDlgActivity extends ZXBusBaseActivity {

    private TextView priceTextView;
    private TextView providerTextView;
    private TextView mAdText;
    private String provider;
    private float price;
    private ZXBusRedPackModel redPackModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxbus_red_pack_dlg);
        // The extra must be present, or the following getPrice call throws a NullPointerException.
        redPackModel = getIntent().getParcelableExtra("redPackModel");
        price = redPackModel.getPrice();
        provider = redPackModel.getProviderName();
        setFinishOnTouchOutside(false);

        // Registration lets the onEventMainThread handlers receive the API results. It is undone
        // in onDestroy, so no events reach the screen after it is destroyed.
        EventBus.getDefault().register(this);

        initView();
    }

    private void initView() {
        priceTextView = (TextView) findViewById(R.id.red_pack_info);
        providerTextView = (TextView) findViewById(R.id.provider_info);
        priceTextView.setText(getString(R.string.red_pack_amount, (int) price));
        providerTextView.setText(provider);
        providerTextView.append(ZXTextUtils.setKeywordsStyle(getString(R.string.red_pack_sponsor), 0.9f));

        mAdText = (TextView) findViewById(R.id.ad_text);
        mAdText.setText(redPackModel.getWinningWord());
    }

    /**
     * Picks the action by view id: receive claims the pack and receive_after declines it. Any
     * other id does nothing.
     */
    public void onReceiveRedPackClick(View view) {
        if(view.getId() == R.id.receive) {
            showWaitDialog();
            openRedPack();
        } else if(view.getId() == R.id.receive_after) {
            showWaitDialog();
            ZXBusRedPackAPI.refuseRedPack(redPackModel.getId());
        }


    }

    private void openRedPack() {
        // The city id from the application's current location model is sent along with the pack
        // id.
        int cityId = ZXBusApplication.getInstance().mLocationModel.getCityId();
        ZXBusRedPackAPI.openRedPack(cityId, redPackModel.getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Status 0 with return code 0 opens the detail screen and closes this one. Status 0 with any
     * other code shows a failure toast. Status 1 with code 6 shows a busy toast. Every other
     * result only dismisses the wait dialog and leaves this screen open.
     */
    public void onEventMainThread(ZXBusOpenRedPackEvent event) {
        dismissWaitDialog();
        if (event != null) {
            if (event.getStatus() == 0) {
                switch (event.getReturnCode()) {
                    case 0:
                        RedpackDetailUI.startActivity(this, redPackModel);
                        finish();
                        break;
                    default:
                        showToast("领取红包失败");
                }


            } else if (event.getStatus() == 1) {
                if (event.getReturnCode() == 6) {
                    showToast("系统繁忙，请稍后领取");
                }
            }
        }
    }

    /**
     * Only status 0 with return code 0 acts on the result. Any other result just dismisses the
     * wait dialog.
     */
    public void onEventMainThread(RefuseRedPackEvent event) {
        dismissWaitDialog();
        if(event != null && event.status == 0) {
            switch (event.getReturnCode()) {
                case 0:
                    // The status is set before the model is passed on, so the detail screen
                    // receives the ignored state.
                    redPackModel.setStatus(ZXBusRedPackModel.PACKAGE_STATUS_IGNORE);
                    RedpackDetailUI.startActivity(this, redPackModel);
                    finish();
                    break;
            }
        }
    }
}
