// Stands in for the app backend's and the AMap search service's city data: one city (Guiyang, adCode 520100)
// read from standin/city-520100.json on the class path, shared by the backend stand-in server and the AMap
// search replacement.
package standin.data;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityData {

	public static class City {
		public int cityId, provinceId;
		public String cityName, adCode, cityCode;
		public double lat, lng;
	}

	public static class Station {
		public String id, name;
		public double lat, lng;
	}

	public static class Direction {
		public int direction;
		public List<String> stationIds = new ArrayList<String>();
		public List<double[]> points = new ArrayList<double[]>();
	}

	public static class Line {
		public int roadId;
		public String name, beginTime, endTime;
		public double price;
		public Direction[] dirs = new Direction[2];
	}

	public static class Place {
		public String id, name, address, type;
		public double lat, lng;
	}

	private static CityData instance;

	public final City city = new City();
	public final List<Station> stations = new ArrayList<Station>();
	public final List<Line> lines = new ArrayList<Line>();
	public final List<Place> places = new ArrayList<Place>();
	/** The whole file, for the sections only the server reads. */
	public final JSONObject json;
	private final Map<String, Station> stationById = new LinkedHashMap<String, Station>();
	private final Map<Integer, Line> lineById = new LinkedHashMap<Integer, Line>();

	public static synchronized CityData get() {
		if (instance == null) {
			try (InputStream in = CityData.class.getResourceAsStream("/standin/city-520100.json")) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				instance = new CityData(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
			} catch (Exception e) {
				throw new IllegalStateException("standin/city-520100.json", e);
			}
		}
		return instance;
	}

	private CityData(JSONObject o) throws Exception {
		json = o;
		JSONObject c = o.getJSONObject("city");
		city.cityId = c.getInt("cityId");
		city.provinceId = c.getInt("provinceId");
		city.cityName = c.getString("cityName");
		city.adCode = c.getString("adCode");
		city.cityCode = c.getString("cityCode");
		city.lat = c.getDouble("latitude");
		city.lng = c.getDouble("longitude");
		JSONArray a = o.getJSONArray("stations");
		for (int i = 0; i < a.length(); i++) {
			JSONObject s = a.getJSONObject(i);
			Station st = new Station();
			st.id = s.getString("id");
			st.name = s.getString("name");
			st.lat = s.getDouble("latitude");
			st.lng = s.getDouble("longitude");
			stations.add(st);
			stationById.put(st.id, st);
		}
		a = o.getJSONArray("lines");
		for (int i = 0; i < a.length(); i++) {
			JSONObject l = a.getJSONObject(i);
			Line line = new Line();
			line.roadId = l.getInt("roadId");
			line.name = l.getString("name");
			line.beginTime = l.getString("beginTime");
			line.endTime = l.getString("endTime");
			line.price = l.getDouble("price");
			JSONArray ds = l.getJSONArray("directions");
			for (int k = 0; k < ds.length(); k++) {
				JSONObject d = ds.getJSONObject(k);
				Direction dir = new Direction();
				dir.direction = d.getInt("direction");
				JSONArray ids = d.getJSONArray("stationIds");
				for (int j = 0; j < ids.length(); j++)
					dir.stationIds.add(ids.getString(j));
				JSONArray pts = d.getJSONArray("points");
				for (int j = 0; j < pts.length(); j++)
					dir.points.add(new double[] { pts.getJSONArray(j).getDouble(0), pts.getJSONArray(j).getDouble(1) });
				line.dirs[dir.direction] = dir;
			}
			lines.add(line);
			lineById.put(line.roadId, line);
		}
		a = o.optJSONArray("places");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject p = a.getJSONObject(i);
			Place pl = new Place();
			pl.id = p.getString("id");
			pl.name = p.getString("name");
			pl.address = p.optString("address");
			pl.type = p.optString("type");
			pl.lat = p.getDouble("latitude");
			pl.lng = p.getDouble("longitude");
			places.add(pl);
		}
	}

	public Station station(String id) {
		return stationById.get(id);
	}

	public Line line(int roadId) {
		return lineById.get(roadId);
	}

	/** The lines that stop at a station. */
	public List<Line> linesAt(String stationId) {
		List<Line> r = new ArrayList<Line>();
		for (Line l : lines)
			if (l.dirs[0].stationIds.contains(stationId))
				r.add(l);
		return r;
	}

	/** Distance in metres between two points. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
