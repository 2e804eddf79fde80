/*
 * Shows one red packet passed in as a parcelable extra: its amount, sponsor and winning words,
 * plus a refusal note for status 3. It then requests the sponsoring merchant's details. When a
 * QUERY_REDPACK_MERCHANT_BY_ID MerchantEvent arrives on the main thread, it fills the shop section
 * with distance, address, dial, route search and a collect toggle. The share button opens the
 * share screen with throttling. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.raltalix.zhixingbus.redpack.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.util.DistanceUtil;
import com.raltalix.zhixingbus.app.util.ZXBusCollectUtil;
import com.raltalix.zhixingbus.app.util.ZXTextUtils;
import com.raltalix.zhixingbus.bus.activity.ZXBusRouteSearchActivity;
import com.raltalix.zhixingbus.bus.event.MerchantEvent;
import com.raltalix.zhixingbus.bus.model.ShopsInfo;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectAddressModel;
import com.raltalix.zhixingbus.http.ZXBusRedPackAPI;
import com.raltalix.zhixingbus.redpack.model.ZXBusRedPackModel;
import com.raltalix.zhixingbus.share.ShareRedPackUI;

import de.greenrobot.event.EventBus;

public class RedpackDetailUI extends ZXBusBaseActivity implements
		View.OnClickListener {
	
    /**
     * The pack is read back with getParcelableExtra under the key "data".
     */
    public static void  startActivity(Context context,ZXBusRedPackModel pack){
    	Intent intent = new Intent();
    	intent.setClass(context, RedpackDetailUI.class);
        intent.putExtra("data", pack);
    	context.startActivity(intent);
    }
    
	private TextView mPackAmount;
	private TextView mSponsorName;
	private TextView mNoticeText;
	private TextView mDescriptionText;

	/** merchant info **/
	private TextView mShopName;
	private TextView mShopLocation;
	private TextView mShopAcionCall;
	private TextView mShopActionNav;
	private CheckBox mShopActionColloct;
	
	private ZXBusRedPackModel packModel;
	private ShopsInfo mShopInfo;
	/**
	 * Time in milliseconds of the last accepted share tap; 0 lets the first tap through.
	 */
	private long lastClickShare = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_redpack_detail);
		// Registered before iniData sends the merchant request, so the reply has a subscriber.
		EventBus.getDefault().register(this);
		initViews();
		initViewNavView();
		iniData();
	}
	
	private void initViewNavView(){
		// Recolors the top bar red, clears the button backgrounds and relabels the commit button
		// as share.
		mTopBarLayout.setBackgroundColor(Color.parseColor("#de3322"));
		mBackLayout.setBackgroundDrawable(null);
		setTitle(R.string.trade_type_red_pack);
		initTopBarCommitView();
		mCommitView.setVisibility(View.VISIBLE);
		mCommitView.setText("分享");
		mCommitLayout.setBackgroundDrawable(null);
	}
	
	
	@Override
	public void onTopBarBtnClick(View view) {
		super.onTopBarBtnClick(view);
		if(view.getId() == R.id.common_topbar_commit_layout && packModel != null){
			long curTime = System.currentTimeMillis();
			// Taps within 1000 ms of the last accepted one are ignored. For example, taps at 5000
			// and 5800 open one share screen, and a tap at 6001 opens another. Only accepted taps
			// update lastClickShare.
			if(curTime - lastClickShare > 1000l){
				ShareRedPackUI.startActivity(this, packModel.getPrice(), packModel.getWinningWord(), packModel.getProviderName());
				lastClickShare = curTime;
			}
		}
	}

	
	private void iniData(){
		packModel  = getIntent().getParcelableExtra("data");
		if(packModel != null){
			// The sponsor name is styled in the red-packet color, then the sponsor suffix string
			// is appended.
			CharSequence sponsorname=ZXTextUtils.setKeywordsStyle(packModel.getProviderName(),getResources().getColor(R.color.redpack_red));
			mSponsorName.setText(TextUtils.concat(sponsorname , getString(R.string.red_pack_sponsor)));
		
			// The price is cast to int, so 5.8 is shown as 5.
			mPackAmount.setText(getString(R.string.red_pack_amount, (int)packModel.getPrice()));
			mNoticeText.setText(packModel.getWinningWord());
			mShopName.setText(packModel.getProviderName());
			
			// Only status 3 replaces the layout's description text.
			if(packModel.getStatus() == 3){
				mDescriptionText.setText("就这么被你拒绝咯");
			}
			// The merchant is looked up by the pack's userId; the result comes back through
			// onEventMainThread.
			ZXBusRedPackAPI.getRedpackShopDetail(packModel.getUserId()); 
		}
	}

	private void initViews() {
		mNoticeText = (TextView) findViewById(R.id.notice_text);
		mSponsorName = (TextView) findViewById(R.id.sponsor_name);
		mPackAmount  = (TextView) findViewById(R.id.amount);
		mDescriptionText  = (TextView) findViewById(R.id.description);
		mShopName = (TextView) findViewById(R.id.shop_name);
		mShopLocation = (TextView) findViewById(R.id.shap_location);
		mShopAcionCall = (TextView) findViewById(R.id.call_btn);
		mShopActionNav = (TextView) findViewById(R.id.nav_btn);
		mShopActionColloct = (CheckBox) findViewById(R.id.collect_btn);
	}

	
	/**
	 * Filters on the event type, so merchant replies for other queries such as
	 * QUERY_MERCHANT_BY_ID are ignored here.
	 */
	public void onEventMainThread(MerchantEvent event) {
		if (event.getEvent() == MerchantEvent.Event.QUERY_REDPACK_MERCHANT_BY_ID) {
			if (event != null && event.getStatus() == 0) {
				initShopInfo((ShopsInfo) event.getObject());
			}
		}
	}
	
	/**
	 * The listener is attached before setChecked, so for a shop already collected, the change to
	 * checked calls collectAddress again with the same data.
	 */
	private void initShopInfo(ShopsInfo shopInfo) {
		if (shopInfo != null) {
			mShopInfo = shopInfo;
			mShopActionColloct
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								int cityId = ZXBusApplication.getInstance().mSelectedCityModel
										.getCityId();
								// The collected entry gets the shop address, where ShopsDetailUI
								// passes the shop name.
								ZXBusCollectAddressModel
										collectModel = new ZXBusCollectAddressModel(
										mShopInfo.getUnionId(),
										mShopInfo.getAddress(), cityId,
										ZXBusApplication.getInstance().mSelectedCityModel
												.getCityName(),
										mShopInfo.getLatitude(),
										mShopInfo.getLongitude());
								ZXBusCollectUtil.collectAddress(collectModel);
							} else {
								ZXBusCollectUtil
										.unCollectAddress(mShopInfo
												.getUnionId());
							}

						}
					});
			mShopActionColloct.setChecked(ZXBusCollectUtil
					.isAddressCollected(shopInfo.getUnionId()));
			// Listeners go on the layouts, so onClick matches layout ids. They are wired only
			// after shop info arrives, so mShopInfo is set before any tap reaches onClick.
			findViewById(R.id.nav_btn_layout).setOnClickListener(this);
			findViewById(R.id.call_btn_layout).setOnClickListener(this);
			LatLonPoint startPoint = ZXBusApplication.getInstance().latLonPoint;
			if (startPoint != null) {
				// The distance runs from the last known location, with longitude passed before
				// latitude. The text reads "distance|address".
				String distance = DistanceUtil.getPoiDistance(shopInfo.getLongitude(),
						shopInfo.getLatitude(), startPoint.getLongitude(),
						startPoint.getLatitude());
				
				mShopLocation.setText(distance + "|"
						+ shopInfo.getAddress());
			} else {
				mShopLocation.setText(shopInfo.getAddress());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_btn_layout:
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + mShopInfo.getNumber()));
			startActivity(callIntent);
			break;
		case R.id.nav_btn_layout:
			navClick(mShopInfo);
			break;

		default:
			break;
		}
	}

	/**
	 * The start point is the app's current location and may be null; the end point is the shop's
	 * coordinates, labelled with its address.
	 */
	public void navClick(ShopsInfo endInfo) {
		Intent intent = new Intent(RedpackDetailUI.this,
				ZXBusRouteSearchActivity.class);
		LatLonPoint startPoint = ZXBusApplication.getInstance().latLonPoint;
		intent.putExtra("startPoint", startPoint);
		LatLonPoint endPoint = new LatLonPoint(mShopInfo.getLatitude(), mShopInfo.getLongitude());
		intent.putExtra("endPoint", endPoint);
		intent.putExtra("address", endInfo.getAddress());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
