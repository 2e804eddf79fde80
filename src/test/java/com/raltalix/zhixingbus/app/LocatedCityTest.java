package com.raltalix.zhixingbus.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.karamay.location.LocationManager;
import com.raltalix.zhixingbus.start.EventBusHost;
import com.raltalix.zhixingbus.testsupport.Backend;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A fix from the location service reaches the Application and sets the located city. */
@RunWith(RobolectricTestRunner.class)
public class LocatedCityTest {

	private ZXBusApplication app;

	@BeforeClass
	public static void server() {
		Backend.ensureStarted();
	}

	@Before
	public void openCitiesSaved() {
		EventBusHost.wake();
		app = (ZXBusApplication) RuntimeEnvironment.getApplication();
		Backend.await(() -> app.isCityUpdateComplet);
		// Not located yet.
		app.mLocationModel.setAdCode("");
		app.mLocationModel.setCityId(0);
		app.mLocationModel.setCityName("");
	}

	@After
	public void leave() {
		LocationManager.getInstance().stopLocationAsync();
		System.clearProperty("standin.location.city");
		System.clearProperty("standin.location.citycode");
		EventBus.getDefault().unregister(app);
	}

	/**
	 * Asks for a fix as the splash does, with a fresh request (as on a change of vehicle), and waits
	 * for the located city to take this code.
	 */
	private void locate(String adCode) {
		LocationManager.getInstance().getLocationAsync();
		LocationManager.getInstance().startLocationAsync(LocationManager.LOACTION_DEFAULT_PERIOD, true);
		Backend.await(() -> adCode.equals(app.mLocationModel.getAdCode()));
	}

	@Test
	public void aFixInAnOpenCityTakesThatCityFromTheTable() {
		ZXBusCityModel stored = ZXBusAfinalDbUtil.findCityModelByAdCode("5201");
		assertNotNull(stored);
		locate(stored.getAdCode());
		assertEquals(stored.getCityId(), app.mLocationModel.getCityId());
		assertEquals(stored.getCityName(), app.mLocationModel.getCityName());
		assertEquals(stored.getIsOpen(), app.mLocationModel.getIsOpen());
	}

	/**
	 * The first fix a request hands on may be the last one known from before, and the one station
	 * check for a located city goes for its city; located here first, the next fix makes that check.
	 */
	private void locateForTheStationCheck(String adCode) {
		locate(adCode);
		app.isDownload = false;
		locate(adCode);
	}

	private static boolean stationsStored(int cityId) {
		return ZXBusAfinalDbUtil.findStationVersionById(cityId) == 1
				&& !ZXBusAfinalDbUtil.findStationByLatlng(26.577337, 106.713724, cityId).isEmpty();
	}

	@Test
	public void theLocatedCitysCurrentStationsAreKept() {
		ZXBusCityModel stored = ZXBusAfinalDbUtil.findCityModelByAdCode("5201");
		BusStationModel station = new BusStationModel(UUID.randomUUID(), "喷水池", "贵阳市", 26.577337, 106.713724);
		station.setCityId(stored.getCityId());
		ZXBusAfinalDbUtil.batchSaveStationInfo(Arrays.asList(station));
		stored.setStationsVersion(1);
		ZXBusAfinalDbUtil.updateOpenCityInfo(stored);
		app.updateSlectionModel(stored); // its stations are current, so no station check fetches any
		locateForTheStationCheck(stored.getAdCode());
		Backend.await(() -> app.isDownload);
		assertTrue(stationsStored(stored.getCityId()));
	}

	@Test
	public void stationsFetchedForTheLocatedCityAreFiledUnderIt() {
		ZXBusCityModel stored = ZXBusAfinalDbUtil.findCityModelByAdCode("5201");
		app.updateSlectionModel(ZXBusAfinalDbUtil.findCityModelByCityId(280)); // another city is selected
		locateForTheStationCheck(stored.getAdCode());
		Backend.await(() -> stationsStored(stored.getCityId()));
	}

	@Test
	public void aFixInACityNotInTheTableKeepsTheNameTheFixGives() {
		System.setProperty("standin.location.city", "深圳市");
		System.setProperty("standin.location.citycode", "440300");
		locate("440300");
		assertEquals(ZXBusUtil.converCityName("深圳市"), app.mLocationModel.getCityName());
	}
}
