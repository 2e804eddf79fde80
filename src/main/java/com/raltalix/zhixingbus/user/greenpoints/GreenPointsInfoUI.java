/*
 * An activity that shows one green statistic (mileage, carbon emission or money saved), chosen by
 * the property extra, together with the user's avatar, name and green points. Callers use
 * startActivity, which packs the property and a GreenPointsDetail into the intent. onCreate
 * finishes at once when the property is missing, which reads as 0. setAmount reads the detail
 * back, maps today's points to a FogView level and fills the title and three amount texts with the
 * string formats for that property.
 */
package com.raltalix.zhixingbus.user.greenpoints;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;
import com.raltalix.zhixingbus.bus.model.MasterInfoModel;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.user.model.GreenPointsDetail;

public class GreenPointsInfoUI extends ZXBusBaseActivity {

	/**
	 * Values for the property extra; 0 is left unused so that a missing extra can be detected.
	 */
	public static final int GREEN_PROPERTY_MILEAGE = 1;
	public static final int GREEN_PROPERTY_CARBON = 2;
	public static final int GREEN_PROPERTY_SAVE_MONEY = 3;

	private ImageView mUserAvatar, bgView;
	private TextView mUserName, mUserPoints;
	private TextView mAmountTitle, mTodayAmount, mTotalAmount, mMaxAmount;
	private FogView mFogView;

	private int mProperty;

	/**
	 * pointsDetail is later read with getSerializableExtra, so it travels as a Serializable extra.
	 */
	public static void startActivity(Context context, int property, GreenPointsDetail pointsDetail) {
		Intent intent = new Intent(context, GreenPointsInfoUI.class);
		intent.putExtra("property", property);
		intent.putExtra("pointsDetail", pointsDetail);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProperty = getIntent().getIntExtra("property", 0);
		// Finishing here returns before any content view is set, so no view lookups run.
		if (mProperty == 0) {
			finish();
		} else {
			setBaseContentView(R.layout.activity_today_green_points);
			initViews();
		}
	}

	private void initViews() {
		initUserInfoViews();
		initAmountViews();
		bgView = (ImageView) findViewById(R.id.bg_view);
        ZXBusImageLoadUtil.displayGreenBg(bgView);
	}

	private void initAmountViews() {
		mAmountTitle = (TextView) findViewById(R.id.today_amount_label);
		mTodayAmount = (TextView) findViewById(R.id.today_amount_text);
		mTotalAmount = (TextView) findViewById(R.id.total_amount);
		mMaxAmount = (TextView) findViewById(R.id.max_amount);
		mFogView = (FogView) findViewById(R.id.fogview);
		setAmount();
	}

	private void setAmount() {
		GreenPointsDetail pointsDetail = (GreenPointsDetail) getIntent()
				.getSerializableExtra("pointsDetail");
		// A missing detail leaves the fog view and every amount text in their layout defaults.
		if (pointsDetail != null) {
			// Every 3 of today's points raise the fog level by one: 0 to 2 give level 1, 3 to 5
			// give level 2, 14 gives 5, and 15 or more give 6 or above, which hides the fog.
			int level = (int) (pointsDetail.getTodayPoints() / 3.0F) + 1;
			mFogView.setFogLevel(level);
			// A property outside 1 to 3 still sets the fog level but leaves the title and texts
			// unchanged.
			switch (mProperty) {
			case GREEN_PROPERTY_MILEAGE:
				setMileageAmount(pointsDetail);
				break;
			case GREEN_PROPERTY_CARBON:
				setCarbonAmount(pointsDetail);
				break;
			case GREEN_PROPERTY_SAVE_MONEY:
				setSaveMoneyAmount(pointsDetail);
				break;
			}
		}
	}

	private void setMileageAmount(GreenPointsDetail pointsDetail) {
		setTitle(R.string.green_detail_taday_mileage);
        // Today's points row is made visible only for mileage; the other properties leave it as
        // the layout defines it.
        TextView mTodayPoints = (TextView) findViewById(R.id.today_points_text);
        mTodayPoints.setVisibility(View.VISIBLE);
        mTodayPoints.setText(getString(R.string.green_points_amount, "+" + pointsDetail.getTodayPoints()));
		mAmountTitle.setText(R.string.green_detail_taday_mileage);
		// The cast drops the fractional part, so 3.7 is shown as 3.
		mTodayAmount.setText(getString(R.string.green_mileage_amount, (int) pointsDetail.getTodayMileage()));
		mTotalAmount.setText(getString(R.string.green_detail_total_mileage,
				pointsDetail.getTotalMileage()));
		mMaxAmount.setText(getString(R.string.green_detail_max_mileage,
				pointsDetail.getMaxMileage()));
	}

	private void setCarbonAmount(GreenPointsDetail pointsDetail) {
		setTitle(R.string.green_detail_taday_carbon);
		mAmountTitle.setText(R.string.green_detail_taday_carbon);
		mTodayAmount.setText(getString(R.string.green_carbon_amount,
				pointsDetail.getTodayCarbonEmission()));
		mTotalAmount.setText(getString(R.string.green_detail_all_carbon,
				pointsDetail.getTotalCarbonEmission()));
		mMaxAmount.setText(getString(R.string.green_detail_max_carbon,
				pointsDetail.getMaxCarbonEmission()));
	}

	private void setSaveMoneyAmount(GreenPointsDetail pointsDetail) {
		setTitle(R.string.green_detail_taday_save);
		mAmountTitle.setText(R.string.green_detail_taday_save);
		mTodayAmount.setText(getString(R.string.amount_format_2f,
				pointsDetail.getTodaySaveMoney()));
		mTotalAmount.setText(getString(R.string.green_detail_all_save,
				pointsDetail.getTotalSaveMoney()));
		mMaxAmount.setText(getString(R.string.green_detail_max_save,
				pointsDetail.getMaxSaveMoney()));
	}

    private void initUserInfoViews() {
        mUserAvatar = (ImageView) findViewById(R.id.my_avater);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserPoints = (TextView) findViewById(R.id.points);
        updateUserInfo();
    }

    private void updateUserInfo() {
        MasterInfoModel masterInfo = MasterManager.getMasterInfo();
        ZXBusImageLoadUtil.displayImage2Circle(mUserAvatar,
                masterInfo.getAvaterPath(), this);
        // An empty or null nickname is replaced by a placeholder string.
        if (TextUtils.isEmpty(masterInfo.getNickName()))
            mUserName.setText(R.string.user_info_no_full);
        else
            mUserName.setText(masterInfo.getNickName());
        mUserPoints.setText(getString(R.string.green_points_amount,
                masterInfo.getGreenPoints()));
    }
}
