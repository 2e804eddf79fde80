/*
 * Lets the user tap the map to pick a point, looks up that point's address, shows it as the marker
 * title, and returns the address and coordinates to the caller. A marker is created at the screen
 * centre once the map loads. Each tap moves it, sets a searching placeholder title, records the
 * point in pendingPoint and starts a reverse-geocode request. The reply arrives as a
 * ZXBusReGeoCodeEvent on the main thread, received only while the activity sits between onStart
 * and onStop. The commit button returns a result only once the title holds a real address.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusGeoCodeSearchUtil;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.event.ZXBusReGeoCodeEvent;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;

import de.greenrobot.event.EventBus;

/**
 * 地图选点页面 Activity实现地图选点功能。
 */
public class ZXBusMapSelectedPointActivity extends ZXBusBaseMapActivity
		implements AMap.OnMapClickListener{
	/**
	 * Created in onMapLoaded; until then it is null, so taps, replies and commits are ignored or
	 * refused.
	 */
	private Marker centerMarker;
	/** Point of the latest reverse-geocode request. */
	private LatLonPoint pendingPoint;
	private ZXBusPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		gotoSelectedCity();
		// Supplies the window size that onMapLoaded uses to centre the marker.
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(this);


	}

	/**
	 * 初始化标题栏并设置地图点击监听
	 */
	private void initView() {
		setTitle("地图选点");
		initTopBarCommitView();
		mCommitView.setText("完成");
		mCommitView.setVisibility(View.VISIBLE);
		aMap.setOnMapClickListener(this);

	}



	/**
	 * 接收逆地理编码结果事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(ZXBusReGeoCodeEvent event) {
		if (event == null || centerMarker == null) {
			return;
		}
		// A late reply for an earlier tap is dropped; only the latest point's address is shown.
		RegeocodeResult reply = event.getmRegeocodeResult();
		// A reply with no query passes this check and is shown, since there is no point to compare
		// against.
		if (reply != null && reply.getRegeocodeQuery() != null
				&& !reply.getRegeocodeQuery().getPoint().equals(pendingPoint)) {
			return;
		}
		int rCode = event.getmResultCode();
		if (rCode == 0) {
			RegeocodeResult result = event.getmRegeocodeResult();
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String province = result.getRegeocodeAddress().getProvince();
				if (centerMarker != null) {
					String city = result.getRegeocodeAddress().getCity();
					// Strips the province and city prefix from the full address: province "贵州省",
					// city "贵阳市" and address "贵州省贵阳市X路" leave "X路".
					centerMarker.setTitle(result.getRegeocodeAddress().getFormatAddress().replace(province + city, ""));
					centerMarker.showInfoWindow();
				}
			} else {
				ZXBusToastUtil.instance(this).showText("没有搜索到相关内容");
				// Each failure branch clears the title, which makes the commit button refuse to
				// return a result.
				centerMarker.setTitle("");
			}
		} else if (rCode == 27) {
			ZXBusToastUtil.instance(this).showText("搜索失败,请检查网络连接");
			centerMarker.setTitle("");
		} else if (rCode == 32) {
			ZXBusToastUtil.instance(this).showText("key 验证无效");
			centerMarker.setTitle("");

		} else {
			ZXBusToastUtil.instance(this).showText("未知错误，请稍后重试，错误码为");
			centerMarker.setTitle("");
		}
	}
	
	@Override
	public void onTopBarBtnClick(View view) {
		if (view.getId() == R.id.common_topbar_commit_layout) {
			// The placeholder text must match the one set in onMapClick exactly, or a commit
			// during a pending search would return the placeholder as the address.
			if (centerMarker == null
					|| ZXBusUtil.isEmptyOrNullString(centerMarker.getTitle())
					|| "正在搜索…".equals(centerMarker.getTitle())) {
				ZXBusToastUtil.instance(this).showText("正在获得地址信息，请稍侯……");
			} else {
				Intent intent = new Intent();
				LatLonPoint latLonPoint = new LatLonPoint(centerMarker.getPosition().latitude, centerMarker.getPosition().longitude);
				intent.putExtra("address", centerMarker.getTitle());
				intent.putExtra("latLonPoint", latLonPoint);
				// The caller reads the extras "address" and "latLonPoint" under this result code.
				setResult(112, intent);
				ZXBusActivityManager.getInstance().popOneActivity(this);
			}
		}
		// Runs for every top-bar button, including after a successful commit.
		super.onTopBarBtnClick(view);
	}




	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		centerMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_icon)));
		// Half the window width and height puts the marker at the centre of the screen.
		centerMarker.setPositionByPixels(preferences.getWindowWidth() / 2, preferences.getWindowHigh() / 2);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		if(centerMarker != null) {
			centerMarker.setPosition(latLng);
			centerMarker.setTitle("正在搜索…");
			centerMarker.showInfoWindow();
			// Read back from the marker after setPosition, so the stored point and the request use
			// the same coordinates that the reply check compares.
			pendingPoint = ZXBusUtil.convertToLatLonPoint(centerMarker.getPosition());
			ZXBusGeoCodeSearchUtil.getAddress(this, pendingPoint);
		}
	}

}
