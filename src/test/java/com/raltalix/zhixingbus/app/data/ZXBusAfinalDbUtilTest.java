/*
 * Tests ZXBusAfinalDbUtil against the database file the Application opens: the upgrade from 380 to
 * 381, open-city replacement and lookup, stations found in a box around a point, line points and
 * stations per key, and search history. The upgrade test reopens the database and points finalDb
 * at it again. The helpers build cities, stations, points and records with only the fields these
 * lookups use.
 */
package com.raltalix.zhixingbus.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.MasterInfoModel;
import com.raltalix.zhixingbus.bus.model.PointInfoModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRecordModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local database through the app's own ZXBusAfinalDbUtil, opened by the Application. */
@RunWith(RobolectricTestRunner.class)
public class ZXBusAfinalDbUtilTest {
	private ZXBusApplication app;

	@Before
	public void setUp() {
		app = ZXBusApplication.getInstance();
		// the util keeps the database of the first Application of this JVM; use this test's
		ZXBusAfinalDbUtil.finalDb = app.getFinalDb();
	}

	@Test
	public void databaseOpensAt381AndTheUpgradeAddsTheMasterColumns() throws Exception {
		// The raw handle opens the same afinal.db file, so the schema written here is what
		// initAfinalDb finds.
		SQLiteDatabase raw = SQLiteDatabase.openDatabase(app.getDatabasePath("afinal.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		assertEquals(381, raw.getVersion());
		// a database of version 380, whose master table lacks the points and balance
		raw.execSQL("DROP TABLE IF EXISTS zxbus_master");
		raw.execSQL("CREATE TABLE zxbus_master (id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, nickName TEXT)");
		raw.execSQL("INSERT INTO zxbus_master (userId, nickName) VALUES (?, ?)", new Object[] { "u1", "old" });
		// Version 380, with a master table lacking greenPoints and balance, is the state the
		// upgrade must bring to 381.
		raw.setVersion(380);
		raw.close();
		// initAfinalDb is private, so reflection invokes it to reopen the file and run the
		// upgrade; finalDb is reassigned because the util still holds the old handle.
		Method init = ZXBusApplication.class.getDeclaredMethod("initAfinalDb");
		init.setAccessible(true);
		init.invoke(app);
		ZXBusAfinalDbUtil.finalDb = app.getFinalDb();

		raw = SQLiteDatabase.openDatabase(app.getDatabasePath("afinal.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = raw.rawQuery("SELECT greenPoints, balance FROM zxbus_master WHERE userId=?", new String[] { "u1" });
		assertTrue(c.moveToFirst());
		assertFalse("the listener's columns come with default 0", c.isNull(0) || c.isNull(1));
		c.close();
		assertEquals(381, raw.getVersion());
		raw.close();
		// The row written before the upgrade keeps its nickname, and its new column saves and
		// reads back through the util.
		MasterInfoModel master = ZXBusAfinalDbUtil.findMasterInfo("u1");
		assertEquals("old", master.getNickName());
		master.setGreenPoints(12);
		ZXBusAfinalDbUtil.saveMasterInfo(master);
		assertEquals(12, ZXBusAfinalDbUtil.findMasterInfo("u1").getGreenPoints());
	}

	@Test
	public void openCitiesAreReplacedAndFoundByAdCodeOrCityCode() {
		ZXBusAfinalDbUtil.saveOpenCityInfo(Arrays.asList(city(1, "650200", "0990"), city(2, "110100", "010")));
		assertEquals(2, ZXBusAfinalDbUtil.findCityModels().size());
		// A four-digit code matches the start of adCode, so 6502 finds 650200, while 010 finds
		// city 2 by cityCode; 4403 matches nothing saved.
		assertEquals(1, ZXBusAfinalDbUtil.findCityModelByAdCode("6502").getCityId());
		assertEquals(2, ZXBusAfinalDbUtil.findCityModelByAdCode("010").getCityId());
		assertNull(ZXBusAfinalDbUtil.findCityModelByAdCode("4403"));

		ZXBusCityModel update = city(1, "650200", "0990");
		update.setStationsVersion(7);
		ZXBusAfinalDbUtil.updateOpenCityInfo(update);
		assertEquals(7, ZXBusAfinalDbUtil.findStationVersionById(1));

		// Saving a new list replaces all cities: only city 3 remains, and the stations version of
		// the removed city 1 reads as 0.
		ZXBusAfinalDbUtil.saveOpenCityInfo(Arrays.asList(city(3, "440300", "0755")));
		assertEquals(1, ZXBusAfinalDbUtil.findCityModels().size());
		assertNull(ZXBusAfinalDbUtil.findCityModelByAdCode("6502"));
		assertEquals(0, ZXBusAfinalDbUtil.findStationVersionById(1));
	}

	@Test
	public void aCitysStationsAreBatchSavedAndFoundInsideTheBox() {
		// Around 45.600, 84.880, edge is 0.0029 off on both axes and is found, while north and
		// east are 0.0031 off and left out, so the box half-width lies between 0.0029 and 0.0031
		// degrees.
		ZXBusAfinalDbUtil.batchSaveStationInfo(Arrays.asList(station(1, "in", 45.600, 84.880), station(1, "edge", 45.6029, 84.8771),
				station(1, "north", 45.6031, 84.880), station(1, "east", 45.600, 84.8831)));
		// A station of city 2 at the very centre shows the lookup also filters by city.
		ZXBusAfinalDbUtil.batchSaveStationInfo(Arrays.asList(station(2, "other city", 45.600, 84.880)));

		List<BusStationModel> found = ZXBusAfinalDbUtil.findStationByLatlng(45.600, 84.880, 1);
		assertEquals(new HashSet<String>(Arrays.asList("in", "edge")), new HashSet<String>(names(found)));
		assertEquals(found.get(0).getId(), found.get(0).getUuid().toString());

		// a new download replaces the city's stations and leaves the other city's
		ZXBusAfinalDbUtil.batchSaveStationInfo(Arrays.asList(station(1, "new", 45.601, 84.881)));
		assertEquals(Arrays.asList("new"), names(ZXBusAfinalDbUtil.findStationByLatlng(45.600, 84.880, 1)));
		assertEquals(1, ZXBusAfinalDbUtil.findStationByLatlng(45.600, 84.880, 2).size());
	}

	@Test
	public void aLinesPointsAndStationsAreKeptPerRoadDirectionAndCity() {
		// The last two keys go to save and find in opposite order: save(5, 0, 1) is read by
		// find(5, 1, 0), and save(5, 0, 2) by find(5, 2, 0).
		ZXBusAfinalDbUtil.saveRoadPointInfo(5, 0, 1, points(3));
		ZXBusAfinalDbUtil.saveRoadPointInfo(5, 1, 1, points(2));
		ZXBusAfinalDbUtil.saveRoadPointInfo(5, 0, 2, points(4));
		List<PointInfoModel> forward = ZXBusAfinalDbUtil.findRoadPointInfoById(5, 1, 0);
		assertEquals(3, forward.size());
		// found in the order of the path
		assertEquals(45.600, forward.get(0).getLatitude(), 1e-9);
		assertEquals(45.602, forward.get(2).getLatitude(), 1e-9);
		assertEquals(2, ZXBusAfinalDbUtil.findRoadPointInfoById(5, 1, 1).size());
		assertEquals(4, ZXBusAfinalDbUtil.findRoadPointInfoById(5, 2, 0).size());
		// Saving the same key again replaces its points, leaving one.
		ZXBusAfinalDbUtil.saveRoadPointInfo(5, 0, 1, points(1));
		assertEquals(1, ZXBusAfinalDbUtil.findRoadPointInfoById(5, 1, 0).size());

		BusStationModel first = station(1, "first", 45.60, 84.88);
		first.setOrderNo(1);
		BusStationModel second = station(1, "second", 45.61, 84.88);
		second.setOrderNo(2);
		// The stations are given out of order, yet findRoadStationById returns them by orderNo,
		// and the rename through savaStationInfo shows the name is read from the station rows.
		List<BusStationModel> stations = Arrays.asList(second, first);
		ZXBusAfinalDbUtil.saveRoadAndStationRelation(5, 1, 0, stations);
		ZXBusAfinalDbUtil.savaStationInfo(stations);
		second.setStationName("second renamed");
		ZXBusAfinalDbUtil.savaStationInfo(Arrays.asList(second));
		assertEquals(Arrays.asList("first", "second renamed"), names(ZXBusAfinalDbUtil.findRoadStationById(5, 1, 0)));
		assertTrue(ZXBusAfinalDbUtil.findRoadStationById(5, 1, 1).isEmpty());
	}

	@Test
	public void searchHistoryIsKeptPerTypeAndClearedButForTypes3And4() {
		for (ZXBusRecordModel r : Arrays.asList(record(1, "1路", 5), record(2, "Joe's", 0), record(3, "家", 0))) {
			if (!ZXBusAfinalDbUtil.isRecordExist(r)) {
				ZXBusAfinalDbUtil.saveRecordModel(r);
			}
		}
		assertTrue(ZXBusAfinalDbUtil.isRecordExist(record(1, "1路", 5)));
		// a line record matches its road too, a place record only its keyword and type
		assertFalse(ZXBusAfinalDbUtil.isRecordExist(record(1, "1路", 6)));
		assertTrue(ZXBusAfinalDbUtil.isRecordExist(record(2, "Joe's", 9)));
		assertFalse(ZXBusAfinalDbUtil.isRecordExist(record(1, "Joe's", 0)));
		assertEquals(1, ZXBusAfinalDbUtil.findRecordModelByWhere("recordType='2'").size());
		// Both are raw where clauses: one type-2 record, and two records outside types 3 and 4.
		assertEquals(2, ZXBusAfinalDbUtil.findRecordModelByWhere("recordType!='3' and recordType!='4'").size());

		// deleteRecordModels clears every record except types 3 and 4, so the type-3 entry 家 is
		// still found afterwards.
		ZXBusAfinalDbUtil.deleteRecordModels();
		assertTrue(ZXBusAfinalDbUtil.findRecordModelByWhere("recordType!='3' and recordType!='4'").isEmpty());
		assertEquals(1, ZXBusAfinalDbUtil.findRecordModels("家", 3).size());
	}

	private static ZXBusCityModel city(int cityId, String adCode, String cityCode) {
		ZXBusCityModel city = new ZXBusCityModel();
		city.setCityId(cityId);
		city.setAdCode(adCode);
		city.setCityCode(cityCode);
		city.setCityName("city" + cityId);
		return city;
	}

	private static BusStationModel station(int cityId, String name, double lat, double lng) {
		BusStationModel station = new BusStationModel(UUID.randomUUID(), name, "", lat, lng);
		station.setCityId(cityId);
		return station;
	}

	private static List<PointInfoModel> points(int n) {
		List<PointInfoModel> points = new ArrayList<PointInfoModel>();
		for (int i = 0; i < n; i++) {
			PointInfoModel p = new PointInfoModel();
			// as parsed: ids restart at 0 for every line, and only station points have an orderno
			p.setId(i);
			p.setOrderno(i == 1 ? 9 : -1);
			// Latitudes step by 0.001 from 45.6, so the third point is 45.602, which the
			// path-order check relies on.
			p.setLatitude(45.6 + i * 0.001);
			p.setLongitude(84.88);
			points.add(p);
		}
		return points;
	}

	private static ZXBusRecordModel record(int type, String keyword, int roadId) {
		ZXBusRecordModel record = new ZXBusRecordModel();
		record.setRecordType(type);
		record.setKeyword(keyword);
		record.setRoadId(roadId);
		record.setCityId(1);
		return record;
	}

	private static List<String> names(List<BusStationModel> stations) {
		List<String> names = new ArrayList<String>();
		for (BusStationModel s : stations) {
			names.add(s.getStationName());
		}
		return names;
	}
}
