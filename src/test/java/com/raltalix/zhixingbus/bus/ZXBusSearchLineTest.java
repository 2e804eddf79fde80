/*
 * Drives the search screen that the map tab's query view opens, using Robolectric activity
 * controllers against a backend started once per class, and checks the results against the city
 * data in CityData. Each test first sets up the main tabs, clicks the query view of the tab's
 * current activity and builds the search activity from the intent that click started. tearDown
 * closes both screens and unsubscribes from the default EventBus. The tests cover line search in
 * an open city and in a city marked not open, the history list, place search with its map, and the
 * line detail screen: stations, live bus markers, the stored route and the shared picture.
 * Bus-position events posted on EventBus are collected in busEvents, so drawn can compare the
 * newest reply with the markers on the map.
 */
package com.raltalix.zhixingbus.bus;

import static com.raltalix.zhixingbus.testsupport.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.util.ZXBusHandlerRoadUtil;
import com.raltalix.zhixingbus.bus.activity.ZXBusLineDetailActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusMainTabActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusPoiActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusSearchActivity;
import com.raltalix.zhixingbus.bus.event.ZXBusGetBusPosEvent;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.ZXBusGPSModel;
import com.raltalix.zhixingbus.bus.model.ZXBusLineModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRecordModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.raltalix.zhixingbus.common.ZXBusShareConstant;
import com.raltalix.zhixingbus.start.EventBusHost;
import com.raltalix.zhixingbus.start.TabActivityHost;
import com.raltalix.zhixingbus.testsupport.Backend;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import standin.data.CityData;

/**
 * The search screen opened from the map tab: line search on the server and on the map service,
 * the history, place search and the place map; and the line screen it opens, with
 * its picture shared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabActivityHost.RealTabActivity.class, TabActivityHost.RealTabHost.class,
		TabActivityHost.RealTabSpec.class, TabActivityHost.NoSdkSandbox.class})
public class ZXBusSearchLineTest {

	// onEvent fills this list on whatever thread EventBus delivers on, and drawn reads it from the
	// test thread. Both lock the list itself, so every access must stay inside
	// synchronized(busEvents).
	private final List<ZXBusGetBusPosEvent> busEvents = new ArrayList<ZXBusGetBusPosEvent>();
	private ActivityController<ZXBusMainTabActivity> tabs;
	private ActivityController<ZXBusSearchActivity> search;

	@BeforeClass
	public static void startBackend() {
		// Runs once per class, before any activity is built, so the screens' requests have a
		// server to reach.
		Backend.ensureStarted();
	}

	@Before
	public void openSearchFromTheMapTab() {
		EventBusHost.wake();
		// Registering makes onEvent receive each ZXBusGetBusPosEvent posted during the test.
		// tearDown unregisters this instance so no stale test object stays subscribed to the
		// shared bus.
		EventBus.getDefault().register(this);
		// setup runs the activity through create, start and resume. Window focus is also given, so
		// the embedded tab activity is fully live before its query view is clicked.
		tabs = Robolectric.buildActivity(ZXBusMainTabActivity.class).setup().windowFocusChanged(true);
		// The click goes to the activity inside the current tab, because the query view belongs to
		// that child screen and not to the tab host.
		tabs.get().getLocalActivityManager().getCurrentActivity().findViewById(R.id.query).performClick();
		// getNextStartedActivity removes the intent from the queue. The search screen is built
		// from exactly what the click started, and later peeks start from an empty queue.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		search = Robolectric.buildActivity(ZXBusSearchActivity.class, intent).setup();
	}

	@After
	public void tearDown() {
		search.pause().stop().destroy();
		tabs.pause().stop().destroy();
		EventBus.getDefault().unregister(this);
		// The application object is unregistered too, so the next test starts with neither it nor
		// this test subscribed to the default bus.
		EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
	}

	public void onEvent(ZXBusGetBusPosEvent event) {
		synchronized (busEvents) {
			busEvents.add(event);
		}
	}

	// Setting the text is what starts a search. Tests wait on the result list afterwards instead
	// of pressing a button.
	private void type(String text) {
		((EditText) search.get().findViewById(R.id.serach_keywords_edit)).setText(text);
	}

	// Copies the adapter's items as they are at this moment. Each call reads the adapter again, so
	// await conditions that call it repeatedly see results as they arrive.
	private List<Object> rows(int listId) {
		ListView list = (ListView) search.get().findViewById(listId);
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(list.getAdapter().getItem(i));
		return rows;
	}

	// Builds the expected server result from the city data, keeping fixture order. A line matches
	// when its name, with every non-digit removed, contains the typed digits. For example, typed
	// 12 matches K12 (reduced to 12) and also 112, because the check is containment, not equality.
	private List<String> expectedServerLines(String digits) {
		List<String> names = new ArrayList<String>();
		for (CityData.Line l : CityData.get().lines)
			if (l.name.replaceAll("\\D", "").contains(digits))
				names.add(l.name);
		return names;
	}

	// Reduces each row to its shown name: road rows give the road name, map-service line rows give
	// the bus line name, and anything else gives its string form. Results from either search
	// source can then be compared with one list of names.
	private static List<String> names(List<Object> rows) {
		List<String> names = new ArrayList<String>();
		for (Object row : rows)
			names.add(row instanceof ZXBusRoadModel ? ((ZXBusRoadModel) row).getRoadName()
					: row instanceof ZXBusLineModel ? ((ZXBusLineModel) row).getBusLineName() : String.valueOf(row));
		return names;
	}

	/** Taps a result row; the screen it opens is returned, and the search comes back to the front. */
	private Intent tap(Object row) {
		ListView list = (ListView) search.get().findViewById(R.id.search_listview);
		// indexOf uses equals, so the row passed in must be one of the rows just read, or equal to
		// one.
		int position = rows(R.id.search_listview).indexOf(row);
		// getChildAt counts visible children, which match adapter positions while the list is
		// scrolled to its top. The position is also passed as the id.
		list.performItemClick(list.getChildAt(position), position, position);
		// The tap may start the next screen only after asynchronous work. The test therefore polls
		// with peek, which leaves the intent queued, and then takes it with get.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void lineSearchUsesTheServerInAnOpenCityTheMapServiceElsewhereAndKeepsHistory() {
		// Only the digits of the first fixture line are typed, so other lines sharing those digits
		// appear in the results as well.
		CityData.Line line = CityData.get().lines.get(0);
		String digits = line.name.replaceAll("\\D", "");
		type(digits);
		// The server's rows must equal the fixture's matching names, in the same order.
		await(() -> names(rows(R.id.search_listview)).equals(expectedServerLines(digits)));

		// a city without the real-time service: the map service's line search, both directions in one row
		ZXBusApplication.getInstance().mSelectedCityModel.setIsOpen(0);
		// Clearing the field first makes the retyped digits a fresh edit, so the search runs again
		// now that the city is marked not open.
		type("");
		type(digits);
		// Until the first row is a ZXBusLineModel, the list may still hold the earlier server
		// rows, which are road models.
		await(() -> !rows(R.id.search_listview).isEmpty() && rows(R.id.search_listview).get(0) instanceof ZXBusLineModel);
		// The map service must return the same names as the server did, in the same order.
		assertEquals(expectedServerLines(digits), names(rows(R.id.search_listview)));
		ZXBusLineModel found = (ZXBusLineModel) rows(R.id.search_listview).get(0);
		assertNotNull(found.getReLineItem());

		Intent detail = tap(found);
		assertEquals(ZXBusLineDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The search screen is paused, stopped and brought back to the front as it would be after
		// the detail screen closes. The history list is read only after that.
		search.pause().stop().restart().start().resume();
		// Row 0 of the history list is a header row, so the newest record is at index 1.
		ZXBusRecordModel record = (ZXBusRecordModel) rows(R.id.record_listview).get(1);
		assertEquals(found.getBusLineName(), record.getKeyword());
		// The same keyword must also be the first database record with recordType '1'.
		assertEquals(found.getBusLineName(), ZXBusAfinalDbUtil.findRecordModelByWhere("recordType='1'").get(0).getKeyword());
		// the history row opens the line kept from the search at once
		ListView history = (ListView) search.get().findViewById(R.id.record_listview);
		history.performItemClick(null, 0, 0); // the header row opens nothing
		// peek returns null here because tap already removed the detail intent with
		// getNextStartedActivity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		history.performItemClick(null, 1, 1);
		// The history row starts the detail screen directly, carrying the stored ZXBusLineModel
		// under the extra BusLineInfo.
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(found.getBusLineName(), ((ZXBusLineModel) again.getParcelableExtra("BusLineInfo")).getBusLineName());
	}

	@Test
	public void placeSearchListsTheCitysPlacesAndShowsThemOnTheMap() {
		CityData.Place place = CityData.get().places.get(0);
		type(place.name);
		// After any rows arrive, every row must be a PoiItem whose title or snippet contains the
		// searched name, and the first row's title must be exactly that name.
		await(() -> !rows(R.id.search_listview).isEmpty());
		for (Object row : rows(R.id.search_listview))
			assertTrue(((PoiItem) row).getTitle(), ((PoiItem) row).getTitle().contains(place.name)
					|| ((PoiItem) row).getSnippet().contains(place.name));
		assertEquals(place.name, ((PoiItem) rows(R.id.search_listview).get(0)).getTitle());

		// The top bar's commit button starts the place map. Its intent is taken from the queue and
		// used to build ZXBusPoiActivity directly.
		search.get().findViewById(R.id.common_tobar_commit_btn).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ZXBusPoiActivity.class.getName(), intent.getComponent().getClassName());
		ZXBusPoiActivity map = Robolectric.buildActivity(ZXBusPoiActivity.class, intent).setup().get();
		AMap aMap = ((MapView) map.findViewById(R.id.mapview)).getMap();
		// Markers may be added after the map loads, so the test waits until there are at least as
		// many markers as results. Extra markers do not fail the test.
		await(() -> aMap.getMarkers().size() >= rows(R.id.search_listview).size());
		for (Object row : rows(R.id.search_listview)) {
			PoiItem poi = (PoiItem) row;
			boolean shown = false;
			// A result counts as shown when some marker has the poi id as its title and sits at
			// exactly the poi's coordinates. LatLng equality compares the two doubles.
			for (Marker m : aMap.getMarkers())
				shown |= poi.getPoiId().equals(m.getTitle()) && m.getPosition().equals(
						new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()));
			assertTrue(poi.getTitle(), shown);
		}
		// The pager must have one page per result row.
		assertEquals(rows(R.id.search_listview).size(), ((ViewPager) map.findViewById(R.id.poi_view_pager)).getAdapter().getCount());
	}

	/** Searches the line on the server and opens it; the user stands at its third station. */
	private ActivityController<ZXBusLineDetailActivity> openLine(CityData.Line line) {
		// Index 2 of direction 0 is the line's third station. The detail screen is expected to
		// mark that station as the nearest one.
		CityData.Station me = CityData.get().station(line.dirs[0].stationIds.get(2));
		// The location is set both in system properties and on the application's latLonPoint. The
		// callers clear the properties in their finally blocks.
		System.setProperty("standin.location.lat", String.valueOf(me.lat));
		System.setProperty("standin.location.lng", String.valueOf(me.lng));
		ZXBusApplication.getInstance().latLonPoint = new LatLonPoint(me.lat, me.lng);
		type(line.name.replaceAll("\\D", ""));
		// Only digits are typed, so several lines can match. The row for this line is then found
		// by its name.
		await(() -> names(rows(R.id.search_listview)).contains(line.name));
		Object row = rows(R.id.search_listview).get(names(rows(R.id.search_listview)).indexOf(line.name));
		Intent intent = tap(row);
		return Robolectric.buildActivity(ZXBusLineDetailActivity.class, intent).setup();
	}

	// Station names of one direction, in fixture order; this is the expected content of that
	// direction's page in the detail screen.
	private static List<String> stationNames(CityData.Line line, int dir) {
		List<String> names = new ArrayList<String>();
		for (String id : line.dirs[dir].stationIds)
			names.add(CityData.get().station(id).name);
		return names;
	}

	@Test
	public void aLineShowsBothDirectionsLiveBusesAndTheNearestStationAndIsKept() {
		CityData.Line line = CityData.get().lines.get(0);
		ActivityController<ZXBusLineDetailActivity> controller = openLine(line);
		try {
			ZXBusLineDetailActivity detail = controller.get();
			ListView stations = (ListView) detail.findViewById(R.id.line_detail_listview);
			ViewPager pages = (ViewPager) detail.findViewById(R.id.line_detail_page);
			// The pager has one page per direction.
			assertEquals(2, pages.getAdapter().getCount());
			for (int dir = 0; dir < 2; dir++) {
				// Both pages share one station list. Idling the main looper lets the list refill
				// for the new page before the adapter is read.
				pages.setCurrentItem(dir);
				shadowOf(Looper.getMainLooper()).idle();
				List<String> shown = new ArrayList<String>();
				for (int i = 0; i < stations.getAdapter().getCount(); i++)
					shown.add(((BusStationModel) stations.getAdapter().getItem(i)).getStationName());
				assertEquals(stationNames(line, dir), shown);
			}
			pages.setCurrentItem(0);
			// Back on direction 0, the third row's view is built straight from the adapter. That
			// row carries the nearest-station suffix because openLine placed the user at that
			// station.
			TextView third = (TextView) stations.getAdapter().getView(2, null, stations).findViewById(R.id.stationContent);
			assertEquals(stationNames(line, 0).get(2) + "(离我最近)", third.getText().toString());

			// the live buses of the shown direction are drawn where the server puts them
			AMap aMap = ((MapView) detail.findViewById(R.id.mapview)).getMap();
			// Waits until drawn finds at least one bus of this road, from the newest position
			// event, with a marker at its place.
			await(() -> drawn(aMap, line.roadId) > 0);

			// the route was kept in memory and in the database
			assertNotNull(ZXBusHandlerRoadUtil.getBusLineModel(line.roadId, BusFixtures.GUIYANG));
			await(() -> ZXBusAfinalDbUtil.findRoadById(line.roadId, BusFixtures.GUIYANG) != null);
		} finally {
			// The location properties set by openLine are cleared even when an assertion fails, so
			// later tests do not inherit the user's position.
			controller.pause().stop().destroy();
			System.clearProperty("standin.location.lat");
			System.clearProperty("standin.location.lng");
		}
	}

	/** Buses of the line's last reply that have a marker at their place. */
	private int drawn(AMap aMap, int roadId) {
		ZXBusGetBusPosEvent event;
		synchronized (busEvents) {
			// Only the newest event is used. The reference is taken inside the lock so onEvent
			// cannot change the list during the read.
			event = busEvents.isEmpty() ? null : busEvents.get(busEvents.size() - 1);
		}
		int n = 0;
		// With no event yet the count stays 0, so the caller keeps waiting. Each matching pair of
		// bus and marker counts once: for example, two buses of roadId, each with one marker at
		// its exact position titled with its bus number, give 2.
		if (event != null)
			for (BusPosModel pos : event.getBusPosModels())
				for (ZXBusGPSModel bus : pos.getBusGPSModels())
					for (Marker m : aMap.getMarkers())
						if (pos.getRoadId() == roadId && m.getPosition().equals(new LatLng(bus.getLatitude(), bus.getLongitude()))
								&& bus.getBusNo().equals(m.getTitle()))
							n++;
		return n;
	}

	@Test
	public void theLinePictureIsWrittenAndShared() {
		final HashMap<String, Object> shared = new HashMap<String, Object>();
		// The listener copies the result map of a completed share. The error and cancel callbacks
		// do nothing, so either outcome leaves shared empty and the wait below never passes.
		ShareSDK.getPlatform(SinaWeibo.NAME).setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				shared.putAll(res);
			}

			public void onError(Platform p, int action, Throwable t) {
			}

			public void onCancel(Platform p, int action) {
			}
		});
		File picture = new File(ZXBusShareConstant.LINE_IMAGE_PATH);
		// The old picture is deleted first, so a file with non-zero length can only come from this
		// test's share click.
		picture.delete();
		ActivityController<ZXBusLineDetailActivity> controller = openLine(CityData.get().lines.get(0));
		try {
			controller.get().findViewById(R.id.line_detail_share_layout).performClick();
			// The picture is written asynchronously, so the test waits for the file's length to
			// become positive.
			await(() -> picture.length() > 0);
			// The share dialog is the latest dialog shown, and its Weibo option starts the share.
			ShadowDialog.getLatestDialog().findViewById(R.id.shareSinaWeiboLayout).performClick();
			await(() -> !shared.isEmpty());
			// The completed share's result must carry the written file's path under imagePath.
			assertEquals(ZXBusShareConstant.LINE_IMAGE_PATH, shared.get("imagePath"));
		} finally {
			controller.pause().stop().destroy();
			System.clearProperty("standin.location.lat");
			System.clearProperty("standin.location.lng");
		}
	}
}
