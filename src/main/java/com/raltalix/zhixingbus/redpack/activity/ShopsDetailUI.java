/*
 * Shows a merchant page: a WebView loads a server page for the shop id and selected city, while a
 * native header shows name, distance, address, call, navigate and collect. A caller may pass a
 * full ShopsInfo, which fills the header at once. It may instead pass only an id, which launches
 * with the parent back stack, requests details and fills the header when a QUERY_MERCHANT_BY_ID
 * MerchantEvent arrives. The top-bar button reloads the web page.
 */
package com.raltalix.zhixingbus.redpack.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.util.DistanceUtil;
import com.raltalix.zhixingbus.app.util.ZXBusCollectUtil;
import com.raltalix.zhixingbus.bus.activity.ZXBusRouteSearchActivity;
import com.raltalix.zhixingbus.bus.event.MerchantEvent;
import com.raltalix.zhixingbus.bus.model.ShopsInfo;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectAddressModel;
import com.raltalix.zhixingbus.http.ZXBusRedPackAPI;

import de.greenrobot.event.EventBus;

public class ShopsDetailUI extends ZXBusBaseActivity implements View.OnClickListener{
    public static void  startActivity(Context context,ShopsInfo shopsInfo){
        Intent intent = new Intent(context, ShopsDetailUI.class);
        intent.putExtra("shopInfo", shopsInfo);
        context.startActivity(intent);
    }
    
    /**
     * addNextIntentWithParentStack places the manifest-declared parent activities beneath this
     * one, so Back returns to them.
     */
    public static void startActivity(Context context,String shopId){
        Intent intent = new Intent(context, ShopsDetailUI.class);
        intent.putExtra("shopId", shopId);
        TaskStackBuilder.create(context)
        .addNextIntentWithParentStack(intent)
        .startActivities();
    }
    
    private WebView mWebView;
    /**merchant info**/
    private TextView mShopName;
    private TextView mShopLocation;
    private TextView mShopAcionCall;
    private TextView mShopActionNav;
    private CheckBox mShopActionColloct;
    private ShopsInfo mShopInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_shops_detail);
        initViews();
        initData();
        // Still reached when initData finishes early, so the unregister in onDestroy always has a
        // matching registration.
        EventBus.getDefault().register(this);
    }

    private void initData(){
        // Read as a Serializable extra under "shopInfo"; the id path is used only when this is
        // absent.
        mShopInfo = (ShopsInfo) getIntent().getSerializableExtra("shopInfo");
        String shopId;
        if (mShopInfo == null){
            shopId = getIntent().getStringExtra("shopId");
            // With neither shop info nor an id there is nothing to load; the return skips the web
            // page load.
            if (TextUtils.isEmpty(shopId)){
                finish();
                return;
            }
            ZXBusRedPackAPI.getDetailShops(shopId);
        }else{
            initShopInfo(mShopInfo);
            shopId = mShopInfo.getShopId();
        }
            
        // Both branches arrive here with a shopId; the shopInfo branch takes it from getShopId.
        // The page URL combines it with the selected city id.
        int cityId = ZXBusApplication.getInstance().mSelectedCityModel.getCityId();       
        mWebView.loadUrl(ZXBusRedPackAPI.getDisplayShopsDetailUrl(shopId,cityId));
    }
    
    
    private void initViewNavView(){
        initTopBarCommitView();
        // Uses the base activity's top-bar views: a refresh icon on the right and a close icon on
        // the back button.
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ic_shops_refresh);
        mBackBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shops_clased, 0, 0, 0);
    }
    
    @Override
    public void onTopBarBtnClick(View view) {
        super.onTopBarBtnClick(view);
        // The commit area serves as refresh and reloads the current page, not the native header.
        if(view.getId() == R.id.common_topbar_commit_layout){
            mWebView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(){
        initViewNavView();
        mWebView = (WebView) findViewById(R.id.webView1);
        // JavaScript is enabled for the shop page, and zoom is turned off.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        mShopName = (TextView)findViewById(R.id.shop_name);
        mShopLocation = (TextView)findViewById(R.id.shap_location);
        mShopAcionCall = (TextView)findViewById(R.id.call_btn);
        mShopActionNav = (TextView)findViewById(R.id.nav_btn);
        mShopActionColloct = (CheckBox)findViewById(R.id.collect_btn);
    }
    
    public void onEventMainThread(MerchantEvent event) {
        // Stores the fetched shop in mShopInfo, so the click handlers and collect listener use it.
        if (event.getEvent() == MerchantEvent.Event.QUERY_MERCHANT_BY_ID){
            if (event != null && event.getStatus() == 0) {
                ShopsInfo shopsInfo = (ShopsInfo) event.getObject();
                mShopInfo = shopsInfo;
                initShopInfo(shopsInfo);
            }
        }
    }
    
    private void initShopInfo(ShopsInfo shopInfo){
        if(shopInfo != null){
            // Because the listener is attached before setChecked, a shop already collected gets
            // collectAddress called again when the box turns checked.
            mShopActionColloct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        int cityId = ZXBusApplication.getInstance().mSelectedCityModel.getCityId();
                        // The collected entry is named after the shop.
                        ZXBusCollectAddressModel collectModel = new ZXBusCollectAddressModel(mShopInfo.getUnionId(),
                                mShopInfo.getName(), cityId,
                                ZXBusApplication.getInstance().mSelectedCityModel.getCityName(), mShopInfo
                                        .getLatitude(), mShopInfo.getLongitude());
                        ZXBusCollectUtil.collectAddress(collectModel);
                    }else{
                        ZXBusCollectUtil.unCollectAddress(mShopInfo.getUnionId());
                    }
                    
                }
            });
            mShopActionColloct.setChecked(ZXBusCollectUtil.isAddressCollected(shopInfo.getUnionId()));
            // Listeners go on the buttons themselves, so onClick matches call_btn and nav_btn.
            // They are wired only once shop info exists.
            mShopAcionCall.setOnClickListener(this);
            mShopActionNav.setOnClickListener(this);
            mShopName.setText(shopInfo.getName());
            // The screen title becomes the shop name.
            setTitle(shopInfo.getName());
            LatLonPoint startPoint = ZXBusApplication.getInstance().latLonPoint;
            if (startPoint != null){
                String distance = DistanceUtil.getPoiDistance(shopInfo.getLongitude(),shopInfo.getLatitude(),startPoint.getLongitude(),startPoint.getLatitude());
                // Shows "distance|address", with the distance from the last known location;
                // without a location, only the address is shown.
                mShopLocation.setText(distance+"|"+shopInfo.getAddress());
            }else{
                mShopLocation.setText(shopInfo.getAddress());
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.call_btn:
            Intent callIntent =new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+mShopInfo.getNumber()));
            // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);
            break;

        case R.id.nav_btn:
            navClick(mShopInfo);
            break;
        default:
            break;
        }
    }
    
    /**
     * Same route search launch as the red-packet detail screen, but the address extra carries the
     * shop name.
     */
    public void navClick(ShopsInfo endInfo) {
        Intent intent = new Intent(ShopsDetailUI.this,ZXBusRouteSearchActivity.class);
        LatLonPoint startPoint = ZXBusApplication.getInstance().latLonPoint;
        intent.putExtra("startPoint", startPoint);
        LatLonPoint endPoint = new LatLonPoint(mShopInfo.getLatitude(), mShopInfo.getLongitude());
        intent.putExtra("endPoint", endPoint);
        intent.putExtra("address", endInfo.getName());
        startActivity(intent);
    }
}
