/*
 * Hands a finished map screenshot and the chosen point to subscribers; both references are stored
 * as given, so the Bitmap is shared rather than copied.
 */
package com.raltalix.zhixingbus.bus.event;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;

/**
 * 纠错地图截图完成的事件：截图和选中的点
 */
public class ZXBusScreenShotEvent {

    private Bitmap bitmap;
    private LatLng latLng;

    public ZXBusScreenShotEvent(Bitmap bitmap, LatLng latLng) {
        this.bitmap = bitmap;
        this.latLng = latLng;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
