/*
 * Waits for the open-city list that the Application downloads at start and checks the saved rows
 * for the backend's thirteen cities. It then selects city 279 and waits for its stations to be
 * stored. The test starts no download itself and only reads the database and preferences.
 */
package com.raltalix.zhixingbus.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.testsupport.Backend;

/** The Application's open-city version check, file download and save, then the selected city's stations. */
@RunWith(RobolectricTestRunner.class)
public class OpenCityDownloadTest {

	@BeforeClass
	public static void server() {
		Backend.ensureStarted();
	}

	@Test
	public void openCitiesThenSelectedCityStationsAreSaved() {
		ZXBusApplication app = (ZXBusApplication) RuntimeEnvironment.getApplication();
		// Open-cities version 1 in the preferences marks the city file as saved, so the row checks
		// below run only after the download.
		Backend.await(() -> ZXBusPreferences.getInstance().getOpenCitiesVersion() == 1);
		assertEquals(13, ZXBusAfinalDbUtil.findCityModels().size());
		ZXBusCityModel guiyang = ZXBusAfinalDbUtil.findCityModelByCityId(279);
		assertEquals("520100", guiyang.getAdCode());
		assertEquals(1, guiyang.getIsOpen());
		assertEquals(26.574634, guiyang.getLatitude(), 1e-9);
		assertEquals(0, ZXBusAfinalDbUtil.findCityModelByCityId(280).getIsOpen());

		app.updateSlectionModel(guiyang);
		// The wait ends only when city 279 has stations version 1 and at least one station in the
		// box around 26.577337, 106.713724.
		Backend.await(() -> ZXBusAfinalDbUtil.findStationVersionById(279) == 1
				&& !ZXBusAfinalDbUtil.findStationByLatlng(26.577337, 106.713724, 279).isEmpty());
		List<String> names = new ArrayList<String>();
		for (BusStationModel station : ZXBusAfinalDbUtil.findStationByLatlng(26.577337, 106.713724, 279)) {
			names.add(station.getStationName());
		}
		assertTrue(names.contains("喷水池"));
	}
}
