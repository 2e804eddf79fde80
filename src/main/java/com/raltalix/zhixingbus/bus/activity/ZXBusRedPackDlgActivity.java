/*
 * Shows a dialog-style screen announcing a red-pack ticket, with the price and sponsor taken from
 * a ZXBusRedPackModel passed in the intent and rendered with highlighted styling. Choosing to
 * receive hands the intent's return code, bind flag and age flag to ZXBusFreeBusManager and closes
 * the screen. Choosing later just closes it.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.ZXBusFreeBusManager;
import com.raltalix.zhixingbus.bus.model.ZXBusRedPackModel;
import com.raltalix.zhixingbus.bus.util.ZXBusUtil;

public class ZXBusRedPackDlgActivity extends Activity {
	private TextView priceTextView, providerTextView;
	private ZXBusRedPackModel redPackModel;
	private float price;
	private String provider;
	private int returnCode, isBind, isWriteAge;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxbus_red_pack_dlg);
		
		Intent intent = getIntent();
		// The "redPackModel" extra must be present. Missing flags default to -1 for returnCode and
		// 1 for isBind and isWriteAge.
		redPackModel = (ZXBusRedPackModel)intent.getParcelableExtra("redPackModel");
		price = redPackModel.getPrice();
		provider = redPackModel.getProviderName();
		returnCode = intent.getIntExtra("returnCode", -1);
		isBind = intent.getIntExtra("isBind", 1);
		isWriteAge = intent.getIntExtra("isWriteAge", 1);
		
		// Outside touches do not finish the activity, so only the two buttons close it.
		setFinishOnTouchOutside(false);
		
		initView();
	}

	private void initView() {
		priceTextView = (TextView)findViewById(R.id.red_pack_info);
		providerTextView = (TextView)findViewById(R.id.provider_info);
		
		// The cast drops the fraction; for example, a price of 5.8 shows as "5元车票".
		String priceStr = (int)price + "元车票";
		provider += " 赞助";
		
		priceTextView.setText(ZXBusUtil.setKeywordsStyle(priceStr, Color.parseColor("#682800"), 1));
		providerTextView.setText(ZXBusUtil.setKeywordsStyle(provider, Color.parseColor("#ffe70c"), 1));
	}

	public void onReceiveRedPackClick(View v){
		if (v.getId() == R.id.receive) {
			ZXBusFreeBusManager freeBusManager = new ZXBusFreeBusManager(this);
			// The flags read in onCreate are passed on unchanged before the screen finishes.
			freeBusManager.freeBusManager(returnCode, isBind, isWriteAge);
			finish();
		}else if(v.getId() == R.id.receive_after){
			finish();
		}
	}
}
