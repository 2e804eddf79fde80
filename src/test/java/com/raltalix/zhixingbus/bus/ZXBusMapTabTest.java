/*
 * Runs the main tabs with the map tab in front and checks what the map draws from the backend's
 * answers: lines and live buses at the user's station, shop markers in view, the location icon's
 * turning, and system messages. Setup places the user at a station served by two or more lines and
 * holds web-thread work until the tabs are set up. It then waits for the first location fix.
 * Teardown destroys the tabs, clears the location properties and unregisters from EventBus. Bus
 * position events arrive through the test's own onEvent subscription, and markers are matched by
 * title and exact position.
 */
package com.raltalix.zhixingbus.bus;

import static com.raltalix.zhixingbus.testsupport.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.VisibleRegion;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusCollectUtil;
import com.raltalix.zhixingbus.bus.activity.ZXBusMainTabActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusMapActivity;
import com.raltalix.zhixingbus.bus.event.ZXBusGetBusPosEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusSysEvent;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.ShopsInfo;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectRoadModel;
import com.raltalix.zhixingbus.bus.model.ZXBusGPSModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSysInfoModel;
import com.raltalix.zhixingbus.karamay.location.LocationManager;
import com.raltalix.zhixingbus.redpack.activity.ShopsDetailUI;
import com.raltalix.zhixingbus.start.EventBusHost;
import com.raltalix.zhixingbus.start.TabActivityHost;
import com.raltalix.zhixingbus.testsupport.Backend;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import standin.data.CityData;

/**
 * The map tab of the main tabs against the backend stand-in: nearby stations, their lines and the
 * live buses, shops and system messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabActivityHost.RealTabActivity.class, TabActivityHost.RealTabHost.class,
		TabActivityHost.RealTabSpec.class, TabActivityHost.NoSdkSandbox.class})
public class ZXBusMapTabTest {

	// Every bus position event received while registered, in arrival order. Access is synchronized
	// because events can be posted from a thread other than the one running the awaits.
	private final List<ZXBusGetBusPosEvent> busEvents = new ArrayList<ZXBusGetBusPosEvent>();
	// Kept so teardown can pause, stop and destroy the tabs. The sensor test does that itself and
	// sets this to null, so teardown skips it.
	private ActivityController<ZXBusMainTabActivity> tabs;
	private ZXBusMapActivity map;
	private AMap aMap;

	@BeforeClass
	public static void startBackend() {
		// Runs once for the whole class, before any test opens a screen.
		Backend.ensureStarted();
	}

	@Before
	public void openMapTab() {
		EventBusHost.wake();
		// Registering this instance is what delivers bus position events to onEvent.
		EventBus.getDefault().register(this);
		// the user stands at a station of two lines or more; location tracking starts as on the splash
		CityData.Station at = station();
		// If no station serves two lines, station() returns null and this line throws.
		System.setProperty("standin.location.lat", String.valueOf(at.lat));
		System.setProperty("standin.location.lng", String.valueOf(at.lng));
		LocationManager.getInstance().startLocation();
		// as on a device, the network answers after the screen is up: the map asks for its system
		// messages in onCreate and subscribes to the answer in onResume, and the in-process server
		// would answer in between
		final CountDownLatch network = new CountDownLatch(1);
		// Four tasks blocked on the latch are queued on the web thread before setup. The latch
		// opens only after setup returns, so web work queued by setup waits behind them.
		for (int i = 0; i < 4; i++)
			Dispatcher.runOnWebThread(() -> {
				try {
					network.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		tabs = Robolectric.buildActivity(ZXBusMainTabActivity.class).setup();
		network.countDown();
		// The map is the tab host's current child activity, so it must be the tab shown first.
		map = (ZXBusMapActivity) tabs.get().getLocalActivityManager().getCurrentActivity();
		aMap = ((MapView) map.findViewById(R.id.mapview)).getMap();
		// Every test starts only after the application has taken its first location.
		await(() -> !ZXBusApplication.getInstance().isFirstLocation);
	}

	// Returns the first station, in CityData order, with two or more lines, or null when there is
	// none.
	private static CityData.Station station() {
		for (CityData.Station s : CityData.get().stations)
			if (CityData.get().linesAt(s.id).size() >= 2)
				return s;
		return null;
	}

	@After
	public void tearDown() {
		if (tabs != null)
			tabs.pause().stop().destroy();
		System.clearProperty("standin.location.lat");
		System.clearProperty("standin.location.lng");
		EventBus.getDefault().unregister(this);
		// The application is unregistered too, so no subscription it made during this test carries
		// over to the next one.
		EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
	}

	// EventBus finds this subscriber by its method name and event type.
	public void onEvent(ZXBusGetBusPosEvent event) {
		synchronized (busEvents) {
			busEvents.add(event);
		}
	}

	private ZXBusGetBusPosEvent lastBusEvent() {
		synchronized (busEvents) {
			return busEvents.isEmpty() ? null : busEvents.get(busEvents.size() - 1);
		}
	}

	// Returns the first marker with this title whose position equals a new LatLng of the same
	// values, or null. A marker at any other position does not match.
	private Marker marker(String title, double lat, double lng) {
		for (Marker m : aMap.getMarkers())
			if (title.equals(m.getTitle()) && m.getPosition().equals(new LatLng(lat, lng)))
				return m;
		return null;
	}

	/** Buses of the reply that have a marker where the reply puts them. */
	private int busesDrawn(ZXBusGetBusPosEvent event) {
		// A reported bus with no marker at its reported position is not counted. For example,
		// three buses reported and two drawn gives 2.
		int drawn = 0;
		for (BusPosModel pos : event.getBusPosModels())
			for (ZXBusGPSModel bus : pos.getBusGPSModels())
				if (marker(bus.getBusNo(), bus.getLatitude(), bus.getLongitude()) != null)
					drawn++;
		return drawn;
	}

	private ListView lineList() {
		// Reads the list from the latest popup window on every call, so it reflects whichever
		// popup the map showed last.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.buses_real_time_info);
	}

	/** Buses of the reply on the checked line of the list, in the line's direction. */
	private int busMarkers(ZXBusGetBusPosEvent event) {
		int n = 0;
		for (int i = 0; i < lineList().getAdapter().getCount(); i++) {
			ZXBusRoadModel road = (ZXBusRoadModel) lineList().getAdapter().getItem(i);
			for (BusPosModel pos : event.getBusPosModels())
				if (road.isCheck() && pos.getRoadId() == road.getRoadId() && pos.getDirection() == road.getCurdirection())
					n += pos.getBusGPSModels().size();
		}
		return n;
	}

	@Test
	public void cameraNearStationsShowsTheirLinesAndLiveBuses() {
		CityData data = CityData.get();
		CityData.Station target = station();

		// the first fix moves the camera to the user: the station there is picked, and its lines
		// come from the server
		Set<Integer> lines = new HashSet<Integer>();
		for (CityData.Line l : data.linesAt(target.id))
			lines.add(l.roadId);
		map.findViewById(R.id.current).performClick();
		await(() -> lineList().getAdapter() != null && lineList().getAdapter().getCount() == lines.size());
		for (int i = 0; i < lines.size(); i++)
			assertTrue(lines.contains(((ZXBusRoadModel) lineList().getAdapter().getItem(i)).getRoadId()));
		// Every station closer than 250 by CityData.distance must have a marker with its name at
		// its exact position.
		for (CityData.Station s : data.stations)
			if (CityData.distance(target.lat, target.lng, s.lat, s.lng) < 250)
				assertNotNull(s.name, marker(s.name, s.lat, s.lng));
		Set<Integer> followed = new HashSet<Integer>();
		for (ZXBusCollectRoadModel road : ZXBusCollectUtil.findCollectRoadModels(BusFixtures.GUIYANG))
			followed.add(road.getRoadId());
		// Exactly the first two lines at the station, no more and no fewer, must end up followed
		// for the city.
		assertEquals(new HashSet<Integer>(Arrays.asList(data.linesAt(target.id).get(0).roadId,
				data.linesAt(target.id).get(1).roadId)), followed);

		// the poll draws the buses where the server reports them, and asks again every 5 s
		await(() -> lastBusEvent() != null && busesDrawn(lastBusEvent()) > 0);
		ZXBusGetBusPosEvent first = lastBusEvent();
		// Advancing the main looper by 5 s should trigger another poll. The await then needs a
		// different event object, not the first one again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		await(() -> lastBusEvent() != first && busesDrawn(lastBusEvent()) > 0);
		// The buses drawn for the latest reply must equal those on checked lines in their current
		// direction.
		assertEquals(busesDrawn(lastBusEvent()), busMarkers(lastBusEvent()));
	}

	@Test
	public void shopsInViewBecomeMarkersThatOpenTheShopPage() throws Exception {
		JSONArray merchants = CityData.get().json.getJSONArray("merchants");
		JSONObject m = merchants.getJSONObject(0);
		// Centres on the first merchant at zoom 16, then idles the looper 3 s so the shop request
		// can run.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(m.getDouble("latitude"), m.getDouble("longitude")), 16));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		VisibleRegion view = aMap.getProjection().getVisibleRegion();
		Set<String> inView = new HashSet<String>();
		for (int i = 0; i < merchants.length(); i++) {
			JSONObject s = merchants.getJSONObject(i);
			double lat = s.getDouble("latitude"), lng = s.getDouble("longitude");
			// The corners are compared with min and max on each axis, so the test holds whichever
			// corner has the larger latitude or longitude.
			if (lat >= Math.min(view.farLeft.latitude, view.nearRight.latitude) && lat <= Math.max(view.farLeft.latitude, view.nearRight.latitude)
					&& lng >= Math.min(view.farLeft.longitude, view.nearRight.longitude) && lng <= Math.max(view.farLeft.longitude, view.nearRight.longitude))
				inView.add(s.getString("name"));
		}
		// The shop markers must match the merchants in view by count first, then by name.
		await(() -> shopMarkers().size() == inView.size());
		Set<String> shown = new HashSet<String>();
		for (Marker marker : shopMarkers())
			shown.add(((ShopsInfo) marker.getObject()).getName());
		assertEquals(inView, shown);

		Marker shop = shopMarkers().get(0);
		aMap.performMarkerClick(shop);
		// The shop page is started through the application context, so it is read from there.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShopsDetailUI.class.getName(), page.getComponent().getClassName());
		ShopsDetailUI detail = Robolectric.buildActivity(ShopsDetailUI.class, page).setup().get();
		assertEquals(((ShopsInfo) shop.getObject()).getName(), ((TextView) detail.findViewById(R.id.shop_name)).getText().toString());
	}

	private List<Marker> shopMarkers() {
		// A marker counts as a shop only when its attached object is a ShopsInfo.
		List<Marker> shops = new ArrayList<Marker>();
		for (Marker marker : aMap.getMarkers())
			if (marker.getObject() instanceof ShopsInfo)
				shops.add(marker);
		return shops;
	}

	@Test
	public void theLocationIconFollowsASlowTurnAndStopsListeningWhenTheMapCloses() {
		SensorManager sensors = (SensorManager) map.getSystemService(Context.SENSOR_SERVICE);
		// The map registers its sensor listener asynchronously, so the test waits for it before
		// sending readings.
		await(() -> !shadowOf(sensors).getListeners().isEmpty());
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// 0.6 degrees a reading: the icon turns once the heading is more than 1 degree from it
		for (float degree = 0.6f; degree < 2.5f; degree += 0.6f)
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {degree, 0, 0}).build());
		// The readings sent are 0.6, 1.2, 1.8 and 2.4 degrees, and the next value, 3.0, ends the
		// loop. Starting the minimum at 0 means unrotated markers leave it alone, so the smallest
		// angle must be -2.4, the last heading with its sign reversed.
		float turned = 0;
		for (Marker m : aMap.getMarkers())
			turned = Math.min(turned, m.getRotateAngle());
		assertEquals(-2.4f, turned, 0.01f);

		// Destroying the tabs must remove every sensor listener. Setting the field to null stops
		// teardown from destroying them again.
		tabs.pause().stop().destroy();
		tabs = null;
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	private static boolean pageShowing(ViewPager pager, String text) {
		// Checks only the pager's current child views, so a page the pager has not created is
		// never found.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView content = (TextView) pager.getChildAt(i).findViewById(R.id.sys_info_content);
			if (content != null && text.equals(content.getText().toString()))
				return true;
		}
		return false;
	}

	@Test
	public void theServersSystemMessageShowsInTheMapPager() throws Exception {
		JSONObject msg = CityData.get().json.getJSONArray("sysMsgs").getJSONObject(0);
		ViewPager pager = (ViewPager) map.findViewById(R.id.sysViewPager);
		// The first system message from the server must appear in a page's content view with its
		// title as the text.
		await(() -> pager.getVisibility() == View.VISIBLE && pageShowing(pager, msg.optString("title")));

		// closing a later message drops that one alone
		ZXBusSysInfoModel later = new ZXBusSysInfoModel();
		later.setId("local-1");
		later.setContent("later");
		// Posting a system event with a local message must add a second page.
		EventBus.getDefault().post(new ZXBusSysEvent(0, 0, later));
		await(() -> pager.getAdapter().getCount() == 2 && pageShowing(pager, "later"));
		// Clicks the close button only on the child whose content reads "later". The check then
		// needs one page left, with the server's message still shown.
		for (int i = 0; i < pager.getChildCount(); i++)
			if ("later".equals(((TextView) pager.getChildAt(i).findViewById(R.id.sys_info_content)).getText().toString()))
				pager.getChildAt(i).findViewById(R.id.sys_info_close).performClick();
		await(() -> pager.getAdapter().getCount() == 1 && !pageShowing(pager, "later"));
		assertTrue(pageShowing(pager, msg.optString("title")));
	}
}
