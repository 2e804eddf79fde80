/*
 * Collects a user's correction for one direction of a bus line: required text, an optional phone
 * number and an optional point picked on the map. Picking a point opens
 * ZXBusCorrectionMapActivity, whose screenshot and coordinates come back as a
 * ZXBusScreenShotEvent. Submitting calls ZXBusUserAPI, whose outcome comes back as a
 * ZXBusCommitLineCorrectionEvent. Both events arrive on the main thread through EventBus, so the
 * activity registers in onCreate and unregisters in onDestroy.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusCommitLineCorrectionEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusScreenShotEvent;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.LineDetailModel;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;

import de.greenrobot.event.EventBus;

/**
 * 路线纠错Activity
 *
 */

public class ZXBusLineCorrectionActivity extends ZXBusBaseActivity {

    private EditText contentEt;
    private EditText telEt;
    private BusLineModel zxLineModel;
    private int correctionDirection;
    private TextView lineNameView;
    private ImageView screenShotView;
    private TextView selectPointView;
    private TextView posiInfoTextView;
    /**
     * Both stay 0.0 until a point is picked, and are submitted as 0.0 if none is.
     */
    private double correctionLng;
    private double correctionLat;
    /**
     * The latest screenshot shown in screenShotView; it is recycled here when replaced and on
     * destroy.
     */
    private Bitmap bitmap;
    private LatLng centerLatLng;
    private int zoom;
    private String userId;
    private ZXBusPreferences preferences;
    private ZXBusLoadDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = ZXBusPreferences.getMyPreferences();
        preferences.init(this);
        // Registered before any result can be posted, since the map screen can only be opened
        // after onCreate.
        EventBus.getDefault().register(this);
        setBaseContentView(R.layout.activity_zxbus_correction);
        initView();
        initData();

    }


    private void initView() {
        initTopBarView();
        contentEt = (EditText) findViewById(R.id.line_correction_edit);
        telEt = (EditText) findViewById(R.id.line_correction_tel);
        lineNameView = (TextView) findViewById(R.id.lien_correction_linename);
        screenShotView = (ImageView) findViewById(R.id.poi_screen_shot_img);
        posiInfoTextView = (TextView) findViewById(R.id.posi_info_text);
        selectPointView = (TextView) findViewById(R.id.selected_point_view);
        selectPointView.setClickable(true);
        selectPointView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSelectedPointClick();
            }
        });
    }

    private void initTopBarView() {
        setTitle("公交路线纠错");
        initTopBarCommitView();
        imageView.setVisibility(View.GONE);
        mCommitView.setVisibility(View.VISIBLE);
        mCommitView.setText("完成");
    }

    private void initData() {
        userId = MasterManager.getUserId();
        zxLineModel = (BusLineModel) getIntent().getParcelableExtra("zxlinemodel");
        // The direction defaults to -1. It selects the LineDetailModel whose direction label is
        // shown, and it is passed on to the map screen and to the submission.
        correctionDirection = getIntent().getIntExtra("direction", -1);
        centerLatLng = getIntent().getParcelableExtra("center");
        // The zoom arrives as a float and is truncated to int, because the map screen reads it
        // with getIntExtra.
        zoom = (int) getIntent().getFloatExtra("zoomLevel", 14);
        LineDetailModel lineDetailModel = zxLineModel.getLineDetailModel(correctionDirection);
        lineNameView.setText("纠错路线 : " + zxLineModel.getBusLineName() + "（" + lineDetailModel.getDirection() + "）");
    }


    public void onEventMainThread(ZXBusCommitLineCorrectionEvent correctionEvent) {
        // The dialog is closed for any result, including a null event.
        dismissWaitDialog();
        if (null != correctionEvent) {
            // Status 0 means success and closes the form; any other value keeps the entered text
            // for another try.
            if (correctionEvent.getStatus() == 0) {
                ZXBusToastUtil.instance(this).showText("提交成功！谢谢您对智行公交的支持");
                ZXBusActivityManager.getInstance().popOneActivity(this);
            } else {
                ZXBusToastUtil.instance(this).showText("提交失败！请稍后再试");
            }
        }
    }

    @Override
    protected void onTopBarCommitViewClick(View view) {
        String content = contentEt.getText().toString();
        String tel = telEt.getText().toString();
        // Only the content is required, and the phone may be empty. With no line model, nothing is
        // sent and no message is shown.
        if (!TextUtils.isEmpty(content)) {
            if (zxLineModel != null) {
                showWaitDialog(getString(R.string.common_submitting));
                ZXBusUserAPI.commitLineCorrection(userId, zxLineModel.getRoadId(),
                        correctionDirection, ZXBusApplication.getInstance().mSelectedCityModel.getCityId() + "", tel, correctionLng, correctionLat, content);
            }
        } else
            ZXBusToastUtil.instance(this).showText("请填写纠错内容");
    }

    public void onSelectedPointClick() {
        // These extra keys must match the ones read in ZXBusCorrectionMapActivity.initData, and
        // the zoom is sent as an int.
        Intent intent = new Intent(this, ZXBusCorrectionMapActivity.class);
        intent.putExtra("busLine", zxLineModel);
        intent.putExtra("center", centerLatLng);
        intent.putExtra("direction", correctionDirection);
        intent.putExtra("zoomLevel", zoom);
        startActivity(intent);
    }

    public void onEventMainThread(ZXBusScreenShotEvent event) {
        if (null != event) {
            if (null != event.getBitmap()) {
                // The previous screenshot is recycled before being replaced, so repeated picks do
                // not keep old bitmaps in memory.
                if (null != this.bitmap) {
                    this.bitmap.recycle();
                    this.bitmap = null;
                }
                this.bitmap = event.getBitmap();

                screenShotView.setImageBitmap(this.bitmap);
            }
            // Coordinates are updated independently of the bitmap, so a point is recorded even
            // when the event carries no image.
            if (null != event.getLatLng()) {
                LatLng latLng = event.getLatLng();
                correctionLng = latLng.longitude;
                correctionLat = latLng.latitude;
                posiInfoTextView.setText("经纬度：" + latLng.latitude + "," + latLng.longitude);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last screenshot's pixels, since its view goes away with the activity.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
