package com.raltalix.zhixingbus.bus.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.raltalix.zhixingbus.R;

/**
 * The map's own zoom buttons, "+" over "-". Each tap zooms the camera one level; a button is
 * disabled at its end of the zoom range.
 */
public class ZoomControlView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_ZOOM = 19;
	private static final int MIN_ZOOM = 3;
	private Button mZoomIn;
	private Button mZoomOut;
	private AMap mAMap;

	public ZoomControlView(Context context) {
		this(context, null);
	}

	public ZoomControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.view_zoom_control, this);
		mZoomIn = (Button) findViewById(R.id.zoom_in_btn);
		mZoomOut = (Button) findViewById(R.id.zoom_out_btn);
		mZoomIn.setOnClickListener(this);
		mZoomOut.setOnClickListener(this);
	}

	public void setMapView(MapView mapView, AMap aMap, Context context) {
		mAMap = aMap;
	}

	@Override
	public void onClick(View v) {
		if (mAMap == null) {
			return;
		}
		int zoom = Math.round(mAMap.getCameraPosition().zoom) + (v == mZoomIn ? 1 : -1);
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		mAMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
		refreshZoomButtonStatus(null, zoom);
	}

	/**
	 * Called as the camera changes, with its target and zoom level.
	 */
	public void refreshZoomButtonStatus(LatLng target, int zoom) {
		mZoomIn.setEnabled(zoom < MAX_ZOOM);
		mZoomOut.setEnabled(zoom > MIN_ZOOM);
	}
}
