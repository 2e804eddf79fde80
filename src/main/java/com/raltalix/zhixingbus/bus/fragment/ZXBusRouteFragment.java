/*
 * Builds one page of a route plan detail from either an AMap BusPath or a server BusRoutePlanModel
 * passed in the arguments. onCreateView picks the text source by the plan's runtime type and fills
 * the title and info views. It then passes the indicator and the free info view, with the page
 * index, to the host through the inherited created call. Because it reuses the line page's
 * listener wiring, the host activity must implement the listener for its views to be handed over.
 */
package com.raltalix.zhixingbus.bus.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.FaceConversionUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;

/**
 * One plan page of the plan detail: the plan's lines, its time and walk, the drawer indicator and
 * the text the host fills with live arrival info. The host gets the views through
 * OnRouteFragmentCreateViewListener, as a line page's host does.
 */
public class ZXBusRouteFragment extends ZXBusLineFragment {

	public interface OnRouteFragmentCreateViewListener extends OnLineFragmentCreateViewListener {
	}

	public static ZXBusRouteFragment newInstance(Object busPathOrPlan, String routeStart, String routeEnd, int index) {
		ZXBusRouteFragment fragment = new ZXBusRouteFragment();
		Bundle bundle = new Bundle();
		// The cast needs a Parcelable; any other object throws ClassCastException here, before the
		// fragment is returned.
		bundle.putParcelable("plan", (Parcelable) busPathOrPlan);
		bundle.putString("routeStart", routeStart);
		bundle.putString("routeEnd", routeEnd);
		// The key must stay "index", because the inherited created method reads it back to tell
		// the host which page this is.
		bundle.putInt("index", index);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.route_detail_page_item, container, false);
		TextView title = (TextView) view.findViewById(R.id.route_page_title);
		TextView info = (TextView) view.findViewById(R.id.route_page_info);
		ImageView indicator = (ImageView) view.findViewById(R.id.route_page_indicator);
		TextView otherInfo = (TextView) view.findViewById(R.id.route_page_other_info);
		FaceConversionUtil face = FaceConversionUtil.getInstace();
		Object plan = getArguments().getParcelable("plan");
		// A BusPath gets its title from its steps and its info from its time and length; a plan
		// model uses its descriptor and its other info instead. Any other type leaves both views
		// as inflated.
		if (plan instanceof BusPath) {
			BusPath busPath = (BusPath) plan;
			title.setText(ZXBusUtil.getLineTitle(busPath.getSteps()));
			info.setText(face.getExpressionStr2RouteLine(getActivity(), ZXBusUtil.getLineTimeAndLenght(busPath).toString()));
		} else if (plan instanceof BusRoutePlanModel) {
			BusRoutePlanModel planModel = (BusRoutePlanModel) plan;
			title.setText(face.getRouteDescribe(getActivity(), planModel.getDescriptor()));
			info.setText(face.getExpressionStr2RouteLine(getActivity(), ZXBusUtil.getOtherInfo(planModel).toString()));
		}
		created(view, indicator, otherInfo);
		return view;
	}
}
