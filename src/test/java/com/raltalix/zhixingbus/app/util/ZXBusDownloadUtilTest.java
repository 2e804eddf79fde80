/*
 * Points the download util at an address that refuses connections and checks that both downloads
 * still post their event, one for the open-city file and one for a city's station file. The test
 * registers itself on the default EventBus for the length of each test and keeps the latest event
 * of each kind. The asserts follow the calls directly, so the events arrive before the calls
 * return.
 */
package com.raltalix.zhixingbus.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.bus.event.ZXBusDownloadStationEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetOpenCityEvent;
import com.raltalix.zhixingbus.testsupport.Backend;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The open-city and station files, downloaded from the backend stand-in into the events the
 * Application stores.
 */
@RunWith(RobolectricTestRunner.class)
public class ZXBusDownloadUtilTest {

	private ZXBusGetOpenCityEvent cityEvent;
	private ZXBusDownloadStationEvent stationEvent;
	/**
	 * Events posted on any other thread are ignored; see the city handler.
	 */
	private Thread testThread;

	@BeforeClass
	public static void startBackend() {
		Backend.ensureStarted();
	}

	@Before
	public void setUp() {
		// Each test has a new Application and database; the static one dates from the first test.
		ZXBusAfinalDbUtil.finalDb = ZXBusApplication.getInstance().getFinalDb();
		testThread = Thread.currentThread();
		// Registration routes the posted events to the handlers below. It is undone in tearDown so
		// later tests do not deliver to a stale instance.
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(ZXBusGetOpenCityEvent event) {
		// Keeps only the event from this test's own call, not one posted from another thread.
		if (Thread.currentThread() == testThread) {
			cityEvent = event;
		}
	}

	public void onEvent(ZXBusDownloadStationEvent event) {
		stationEvent = event;
	}

	@Test
	public void unreachableFilesPostFailures() {
		// Port 1 on the loopback address refuses the connection, so the download fails at once.
		// Status 1 is what the failure posts here.
		ZXBusDownloadUtil.downloadOpenCity("http://127.0.0.1:1/download_open_city_file");
		assertEquals(1, cityEvent.getStatus());
		ZXBusDownloadUtil.downloadCityStation("http://127.0.0.1:1/download_station_file", 279);
		// A failed station download still posts its event, with a null station list.
		assertNull(stationEvent.getStationModels());
	}
}
