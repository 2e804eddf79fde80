/*
 * Keeps the map's shop markers in step with the shop lists it is given, and throttles requests for
 * the shops in the visible area. getShopsForCurrentMap records the city and, at most once per 3000
 * ms, schedules reqestShops on the handler 3 s later. reqestShops sends the current view's corner
 * coordinates with that city. onGetShops reconciles markers by shop id, and release destroys them
 * and cancels any pending request.
 */
package com.raltalix.zhixingbus.bus;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.model.ShopsInfo;
import com.raltalix.zhixingbus.http.ZXBusRedPackAPI;
import com.raltalix.zhixingbus.manager.ZXBusLog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopsMapOverlay {

    private AMap mAmap;
    private Context mContext;
    /**
     * Markers keyed by shop id; each onGetShops call builds a new map, so it holds only the shops
     * of the latest list.
     */
    private LinkedHashMap<String, Marker> mShopsMarkers;
    private Handler handler;
    private int requstCityId;
    private int index;

    public ShopsMapOverlay(AMap amap, Context context) {
        this.mAmap = amap;
        this.mContext = context;
        mShopsMarkers = new LinkedHashMap<>();
        handler = new Handler();
    }

    private long lastReqestTime;

    private Runnable action = new Runnable() {
        @Override
        public void run() {
            reqestShops();
        }
    };

    /**
     * The city id is stored on every call, even throttled ones, so the delayed request uses the
     * newest value. Example: calls at 0 ms and 2000 ms post one request that runs at 3000 ms with
     * the second city; a call at 3500 ms posts another.
     */
    public void getShopsForCurrentMap(int cityId) {
        this.requstCityId = cityId;
        long now = System.currentTimeMillis();
        if (now - lastReqestTime > 3000) {
            lastReqestTime = now;
            handler.postDelayed(action, 3000);
        }
    }

    private void reqestShops() {
        VisibleRegion visibleRegion = mAmap.getProjection().getVisibleRegion();

        // farLeft and nearRight are opposite corners of the visible region, so together they span
        // the whole view.
        LatLng left = visibleRegion.farLeft;
        LatLng right = visibleRegion.nearRight;

        ZXBusRedPackAPI.getIndexShops(left, right, requstCityId);
    }

    public void showCurrentShops() {

    }

    public void release() {
        for (Marker marker : mShopsMarkers.values()) {
            marker.destroy();
        }
        mShopsMarkers.clear();
        handler.removeCallbacks(action);
    }

    public void onGetShops(List<ShopsInfo> shopsInfos) {
        // A null list leaves the current markers untouched. An empty list reaches the end with
        // every old marker left over, so all of them are removed.
        if (shopsInfos == null) {
            return;
        }
        ZXBusLog.d("ShopsMapOverlay", Arrays.toString(shopsInfos.toArray()));
        // Markers reused for shops in the new list are taken out of originalMarkers. Whatever is
        // left after the loop belongs to shops that are gone, and the last loop removes those.
        Map<String, Marker> originalMarkers = mShopsMarkers;
        mShopsMarkers = new LinkedHashMap<>();
        for (ShopsInfo shopsInfo : shopsInfos) {
            String shopId = shopsInfo.getShopId();
            if (originalMarkers.containsKey(shopId)) {
                mShopsMarkers.put(shopId, originalMarkers.get(shopId));
                originalMarkers.remove(shopId);
            } else {
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.view_shop_mark, null);
                TextView tilteTv = (TextView) view.findViewById(R.id.shop_name);
                tilteTv.setText(shopsInfo.getName());
                LatLng latLng = new LatLng(shopsInfo.getLatitude(), shopsInfo.getLongitude());
                Marker marker = mAmap.addMarker(new MarkerOptions().title(shopsInfo.getName().trim()).position(latLng)
                                .icon(BitmapDescriptorFactory.fromView(view))
                                .draggable(true)
                );
                marker.setObject(shopsInfo);
                mShopsMarkers.put(shopId, marker);
            }
        }

        for (Marker marker : originalMarkers.values()) {
            marker.remove();
            marker.destroy();
        }
    }
}
