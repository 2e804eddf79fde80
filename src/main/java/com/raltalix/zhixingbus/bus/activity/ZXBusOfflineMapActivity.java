/*
 * Shows offline map downloads for one province, "贵州省": a row for the whole province followed by a
 * row for each of its cities. Tapping a row either opens a delete dialog or starts a download,
 * asking for confirmation first when Wi-Fi is off. onCreate sets the SDK cache directory before
 * init creates the OfflineMapManager. initData builds cityMap and the list model in matching
 * order. Download callbacks and deletions update rows by city name through updateView.
 */
package com.raltalix.zhixingbus.bus.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.adapter.ZXBusofflineMapAdapter;
import com.raltalix.zhixingbus.bus.customview.CustomDialog;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.model.CityModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 离线地图下载
 * 
 */
public class ZXBusOfflineMapActivity extends ZXBusBaseActivity implements
		OfflineMapManager.OfflineMapDownloadListener, View.OnClickListener {
	private MapView mapView;
	private OfflineMapManager amapManager = null;
	private ListView mofflineMapListView;
	private ZXBusofflineMapAdapter mOfflineMapAdapter;
	private List<CityModel> mOfflineCityMapList;

	private List<OfflineMapProvince> provinceList = new ArrayList<OfflineMapProvince>();
	/**
	 * Keyed by province index; each list holds the province entry at 0 followed by its cities, so
	 * list index equals list-view row.
	 */
	private HashMap<Object, List<OfflineMapCity>> cityMap = new HashMap<Object, List<OfflineMapCity>>();
	private OfflineMapProvince offlineMapProvince;
	/**
	 * Index of the matched province in provinceList, used both for provinceList lookups and as the
	 * cityMap key.
	 */
	private int GUIZHOU;
	private boolean isStart = false;
	private ZXBusPreferences preferences;
	private ZXBusLoadDialog mdialog;
	private View mdeleteView;
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_zxbus_offline_map);
		setTitle("离线地图下载");
		preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(this);
		// Must be set before init creates the OfflineMapManager, so the manager uses this
		// directory.
		MapsInitializer.sdcardDir =getSdCacheDir(this);
		init();
		initDialog();
	}

	@SuppressWarnings("deprecation")
	public boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isConnected();
			}
		}
		return false;
	}

	/***
	 * 初始化省份数据源
	 */
	private void initData() {
		provinceList = amapManager.getOfflineMapProvinceList();
		List<OfflineMapProvince> mBigCity = new ArrayList<OfflineMapProvince>();
		List<OfflineMapCity> bigCityList = new ArrayList<OfflineMapCity>();
		if (mOfflineCityMapList == null) {
			mOfflineCityMapList = new ArrayList<CityModel>();
		} else {
			mOfflineCityMapList.clear();
		}
		// Stops at the first "贵州省" match; provinces before it are skipped without being added.
		for (int i = 0; i < provinceList.size(); i++) {
			if (!provinceList.get(i).getProvinceName().equals("贵州省")) {
				continue;
			}
			GUIZHOU = i;
			offlineMapProvince = provinceList.get(i);
			List<OfflineMapCity> Citylist = new ArrayList<OfflineMapCity>();
			OfflineMapCity aMapCity = getCicy(offlineMapProvince);
			// A province with more than one city gets the province entry first, then its cities. A
			// province with nine cities yields ten rows, and row 0 is the province.
			if (offlineMapProvince.getCityList().size() != 1) {
				Citylist.add(aMapCity);
				Citylist.addAll(offlineMapProvince.getCityList());
			} else {
				// A province with exactly one city leaves Citylist empty, so it adds no rows. It
				// is collected here for removal from provinceList.
				bigCityList.add(aMapCity);
				mBigCity.add(offlineMapProvince);
			}
			cityMap.put(i, Citylist);
			// Each row copies name, size and state from the matching cityMap entry, keeping both
			// lists in the same order.
			for (int j = 0; j < cityMap.get(i).size(); j++) {
				CityModel mCityModel = new CityModel();
				mCityModel.setName(cityMap.get(i).get(j).getCity());
				mCityModel.setSize(cityMap.get(i).get(j).getSize());
				mCityModel.setState(cityMap.get(i).get(j).getState());
				mOfflineCityMapList.add(mCityModel);
			}
			break;

		}
		// Removes every province collected for having a single city.
		provinceList.removeAll(mBigCity);
	}

	/**
	 * 初始化离线地图管理器和城市列表
	 */
	private void init() {
		mapView = new MapView(this);

		amapManager = new OfflineMapManager(this, this);
		mofflineMapListView = (ListView) findViewById(R.id.offlineMapCity);

		initData(); // 添加定制化数据

		mOfflineMapAdapter = new ZXBusofflineMapAdapter(mOfflineCityMapList,
				getApplicationContext());
		mofflineMapListView.setDivider(null);
		mofflineMapListView.setAdapter(mOfflineMapAdapter);
		mofflineMapListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> listview, View view,
							final int position, long id) {
						// 状态 4 或 -1 时弹出删除对话框，否则开始下载
						if (mOfflineCityMapList.get(position).getState() == 4
								|| mOfflineCityMapList.get(position).getState() == -1) {
							startDialog();
							// Remembered so the delete button in onClick knows which entry to
							// remove.
							cityName = mOfflineCityMapList.get(position).getName();
							return;
						}
						// Off Wi-Fi the download starts only when the dialog's positive button is
						// pressed; cancel does nothing.
						if (!isWifiConnected(ZXBusOfflineMapActivity.this)) {
							new CustomDialog.Builder(
									ZXBusOfflineMapActivity.this)
									.setTitle("小智提醒")
									.setMessage("不是在wifi环境下载，会消耗较高的流量")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														try {
															// Row 0 downloads the whole province by name. Row n
															// > 0 downloads cityMap entry n, which is the same
															// city shown in row n.
															if (position == 0) {
																isStart = amapManager.downloadByProvinceName(provinceList.get(GUIZHOU).getProvinceName());
															} else if (position > 0) {
																isStart = amapManager.downloadByCityName(cityMap.get(GUIZHOU).get(position).getCity());
															}
														} catch (AMapException e) {
															e.printStackTrace();
														}
														dialog.dismiss();
													}
												}).setNegativeButton("取消", null).create().show();
						} else {
							if (position == 0) {
								try {
									isStart = amapManager
											.downloadByProvinceName(provinceList
													.get(GUIZHOU)
													.getProvinceName());
								} catch (AMapException e) {
									e.printStackTrace();
									Log.e("离线地图下载", "离线地图下载抛出异常" + e.getErrorMessage());
								}
							} else if (position > 0) {
								try {
									isStart = amapManager
											.downloadByCityName(cityMap
													.get(GUIZHOU).get(position)
													.getCity());
								} catch (AMapException e) {
									e.printStackTrace();
									Log.e("离线地图下载", "离线地图下载抛出异常" + e.getErrorMessage());
								}
							}
						}
					}

				});
	}

	/**
	 * 将省份转换为城市对象用于显示
	 */
	public OfflineMapCity getCicy(OfflineMapProvince aMapProvince) {
		// Copies the province's name, size, progress, state and URL into a city object, so the
		// province can sit in the same list as its cities.
		OfflineMapCity aMapCity = new OfflineMapCity();
		aMapCity.setCity(aMapProvince.getProvinceName());
		aMapCity.setSize(aMapProvince.getSize());
		aMapCity.setCompleteCode(aMapProvince.getcompleteCode());
		aMapCity.setState(aMapProvince.getState());
		aMapCity.setUrl(aMapProvince.getUrl());
		return aMapCity;
	}

	@Override
	public void onDownload(int status, int completeCode, String downName) {
		// A status of 0 is stored in the row as -2; all other statuses pass through unchanged.
		int s = status;
		if(status == 0){
			s=-2;
		}
		updateView(downName, s, completeCode);
	}

	/**
	 * 更新列表状态
	 * 
	 * @param cityName
	 * @param state
	 * @param completeCode
	 */
	private void updateView(String cityName, int state, int completeCode) {
		// Does nothing without a list or name. Every row whose name matches is updated, then the
		// adapter redraws.
		if (mOfflineCityMapList == null || ZXBusUtil.isEmptyOrNullString(cityName)) {
			return;
		}
		for (int i = 0; i < mOfflineCityMapList.size(); i++) {
			if (cityName.equals(mOfflineCityMapList.get(i).getName())) {

				CityModel model = mOfflineCityMapList.get(i);
				model.setCompleteCode(completeCode);
				model.setState(state);
			}
		}
		mOfflineMapAdapter.notifyDataSetChanged();
	}

	private String getSdCacheDir(Context context) {
		// Returns an empty string when external storage is not mounted, after showing a toast.
		// Otherwise it returns the directory path with a trailing slash.
		String filePath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = Environment.getExternalStorageDirectory();
			file = new File(file, "zhixingbus");
			if (!file.exists()) {
				// Each directory level is created separately, so the nested folder exists even on
				// first run.
				file.mkdir();
			}
			file = new File(file, "GZzhixingbus");
			if (!file.exists()) {
				file.mkdir();
			}
			filePath = file.toString() + "/";
		} else {
			ZXBusToastUtil.instance(this).showText("无可用sdcard");
		}
		return filePath;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
		if (amapManager != null) {
			// Stops the manager's activity when the screen goes away.
			amapManager.stop();
		}
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	@SuppressLint("InflateParams")
	private void initDialog() {
		mdeleteView = LayoutInflater.from(this).inflate(
				R.layout.dialog_zxbus_delectofflinemap, null);
		LinearLayout deleteMap = (LinearLayout) mdeleteView
				.findViewById(R.id.layout_deletemap);
		deleteMap.setOnClickListener(this);
		LinearLayout cancel = (LinearLayout) mdeleteView
				.findViewById(R.id.layout_cancel);
		cancel.setOnClickListener(this);
		// Width is the window width less 20dp converted by dip2px. Height is half the window
		// width, for example 540 for a width of 1080.
		int width = preferences.getWindowWidth() - ZXBusUtil.dip2px(this, 20);
		int height = preferences.getWindowWidth() / 2;
		mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle,
				mdeleteView);
		mdialog.initDialog(R.style.dialogstyle_botoom, width, height);
		mdialog.setCanceledOnTouchOutside(false);
	}

	private void startDialog() {
		if (mdialog != null) {
			mdialog.show();
		}

	}

	private void dismissDialog() {
		if (mdialog != null) {
			mdialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_deletemap:
			// Needs a name stored by an earlier tap. On success the row is reset to state 0 with
			// progress 0.
			if(cityName != null && cityName.length() > 0 && amapManager != null){
				boolean isdelete = amapManager.remove(cityName);
				dismissDialog();
				if (isdelete) {
					ZXBusToastUtil.instance(this).showText("删除成功");
					updateView(cityName, 0, 0);
				} else {
					ZXBusToastUtil.instance(this).showText("删除失败");
				}
			}
			break;
		case R.id.layout_cancel:
			dismissDialog();
			break;

		default:
			break;
		}

	}
}
