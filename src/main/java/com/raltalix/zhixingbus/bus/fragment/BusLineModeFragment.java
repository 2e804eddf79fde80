/*
 * Builds a page fragment from a line detail, a bus line model and an index passed through its
 * arguments bundle. It reads them back in onCreate and inflates the line detail page layout as its
 * view.
 */
package com.raltalix.zhixingbus.bus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.LineDetailModel;

public class BusLineModeFragment extends ZXBusBaseFragment{
	
	private LineDetailModel lineItem ;
	private BusLineModel busLineModel;
	private int posion;
	
	/**
	 * The values travel in the arguments bundle, so the framework can rebuild the fragment with
	 * them after recreation. Both models must be Parcelable.
	 */
	public static BusLineModeFragment newInstance(LineDetailModel lineItem,BusLineModel busLineModel,int posion) {
		BusLineModeFragment f = new BusLineModeFragment();
		Bundle args = new Bundle();
		args.putParcelable("lineitem", lineItem);
		args.putParcelable("buslinemodel", busLineModel);
		args.putInt("posion", posion);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the three fields fall back to null, null and -1.
		lineItem = getArguments() != null ? getArguments().getParcelable("lineitem"):null;
		busLineModel = getArguments() != null ? getArguments().getParcelable("buslinemodel"):null;
		posion = getArguments() != null ? getArguments().getInt("posion"):-1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout parameters declared on the layout's root element are not
		// applied.
		View view = inflater.inflate(R.layout.line_detail_page_item, null, false);
		if(lineItem!=null){
		}
		return view;
	}
	
}
