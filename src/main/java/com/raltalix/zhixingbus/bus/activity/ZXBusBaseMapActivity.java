/*
 * Base map screen that hosts an AMap view; the other map screens extend it and override its empty
 * map callbacks. onCreate sets the shared layout, then wires the map, its listeners, its UI
 * settings, the zoom control and the location icon style. Each finished camera move stores the
 * whole-number zoom in curLevel, which gotoPoint reuses, and passes it to startLocationAsync. Each
 * TencentLocation handed to onEventMainThread moves the location overlay and is stored in the
 * application's latLonPoint, which setLocation reads when the location button is pressed.
 * Lifecycle methods forward to the MapView, and location updates stop on pause and restart on
 * resume.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.ZXBusLocationOverlay;
import com.raltalix.zhixingbus.bus.customview.ZoomControlView;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.karamay.location.LocationManager;
import com.tencent.map.geolocation.TencentLocation;

/**
 * initAMap registers this instance as every map listener and as the info window adapter, so
 * subclasses change map behaviour by overriding these callbacks.
 */
public class ZXBusBaseMapActivity extends ZXBusBaseActivity implements AMap.OnMapLoadedListener,AMap.OnMarkerClickListener, 
	AMap.OnInfoWindowClickListener,AMap.OnCameraChangeListener,AMap.InfoWindowAdapter,AMap.OnMapClickListener{

	protected MapView mapView;

	private ImageButton loactionBtn;

	// 缩放控制view
	protected ZoomControlView mZoomControlView;
	
	/**
	 * Whole-number zoom level: it starts at 16, is overwritten after each camera move, and
	 * gotoPoint raises it to 14 when it is below 13.
	 */
	protected int curLevel = 16;

	// 地图添加控制
	protected UiSettings mUiSettings;

	protected AMap aMap;
	
	protected ZXBusLocationOverlay mLocationOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initAMap, because initAMap looks up mapview, location_btn
		// and zoomControlView in it.
		setBaseContentView(R.layout.activity_zxbus_base_map);
		initAMap(savedInstanceState);
	}

	/**
	 * Hides base_map_content_layout and shows base_map_bottom_content with the given layout added;
	 * each call appends another view and keeps earlier ones.
	 */
	protected void setBottomContentView(int layoutResID) {
		final LinearLayout contentLayout = (LinearLayout) findViewById(R.id.base_map_bottom_content);
		RelativeLayout baseLayout = (RelativeLayout)findViewById(R.id.base_map_content_layout);
		baseLayout.setVisibility(View.GONE);
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating against contentLayout with attachToRoot false gives the view the
		// LinearLayout's layout params, and addView then attaches it.
		View v = inflator.inflate(layoutResID, contentLayout, false);
		contentLayout.setVisibility(View.VISIBLE);
		contentLayout.addView(v);
	}

	private void initAMap(Bundle savedInstanceState) {
		// The map is wired only once; mapView.onCreate gets the saved state before getMap is
		// called.
		if (aMap == null) {
			mapView = (MapView) findViewById(R.id.mapview);
			mapView.onCreate(savedInstanceState);
			aMap = mapView.getMap();
			aMap.setOnCameraChangeListener(this);
			aMap.setOnMapLoadedListener(this);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this); 
			mUiSettings = aMap.getUiSettings();
			// The built-in zoom, compass and location buttons are turned off because this layout
			// provides its own zoom control and location button; turning off rotate and tilt keeps
			// the map flat and unrotated.
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setCompassEnabled(false);
			mUiSettings.setMyLocationButtonEnabled(false);
			mUiSettings.setRotateGesturesEnabled(false);
			mUiSettings.setTiltGesturesEnabled(false);
		
			// 定位按钮
			loactionBtn = (ImageButton) findViewById(R.id.location_btn);
		
			initZoomControlView();
		
			setMyLocationIconStyle();
		}
	}

	private void initZoomControlView() {
		mZoomControlView = (ZoomControlView) findViewById(R.id.zoomControlView);
		mZoomControlView.setMapView(mapView, aMap, this);
	}

	/**
	 * 设置自定义定位图标样式
	 */
	private void setMyLocationIconStyle() {
		MyLocationStyle locationStyle = new MyLocationStyle();
		locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_icon));
		locationStyle.strokeWidth(1.0f);
		// The accuracy circle gets a white stroke at alpha 50 of 255, and radiusFillColor(0)
		// leaves it unfilled.
		locationStyle.strokeColor(Color.argb(50, 255, 255, 255));
		locationStyle.radiusFillColor(0);
		aMap.setMyLocationStyle(locationStyle);
	}

	protected void setLocation() {
		LatLonPoint po = ZXBusApplication.getInstance().latLonPoint;
		// The camera moves only if the application's last stored point, converted to LatLng,
		// passes ZXBusUtil.isGPSValid.
		if (ZXBusUtil.isGPSValid(ZXBusUtil.convertToLatLng(po))) {
			gotoPoint(po);
		}
	}

	protected void gotoPoint(LatLonPoint po) {
		if (po != null) {
			// If the user zoomed out to 10, curLevel is 10, which is below 13, so the camera
			// animates to 14; at 13 or higher the current level is kept.
			if (curLevel < 13) {
				curLevel = 14;
			}
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(ZXBusUtil.convertToLatLng(po), curLevel);
			aMap.animateCamera(update);
		}
	}

	/**
	 * 设置定位按钮位置
	 * @param left 左边距
	 * @param top 上边距
	 * @param right 右边距
	 * @param bottom 下边距
	 */
	protected void setLocationBtnPosi(int left, int top, int right, int bottom) {
		// New WRAP_CONTENT params replace whatever layout rules the XML gave the button, so only
		// these margins position it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(left, top, right, bottom);
		if (loactionBtn != null) {
			loactionBtn.setLayoutParams(params);
		}
	}

	protected void setZoomBtnPosi(int left, int top, int right, int bottom) {
		// Only the bottom argument is used; the new params also drop any rules that the layout
		// gave the zoom control.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = bottom;
		if (mZoomControlView != null) {
			mZoomControlView.setLayoutParams(params);
		}

	}

	protected void gotoSelectedCity() {
		ZXBusCityModel selectedCity = ZXBusApplication.getInstance().mSelectedCityModel;
		if (selectedCity != null) {
			CameraUpdate update;
			// This uses a fixed zoom of 16 rather than curLevel; curLevel changes only when
			// onCameraChangeFinish runs after the move.
			update = CameraUpdateFactory.newLatLngZoom(
					new LatLng(ZXBusApplication.getInstance().mSelectedCityModel.getLatitude(), 
							ZXBusApplication.getInstance().mSelectedCityModel.getLongitude()), 16);
			aMap.animateCamera(update);
		}
	}

	public void onMapLocationBtnClick(View view) {
		int id = view.getId();
		switch (id) {
		// Only location_btn is handled; views with any other id do nothing.
		case R.id.location_btn:
			setLocation();
			break;
		}
	}

	/**
	 * 自定义infowinfow窗口
	 * @param marker
	 * @param view
	 */
	protected void render(Marker marker, View view) {
		String title = marker.getTitle();
		
		String snippet = marker.getSnippet();
		TextView titleUi = (TextView) view.findViewById(R.id.title);
		TextView snippetUi = (TextView) view.findViewById(R.id.snippet);

		// The title is hidden when it is empty or equals "zxbusaddress", so address markers show
		// only their snippet.
		if (ZXBusUtil.isEmptyOrNullString(title) || (title != null && title.equals("zxbusaddress"))) {
			titleUi.setVisibility(View.GONE);
		} else {
			titleUi.setText(title);
		}
		
		if (ZXBusUtil.isEmptyOrNullString(snippet)) {
			snippetUi.setVisibility(View.GONE);
		} else {
			snippetUi.setText(snippet);
		}
		
		// The whole window is hidden only when both strings are empty; a "zxbusaddress" title with
		// an empty snippet hides both text views but leaves the window itself visible.
		if(ZXBusUtil.isEmptyOrNullString(title)&&ZXBusUtil.isEmptyOrNullString(snippet)){
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public View getInfoContents(Marker arg0) {
		
		// Returning null leaves the display to getInfoWindow, which always returns a full window
		// view.
		return null;
	}

	@Override 
	public View getInfoWindow(Marker arg0) {
		// A new view is inflated for each marker, with no parent, and then themed by the concrete
		// activity type.
		View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window_layout, null);
		
		// The background depends on the subclass; any other subclass keeps the background from
		// custom_info_window_layout.
		if (this instanceof ZXBusMapSelectedPointActivity) {
			infoWindow.setBackgroundResource(R.drawable.info_window_address_icon);
		} else if (this instanceof ZXBusCorrectionMapActivity) {
			infoWindow.setBackgroundResource(R.drawable.info_window_background);
			TextView title = (TextView) infoWindow.findViewById(R.id.title);
			title.setTextColor(Color.RED);
		}
		render(arg0, infoWindow);
		return infoWindow;
	}
	
	// -----------------基础地图事件监听-------------------------
	@Override
	public void onCameraChange(CameraPosition arg0) {
		
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		// The zoom is cut down to an int, so 15.8 is stored as 15; curLevel and the zoom buttons
		// both use that value.
		curLevel = (int)arg0.zoom;
		if (mZoomControlView != null) {
			mZoomControlView.refreshZoomButtonStatus(arg0.target, (int)arg0.zoom);
		}
		
		// Location is restarted after every camera move, with the new level as its argument.
		LocationManager.getInstance().startLocationAsync(curLevel);
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		
		return true;
	}
	
	@Override
	public void onMapClick(LatLng arg0) {
		
	}

	@Override
	public void onMapLoaded() {
		
	}
	
	public void onEventMainThread(TencentLocation loc) {
		Log.e("zxbuslog", "定位回调");
		LatLng location = new LatLng(loc.getLatitude(), loc.getLongitude());
		
		// The first fix creates the overlay on aMap; later fixes only move it.
		if (mLocationOverlay == null) {
			mLocationOverlay = new ZXBusLocationOverlay(this, aMap,location);
		} else {
			mLocationOverlay.locationChanged(location);
		}
		
		LatLonPoint pos = new LatLonPoint(loc.getLatitude(), loc.getLongitude());
		// Storing the fix in the application lets setLocation re-centre on the latest position.
		ZXBusApplication.getInstance().latLonPoint = pos;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Location stops while paused; onResume restarts it with 3 until the next camera move
		// passes curLevel instead.
		LocationManager.getInstance().stopLocationAsync();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		LocationManager.getInstance().startLocationAsync(3);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The overlay exists only if at least one location has arrived.
		if (mLocationOverlay != null) {
			mLocationOverlay.destroy();
		}
	}
}
