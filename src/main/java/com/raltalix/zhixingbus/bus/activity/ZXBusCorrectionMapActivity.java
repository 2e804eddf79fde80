/*
 * Lets the user pick one point on a map that shows a bus line, then returns a cropped screenshot
 * of the area around that point. Each map tap moves a single marker and starts a reverse-geocode
 * request, whose reply arrives through EventBus; only the reply for the latest tap renames the
 * marker with a street name. Confirming requires that reply to have arrived. It then recenters on
 * the marker, takes a map screenshot, crops it and rounds its corners, posts it with the marker
 * position as a ZXBusScreenShotEvent, and closes the activity.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusGeoCodeSearchUtil;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.ZXBusLineModelOverlay;
import com.raltalix.zhixingbus.bus.event.ZXBusReGeoCodeEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusScreenShotEvent;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;

import de.greenrobot.event.EventBus;

/**
 * 纠错Activity
 *
 */

public class ZXBusCorrectionMapActivity extends ZXBusBaseMapActivity implements AMap.OnMapScreenShotListener {

    /**
     * Created only after the map has loaded, because it draws onto aMap.
     */
    private ZXBusLineModelOverlay busLineModelOverlay;
    private int direction;
    /**
     * The center and zoom passed in by the caller are used only for the first camera move in
     * onMapLoaded.
     */
    private LatLng centerLatLng;
    private int zoomLevel;
    private BusLineModel busLineModel;
    /**
     * One marker is reused across taps, and its title also serves as state: it holds the searching
     * placeholder until a geocode reply replaces it, and the confirm check relies on that.
     */
    private Marker targetMarker;
    /** Point of the latest reverse-geocode request; older replies are ignored. */
    private LatLonPoint pendingPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initView, because initView reads the line name from
        // busLineModel.
        initData();
        initView();
        EventBus.getDefault().register(this);
    }

    private void initData() {
        Intent intent = getIntent();
        busLineModel = intent.getParcelableExtra("busLine");
        direction = intent.getIntExtra("direction", 0);
        // Read with getIntExtra, so the caller must send an int; with no value under this key the
        // zoom falls back to 14.
        zoomLevel = intent.getIntExtra("zoomLevel", 14);
        centerLatLng = intent.getParcelableExtra("center");
    }

    private void initView() {
        setTitle(busLineModel.getBusLineName());
        initTopBarCommitView();
        imageView.setVisibility(View.GONE);
        mCommitView.setText(getResources().getString(R.string.correct_confirm));
        mCommitView.setVisibility(View.VISIBLE);
        aMap.setOnMapClickListener(this);
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        busLineModelOverlay = new ZXBusLineModelOverlay(this, aMap);
        busLineModelOverlay.drawBusLine(busLineModel, direction, "");
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(centerLatLng, zoomLevel);
        aMap.animateCamera(cameraUpdate);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
        // The first tap creates the marker and later taps only move it, so this screen never holds
        // more than one marker.
        if (targetMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.selected_poi_icon))
                    .setFlat(true).position(latLng);
            targetMarker = aMap.addMarker(markerOptions);
        } else
            targetMarker.setPosition(latLng);
        // Resetting the title to the searching placeholder makes a confirm pressed before the new
        // reply arrives get refused.
        targetMarker.setTitle(getResources().getString(R.string.correct_search));
        targetMarker.showInfoWindow();
        // Storing the requested point lets isPendingPoint drop late replies that belong to earlier
        // taps.
        pendingPoint = ZXBusUtil.convertToLatLonPoint(latLng);
        ZXBusGeoCodeSearchUtil.getAddress(this, pendingPoint);
    }

    /**
     * Matches a reply to the latest tap by exact equality of the queried latitude and longitude; a
     * missing query, a missing point or no tap yet counts as stale.
     */
    private boolean isPendingPoint(RegeocodeResult result) {
        if (pendingPoint == null || result.getRegeocodeQuery() == null
                || result.getRegeocodeQuery().getPoint() == null)
            return false;
        LatLonPoint point = result.getRegeocodeQuery().getPoint();
        return point.getLatitude() == pendingPoint.getLatitude()
                && point.getLongitude() == pendingPoint.getLongitude();
    }

    public void onEventMainThread(ZXBusReGeoCodeEvent event) {
        if (null != event) {
            int rCode = event.getmResultCode();
            // Only result code 0 is handled. Any other code leaves the placeholder title, so
            // confirm stays blocked until a later tap succeeds.
            if (rCode == 0) {
                RegeocodeResult regeocodeResult = event.getmRegeocodeResult();
                if (regeocodeResult != null && isPendingPoint(regeocodeResult)
                        && regeocodeResult.getRegeocodeAddress() != null
                        && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                    String province = regeocodeResult.getRegeocodeAddress().getProvince();
                    if (null != targetMarker) {
                        String city = regeocodeResult.getRegeocodeAddress().getCity();
                        String district = regeocodeResult.getRegeocodeAddress().getDistrict();
                        String streetName = "";
                        if (regeocodeResult.getRegeocodeAddress().getStreetNumber() != null) {
                            streetName = regeocodeResult.getRegeocodeAddress().getStreetNumber()
                                    .getStreet();
                        }
                        // When there is no street, the joined province, city and district are
                        // stripped from the formatted address; for example, removing "P"+"C"+"D"
                        // from "PCD Some Road" leaves " Some Road".
                        if (ZXBusUtil.isEmptyOrNullString(streetName)) {
                            streetName = regeocodeResult.getRegeocodeAddress().getFormatAddress()
                                    .replace(province + city + district, "");
                        }
                        targetMarker.setTitle(streetName);
                        targetMarker.showInfoWindow();
                    }
                }
            }
        }
    }

    @Override
    public void onTopBarBtnClick(View view) {
        if (view.getId() == R.id.common_topbar_commit_layout) {
            if (null == targetMarker) {
                ZXBusToastUtil.instance(this).showText(getResources().getString(R.string.correct_no_select_point));
            } else if (ZXBusUtil.isEmptyOrNullString(targetMarker.getTitle())
                    || getResources().getString(R.string.correct_search).equals(targetMarker.getTitle())) {
                ZXBusToastUtil.instance(this).showText(getResources()
                        .getString(R.string.correct_no_search_callback));
            } else {
                // The map is centered on the marker first so that the center crop in getBitmap
                // contains it. The screenshot is requested only when the animation finishes, so a
                // cancelled animation takes none.
                CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(targetMarker.getPosition());
                aMap.animateCamera(cameraUpdate, new AMap.CancelableCallback() {

                    @Override
                    public void onFinish() {
                        aMap.getMapScreenShot(ZXBusCorrectionMapActivity.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }

        // Runs for every top bar button, after the commit handling above.
        super.onTopBarBtnClick(view);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        if (null == bitmap) {
            ZXBusToastUtil.show(this, getResources().getString(R.string.correct_screen_shot_error));
        } else {
            bitmap = getBitmap(bitmap);
            bitmap = getRoundedCornerBitmap(bitmap);
            // Sends the image and position to the listening correction form, then closes this
            // screen.
            EventBus.getDefault().post(new ZXBusScreenShotEvent(bitmap, targetMarker.getPosition()));
            ZXBusActivityManager.getInstance().popOneActivity(this);
        }
    }

    private Bitmap getBitmap(Bitmap bitmap) {
        if (null == bitmap)
            return null;
        // Cuts a 2:1 strip near the screen center, sized from the screenshot width; the local
        // named height is the strip's width and width is its height. For a 720x1280 shot the strip
        // is 400 wide and 200 tall, with left 160 and top (1280-200)/2-50 = 490, which is 50 px
        // above the true center.
        int wh = bitmap.getHeight();
        int ww = bitmap.getWidth();
        int height = ww * 400 / 720;
        int width = height / 2;
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, (ww - height) / 2, (wh - width) / 2 - 50, height, width);
        return bitmap1;
    }

    private Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // Clears a same-sized ARGB canvas and paints an opaque rounded rectangle with 12 px
        // corners. The source is then drawn with SRC_IN, so only pixels inside that shape survive
        // and the corners become transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 12;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
