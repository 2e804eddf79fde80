/*
 * Shows live location fixes and collects a deduplicated path for LocationTrackUI. The fragment
 * stays registered on the default EventBus from onCreate to onDestroy and receives each
 * TencentLocation on the main thread. For each fix it rewrites the location text with an update
 * count and adds the point to latLngs, unless a stored point lies within distance 2.
 * LocationDebugEvent text fills the info view. Buttons stop location, restart it with a cycling
 * scale value, or open the track screen with the collected points.
 */
package com.raltalix.zhixingbus.debug.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.debug.event.BaseDebugEvent;
import com.raltalix.zhixingbus.karamay.location.LocationManager;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class LocationDebugFrag extends BaseDebugFragment implements
        View.OnClickListener {
    private TextView mLocationInfo;
    private Spinner spinner;
    /**
     * Start-button value: each press steps it 3, 4, and so on up to 21, and a press at 21 wraps
     * back to 3.
     */
    private int scale = 3;
    private TextView start;
    private TextView stop;
    private TextView track;
    private TextView mLocation;
    private int updateTimes;
    /**
     * Created in onCreate rather than onViewCreated, so points survive view rebuilds while the
     * fragment lives; updateTimes, by contrast, resets to 0 with each new view.
     */
    ArrayList<LatLng> latLngs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.debug_frag_location, null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        latLngs = new ArrayList<LatLng>();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(R.string.debug_location_title);
        updateTimes = 0;
        mLocationInfo = (TextView) view.findViewById(R.id.location_info);
        mLocation = (TextView) view.findViewById(R.id.location);
        start = (TextView) view.findViewById(R.id.start);
        stop = (TextView) view.findViewById(R.id.stop);
        track = (TextView) view.findViewById(R.id.track);
        start.setOnClickListener(this);
        stop.setOnClickListener(this);
        track.setOnClickListener(this);
        // Shows the current synchronous location at once, before any event arrives; buildLocation
        // prints "null" if there is none.
        LocationManager.getInstance().debugLocation();
        mLocation.setText(buildLocation(LocationManager.getInstance()
                .getLocationSync()));
    }

    public void onEventMainThread(TencentLocation event) {
        mLocation.setText(buildLocation(event));
        // The count is appended after the rebuilt text, so it follows the final address line.
        updateTimes++;
        mLocation.append("更新次数:" + updateTimes);

        LatLng latLng = new LatLng(event.getLatitude(), event.getLongitude());
        if (!latLngs.isEmpty()) {
            // Each fix is checked against every stored point. A fix closer than 2 to any of them
            // is dropped, so repeated fixes at the same spot add nothing.
            for (LatLng temp : latLngs) {
                if (TencentLocationUtils.distanceBetween(temp.latitude,
                        temp.longitude, latLng.latitude, latLng.longitude) < 2) {
                    return;
                }
            }
        }
        latLngs.add(latLng);

    }

    public void onEventMainThread(LocationDebugEvent event) {
        mLocationInfo.setText(event.getDebugInfo());
    }

    private String buildLocation(TencentLocation location) {
        StringBuilder builder = new StringBuilder();
        builder.append("位置信息\n");

        if (location == null) {
            builder.append("null");
            return builder.toString();
        }
        builder.append("纬度：");
        builder.append(location.getLatitude());
        builder.append("\n");

        builder.append("经度：");
        builder.append(location.getLongitude());
        builder.append("\n");

        builder.append("海拔：");
        builder.append(location.getAltitude());
        builder.append("\n");

        builder.append("精度：");
        builder.append(location.getAccuracy());
        builder.append("\n");

        builder.append("address：");
        // Address parts are joined with no separators, and any null part appends the text "null".
        builder.append(location.getProvince());
        builder.append(location.getCity());
        builder.append(location.getDistrict());
        builder.append(location.getTown());
        builder.append(location.getVillage());
        builder.append(location.getStreet());
        builder.append("\n");

        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stop:
                LocationManager.getInstance().stopLoaction();

                break;
            case R.id.start:
                // Example: scale 20 is not over 20, so it becomes 21; the next press sees 21 and
                // resets it to 3.
                if (scale > 20) {
                    scale = 3;
                } else {
                    scale++;
                }
                // The new scale goes to the location manager and also into the button text through
                // a format string resource.
                LocationManager.getInstance().debugStartLocationAsync(scale);

                start.setText(getString(R.string.debug_location_start, (scale)));
                break;
            case R.id.track:
                // Passes the fragment's own accumulated list and a 10 second interval.
                LocationTrackUI.startActivity(this, latLngs, 10 * 1000);

                break;
            default:
                break;
        }

    }

    public static class LocationDebugEvent extends BaseDebugEvent {

    }

}
