/*
 * Shows two grids of followed items for the selected city, bus lines and addresses, each holding
 * at most seven saved entries followed by one blank model that acts as an "add" cell. onCreateView
 * creates empty lists and adapters; onResume fills them from ZXBusCollectUtil and refreshes both
 * grids. Tapping a filled cell passes it to the host activity, while tapping the blank cell starts
 * ZXBusAddFocusObjectActivity with request code 114 (roads) or 116 (addresses), whose result
 * onActivityResult inserts at the front. A long press on a filled cell asks for confirmation, then
 * removes the item from storage and reloads its list. The host must implement both listener
 * interfaces, which onAttach enforces.
 */
package com.raltalix.zhixingbus.bus.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.util.ZXBusCollectUtil;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.app.util.ZXTextUtils;
import com.raltalix.zhixingbus.bus.activity.ZXBusAddFocusObjectActivity;
import com.raltalix.zhixingbus.bus.adapter.ZXBusAddressAdapter;
import com.raltalix.zhixingbus.bus.adapter.ZXBusRoadModelAdapter;
import com.raltalix.zhixingbus.bus.customview.CustomDialog;
import com.raltalix.zhixingbus.bus.customview.CustomGridView;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectAddressModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectRoadModel;

import java.util.ArrayList;
import java.util.List;

public class ZXBusFocusKeyFragment extends ZXBusBaseFragment {
	/**
	 * The road adapter is built over this list object, so reloads clear and refill it instead of
	 * assigning a new list, keeping the adapter bound to it.
	 */
	private List<ZXBusCollectRoadModel> busRoadModels;
	private ZXBusRoadModelAdapter roadModelAdapter;
	private List<ZXBusCollectAddressModel> addressModels;
	private ZXBusAddressAdapter addressAdapter;
	private ZXBusApplication app;
	private OnFucusKeyClickListener onFucusKeyClickListener;
	private OnSetTouchViewListener onSetTouchViewListener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Both casts share one try, so a host missing either interface fails here.
			onFucusKeyClickListener = (OnFucusKeyClickListener) activity;
			onSetTouchViewListener = (OnSetTouchViewListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("must implements OnFucusKeyClickListener interface");
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for mSelectedCityModel, which decides which city's followed items are loaded.
		app = ZXBusApplication.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_bus_line_key_layout, container, false);
		CustomGridView roadesGridView = (CustomGridView) view.findViewById(R.id.bus_line_key_grid);
		CustomGridView addressGridView = (CustomGridView)view.findViewById(R.id.address_key_grid);
		// Both grids are passed to the host before adapters are attached.
		onSetTouchViewListener.onSetTouchView(roadesGridView);
		onSetTouchViewListener.onSetTouchView(addressGridView);
		initFucusRoadsData(roadesGridView);
		initFocusAddressData(addressGridView);
		return view;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A result without data is ignored, whatever the request code.
		if (intent != null) {
			if (requestCode == 114) {
				ZXBusCollectRoadModel roadModel = intent.getParcelableExtra("focusRoad");
				if (roadModel != null) {
					busRoadModels.add(0, roadModel);
					// With seven entries plus the blank cell, adding one gives nine; removing
					// index size-2 (7) drops the last saved entry and keeps the blank cell last,
					// back to eight.
					if (busRoadModels.size() > 8) {
						busRoadModels.remove(busRoadModels.size() - 2);
					}
					if (roadModelAdapter != null) {
						roadModelAdapter.notifyDataSetChanged();
					}
				}else{
					ZXBusToastUtil.show(getActivity(), "亲，该地点你已关注过啦");
				}
			}else if (requestCode == 116) {
				ZXBusCollectAddressModel addressModel = intent.getParcelableExtra("focusAddress");
				if (addressModel != null) {
					addressModels.add(0, addressModel);
					if (addressModels.size() > 8) {
						addressModels.remove(addressModels.size() - 2);
					}
					if (addressAdapter != null) {
						addressAdapter.notifyDataSetChanged();
					}
				}else{
					ZXBusToastUtil.show(getActivity(), "亲，该地点你已关注过啦");
				}
			}
		}
	}
	private void initFucusRoadsData(CustomGridView gridView) {
		
		busRoadModels = new ArrayList<ZXBusCollectRoadModel>();
		roadModelAdapter = new ZXBusRoadModelAdapter(getActivity(), R.layout.bus_line_key_item_layout, busRoadModels);
		gridView.setAdapter(roadModelAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ZXBusCollectRoadModel roadModel = busRoadModels.get(position);
				// A blank roadName marks the trailing add cell.
				if (!ZXBusUtil.isEmptyOrNullString(roadModel.getRoadName())) {
					onFucusKeyClickListener.onFucusRoadClick(roadModel.getRoadId(), roadModel.getCityId());
				}else{
					Intent intent = new Intent(getActivity(), ZXBusAddFocusObjectActivity.class);
					startActivityForResult(intent,114);
				}
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				ZXBusCollectRoadModel roadModel = busRoadModels.get(position);
				// Returns false for the add cell so the long press is not consumed there.
				if (!ZXBusUtil.isEmptyOrNullString(roadModel.getRoadName())) {
					SpannableStringBuilder sbBuilder = new SpannableStringBuilder();
					sbBuilder.append("您确定要取消关注");
					sbBuilder.append(ZXTextUtils.setKeywordsStyle(roadModel.getRoadName(), Color.BLACK, Typeface.BOLD));
					sbBuilder.append("吗？");
					CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
					CustomDialog dialog = builder.setTitle("小智提醒您").setMessage(sbBuilder).
							setNegativeButton("取消", null).
							setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// position is final so the dialog callback can use the pressed
									// index after the listener returns.
									unFocusBusLine(position);
									dialog.dismiss();
								}
							}).
							create();
					dialog.show();
					return true;
				}

				return false;
			}

		});
	}

	private void getfocusRoads(){
		// Reuses the existing list when present so the adapter keeps seeing it.
		if (busRoadModels == null) {
			busRoadModels = new ArrayList<ZXBusCollectRoadModel>();
		}
		busRoadModels.clear();

		// Falls back to city id 0 when no city is selected.
		int cityId = 0;
		if (app.mSelectedCityModel != null) {
			cityId = app.mSelectedCityModel.getCityId();
		}
		List<ZXBusCollectRoadModel> roadModels = ZXBusCollectUtil.findCollectRoadModels(cityId);
		for (int i = 0; i < roadModels.size(); i++) {
			ZXBusCollectRoadModel model = roadModels.get(i);
			// Keeps only the first seven stored lines to leave room for the add cell.
			if (i < 7) {
				busRoadModels.add(model);
			}
		}

		// At most seven were added, so this always appends exactly one blank model, keeping the
		// add cell last.
		if (busRoadModels.size() ==0 || busRoadModels.size() < 8) {
			busRoadModels.add(new ZXBusCollectRoadModel());
		}
	}

	private void initFocusAddressData(CustomGridView gridView) {
		addressModels = new ArrayList<ZXBusCollectAddressModel>();
		addressAdapter = new ZXBusAddressAdapter(getActivity(), R.layout.bus_line_key_item_layout, addressModels);
		gridView.setAdapter(addressAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ZXBusCollectAddressModel addressModel = addressModels.get(position);
				// A blank address marks the add cell; filled cells send the address text and its
				// coordinates to the host.
				if (!ZXBusUtil.isEmptyOrNullString(addressModel.getAddress())) {
					onFucusKeyClickListener.onFucusAddressClick(addressModel.getAddress(), new LatLonPoint(addressModel.getLatitude(), addressModel.getLongitude()));
				}else{
					Intent intent = new Intent(getActivity(), ZXBusAddFocusObjectActivity.class);
					// The extra type 1 is the only difference from the road request and lets the
					// add screen tell addresses from roads.
					intent.putExtra("type", 1);
					startActivityForResult(intent,116);
				}
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				ZXBusCollectAddressModel addressModel = addressModels.get(position);
				if (!ZXBusUtil.isEmptyOrNullString(addressModel.getAddress())) {
					SpannableStringBuilder sbBuilder = new SpannableStringBuilder();
					sbBuilder.append("您确定要取消关注");
					sbBuilder.append(ZXTextUtils.setKeywordsStyle(addressModel.getAddress(), Color.BLACK, Typeface.BOLD));
					sbBuilder.append("吗？");
					CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
					CustomDialog dialog = builder.setTitle("小智提醒您").setMessage(sbBuilder).
							setNegativeButton("取消", null).
							setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									unFocusAddress(position);
									dialog.dismiss();
								}
							}).
							create();
					dialog.show();
					return true;
				}

				return false;
			}

		});
	}

	private void getFocusAddresses(){

		if (addressModels == null) {
			addressModels = new ArrayList<ZXBusCollectAddressModel>();
		}
		addressModels.clear();

		int cityId = 0;
		if (app.mSelectedCityModel != null) {
			cityId = app.mSelectedCityModel.getCityId();
		}
		List<ZXBusCollectAddressModel> collectAddressModels = ZXBusCollectUtil.findZXBusCollectAddressModels(cityId);
		for (int i = 0; i < collectAddressModels.size(); i++) {

			if (i<7) {
				addressModels.add(collectAddressModels.get(i));
			}
		}

		// As with roads, this always appends one blank model after at most seven stored addresses.
		if (addressModels.size() == 0 || addressModels.size() < 8) {
			addressModels.add(new ZXBusCollectAddressModel());
		}
	}

	private void unFocusBusLine(int position) {
		
		if (position >= 0) {
			// The model is read before removal so that the same object can be passed to
			// unCollectRoad.
			ZXBusCollectRoadModel tempModel = busRoadModels.get(position);
			busRoadModels.remove(position);
			ZXBusCollectUtil.unCollectRoad(tempModel);
			// Rebuilds the list from storage, which restores the trailing add cell and the
			// seven-entry cap.
			getfocusRoads();
			if (roadModelAdapter != null) {
				roadModelAdapter.notifyDataSetChanged();
			}
		}
	}

	private void unFocusAddress(int position) {
		
		if (position >= 0) {
			// The model is read before removal so that the same object can be passed to
			// unCollectAddress.
			ZXBusCollectAddressModel tempModel = addressModels.get(position);
			addressModels.remove(position);

			ZXBusCollectUtil.unCollectAddress(tempModel);

			// Rebuilds the list from storage, restoring the add cell after the removal.
			getFocusAddresses();
			if (addressAdapter != null) {
				addressAdapter.notifyDataSetChanged();
			}
		}

	}
	@Override
	public void onResume() {
		
		super.onResume();
		// Reloads both lists every time the fragment resumes, so changes made in other screens
		// show up before the grids refresh.
		getfocusRoads();
		getFocusAddresses();

		if (addressAdapter != null) {
			addressAdapter.notifyDataSetChanged();
		}
		if (roadModelAdapter != null) {
			roadModelAdapter.notifyDataSetChanged();
		}
	}
	public interface OnFucusKeyClickListener{
		/**
		 * Receives the road id and city id of a tapped followed line.
		 */
		void onFucusRoadClick(int busLineId, int cityId);
		/**
		 * Receives the address text and its coordinates of a tapped followed address.
		 */
		void onFucusAddressClick(String key, LatLonPoint point);
	}
   public interface OnSetTouchViewListener {
	   /**
	    * Receives each grid view before its adapter is attached.
	    */
	   void onSetTouchView(View view);
	}

}
