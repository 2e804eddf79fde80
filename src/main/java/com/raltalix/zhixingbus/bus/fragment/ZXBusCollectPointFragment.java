/*
 * Shows the user's collected places in a list and decides what a tap on a row does from an action
 * type passed in at creation. newInstance packs the list and the type into the argument bundle,
 * onCreate unpacks them, and onCreateView builds the adapter over that list and hands both adapter
 * and list view to the host activity. The host must implement both listener interfaces: onAttach
 * checks this, and onCreateView calls them without null checks. For type -1 a tap either reports a
 * selection (while the top-bar button reads "完成") or opens the place screen; for 109 it opens the
 * place screen and closes the host; for 110 it returns the place to the caller with result code
 * 111.
 */
package com.raltalix.zhixingbus.bus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.activity.ZXBusPoiActivity;
import com.raltalix.zhixingbus.bus.adapter.ZXBusCollectListPointAdapter;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectAddressModel;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ZXBusCollectPointFragment extends ZXBusBaseFragment {
	/**
	 * Each map carries a collected place under the key "model"; the same list reference is given
	 * to the adapter and used to resolve tapped positions.
	 */
	private List<HashMap<String, Object>> poinlist;
	private ZXBusCollectListPointAdapter mPointAdapter;
	private static final String COLLECTMODELKEY = "pcollectmodel";
	private static final String POINTACTOVITYKEY = "pointactkey";
	private ListView pointcollectListView;
	private OnPointCollectSelectedListener poinselectedListener;
	/**
	 * Chooses the tap behaviour in onItemClick; values other than -1, 109 and 110 make taps do
	 * nothing.
	 */
	private int actType;
	private OnSetPointTouchViewListener onSetTouchViewListener;
	public ZXBusCollectPointFragment() {
	}


	public static ZXBusCollectPointFragment newInstance(List<HashMap<String,Object>> list, int type) {
		ZXBusCollectPointFragment f = new ZXBusCollectPointFragment();
		Bundle args = new Bundle();
		// The cast succeeds only if the caller's list class implements Serializable, as ArrayList
		// does.
		args.putSerializable(COLLECTMODELKEY, (Serializable)list);
		args.putInt(POINTACTOVITYKEY, type);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments actType stays 0 and poinlist stays null.
		if(getArguments()!=null){
			actType=getArguments().getInt(POINTACTOVITYKEY);
			poinlist = (List<HashMap<String,Object>>)getArguments().getSerializable(COLLECTMODELKEY);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Looked up in the host activity's layout, not the fragment's, so the host must contain
		// this view; its current text selects edit or browse mode on each tap.
		final TextView myCompileBtn=(TextView) getActivity().findViewById(R.id.common_topbar_commit_text);
		View view = inflater.inflate(R.layout.layout_collect_pageritem, null,false);
		TextView emptyText=(TextView)view.findViewById(R.id.collect_empty_text);
		emptyText.setText("您还没有收藏任何地点");
		pointcollectListView = (ListView)view.findViewById(R.id.collect_listview);
		// Both listeners were set in onAttach, which the lifecycle runs before onCreateView.
		onSetTouchViewListener.onSetTouchViewEvent(pointcollectListView);
		mPointAdapter = new ZXBusCollectListPointAdapter(getActivity(), poinlist);
		pointcollectListView.setAdapter(mPointAdapter);
		pointcollectListView.setEmptyView(emptyText);
		// Gives the host the adapter and list view so it can drive edit mode from its own button.
		poinselectedListener.onPointCompileClick(mPointAdapter, pointcollectListView);
		if(poinlist.size()==0){
			pointcollectListView.setVisibility(View.GONE);
		}
		pointcollectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
            	// The row position indexes poinlist directly, so the list must have no header
            	// rows.
            	ZXBusCollectAddressModel cmodel=(ZXBusCollectAddressModel) poinlist.get(position).get("model");
                switch (actType) {
				case -1:
					
					// In edit mode the row's view holder and position go to the host instead of
					// opening a screen.
					if("完成".equals(myCompileBtn.getText())){
						ZXBusCollectListPointAdapter.LineViewHolder holder=(ZXBusCollectListPointAdapter.LineViewHolder)view.getTag();
						poinselectedListener.onPointCollectSelected(holder, position);
					}else{
						Intent addressIntent = new Intent(getActivity(), ZXBusPoiActivity.class);
						addressIntent.putExtra("address", cmodel);
						startActivity(addressIntent);
					}
					break;
				case 109:
					Intent poiIntent = new Intent(getActivity(), ZXBusPoiActivity.class);
					poiIntent.putExtra("address", cmodel);
					poiIntent.putExtra("isGuide", false);
					startActivity(poiIntent);
					// Removes the host activity through the app's activity manager after launching
					// the place screen.
					ZXBusActivityManager.getInstance().popOneActivity(getActivity());
					break;
				case 110:
					// Reuses the intent that started the host as the result, adding coordinates as
					// a LatLng and the address text.
					Intent intent = getActivity().getIntent();
					LatLng latLng=new LatLng(cmodel.getLatitude(), cmodel.getLongitude());
					intent.putExtra("position",latLng);
					intent.putExtra("address", cmodel.getAddress());
					getActivity().setResult(111, intent);
					ZXBusActivityManager.getInstance().popOneActivity(getActivity());
					break;
				}
            }

        }); 
		return view;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Both casts share one try, so a host missing either interface fails here with
			// ClassCastException.
			poinselectedListener = (OnPointCollectSelectedListener)activity;
			onSetTouchViewListener = (OnSetPointTouchViewListener)activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	public interface OnPointCollectSelectedListener {
		void onPointCollectSelected(ZXBusCollectListPointAdapter.LineViewHolder holder,int position);
		void onPointCompileClick(ZXBusCollectListPointAdapter adapter,ListView adapterView);
	}
	public interface OnSetPointTouchViewListener{
		void onSetTouchViewEvent(View view);
	}
}
