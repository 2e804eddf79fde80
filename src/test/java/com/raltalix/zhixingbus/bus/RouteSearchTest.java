/*
 * Covers route search from a start and an end point through to the screens it opens. The search
 * helper builds the screen from start, end and address extras, and each test awaits the plan list
 * filling. With the city selected in setup, plans arrive as BusRoutePlanModel items; with city id
 * 9999 they arrive as AMap BusPath items. The first plan's detail screen must fill its walk steps,
 * and expanding a walk step starts walk navigation to that step's end point. A hand-built one-stop
 * ride checks which station a bus step lists, and the route plan screen is checked page by page.
 */
package com.raltalix.zhixingbus.bus;

import static com.raltalix.zhixingbus.testsupport.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.bus.activity.ZXBusNaviActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusRoutePlanActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusRoutePlanDetailActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusRouteSearchActivity;
import com.raltalix.zhixingbus.bus.adapter.BusStepsAdapter;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanStepModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.bus.model.ZXBusStepModel;
import com.raltalix.zhixingbus.common.ZXBusStepType;

import java.util.Arrays;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Route plans from the server or AMap, a plan's detail with its walk legs, walk navigation, plans by type. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchTest {

	@Before
	public void ready() {
		BusFixtures.appReady();
	}

	private static ZXBusRouteSearchActivity search(LatLonPoint start, LatLonPoint end) {
		// The screen gets both points and a fixed address before creation. No test clicks anything
		// before awaiting plans, so the search runs from these extras alone.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZXBusRouteSearchActivity.class)
				.putExtra("startPoint", start).putExtra("endPoint", end).putExtra("address", "终点");
		return Robolectric.buildActivity(ZXBusRouteSearchActivity.class, intent).setup().get();
	}

	@Test
	public void openCityPlansComeFromTheServerAndTheDetailFillsWalkLegsAndNavigates() {
		LatLonPoint start = BusFixtures.near(1, 1), end = BusFixtures.near(1, 7);
		ZXBusRouteSearchActivity screen = search(start, end);
		ListView plans = (ListView) screen.findViewById(R.id.transfer_plan_listview);
		await(() -> plans.getAdapter().getCount() > 0);
		// A plan from the server shows up in the list as a BusRoutePlanModel.
		assertTrue(plans.getAdapter().getItem(0) instanceof BusRoutePlanModel);

		shadowOf(plans).performItemClick(0);
		Intent detailIntent = shadowOf(screen).getNextStartedActivity();
		ZXBusRoutePlanDetailActivity detail = Robolectric.buildActivity(ZXBusRoutePlanDetailActivity.class, detailIntent).setup().get();
		ExpandableListView stepList = (ExpandableListView) detail.findViewById(R.id.transfer_plandetail_elistview);
		// The await needs three things, checked in this order so the helpers never see a null
		// adapter: the adapter is set, there is at least one walk step, and no walk step's text
		// contains "--".
		await(() -> stepList.getExpandableListAdapter() != null && walkRows(stepList) > 0 && !walkExplains(stepList).contains("--"));
		assertFalse(((BusRoutePlanModel) plans.getAdapter().getItem(0)).getRoutePlanStepModels().isEmpty());
		assertFalse(BusFixtures.map(detail).getPolylines().isEmpty());

		BusStepsAdapter steps = (BusStepsAdapter) stepList.getExpandableListAdapter();
		int walk = 0;
		// This loop has no bound, so it relies on the await above having found at least one walk
		// step. Without one it would run past the end of the list.
		while (steps.getStepModels().get(walk).getZxStepType() != ZXBusStepType.WALK)
			walk++;
		ZXBusStepModel walkStep = steps.getStepModels().get(walk);
		// Expanding the walk step's group must start the navigation screen. That screen's endPoint
		// extra must equal the step's end point.
		stepList.expandGroup(walk);
		Intent navi = shadowOf(detail).getNextStartedActivity();
		assertEquals(ZXBusNaviActivity.class.getName(), navi.getComponent().getClassName());
		assertEquals(walkStep.getEndLatLonPoint(), navi.getParcelableExtra("endPoint"));
		ZXBusNaviActivity naviScreen = Robolectric.buildActivity(ZXBusNaviActivity.class, navi).setup().get();
		// The navigation screen counts as working once its map draws a polyline.
		await(() -> !BusFixtures.map(naviScreen).getPolylines().isEmpty());
	}

	@Test
	public void aOneStopRideListsTheStationWhereItEnds() {
		LatLonPoint start = BusFixtures.near(1, 1), end = BusFixtures.near(1, 2);
		// Builds one ride by hand: type 0, line "1路", passing two stations from start to end and
		// ending at the second. The bus step's detail list must hold only that end station, not
		// the boarding one.
		BusRoutePlanStepModel ride = new BusRoutePlanStepModel();
		ride.setType(0);
		ride.setRoadName("1路");
		ride.settStationName("乙站");
		ride.setPassStationModels(Arrays.asList(new BusStationModel(UUID.randomUUID(), "甲站", "贵阳市", start.getLatitude(), start.getLongitude()),
				new BusStationModel(UUID.randomUUID(), "乙站", "贵阳市", end.getLatitude(), end.getLongitude())));
		BusRoutePlanModel plan = new BusRoutePlanModel();
		plan.setRoutePlanStepModels(Arrays.asList(ride));
		BusStepsAdapter steps = new BusStepsAdapter(RuntimeEnvironment.getApplication(), null, Arrays.asList(plan), 0, "起点", "终点", start, end);
		int bus = 0;
		// This loop is also unbounded and relies on the adapter producing a bus step from the
		// ride.
		while (steps.getStepModels().get(bus).getZxStepType() != ZXBusStepType.BUS)
			bus++;
		assertEquals(Arrays.asList("乙站"), steps.getStepModels().get(bus).getStepDetailInfos());
	}

	/**
	 * Counts the walk steps in whatever adapter the list currently has.
	 */
	private static int walkRows(ExpandableListView list) {
		int n = 0;
		for (ZXBusStepModel m : ((BusStepsAdapter) list.getExpandableListAdapter()).getStepModels())
			if (m.getZxStepType() == ZXBusStepType.WALK)
				n++;
		return n;
	}

	/**
	 * Joins every walk step's explanation into one string, so a single contains check covers all
	 * of them.
	 */
	private static String walkExplains(ExpandableListView list) {
		StringBuilder s = new StringBuilder();
		for (ZXBusStepModel m : ((BusStepsAdapter) list.getExpandableListAdapter()).getStepModels())
			if (m.getZxStepType() == ZXBusStepType.WALK)
				s.append(m.getStepExplain());
		return s.toString();
	}

	@Test
	public void outsideTheOpenCitiesAMapsBusRouteGivesThePlans() {
		// The city keeps Guiyang's name and ad code but has id 9999. With this city set as the
		// app's selection, the first plan listed must be an AMap BusPath.
		ZXBusCityModel notOpen = new ZXBusCityModel();
		notOpen.setCityId(9999);
		notOpen.setCityName("贵阳市");
		notOpen.setAdCode("520100");
		ZXBusApplication.getInstance().mSelectedCityModel = notOpen;
		ZXBusRouteSearchActivity screen = search(BusFixtures.near(1, 1), BusFixtures.near(1, 7));
		ListView plans = (ListView) screen.findViewById(R.id.transfer_plan_listview);
		await(() -> plans.getAdapter().getCount() > 0);
		assertTrue(plans.getAdapter().getItem(0) instanceof BusPath);
	}

	@Test
	public void theRoutePlanScreenShowsThePlansByType() {
		LatLonPoint start = BusFixtures.near(1, 1), end = BusFixtures.near(2, 5);
		ZXBusRouteSearchActivity screen = search(start, end);
		ListView plans = (ListView) screen.findViewById(R.id.transfer_plan_listview);
		await(() -> plans.getAdapter().getCount() > 0);
		shadowOf(plans).performItemClick(0);
		// Copies the intent started for the first plan and points it at the route plan screen, so
		// that screen gets the same extras.
		Intent intent = new Intent(shadowOf(screen).getNextStartedActivity()).setClass(screen, ZXBusRoutePlanActivity.class);

		ZXBusRoutePlanActivity byType = Robolectric.buildActivity(ZXBusRoutePlanActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) byType.findViewById(R.id.route_type_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("少换乘", pager.getAdapter().getPageTitle(1));
		// A page's list exists only once its fragment has a view, so each page is awaited. Page 0
		// must list as many plans as the search screen, page 1 at least one and page 2 at least
		// two.
		await(() -> typeList(pager, 0) != null && typeList(pager, 0).getAdapter().getCount() == plans.getAdapter().getCount());
		pager.setCurrentItem(1);
		await(() -> typeList(pager, 1) != null && typeList(pager, 1).getAdapter().getCount() > 0);
		pager.setCurrentItem(2);
		await(() -> typeList(pager, 2) != null && typeList(pager, 2).getAdapter().getCount() > 1);
		// Each pair of adjacent rows on page 2 must be in non-decreasing walk distance. For
		// example, 300, 300, 520 passes, while 520 then 300 fails.
		for (int i = 1; i < typeList(pager, 2).getAdapter().getCount(); i++)
			assertTrue("少步行 lists the least walk first", walk(pager, 2, i - 1) <= walk(pager, 2, i));
	}

	private static double walk(ViewPager pager, int page, int row) {
		// Rows are cast to BusRoutePlanModel, so every row on the page must be of that type.
		return ((BusRoutePlanModel) typeList(pager, page).getAdapter().getItem(row)).getWalkDistannce();
	}

	private static ListView typeList(ViewPager pager, int page) {
		// Takes the page's fragment from the adapter's getItem. It returns null while that
		// fragment has no view, and the awaits treat null as not ready.
		android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		return f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.type_listView);
	}
}
