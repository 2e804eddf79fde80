/*
 * Draws a map path from points passed in an Intent and extends it with live fixes. startActivity
 * packs the points and an interval under the keys "latlngs" and "Interval", which onCreate reads
 * back; a missing list becomes empty. Location starts in onResume. For each TencentLocation event,
 * after the base class handles it, the point is added unless one within distance 2 is already
 * stored, and a single polyline is then drawn or updated.
 */
package com.raltalix.zhixingbus.debug.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.raltalix.zhixingbus.bus.activity.ZXBusBaseMapActivity;
import com.raltalix.zhixingbus.karamay.location.LocationManager;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LocationTrackUI extends ZXBusBaseMapActivity {

    private List<LatLng> latlngs = new ArrayList<LatLng>();
    private int interval;
    private Polyline polyline;

    public static void startActivity(Fragment fragment,
                                     ArrayList<LatLng> latlngs, long Interval) {
        Intent intent = new Intent(fragment.getActivity(),
                LocationTrackUI.class);

        intent.putParcelableArrayListExtra("latlngs", latlngs);
        intent.putExtra("Interval", Interval);

        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        latlngs = getIntent().getParcelableArrayListExtra("latlngs");
        if (latlngs == null) {
            latlngs = new ArrayList<LatLng>();
        }
        // Defaults to 10 000 when the extra is missing; the long is narrowed to int.
        interval = (int) getIntent().getLongExtra("Interval", 10 * 1000);
        if (!latlngs.isEmpty()) {
            // An empty list draws nothing here; the polyline is then created by the first accepted
            // live fix.
            polyline = aMap.addPolyline(new PolylineOptions().addAll(latlngs)
                    .color(Color.argb(255, 1, 1, 1)));
        }
        // Registered from onCreate to onDestroy, so fixes still arrive while the activity is
        // paused.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocationManager.getInstance().startLocationAsync(20);
        setLocation();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        // The float zoom is truncated before the zoom buttons are refreshed; for example, 15.8
        // becomes level 15.
        curLevel = (int) arg0.zoom;
        if (mZoomControlView != null) {
            mZoomControlView.refreshZoomButtonStatus(arg0.target, curLevel);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onEventMainThread(TencentLocation location) {
        super.onEventMainThread(location);
        LatLng latLng = new LatLng(location.getLatitude(), location
                .getLongitude());
        if (!latlngs.isEmpty()) {
            for (LatLng temp : latlngs) {
                if (TencentLocationUtils.distanceBetween(temp.latitude,
                        temp.longitude, latLng.latitude, latLng.longitude) < 2) {
                    return;
                }
            }
        }
        latlngs.add(latLng);
        // Only one polyline is kept; later fixes replace its whole point list instead of adding
        // new lines.
        if (polyline == null) {
            polyline = aMap.addPolyline(new PolylineOptions().addAll(latlngs)
                    .color(Color.argb(255, 1, 1, 1)));
        } else {
            polyline.setPoints(latlngs);
        }

    }

}
