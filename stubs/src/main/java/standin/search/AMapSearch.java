// Stands in for the AMap search service's server: the com.amap.api.services searches over standin.data.CityData, answered on the main looper.
package standin.search;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import standin.data.CityData;
import standin.data.CityData.Direction;
import standin.data.CityData.Line;
import standin.data.CityData.Place;
import standin.data.CityData.Station;

public final class AMapSearch {
	static final double WALK_SPEED = 1.2, BUS_SPEED = 5.0; // m/s; the bus's average includes its stops
	static final double NEAR_STOP = 1000, FAR_STOP = 3000, CITY_RADIUS = 40000; // m
	static final int TRANSFER_WAIT = 300, MAX_PLANS = 6; // s, plans
	static final String STOP_TYPE = "交通设施服务;公交车站";
	static final Pattern ADDRESS = Pattern.compile("^(.*?[区县])?(.*?(?:路|街|巷|大道))?(\\d+号)?(.*)$");
	static final Pattern ROAD = Pattern.compile(".*(路|街|巷|大道)");

	private AMapSearch() {
	}

	static CityData data() {
		return CityData.get();
	}

	/** Calls r on the main looper, after the caller returns, when there is a listener to call. */
	public static void deliver(Runnable r, Object listener) {
		if (listener != null)
			new Handler(Looper.getMainLooper()).post(r);
	}

	/** Whether a query's city (name, adCode or city code; empty means anywhere) is the data set's city. */
	public static boolean inCity(String city) {
		if (city == null || city.trim().isEmpty())
			return true;
		CityData.City c = data().city;
		String s = city.trim(), name = c.cityName.replaceAll("市$", "");
		return s.equals(c.adCode) || s.equals(c.cityCode) || s.startsWith(name);
	}

	public static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
		if (pageSize <= 0)
			return new ArrayList<T>(all);
		int from = Math.min(all.size(), Math.max(0, pageNum) * pageSize);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}

	public static int pageCount(int total, int pageSize) {
		return pageSize <= 0 ? (total > 0 ? 1 : 0) : (total + pageSize - 1) / pageSize;
	}

	public static double distance(LatLonPoint a, double lat, double lng) {
		return CityData.distance(a.getLatitude(), a.getLongitude(), lat, lng);
	}

	static LatLonPoint point(double lat, double lng) {
		return new LatLonPoint(lat, lng);
	}

	/** The province name, when the data set's city names one. */
	static String province() {
		org.json.JSONObject c = data().json.optJSONObject("city");
		return c == null ? "" : c.optString("provinceName", "");
	}

	// ---- lines and stops

	static String lineName(Line l, int d) {
		List<String> ids = l.dirs[d].stationIds;
		return l.name + "(" + data().station(ids.get(0)).name + "--" + data().station(ids.get(ids.size() - 1)).name + ")";
	}

	static Date time(String hhmm) {
		try {
			return new SimpleDateFormat("HH:mm", Locale.US).parse(hhmm);
		} catch (Exception e) {
			return null;
		}
	}

	static double length(List<double[]> pts, int from, int to) {
		double m = 0;
		for (int i = from; i < to; i++)
			m += CityData.distance(pts.get(i)[0], pts.get(i)[1], pts.get(i + 1)[0], pts.get(i + 1)[1]);
		return m;
	}

	static List<LatLonPoint> points(List<double[]> pts, int from, int to) {
		List<LatLonPoint> r = new ArrayList<LatLonPoint>();
		for (int i = from; i <= to; i++)
			r.add(point(pts.get(i)[0], pts.get(i)[1]));
		return r;
	}

	/** One direction of a line with its stops (whose own line lists are left empty). */
	static BusLineItem lineItem(Line l, int d) {
		Direction dir = l.dirs[d];
		List<BusStationItem> stops = new ArrayList<BusStationItem>();
		for (String id : dir.stationIds)
			stops.add(stationItem(data().station(id), false));
		return new BusLineItem(lineName(l, d), stops, points(dir.points, 0, dir.points.size() - 1), time(l.beginTime), time(l.endTime),
				(float) length(dir.points, 0, dir.points.size() - 1));
	}

	static BusStationItem stationItem(Station s, boolean withLines) {
		List<BusLineItem> lines = new ArrayList<BusLineItem>();
		for (Line l : withLines ? data().lines : Collections.<Line>emptyList())
			for (int d = 0; d < 2; d++)
				if (l.dirs[d] != null && l.dirs[d].stationIds.contains(s.id))
					lines.add(lineItem(l, d));
		return new BusStationItem(s.id, s.name, point(s.lat, s.lng), lines);
	}

	/** Lines whose name (without "路") contains the keyword, exact names first; or, by id, the line with that road id. */
	public static List<BusLineItem> lines(String keyword, boolean byId) {
		String k = keyword == null ? "" : keyword.trim().replace("路", "");
		List<Line> hits = new ArrayList<Line>();
		for (Line l : data().lines) {
			String n = l.name.replace("路", "");
			if (byId ? String.valueOf(l.roadId).equals(k) : !k.isEmpty() && n.contains(k))
				hits.add(n.equals(k) ? 0 : hits.size(), l);
		}
		List<BusLineItem> r = new ArrayList<BusLineItem>();
		for (Line l : hits)
			for (int d = 0; d < 2; d++)
				if (l.dirs[d] != null)
					r.add(lineItem(l, d));
		return r;
	}

	/** Stops named like the keyword, exact names first, each with the lines stopping there. */
	public static List<BusStationItem> stations(String name) {
		String k = name == null ? "" : name.trim();
		List<BusStationItem> exact = new ArrayList<BusStationItem>(), part = new ArrayList<BusStationItem>();
		for (Station s : data().stations)
			if (s.name.equals(k))
				exact.add(stationItem(s, true));
			else if (!k.isEmpty() && (s.name.contains(k) || k.contains(s.name)))
				part.add(stationItem(s, true));
		exact.addAll(part);
		return exact;
	}

	// ---- POI

	static String linesAt(Station s) {
		StringBuilder b = new StringBuilder();
		for (Line l : data().lines)
			if (l.dirs[0].stationIds.contains(s.id) || l.dirs[1] != null && l.dirs[1].stationIds.contains(s.id))
				b.append(b.length() > 0 ? ";" : "").append(l.name);
		return b.toString();
	}

	/** Places and stops matching the keyword (and category), within the bound if one is set. */
	public static List<PoiItem> pois(String keyword, String category, PoiSearch.SearchBound bound) {
		final String k = keyword == null ? "" : keyword.trim();
		CityData.City c = data().city;
		final Map<PoiItem, double[]> rank = new LinkedHashMap<PoiItem, double[]>(); // {match rank, distance}
		for (Place p : data().places)
			rankPoi(rank, new PoiItem(p.id, point(p.lat, p.lng), p.name, p.address, c.cityName, c.adCode), p.type, k, category, bound);
		for (Station s : data().stations)
			rankPoi(rank, new PoiItem(s.id, point(s.lat, s.lng), s.name, linesAt(s), c.cityName, c.adCode), STOP_TYPE, k, category, bound);
		List<PoiItem> r = new ArrayList<PoiItem>(rank.keySet());
		final boolean byDistance = bound != null && bound.isDistanceSort();
		Collections.sort(r, new Comparator<PoiItem>() {
			public int compare(PoiItem a, PoiItem b) {
				return byDistance ? Double.compare(rank.get(a)[1], rank.get(b)[1]) : Double.compare(rank.get(a)[0], rank.get(b)[0]);
			}
		});
		return r;
	}

	static void rankPoi(Map<PoiItem, double[]> rank, PoiItem item, String type, String k, String category, PoiSearch.SearchBound bound) {
		if (category != null && !category.trim().isEmpty() && !type.contains(category.trim()))
			return;
		String t = item.getTitle();
		int m = k.isEmpty() ? (bound != null ? 3 : -1) : t.equals(k) ? 0 : t.startsWith(k) ? 1 : t.contains(k) ? 2
				: item.getSnippet() != null && item.getSnippet().contains(k) || type.contains(k) ? 3 : -1;
		double d = bound == null ? 0 : distance(bound.getCenter(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
		if (m >= 0 && (bound == null || d <= bound.getRange()))
			rank.put(item, new double[] { m, d });
	}

	// ---- geocoding

	/** {district, street, number} of a data set address such as "南明区翠微巷8号". */
	static String[] parse(String address) {
		Matcher m = ADDRESS.matcher(address == null ? "" : address);
		m.matches();
		return new String[] { nz(m.group(1)), nz(m.group(2)), nz(m.group(3)) };
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	static Place nearestPlace(double lat, double lng) {
		Place best = null;
		for (Place p : data().places)
			if (best == null || CityData.distance(lat, lng, p.lat, p.lng) < CityData.distance(lat, lng, best.lat, best.lng))
				best = p;
		return best;
	}

	static String districtAt(double lat, double lng) {
		Place p = nearestPlace(lat, lng);
		return p == null ? "" : parse(p.address)[0];
	}

	/** Points for a name: the city, a district, places by name or address, stops by name. */
	public static List<GeocodeAddress> geocode(String name) {
		String k = name == null ? "" : name.trim();
		CityData.City c = data().city;
		String pc = province() + c.cityName;
		List<GeocodeAddress> r = new ArrayList<GeocodeAddress>();
		if (k.isEmpty())
			return r;
		if (k.equals(c.adCode) || k.equals(c.cityCode) || k.equals(c.cityName) || k.equals(c.cityName.replaceAll("市$", "")))
			r.add(new GeocodeAddress(pc, c.cityName, "", c.adCode, point(c.lat, c.lng)));
		Map<String, double[]> districts = new LinkedHashMap<String, double[]>(); // sum lat, sum lng, count
		for (Place p : data().places) {
			String d = parse(p.address)[0];
			if (!d.isEmpty() && d.startsWith(k)) {
				double[] s = districts.containsKey(d) ? districts.get(d) : new double[3];
				s[0] += p.lat;
				s[1] += p.lng;
				s[2]++;
				districts.put(d, s);
			}
		}
		for (Map.Entry<String, double[]> e : districts.entrySet())
			r.add(new GeocodeAddress(pc + e.getKey(), c.cityName, e.getKey(), c.adCode, point(e.getValue()[0] / e.getValue()[2], e.getValue()[1] / e.getValue()[2])));
		for (Place p : data().places)
			if (p.name.contains(k) || p.address.substring(parse(p.address)[0].length()).contains(k))
				r.add(new GeocodeAddress(pc + p.address + p.name, c.cityName, parse(p.address)[0], c.adCode, point(p.lat, p.lng)));
		for (Station s : data().stations)
			if (s.name.equals(k))
				r.add(new GeocodeAddress(pc + districtAt(s.lat, s.lng) + s.name + "公交站", c.cityName, districtAt(s.lat, s.lng), c.adCode, point(s.lat, s.lng)));
		return r;
	}

	/**
	 * The address of a point: district of the nearest place, street and number of the nearest place within the
	 * radius that has one (else the road a stop within the radius is named after), and the nearest place or stop
	 * within the radius. Null outside the data set's city.
	 */
	public static RegeocodeAddress regeocode(LatLonPoint p, float radius) {
		CityData.City c = data().city;
		if (p == null || distance(p, c.lat, c.lng) > CITY_RADIUS)
			return null;
		String street = "", number = "", name = "";
		double nameDist = Double.MAX_VALUE, streetDist = Double.MAX_VALUE;
		for (Place pl : data().places) {
			double d = distance(p, pl.lat, pl.lng);
			String[] a = parse(pl.address);
			if (d <= radius && d < nameDist) {
				nameDist = d;
				name = pl.name;
			}
			if (d <= radius && d < streetDist && !a[1].isEmpty()) {
				streetDist = d;
				street = a[1];
				number = a[2];
			}
		}
		double stopRoad = Double.MAX_VALUE;
		for (Station s : data().stations) {
			double d = distance(p, s.lat, s.lng);
			if (d <= radius && d < nameDist) {
				nameDist = d;
				name = s.name;
			}
			if (d <= radius && street.isEmpty() && d < stopRoad && ROAD.matcher(s.name).matches()) {
				stopRoad = d;
				street = s.name;
			}
		}
		String district = districtAt(p.getLatitude(), p.getLongitude());
		String format = province() + c.cityName + district + street + number + (name.equals(street) ? "" : name);
		return new RegeocodeAddress(format, province(), c.cityName, district, new StreetNumber(street, number));
	}

	// ---- routes

	public static WalkPath walk(LatLonPoint a, LatLonPoint b) {
		return walkItem(a, b);
	}

	static RouteBusWalkItem walkItem(LatLonPoint a, LatLonPoint b) {
		float d = (float) Math.round(distance(a, b.getLatitude(), b.getLongitude()));
		List<WalkStep> steps = new ArrayList<WalkStep>();
		if (d > 0)
			steps.add(new WalkStep(new ArrayList<LatLonPoint>(java.util.Arrays.asList(a, b)), d, Math.round(d / WALK_SPEED)));
		return new RouteBusWalkItem(steps, d, Math.round(d / WALK_SPEED));
	}

	private static final Map<Direction, int[]> stopPoints = new HashMap<Direction, int[]>();

	/** Index in the direction's points of each of its stops (the nearest point, in order). */
	static synchronized int[] stopPoints(Direction dir) {
		int[] r = stopPoints.get(dir);
		if (r == null) {
			r = new int[dir.stationIds.size()];
			for (int i = 0, from = 0; i < r.length; i++) {
				Station s = data().station(dir.stationIds.get(i));
				int best = from;
				for (int j = from; j < dir.points.size(); j++)
					if (CityData.distance(s.lat, s.lng, dir.points.get(j)[0], dir.points.get(j)[1]) < CityData.distance(s.lat, s.lng, dir.points.get(best)[0], dir.points.get(best)[1]))
						best = j;
				r[i] = from = best;
			}
			stopPoints.put(dir, r);
		}
		return r;
	}

	/** Stops within a short walk of a point (else the three nearest within a long walk), with their distances. */
	static Map<String, Double> nearStops(LatLonPoint p) {
		List<Station> all = new ArrayList<Station>(data().stations);
		final Map<String, Double> dist = new HashMap<String, Double>();
		for (Station s : all)
			dist.put(s.id, distance(p, s.lat, s.lng));
		Collections.sort(all, new Comparator<Station>() {
			public int compare(Station a, Station b) {
				return Double.compare(dist.get(a.id), dist.get(b.id));
			}
		});
		Map<String, Double> r = new LinkedHashMap<String, Double>();
		for (Station s : all)
			if (dist.get(s.id) <= NEAR_STOP)
				r.put(s.id, dist.get(s.id));
		for (int i = 0, far = r.isEmpty() ? 3 : 0; i < far && i < all.size() && dist.get(all.get(i).id) <= FAR_STOP; i++)
			r.put(all.get(i).id, dist.get(all.get(i).id));
		return r;
	}

	/** One ride: line, direction, boarding and alighting stop indexes. */
	static class Ride {
		final Line line;
		final int dir, from, to;
		final double meters;

		Ride(Line line, int dir, int from, int to) {
			this.line = line;
			this.dir = dir;
			this.from = from;
			this.to = to;
			int[] sp = stopPoints(line.dirs[dir]);
			meters = length(line.dirs[dir].points, sp[from], sp[to]);
		}

		String stop(int i) {
			return line.dirs[dir].stationIds.get(i);
		}
	}

	static class Plan {
		final List<Ride> rides = new ArrayList<Ride>();
		double walk, ride, cost, seconds;

		Plan(double walk, Ride... rides) {
			this.walk = walk;
			for (Ride r : rides) {
				this.rides.add(r);
				ride += r.meters;
				cost += r.line.price;
			}
			seconds = walk / WALK_SPEED + ride / BUS_SPEED + TRANSFER_WAIT * (rides.length - 1);
		}

		String key() {
			StringBuilder b = new StringBuilder();
			for (Ride r : rides)
				b.append(r.line.roadId).append('/').append(r.dir).append(' ');
			return b.toString();
		}
	}

	static void keep(Map<String, Plan> best, Plan p, double direct) {
		if (p.walk < direct && (!best.containsKey(p.key()) || best.get(p.key()).seconds > p.seconds))
			best.put(p.key(), p);
	}

	/**
	 * Bus plans from a to b: rides on one line between stops near both ends, or, when there is none, two rides with
	 * a transfer at a shared stop. A plan must walk less than the straight way. Sorted by mode (0 fastest, 1 cheapest,
	 * 2 fewest transfers, 3 least walking, else fastest).
	 */
	public static List<BusPath> busRoute(LatLonPoint a, LatLonPoint b, final int mode) {
		Map<String, Double> starts = nearStops(a), ends = nearStops(b);
		double direct = distance(a, b.getLatitude(), b.getLongitude());
		Map<String, Plan> best = new LinkedHashMap<String, Plan>();
		for (Line l : data().lines)
			for (int d = 0; d < 2; d++) {
				List<String> ids = l.dirs[d] == null ? Collections.<String>emptyList() : l.dirs[d].stationIds;
				for (int i = 0; i < ids.size(); i++)
					for (int j = i + 1; starts.containsKey(ids.get(i)) && j < ids.size(); j++)
						if (ends.containsKey(ids.get(j)))
							keep(best, new Plan(starts.get(ids.get(i)) + ends.get(ids.get(j)), new Ride(l, d, i, j)), direct);
			}
		if (best.isEmpty())
			for (Line l : data().lines)
				for (int d = 0; d < 2; d++)
					for (int i = 0; l.dirs[d] != null && i < l.dirs[d].stationIds.size(); i++)
						if (starts.containsKey(l.dirs[d].stationIds.get(i)))
							for (int k = i + 1; k < l.dirs[d].stationIds.size(); k++)
								transfers(best, new Ride(l, d, i, k), starts.get(l.dirs[d].stationIds.get(i)), ends, direct);
		List<Plan> plans = new ArrayList<Plan>(best.values());
		Collections.sort(plans, new Comparator<Plan>() {
			public int compare(Plan x, Plan y) {
				int c = mode == 1 ? Double.compare(x.cost, y.cost) : mode == 2 ? x.rides.size() - y.rides.size() : mode == 3 ? Double.compare(x.walk, y.walk) : 0;
				return c != 0 ? c : Double.compare(x.seconds, y.seconds);
			}
		});
		List<BusPath> r = new ArrayList<BusPath>();
		for (Plan p : plans.subList(0, Math.min(MAX_PLANS, plans.size())))
			r.add(path(p, a, b));
		return r;
	}

	static void transfers(Map<String, Plan> best, Ride first, double walk1, Map<String, Double> ends, double direct) {
		String at = first.stop(first.to);
		for (Line l : data().lines)
			for (int d = 0; l != first.line && d < 2; d++) {
				List<String> ids = l.dirs[d] == null ? Collections.<String>emptyList() : l.dirs[d].stationIds;
				int m = ids.indexOf(at);
				for (int j = m + 1; m >= 0 && j < ids.size(); j++)
					if (ends.containsKey(ids.get(j)))
						keep(best, new Plan(walk1 + ends.get(ids.get(j)), first, new Ride(l, d, m, j)), direct);
			}
	}

	static BusPath path(Plan p, LatLonPoint a, LatLonPoint b) {
		List<BusStep> steps = new ArrayList<BusStep>();
		LatLonPoint at = a;
		float walked = 0;
		long seconds = 0;
		for (Ride r : p.rides) {
			Station from = data().station(r.stop(r.from)), to = data().station(r.stop(r.to));
			RouteBusWalkItem walk = walkItem(at, point(from.lat, from.lng));
			List<BusStationItem> pass = new ArrayList<BusStationItem>();
			for (int i = r.from + 1; i < r.to; i++)
				pass.add(stationItem(data().station(r.stop(i)), false));
			int[] sp = stopPoints(r.line.dirs[r.dir]);
			long ride = Math.round(r.meters / BUS_SPEED);
			steps.add(new BusStep(walk, new RouteBusLineItem(lineItem(r.line, r.dir), stationItem(from, false), stationItem(to, false), pass,
					points(r.line.dirs[r.dir].points, sp[r.from], sp[r.to]), (float) Math.round(r.meters), ride)));
			walked += walk.getDistance();
			seconds += walk.getDuration() + ride + (steps.size() > 1 ? TRANSFER_WAIT : 0);
			at = point(to.lat, to.lng);
		}
		RouteBusWalkItem last = walkItem(at, b);
		steps.add(new BusStep(last, null));
		return new BusPath(steps, walked + last.getDistance(), (float) Math.round(p.ride), seconds + last.getDuration(), (float) p.cost);
	}
}
