/*
 * Shows one chosen place: its address, its distance from the location stored on the application
 * object, its city name, and a toggle that adds it to or removes it from the saved addresses. The
 * place must arrive through the arguments and the application location must be set, because
 * onCreateView uses both without null checks.
 */
package com.raltalix.zhixingbus.bus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.util.DistanceUtil;
import com.raltalix.zhixingbus.app.util.ZXBusCollectUtil;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectAddressModel;

/**
 * 选中地理位置显示
 */
public class PoiItemFragment extends  ZXBusBaseFragment{
	/**
	 * Mirrors the saved state and is flipped on each click, so the toggle does not query storage
	 * again.
	 */
	private boolean isCollected;
	private ZXBusCollectAddressModel poiItem;
	private LatLonPoint latLonPoint;
	
	public  static  PoiItemFragment newInstance(ZXBusCollectAddressModel poiItem) {
		PoiItemFragment pFragment = new PoiItemFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("addressModle", poiItem);
		pFragment.setArguments(bundle);
		return pFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The location is read once here; later changes to the application's location do not
		// update the shown distance.
		latLonPoint = ZXBusApplication.getInstance().latLonPoint;
		poiItem = getArguments() != null ?  (ZXBusCollectAddressModel)getArguments().getParcelable("addressModle"):null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_info_layout, container,false);
		TextView name = (TextView)view.findViewById(R.id.address);
		TextView otherInfo =(TextView) view.findViewById(R.id.otherInfo);
		name.setText(poiItem.getAddress());
		String distanceStr = DistanceUtil.getPoiDistance(poiItem.getLongitude(), poiItem.getLatitude(),latLonPoint.getLongitude(), latLonPoint.getLatitude());
		// The text is the distance, a "|" and the city name; String.valueOf turns a null distance
		// into "null".
		otherInfo.setText(new StringBuilder(String.valueOf(distanceStr)).append("|").append(poiItem.getCityName()).toString());
		View collectView = view.findViewById(R.id.collect_layout);
		collectView.setVisibility(View.VISIBLE);
		final ImageView collectImg =(ImageView) view.findViewById(R.id.collect_img);
		// Starts as uncollected and switches to collected only if the place id is already saved.
		collectImg.setImageResource(R.drawable.uncollected);
		isCollected = ZXBusCollectUtil.isAddressCollected(poiItem.getPoiId());
		if(isCollected){ 
			collectImg.setImageResource(R.drawable.collected);
		}
		collectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCollected){
					ZXBusCollectUtil.unCollectAddress(poiItem.getPoiId());
					collectImg.setImageResource(R.drawable.uncollected);
					isCollected = false;
				}else{
					// The new entry takes the city id of the currently selected city, while the
					// id, address, city name and coordinates come from the place.
					int cityId = ZXBusApplication.getInstance().mSelectedCityModel.getCityId();
					ZXBusCollectAddressModel collectModel = new ZXBusCollectAddressModel(poiItem.getPoiId(), poiItem.getAddress(), cityId, poiItem.getCityName(), poiItem.getLatitude(), poiItem.getLongitude());
					ZXBusCollectUtil.collectAddress(collectModel);
					isCollected = true;
					collectImg.setImageResource(R.drawable.collected);
				}
			}
		});
		return view;
	}
}
