/*
 * Feeds the JSON parsers hand-built replies in the server's shapes and checks the models they
 * build: open cities, stations, a line with two directions, live bus positions and route plans.
 * The point helper builds the road points that both directions of the line reply share.
 */
package com.raltalix.zhixingbus.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanStepModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.LineDetailModel;
import com.raltalix.zhixingbus.bus.model.PointInfoModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The parsers the bus jobs rest on, fed with replies in the server's forms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSONHandlerUtilTest {

	/**
	 * Fixed station ids, compared by value after parsing to show which station ended up where.
	 */
	private static final String A = "11111111-1111-1111-1111-111111111111";
	private static final String B = "22222222-2222-2222-2222-222222222222";
	private static final String C = "33333333-3333-3333-3333-333333333333";

	/**
	 * With a null station, builds a bare shape point with only latitude and longitude. Otherwise
	 * it adds a station id, the name "S" plus orderNo, the orderNo itself, x0/y0 and cityId 279.
	 * For example, point(26.51, A, 1) yields stationName "S1" and orderNo 1.
	 */
	private static String point(double lat, String station, int orderNo) {
		return "{\"attrs\":{\"latitude\":" + lat + ",\"longitude\":106.7" + (station == null ? ""
				: ",\"stationId\":\"" + station + "\",\"stationName\":\"S" + orderNo + "\",\"orderNo\":" + orderNo
						+ ",\"x0\":106.7,\"y0\":" + lat + ",\"cityId\":279") + "}}";
	}

	@Test
	public void openCitiesReadCenterAsLongitudeThenLatitude() {
		// The center string "106.71,26.57" is longitude first. The sort letters come from pinYin.
		List<ZXBusCityModel> cities = JSONHandlerUtil.parseOpenCityModels("[{\"id\":279,\"name\":\"贵阳市\",\"citycode\":\"0851\","
				+ "\"adcode\":\"520100\",\"isOpen\":1,\"provinceId\":24,\"pinYin\":\"guiyang\",\"center\":\"106.71,26.57\"}]");
		ZXBusCityModel city = cities.get(0);
		assertEquals(279, city.getCityId());
		assertEquals("520100", city.getAdCode());
		assertEquals(106.71, city.getLongitude(), 1e-9);
		assertEquals(26.57, city.getLatitude(), 1e-9);
		assertEquals("guiyang", city.getSortLetters());
	}

	@Test
	public void stationsKeepTheirIdsAndCityWhenGiven() {
		// Only the first station carries a cityId; the second gives just id, name and position.
		List<BusStationModel> stations = JSONHandlerUtil.parseStationInfo("[{\"id\":\"" + A + "\",\"name\":\"S1\",\"cityId\":279,"
				+ "\"latitude\":26.5,\"longitude\":106.7},{\"id\":\"" + B + "\",\"name\":\"S2\",\"latitude\":26.6,\"longitude\":106.8}]");
		assertEquals(2, stations.size());
		assertEquals(A, stations.get(0).getId());
		assertEquals(279, stations.get(0).getCityId());
		assertEquals("S2", stations.get(1).getStationName());
		assertEquals(26.6, stations.get(1).getLatitude(), 1e-9);
	}

	@Test
	public void lineDirectionsTakeTheirStationsFromThePointsInRoadOrder() {
		// Forward runs shape point, A, B, C. Back runs C, shape point, B, A, with orderNo 1, 0, 2,
		// 3.
		String line = "{\"forwardRoadPointList\":[" + point(26.50, null, 0) + "," + point(26.51, A, 1) + "," + point(26.52, B, 2) + ","
				+ point(26.53, C, 3) + "],\"backRoadPointList\":[" + point(26.53, C, 1) + "," + point(26.525, null, 0) + ","
				+ point(26.52, B, 2) + "," + point(26.51, A, 3) + "],\"attrs\":{\"id\":7,\"name\":\"7路\",\"cityName\":\"贵阳市\","
				+ "\"originatingStation\":\"S1\",\"terminalStation\":\"S3\",\"begintime\":\"06:00\",\"endtime\":\"22:00\","
				+ "\"price\":1.5,\"priceStr\":\"票价1.5元\"}}";
		BusLineModel model = JSONHandlerUtil.parseBusLineModelFromServer(line);
		assertEquals(7, model.getRoadId());
		// The attrs give only cityName, no cityId, so the city id is expected to stay -1.
		assertEquals(-1, model.getCityId());
		LineDetailModel forward = model.getLineDetailModel(0);
		LineDetailModel back = model.getLineDetailModel(1);
		// Each direction reads originating→terminal, and the back direction swaps the two ends.
		assertEquals("S1→S3", forward.getDirection());
		assertEquals("S3→S1", back.getDirection());
		assertEquals("S3", back.getOriginatingStation());
		assertEquals("S1", back.getTerminalStation());
		// All four points count as coordinates, the bare shape point included.
		assertEquals(4, forward.getDirectionCoordinates().size());
		PointInfoModel plain = forward.getDirectionCoordinates().get(0);
		// A point without a station gets an empty id rather than null.
		assertEquals("", plain.getStationid());
		List<BusStationModel> backStations = back.getStationModelList();
		assertEquals(C, backStations.get(0).getId());
		// The back stations follow the back list (C, B, A). A is the third, and its expected
		// orderNo 2 is its position in the parsed list, not the 3 in the reply.
		assertEquals(A, backStations.get(2).getId());
		assertEquals(2, backStations.get(2).getOrderNo());
	}

	@Test
	public void busPositionsTakeTheRoadOfTheirEntryAndDefaultTheTimes() {
		// The bus carries roadId 99 but sits in the entry for road 7. The second entry has no
		// busPos and no times.
		List<BusPosModel> list = JSONHandlerUtil.parseBusPositionModel("[{\"roadId\":7,\"direction\":1,\"sc\":2,\"t\":3,"
				+ "\"busPos\":[{\"attrs\":{\"latitude\":26.5,\"longitude\":106.7,\"busId\":\"7-1-1\",\"busno\":\"贵A00701\","
				+ "\"roadId\":99,\"stationId\":\"" + A + "\",\"angle\":90}}]},{\"roadId\":8,\"direction\":0}]");
		assertEquals(2, list.size());
		BusPosModel first = list.get(0);
		assertEquals(2, first.getsCount());
		// The entry carries t:3, yet the expected seconds is -1.
		assertEquals(-1, first.getSeconds());
		// The bus takes the roadId of its entry, 7, not its own 99.
		assertEquals(7, first.getBusGPSModels().get(0).getRoadId());
		assertEquals("贵A00701", first.getBusGPSModels().get(0).getBusNo());
		// A missing busPos gives an empty list, not null.
		assertEquals(0, list.get(1).getBusGPSModels().size());
		assertEquals(-1, list.get(1).getTime());
	}

	@Test
	public void routePlanStepsStartAtTheBoardingStationAndEndListingAtTheTerminal() throws Exception {
		// The five points are: a shape point ("-1"), boarding station A, another shape point,
		// terminal B, and C beyond the terminal.
		String step = "{\"type\":0,\"roadId\":7,\"roadName\":\"7路\",\"tName\":\"S3\",\"originStationId\":\"" + A
				+ "\",\"terminalStationId\":\"" + B + "\",\"dir\":0,\"points\":[{\"stationId\":\"-1\",\"latitude\":26.50,\"longitude\":106.7},"
				+ "{\"stationId\":\"" + A + "\",\"stationName\":\"S1\",\"latitude\":26.51,\"longitude\":106.7,\"sortNo\":1},"
				+ "{\"stationId\":\"-1\",\"latitude\":26.515,\"longitude\":106.7},"
				+ "{\"stationId\":\"" + B + "\",\"stationName\":\"S2\",\"latitude\":26.52,\"longitude\":106.7,\"sortNo\":2},"
				+ "{\"stationId\":\"" + C + "\",\"stationName\":\"S3\",\"latitude\":26.53,\"longitude\":106.7,\"sortNo\":3}]}";
		// The city id comes from the argument, not from the reply.
		List<BusRoutePlanModel> plans = JSONHandlerUtil.parseBusRoutePlanModels("[{\"describe\":\"7路\",\"busDistance\":2000,"
				+ "\"allWalk\":300,\"stations\":2,\"costTime\":15,\"cost\":1,\"scheme\":[" + step + "]}]", 279);
		BusRoutePlanModel plan = plans.get(0);
		assertEquals(279, plan.getCityId());
		assertEquals(15, plan.getTotalTime());
		// The plan's start station is the step's originStationId, A.
		assertEquals(A, plan.getStartStationModel().getId());
		BusRoutePlanStepModel stepModel = plan.getRoutePlanStepModels().get(0);
		// Only A and B are passed stations; C lies past the terminal. Four of the five points are
		// kept, the last kept one carrying the id "-1".
		assertEquals(2, stepModel.getPassStationModels().size());
		assertEquals(4, stepModel.getPointInfoModels().size());
		assertEquals("-1", stepModel.getPointInfoModels().get(3).getStationid());
		// An empty reply gives null, not an empty list.
		assertNull(JSONHandlerUtil.parseBusRoutePlanModels("", 279));
	}
}
