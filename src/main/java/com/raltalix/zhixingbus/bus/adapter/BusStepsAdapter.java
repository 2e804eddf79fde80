/*
 * Builds the step-by-step directions for one transit plan and shows them as an expandable list.
 * Each group is a step (start, walk, bus ride, end), and the children of a bus ride are the
 * station names it passes. The constructor picks the data source: AMap BusPath results when
 * gaodeList is given, otherwise the app's own BusRoutePlanModel list. switchPlan parses a plan
 * once, caches it in planMap by index and refreshes the list. For the app's own plans, each walk
 * step starts an asynchronous walking-route query, and onWalkRouteSearched matches the result back
 * to its step through walkSearchMap, fills in the distance, records the path and refreshes the
 * view.
 */
package com.raltalix.zhixingbus.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.event.ZXBusCreateWalkEvent;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanStepModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.ZXBusStepModel;
import com.raltalix.zhixingbus.common.ZXBusStepType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusStepsAdapter extends BaseExpandableListAdapter implements
		RouteSearch.OnRouteSearchListener {
	List<BusPath> gaodeList;
	private Context context;
	List<BusRoutePlanModel> zxList;
	/**
	 * Cache of parsed step lists keyed by the plan index as a string, so returning to a plan
	 * reuses its step objects, including walk distances already filled in by finished queries.
	 */
	private HashMap<String, Object> planMap = new HashMap<String, Object>();
	/**
	 * Pending walk queries, each mapped to the plan index ("index") and the step object ("step")
	 * it was issued for; onWalkRouteSearched looks entries up by the query the result reports.
	 */
	private HashMap<RouteSearch.WalkRouteQuery, HashMap<String, Object>> walkSearchMap = new HashMap<RouteSearch.WalkRouteQuery, HashMap<String, Object>>();
	private List<ZXBusStepModel> stepInfos;
	/**
	 * 0 means steps come from gaodeList via parseBusSteps, 1 means from zxList via
	 * parseBusRoutePlan; set once in the constructor.
	 */
	private int busStepType = 0;
	private String startPoint, endPoint;
	private LatLonPoint startLatLonPoint, endLatLonPoint;
	private RouteSearch search;
	/**
	 * Plan currently shown; each walk query records it so a late result can tell whether its plan
	 * is still visible.
	 */
	private int curIndex;

	/**
	 * Indexed by ZXBusStepType ordinal in getResourceID, so entry k is the icon for the constant
	 * with ordinal k and the order must follow the enum's declaration order.
	 */
	private int[] resourceIDs = {
			R.drawable.transfer_routedetail_walk_icon,
			R.drawable.transfer_routedetail_bus_icon,
			R.drawable.transfer_routedetail_start_icon,
			R.drawable.transfer_routedetail_end_icon };

	public BusStepsAdapter(Context context, List<BusPath> gaodeList,
			List<BusRoutePlanModel> zxList, int planIndex,
			String startPoint, String endPoint, LatLonPoint startLatLonPoint,
			LatLonPoint endLatLonPoint) {
		this.context = context;
		this.gaodeList = gaodeList;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.zxList = zxList;
		this.startLatLonPoint = startLatLonPoint;
		this.endLatLonPoint = endLatLonPoint;
		// The search object and its listener must exist before switchPlan below, because parsing
		// zxList plans calls searchWalkRoute.
		this.search = new RouteSearch(context);
		this.search.setRouteSearchListener(this);
		if (gaodeList != null) {
			busStepType = 0;
		} else {
			busStepType = 1;
		}
		switchPlan(planIndex);
	}

	public List<ZXBusStepModel> getStepModels() {
		return stepInfos;
	}

	/**
	 * On a cache miss the plan is parsed from the list chosen by busStepType and stored; the view
	 * is refreshed in both cases. index must be valid for that source list.
	 */
	public void switchPlan(int index) {
		stepInfos = (List<ZXBusStepModel>) planMap.get(String.valueOf(index));
		// Set before parsing so searchWalkRoute tags this plan's walk queries with the right
		// index.
		curIndex = index;
		if (stepInfos == null) {
			if (busStepType == 0) {
				stepInfos = parseBusSteps(gaodeList.get(index).getSteps());
			} else if (busStepType == 1) {
				stepInfos = parseBusRoutePlan(zxList.get(index)
						.getRoutePlanStepModels());
			}
			planMap.put(String.valueOf(index), stepInfos);
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return stepInfos.get(groupPosition).getStepDetailInfos()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder cHolder;
		List<String> detailList = stepInfos.get(groupPosition)
				.getStepDetailInfos();
		// Groups without detail entries skip binding and return convertView unchanged.
		if (detailList != null && detailList.size() > 0) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.bus_step_child_item, null);
				cHolder = new ChildViewHolder(convertView);
			} else {
				cHolder = (ChildViewHolder) convertView.getTag();
			}
			cHolder.stepName.setText(stepInfos.get(groupPosition)
					.getStepDetailInfos().get(childPosition));
			if (stepInfos.get(groupPosition).getZxStepType() == ZXBusStepType.BUS) {
				cHolder.stepView.setImageResource(R.drawable.bus_step);
			} else {
				cHolder.stepView.setImageResource(R.drawable.bus_step);
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return stepInfos.get(groupPosition).getStepDetailInfos().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return stepInfos.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return stepInfos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder holder;
		ZXBusStepModel stepModel = stepInfos.get(groupPosition);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.bus_step_group_item,
					null);
			holder = new GroupViewHolder(convertView);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		String stepContent = stepModel.getStepContent();
		// Bus rides show their station count, e.g. four detail entries give "4站". For AMap data
		// the content is rewritten by ZXBusUtil into line name, a space, then direction.
		if (stepModel.getZxStepType() == ZXBusStepType.BUS) {
			holder.stationCount.setText(stepInfos.get(groupPosition)
					.getStepDetailInfos().size()
					+ "站");
			if (busStepType == 0) {
				String s = stepContent;
				String busLineName = ZXBusUtil.getBusLineName(s);
				String busLineDirection = " "
						+ ZXBusUtil.getBusLineDirection(s);
				stepContent = busLineName + busLineDirection;
			}
		} else {
			holder.stationCount.setText("");
		}
		holder.lineInfos.setText(stepContent);

		holder.stepExpain.setText(stepModel.getStepExplain());

		int resourceID = getResourceID(stepInfos.get(groupPosition)
				.getZxStepType().ordinal());
		holder.stepTypeView.setImageResource(resourceID);
		// Groups with children show an arrow matching their expanded state; groups without hide
		// it, and only walk steps among them show the navigation label.
		if (stepInfos.get(groupPosition).getStepDetailInfos().size() > 0) {
			holder.navigation.setVisibility(View.GONE);
			holder.indicatorView.setVisibility(View.VISIBLE);
			if (isExpanded) {
				holder.indicatorView
						.setBackgroundResource(R.drawable.arrow_up);
			} else {
				holder.indicatorView
						.setBackgroundResource(R.drawable.arrow_down);
			}
		} else {
			holder.indicatorView.setVisibility(View.GONE);
			if (stepModel.getZxStepType() == ZXBusStepType.WALK) {
				holder.navigation.setVisibility(View.VISIBLE);
			} else {
				holder.navigation.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Stored as the inflated row's tag so getGroupView can reuse it on recycled rows instead of
	 * looking the views up again.
	 */
	private class GroupViewHolder {
		ImageView stepTypeView;
		ImageView indicatorView;
		TextView lineInfos;
		TextView stationCount;
		TextView stepExpain;
		TextView navigation;

		public GroupViewHolder(View view) {
			this.stepTypeView = (ImageView) view.findViewById(R.id.typeImage);
			this.indicatorView = (ImageView) view.findViewById(R.id.indicator);
			this.lineInfos = (TextView) view.findViewById(R.id.linesInfo);
			this.stationCount = (TextView) view.findViewById(R.id.detail);
			this.stepExpain = (TextView) view.findViewById(R.id.explain);
			this.navigation = (TextView) view
					.findViewById(R.id.walk_navigation);
			view.setTag(this);
		}
	}

	private class ChildViewHolder {
		private TextView stepName;
		private ImageView stepView;

		public ChildViewHolder(View view) {
			this.stepName = (TextView) view.findViewById(R.id.step);
			this.stepView = (ImageView) view.findViewById(R.id.stepImage);
			view.setTag(this);
		}
	}

	private int getResourceID(int type) {
		return resourceIDs[type];
	}

	/**
	 * Yields an empty list for null or empty input. Otherwise emits a start step, then for each
	 * BusStep with a bus line a walk step to its boarding station and a bus step, then a final
	 * walk after the last input step, then an end step. Two BusSteps that both have bus lines give
	 * start, walk, bus, walk, bus, walk, end: seven steps.
	 */
	private List<ZXBusStepModel> parseBusSteps(List<BusStep> busSteps) {
		List<ZXBusStepModel> stepInfos = new ArrayList<ZXBusStepModel>();
		if (busSteps == null || busSteps.size() == 0) {
			return stepInfos;
		}
		ZXBusStepModel lineStart = new ZXBusStepModel(ZXBusStepType.LINE_START);

		// Defaults are written to the fields themselves, so they also apply to every later parse.
		if (ZXBusUtil.isEmptyOrNullString(startPoint)) {
			startPoint = "我的位置";
		}
		if (ZXBusUtil.isEmptyOrNullString(endPoint)) {
			endPoint = "终点站";
		}
		lineStart.setStepContent("从" + startPoint + "出发");
		lineStart.setStepExplain("起点");
		stepInfos.add(lineStart);

		for (int i = 0; i < busSteps.size(); i++) {
			BusStep busStep = busSteps.get(i);
			// 只处理公交节点 因为接口返回除了公交还有步行节点
			if (busStep.getBusLine() != null) {
				ZXBusStepModel onBusStepInfo = new ZXBusStepModel();
				onBusStepInfo.setZxStepType(ZXBusStepType.WALK);
				onBusStepInfo.setStepExplain("约" + busStep.getWalk().getDistance() + "米");
				onBusStepInfo.setStepContent(busStep.getBusLine()
						.getDepartureBusStation().getBusStationName() + "上车");
				stepInfos.add(onBusStepInfo);

				ZXBusStepModel busStepInfo = new ZXBusStepModel();
				busStepInfo.setZxStepType(ZXBusStepType.BUS);
				busStepInfo.setStepContent(busStep.getBusLine().getBusLineName());
				
				List<String> stationNames = new ArrayList<String>();
				for (BusStationItem busStationItem : busStep.getBusLine()
						.getPassStations()) {
					stationNames.add(busStationItem.getBusStationName());
				}
				// The arrival station is appended after the passed stations so it counts as a
				// child: passed stations B, C with arrival D give B, C, D and "3站".
				stationNames.add(busStep.getBusLine().getArrivalBusStation()
						.getBusStationName());
				busStepInfo.setStepDetailInfos(stationNames);
				busStepInfo.setStepExplain(busStep.getBusLine()
						.getArrivalBusStation().getBusStationName()
						+ "下车");
				stepInfos.add(busStepInfo);
			}

			if (i == busSteps.size() - 1) {
				ZXBusStepModel lastStepModel = new ZXBusStepModel();
				lastStepModel.setZxStepType(ZXBusStepType.WALK);
				lastStepModel.setStepContent("步行到" + endPoint);
				lastStepModel.setStepExplain("约" + busStep.getWalk().getDistance() + "米");
				stepInfos.add(lastStepModel);
			}
		}

		ZXBusStepModel lineEnd = new ZXBusStepModel(ZXBusStepType.LINE_END);
		lineEnd.setStepContent(endPoint);
		lineEnd.setStepExplain("终点");
		stepInfos.add(lineEnd);

		return stepInfos;
	}

	/**
	 * Only type 0 steps are turned into a walk plus a bus ride; other types add nothing. The first
	 * walk runs from startLatLonPoint to the first station of the first ride, and each later walk
	 * from the previous ride's last station. Rides A..D then E..G give walks start to A and D to
	 * E. A final walk to endLatLonPoint is added only when the last input step is type 0.
	 */
	private List<ZXBusStepModel> parseBusRoutePlan(List<BusRoutePlanStepModel> stepModels) {
		if (ZXBusUtil.isEmptyOrNullString(endPoint)) {
			endPoint = "终点站";
		}
		if (ZXBusUtil.isEmptyOrNullString(startPoint)) {
			startPoint = "我的位置";
		}
		List<ZXBusStepModel> routeStepModels = new ArrayList<ZXBusStepModel>();
		if (stepModels == null || stepModels.size() == 0) {
			return routeStepModels;
		}
		ZXBusStepModel lineStart = new ZXBusStepModel(ZXBusStepType.LINE_START);

		lineStart.setStepContent("从" + startPoint + "出发");
		lineStart.setStepExplain("起点");
		routeStepModels.add(lineStart);

		LatLonPoint endStationLatLonPoint = null;
		for (int i = 0; i < stepModels.size(); i++) {
			BusRoutePlanStepModel stepModel = stepModels.get(i);
			// 只处理公交节点 因为接口返回除了公交还有步行节点
			if (stepModel.getType() == 0) {
				List<BusStationModel> stationModels = stepModel
						.getPassStationModels();
				if (stationModels == null || stationModels.isEmpty()) {
					continue;
				}
				BusStationModel startStation = stationModels.get(0);
				LatLonPoint walkEndLatLonPoint = new LatLonPoint(
						startStation.getLatitude(), startStation.getLongitude());
				LatLonPoint walkStartLatLonPoint;
				// endStationLatLonPoint is still null only before the first ride has been
				// processed.
				if (endStationLatLonPoint == null) {
					walkStartLatLonPoint = startLatLonPoint.copy();
				} else {
					walkStartLatLonPoint = endStationLatLonPoint.copy();
				}
				ZXBusStepModel onBusStepInfo = new ZXBusStepModel();
				onBusStepInfo.setZxStepType(ZXBusStepType.WALK);
				onBusStepInfo.setStepContent("步行到" + startStation.getStationName());
				// Placeholder distance text, replaced in onWalkRouteSearched once the walk query
				// for this step returns.
				onBusStepInfo.setStepExplain("约--米");
				onBusStepInfo.setStartLatLonPoint(walkStartLatLonPoint);
				onBusStepInfo.setEndLatLonPoint(walkEndLatLonPoint);
				routeStepModels.add(onBusStepInfo);
				// The query is started right after the step is added; its result later updates
				// this same object.
				searchWalkRoute(onBusStepInfo);

				ZXBusStepModel busStepInfo = new ZXBusStepModel();
				busStepInfo.setZxStepType(ZXBusStepType.BUS);
				busStepInfo
						.setStepContent("乘坐" + stepModel.getRoadName() + "（" + stepModel.gettStationName() + "方向）");

				busStepInfo.setStepExplain(stationModels.get(stationModels.size() - 1).getStationName() + "下车");
				List<String> stationNames = new ArrayList<String>();
				// Children are the stations after the boarding one, listed only when there are
				// more than one. Stations A, B, C, D give B, C, D; stations A, B give B.
				if (stationModels.size() > 1) {
					for (int j = 1; j <= stationModels.size() - 1; j++) {
						stationNames.add(stationModels.get(j).getStationName());
					}
					busStepInfo.setStepDetailInfos(stationNames);
				}

				routeStepModels.add(busStepInfo);

				// Remembered as the start of the next ride's walk and of the final walk.
				BusStationModel endStationModel = stationModels
						.get(stationModels.size() - 1);
				endStationLatLonPoint = new LatLonPoint(
						endStationModel.getLatitude(),
						endStationModel.getLongitude());

				if (i == stepModels.size() - 1) {
					ZXBusStepModel lastStepModel = new ZXBusStepModel();
					lastStepModel.setZxStepType(ZXBusStepType.WALK);
					lastStepModel.setStepContent("步行到" + endPoint);
					lastStepModel.setStepExplain("约--米");
					lastStepModel.setStartLatLonPoint(endStationLatLonPoint
							.copy());
					lastStepModel.setEndLatLonPoint(endLatLonPoint.copy());
					routeStepModels.add(lastStepModel);
					searchWalkRoute(lastStepModel);
				}
			}
		}

		ZXBusStepModel lineEnd = new ZXBusStepModel(ZXBusStepType.LINE_END);
		lineEnd.setStepContent(endPoint);
		lineEnd.setStepExplain("终点");
		routeStepModels.add(lineEnd);

		return routeStepModels;
	}

	/**
	 * Only WALK steps with both points get a query; others are ignored. The map entry is stored
	 * before the asynchronous call so the callback can always find it.
	 */
	private void searchWalkRoute(ZXBusStepModel stepModel) {
		if (stepModel != null && stepModel.getZxStepType() == ZXBusStepType.WALK
				&& stepModel.getStartLatLonPoint() != null
				&& stepModel.getEndLatLonPoint() != null) {
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
					stepModel.getStartLatLonPoint(), stepModel
							.getEndLatLonPoint());
			final RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, 2);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("index", curIndex);
			map.put("step", stepModel);
			walkSearchMap.put(query, map);
			search.calculateWalkRouteAsyn(query);
		}
	}

	/**
	 * Bus and drive callbacks are empty; this adapter only issues walk queries.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {
	}

	/**
	 * Uses the first returned path: its distance replaces the step's placeholder text, and it is
	 * appended to walkPaths of the plan at the stored index in zxList. The event is posted only
	 * when that plan is still shown. Results for a hidden plan still update its cached step in
	 * planMap, so switching back shows them.
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int arg1) {
		if (result != null && walkSearchMap != null) {
			HashMap<String, Object> map = walkSearchMap.get(result.getWalkQuery());
			if (map != null) {
				ZXBusStepModel stepModel = (ZXBusStepModel) map.get("step");
				int index = (Integer) map.get("index");
				List<WalkPath> walkPaths = result.getPaths();
				if (walkPaths != null && !walkPaths.isEmpty()) {
					WalkPath walkPath = walkPaths.get(0);
					if (walkPath != null && stepModel != null) {
						stepModel.setStepExplain("约 " + walkPath.getDistance() + " 米");
						if (zxList != null) {
							zxList.get(index).getWalkPaths().add(walkPath);
						}
						if (index == curIndex) {
							EventBus.getDefault().post(
									new ZXBusCreateWalkEvent(index));
						}
						notifyDataSetChanged();

					}
				}
			}
		}
	}
}
