/*
 * Shows the candidate routes for one route type as a list. The list is filled from either an AMap
 * BusRouteResult (BusPath items) or a ZXBusRouteResultEvent (BusRoutePlanModel items), given
 * through the arguments or later through updateData. Tapping an item opens
 * ZXBusRoutePlanDetailActivity with the whole result and the tapped position. In cities with
 * real-time buses, each bus step triggers a background position query. Replies arrive as
 * ZXBusGetBusPosEvent on EventBus and update the matching plans in place, between the registration
 * in onCreate and the unregistration in onDestroy.
 */
package com.raltalix.zhixingbus.bus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.bus.activity.ZXBusRoutePlanDetailActivity;
import com.raltalix.zhixingbus.bus.adapter.BusRouteAdapter;
import com.raltalix.zhixingbus.bus.event.ZXBusGetBusPosEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRouteResultEvent;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanStepModel;
import com.raltalix.zhixingbus.bus.model.BusRouteTypeMode;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSimpleRoadModel;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.manager.MasterManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BusRouteContentFragment extends ZXBusBaseFragment {
	private List<Object> objects;
	private BusRouteResult  result;
	private ZXBusRouteResultEvent  routeResultEvent;
	private int routeType;
	private String  routeStart;
	private String  routeEnd;
	private BusRouteAdapter busRouteAdapter;
	
	/**
	 * The result is stored under one of two keys according to its runtime type. Any other type
	 * stores neither, so the list starts empty until updateData supplies data.
	 */
	public static BusRouteContentFragment newInstance(BusRouteTypeMode typeModel) {
		BusRouteContentFragment fg = new BusRouteContentFragment();
		Bundle args = new Bundle();
		Object  routeResult = typeModel.getResult();
		if(routeResult instanceof BusRouteResult){
			args.putParcelable("busPathResult", (BusRouteResult)routeResult);
		}else if(routeResult instanceof ZXBusRouteResultEvent){
			args.putParcelable("busRouteResult", (ZXBusRouteResultEvent)routeResult);
		}
		args.putInt("routeType", typeModel.getTypeValue());
		args.putString("routeStart", typeModel.getStartAddress());
		args.putString("routeEnd", typeModel.getEndAddress());
		fg.setArguments(args);
		return fg;
    }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This registration is what lets onEventMainThread receive bus position events; it is
		// paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		// newInstance sets at most one of the two results, so the other stays null.
		result = getArguments()!=null ? (BusRouteResult)getArguments().getParcelable("busPathResult"):null;
		routeResultEvent =getArguments()!=null ? (ZXBusRouteResultEvent)getArguments().getParcelable("busRouteResult"):null;
		routeType = getArguments()!=null ? getArguments().getInt("routeType"):0;
		routeStart = getArguments()!=null ? getArguments().getString("routeStart"):"";
		routeEnd = getArguments()!=null ? getArguments().getString("routeEnd"):"";
		
	    // This runs before onCreateView, so busRouteAdapter is still null here and is later built
	    // over an already filled list.
	    initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bus_route_type_layout,container, false);
		ListView listView = (ListView)view.findViewById(R.id.type_listView);
		// The adapter gets the same list instance, so later additions appear once
		// notifyDataSetChanged is called.
		busRouteAdapter = new BusRouteAdapter(getActivity(),objects,ZXBusApplication.getInstance().mSelectedCityModel.getIsOpen());
		listView.setAdapter(busRouteAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent = new Intent(getActivity(), ZXBusRoutePlanDetailActivity.class);
				// The item's type decides which result is forwarded. The detail screen receives
				// the whole result plus the tapped position, not the single item.
				Object object = objects.get(position);
				if(object instanceof BusPath){
					intent.putExtra("BusRouteResult", result);
				}else if(object instanceof BusRoutePlanModel){
					intent.putExtra("BusRoutePlan", routeResultEvent);
				}
				intent.putExtra("position", position);
				intent.putExtra("RouteStart",routeStart );
				intent.putExtra("RouteEnd", routeEnd);
				intent.putExtra("startPoint", (Parcelable) getActivity().getIntent().getParcelableExtra("startPoint"));
				intent.putExtra("endPoint", (Parcelable) getActivity().getIntent().getParcelableExtra("endPoint"));
				startActivity(intent);
				
			}
		});
		return view;
	}
	
	/**
	 * Appends without clearing, so updateData only calls this while the list is empty. If both
	 * results are set, the AMap result wins.
	 */
	private void initData(){
		if(objects ==null){
			objects = new ArrayList<Object>();
		}
		if(result!=null){
			List<BusPath> busPaths = result.getPaths();
			for (BusPath busPath : busPaths) {
				// A path walking 1500 is kept; one walking 2000 or 2300 is dropped.
				if(busPath.getWalkDistance()<2000.0f){
					objects.add(busPath);
				}
			}
		}else if(routeResultEvent !=null){
			List<BusRoutePlanModel> busRoutePlanModels = routeResultEvent.getBusRoutePlans();
			if(busRoutePlanModels!=null && busRoutePlanModels.size()>0){
				for (BusRoutePlanModel busPlanModel : busRoutePlanModels) {
					objects.add(busPlanModel);
				}
			}
		}
		
		// During onCreate the adapter does not exist yet, so this refresh only takes effect for
		// calls made through updateData.
		if(busRouteAdapter !=null && objects.size()>0){
			busRouteAdapter.notifyDataSetChanged();
		}
		
		// 已开通实时公交的城市才查询车辆位置
		if(ZXBusApplication.getInstance().mSelectedCityModel.getIsOpen()== 1){
			queryBusPosInfo();
		}
	}
	
	
	public void updateData(Object object){
		// Data is accepted only while the list is empty. If every AMap path was filtered out, the
		// list stays empty and a later call can still fill it.
		if(object!= null && objects!= null &&objects.size() ==0){
			if(object instanceof BusRouteResult){
				result = (BusRouteResult)object;
			}else if(object instanceof ZXBusRouteResultEvent){
				routeResultEvent = (ZXBusRouteResultEvent)object;
			}
			
			initData();
		}
	}
	
	public void  onEventMainThread(ZXBusGetBusPosEvent event){
		if(event != null && event.status == 0 && event.getBusPosModels() != null && event.getBusPosModels().size() > 0){
			for (int i = 0; i < event.getBusPosModels().size(); i++) {
				BusPosModel posModel = event.getBusPosModels().get(i);
				if(posModel != null){
					int time;
					int isSeconds = 0;
					// A positive seconds value wins and sets isSeconds to 1. For example, seconds
					// 90 with time 3 gives time 90 and flag 1, while seconds 0 with time 3 gives
					// time 3 and flag 0.
					if(posModel.getSeconds() > 0){
						time = posModel.getSeconds();
						isSeconds = 1;
					}else{
						time = posModel.getTime();
					}
					int num = posModel.getsCount();
					for (int j = 0; j < objects.size(); j++) {
						Object object = objects.get(j);
						if(object instanceof BusRoutePlanModel){
							BusRoutePlanModel routePlanModel = (BusRoutePlanModel)object;
							// Plans are matched on the road id of their first step, so each plan
							// must have at least one step.
							if(routePlanModel.getRoutePlanStepModels().get(0).getRoadId()== posModel.getRoadId()){
								routePlanModel.setStationTime(time);
								routePlanModel.setIsSeconds(isSeconds);
								routePlanModel.setStationNum(num);
								if(busRouteAdapter !=null && objects.size()>0){
									busRouteAdapter.notifyDataSetChanged();
								}
								// Moves on to the next plan; every matching plan and every
								// position in this event is applied.
								continue; 
							}
						}
					}
				}
			}
			
		}
	}
	
	/**
	 * Each type-0 step of each plan gets its own thread and request. The request carries that
	 * step's road and direction, the uuid of its first passed station or an empty string, the
	 * plan's city id as text, the value 2 and the user id.
	 */
	private void queryBusPosInfo(){
		for (int i = 0; i < objects.size(); i++) {
			Object object = objects.get(i);
			if(object instanceof BusRoutePlanModel){
				final BusRoutePlanModel routePlanModel = (BusRoutePlanModel)object;
				List<BusRoutePlanStepModel> planStepModels = routePlanModel.getRoutePlanStepModels();
				for (int j = 0; j < planStepModels.size(); j++) {
					if(routePlanModel.getRoutePlanStepModels().get(j).getType() == 0){
						final List<ZXBusSimpleRoadModel> list = new ArrayList<ZXBusSimpleRoadModel>();
						ZXBusSimpleRoadModel model = new ZXBusSimpleRoadModel( planStepModels.get(j).getRoadId(), planStepModels.get(j).getDirection());
						list.add(model);
						List<BusStationModel> busStationModels = planStepModels.get(j).getPassStationModels();
						String stationId = "";
						if(busStationModels.size() > 0){
							stationId = busStationModels.get(0).getUuid().toString();
						}
						final String id = stationId;
						
						final String userId =  MasterManager.getUserId();
						new Thread(new Runnable() {
							@Override
							public void run() {
								ZXBusAPI.queryBusPosInfo(list, id, new StringBuilder(String.valueOf(routePlanModel.getCityId())).toString(), 2 , userId);
							}
						}).start();
					}
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
