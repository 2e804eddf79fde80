/*
 * Shows the splash screen while startup work runs, then moves on after a fixed delay. initData
 * starts city, location, push and notice requests without waiting for them, makes sure a tourist
 * account exists, and compares the stored version code with the current one. A matching code
 * schedules the main tabs, while a new or changed code loads the install page in the WebView,
 * stores the new code and schedules the first-start guide. JumpHandler receives the delayed
 * message, and onDestroy or an ad click cancels it.
 */
package com.raltalix.zhixingbus.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.DeviceUtils;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.activity.ZXBusMainTabActivity;
import com.raltalix.zhixingbus.bus.model.ZXBusTouristUser;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.karamay.location.LocationManager;
import com.raltalix.zhixingbus.karamay.push.KaramayService;
import com.raltalix.zhixingbus.manager.CityManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.redpack.activity.ShopsDetailUI;
import com.raltalix.zhixingbus.redpack.model.StartPageAD;
import com.raltalix.zhixingbus.user.setting.ZXBusFirstActivity;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LoadActivity extends ZXBusBaseActivity {
    private ImageView mAPPImage;
    private ImageView mAdImage;
    /**
     * Ad shown by displayAd; enterAd does nothing while this is null.
     */
    private StartPageAD mCurrentAd;
    private View mDisplayBtn;
    private ZXBusPreferences preferences;
    /**
     * Created in the constructor, so it binds to the looper of the thread that builds the
     * activity; it carries the delayed jump message.
     */
    private Handler handler;

    /**
     * Fetches system notices for the currently selected city, run off the main thread through
     * Dispatcher.
     */
    class SysNoticesTask implements Runnable {
        SysNoticesTask() {
        }

        public void run() {
            ZXBusUserAPI.querySysNotices(ZXBusApplication.getInstance().mSelectedCityModel.getCityId());
        }
    }

    /* Opens the first-start guide (what == 0) or the main tabs after the splash delay */
    @SuppressLint("HandlerLeak")
    class JumpHandler extends Handler {
        JumpHandler() {
        }

        /**
         * Starts the target screen before popping this activity, so the splash is only left once
         * the next screen has been requested.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            if (msg.what == 0) {
                intent.setClass(LoadActivity.this, ZXBusFirstActivity.class);
            } else {
                intent.setClass(LoadActivity.this, ZXBusMainTabActivity.class);
            }
            LoadActivity.this.startActivity(intent);
            ZXBusActivityManager.getInstance().popOneActivity(LoadActivity.this);
        }
    }

    class InnerWebViewClient extends WebViewClient {
        InnerWebViewClient() {
        }

        /**
         * Keeps every link inside this WebView instead of handing it elsewhere; returning true
         * marks the URL as handled here.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    class AdClickListener implements View.OnClickListener {
        AdClickListener() {
        }

        public void onClick(View v) {
            LoadActivity.this.enterAd();
        }
    }

    public LoadActivity() {
        this.handler = new JumpHandler();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        initViews();
        initData();
    }

    protected void onDestroy() {
        // Drops the pending jump message so a destroyed splash never starts the guide or the main
        // tabs.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        this.mAPPImage = (ImageView) findViewById(R.id.app_image);
    }

    private void initData() {
        CityManager.getInstance().getDisplayShopsCitys();
        LocationManager.getInstance().getLocationAsync();
        initGeTuiPush();
        this.preferences = ZXBusPreferences.getInstance();
        ZXBusUserAPI.queryGreenBg();
        // A user type of -1 counts as having no saved account, so a tourist login built from the
        // device id and a fixed password is stored instead.
        if (-1 == this.preferences.getUserType()) {
            ZXBusTouristUser tUserInfo = new ZXBusTouristUser();
            tUserInfo.setUserName(DeviceUtils.getDeviceId());
            tUserInfo.setPassword("touristpassword");
            this.preferences.SaveTUserInfo(tUserInfo);
        }
        Dispatcher.runOnWebThread(new SysNoticesTask());
        // Same version code as last run: skip the guide and go to the main tabs (what = 1) after
        // 3000 ms.
        if (this.preferences.getOldVersionCode().equals(ZXBusUtil.getVersionCode())) {
            this.handler.sendEmptyMessageDelayed(1, 3000);
            return;
        }
        // The code is saved only after firstStart, so the next launch of this version takes the
        // branch above; what = 0 opens the guide.
        firstStart();
        this.preferences.saveVersionCode(ZXBusUtil.getVersionCode());
        this.handler.sendEmptyMessageDelayed(0, 3000);
    }

    protected void firstStart() {
        // Loads the first-install page with JavaScript on, and InnerWebViewClient keeps its
        // navigation inside this view.
        WebView mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new InnerWebViewClient());
        mWebView.loadUrl(ZXBusUserAPI.firstInstall());
    }

    private void displayAd(StartPageAD ad) {
        this.mCurrentAd = ad;
        ImageLoader.getInstance().displayImage(ad.getImageUrl(), this.mAdImage);
        // Type 0 shows only the ad image and hides the button and app image; any other type shows
        // both and makes the button open the merchant page.
        if (ad.getType() == 0) {
            this.mDisplayBtn.setVisibility(8);
            this.mAPPImage.setVisibility(8);
            return;
        }
        this.mDisplayBtn.setVisibility(0);
        this.mAPPImage.setVisibility(0);
        this.mDisplayBtn.setOnClickListener(new AdClickListener());
    }

    private void enterAd() {
        if (this.mCurrentAd != null) {
            // Cancels the scheduled jump first, otherwise the guide or the main tabs would still
            // open over the shop page.
            this.handler.removeCallbacksAndMessages(null);
            ShopsDetailUI.startActivity(this, this.mCurrentAd.getMerchantId());
            finish();
        }
    }

    private void initGeTuiPush() {
        // The push SDK is initialized only when push is not already on, so a repeat launch does
        // not initialize it again.
        KaramayService.startKaramay(this, 1);
        if (!PushManager.getInstance().isPushTurnedOn(getApplicationContext())) {
            PushManager.getInstance().initialize(getApplicationContext());
        }
    }
}
