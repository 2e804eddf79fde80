package com.raltalix.zhixingbus.karamay;

import static org.junit.Assert.assertEquals;

import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.activity.ZXBusMapActivity;
import com.raltalix.zhixingbus.karamay.location.LocationManager;
import com.raltalix.zhixingbus.testsupport.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import standin.server.State;

/** The map fetches the server's Karamay command and the fixes are submitted as it asks; pushed commands start and stop it. */
public class KaramayTest extends PushTestBase {

	@After
	public void home() {
		System.clearProperty("standin.location.lat");
		System.clearProperty("standin.location.lng");
	}

	private static double submittedLat(State.User u) {
		synchronized (Backend.state()) {
			return u.lat;
		}
	}

	/** The next fix is at this latitude: a zoom change asks for it. */
	private static void fixAt(double lat) {
		System.setProperty("standin.location.lat", String.valueOf(lat));
		System.setProperty("standin.location.lng", "106.7102");
		LocationManager.getInstance().startLocationAsync(17);
	}

	@Test
	public void theServersCommandHasTheFixesSubmittedAndPushedCommandsChangeIt() throws Exception {
		State.User u = loggedIn();
		runServiceStarts(); // the push service's client id, which the map's first request needs
		ZXBusPreferences.getInstance().setLastSubmitKaramayTime(0); // the device last submitted long ago
		System.setProperty("standin.location.lat", "26.5801");
		System.setProperty("standin.location.lng", "106.7102");
		start(ZXBusMapActivity.class);
		// the command comes with the map's first requests; a zoom change hands the last fix on again
		Backend.await(() -> {
			LocationManager.getInstance().startLocationAsync(16);
			return submittedLat(u) == 26.5801;
		});
		assertEquals(106.7102, u.lng, 1e-9);

		// the server's command asks for one fix in 30 s; a pushed one for every fix
		push(6, new JSONObject().put("cmd", 1).put("orderNo", "push-1").put("repeat", 10).put("minRandom", 0).put("maxRandom", 1)
				.put("url", Backend.ensureStarted() + "/api/update_user_gps"), u.id, 0);
		fixAt(26.5811);
		Backend.await(() -> submittedLat(u) == 26.5811);

		push(6, new JSONObject().put("cmd", 0), u.id, 0);
		fixAt(26.5821);
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(26.5811, submittedLat(u), 1e-9);
	}
}
