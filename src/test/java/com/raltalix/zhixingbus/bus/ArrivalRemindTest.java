/*
 * Runs the arrival reminder end to end on a line fetched from the backend. Clicking the notify
 * area on two rows of the line detail list sets the boarding and alighting stations and starts the
 * reminder service. The service is first run without the line cached, then with it, while the test
 * advances the server clock and the main looper until both reminders have fired. The shared server
 * clock shift is reset after each test.
 */
package com.raltalix.zhixingbus.bus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.service.ZXBusRemindService;
import com.raltalix.zhixingbus.bus.adapter.BusLineDetailAdapter;
import com.raltalix.zhixingbus.bus.event.ZXBusGetRemindInfoEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRemindEvent;
import com.raltalix.zhixingbus.bus.model.BusLineModel;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.data.CityData;
import standin.server.BusApi;

/** Boarding and alighting stations set on a line start the reminder, which fires as the server's bus comes. */
@RunWith(RobolectricTestRunner.class)
public class ArrivalRemindTest {

	@Before
	public void ready() {
		BusFixtures.appReady();
	}

	@After
	public void clock() {
		// The shift moves the server's bus clock; left set, it would carry into later tests.
		BusApi.clockShift = 0;
	}

	@Test
	public void bothRemindersFireAsTheBusArrivesAndTheServiceStops() throws InterruptedException {
		BusLineModel line = BusFixtures.line(1);
		// the line as its detail screen caches it (ZXBusHandlerRoadUtil's key: road id + city id)
		ZXBusApplication.getInstance().mbuslineMap = new HashMap<String, BusLineModel>();
		// The key is road id and city id joined as strings, so road 1 in city 279 is "1279".
		ZXBusApplication.getInstance().mbuslineMap.put(line.getRoadId() + "" + line.getCityId(), line);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// No buses in either direction ("0" and "1"), and empty texts for both, so the rows show
		// only stations.
		HashMap<String, HashMap<String, String>> buses = new HashMap<String, HashMap<String, String>>();
		buses.put("0", new HashMap<String, String>());
		buses.put("1", new HashMap<String, String>());
		HashMap<String, String> none = new HashMap<String, String>();
		none.put("0", "");
		none.put("1", "");
		ListView list = new ListView(host);
		// The last argument selects direction 0, whose stations the rows below index.
		BusLineDetailAdapter adapter = new BusLineDetailAdapter(host, null, line, buses, none, none, 0);
		list.setAdapter(adapter);
		// Row 3 sets the boarding station and row 6 the alighting one, in that order. They are
		// station indexes 3 and 6 of direction 0.
		adapter.getView(3, null, list).findViewById(R.id.notify_layout).performClick();
		adapter.getView(6, null, list).findViewById(R.id.notify_layout).performClick();
		ZXBusApplication app = ZXBusApplication.getInstance();
		CityData.Station boarding = BusFixtures.station(1, 0, 3), alighting = BusFixtures.station(1, 0, 6);
		assertEquals(boarding.name, app.remindModel.getOriginatingStationModel().getStationName());
		assertEquals(alighting.name, app.remindModel.getTerminalStationModel().getStationName());
		Intent started;
		do { // the start also starts KaramayService; the reminder service must be among what was started
			// Each call takes the next started service, so the loop drains them until the reminder
			// service appears.
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull(started);
		} while (!ZXBusRemindService.class.getName().equals(started.getComponent().getClassName()));

		// started while the line is not in the cache (as after a restart): no station to watch yet
		HashMap<String, BusLineModel> cached = app.mbuslineMap;
		app.mbuslineMap = new HashMap<String, BusLineModel>();
		// This run must end without trouble; the cache is restored only afterwards, for the real
		// run.
		Robolectric.buildService(ZXBusRemindService.class, started).create().startCommand(0, 1).destroy();
		app.mbuslineMap = cached;

		BusFixtures.Catcher catcher = new BusFixtures.Catcher();
		ZXBusRemindService service = Robolectric.buildService(ZXBusRemindService.class, started).create().startCommand(0, 1).get();
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// Up to 200 rounds, stopping once both reminders have been posted.
		for (int i = 0; i < 200 && catcher.count(ZXBusRemindEvent.class) < 2; i++) {
			// the poll's answer, unless it is lost on the way (then the next poll samples again)
			int polls = catcher.count(ZXBusGetRemindInfoEvent.class);
			// Waits up to 5 s for one more poll answer, idling the main looper meanwhile.
			for (long end = System.currentTimeMillis() + 5000; catcher.count(ZXBusGetRemindInfoEvent.class) == polls
					&& System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			shadowOf(Looper.getMainLooper()).idle();
			// Between the two reminders (start flag set, end flag not), the latest dialog must
			// name the boarding station.
			if (catcher.count(ZXBusRemindEvent.class) == 1 && app.remindModel.issRemindFlag() && !app.remindModel.iseRemindFlag()) {
				Dialog shown = ShadowDialog.getLatestDialog();
				assertTrue(((TextView) shown.findViewById(R.id.dialog_message)).getText().toString().contains(boarding.name));
			}
			// Moves the server's bus 10 s ahead and lets 5 s of looper time pass for the next
			// poll.
			BusApi.clockShift += 10_000;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		}
		assertEquals(2, catcher.count(ZXBusRemindEvent.class));
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString().contains(alighting.name));
		// The alighting reminder vibrates in this on/off pattern, in milliseconds.
		assertArrayEquals(new long[] { 300, 1000, 1000, 1000, 300 }, shadowOf(vibrator).getPattern());
		// After 30 s more of looper time the service must have stopped itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(shadowOf(service).isStoppedBySelf());
		catcher.close();
	}
}
