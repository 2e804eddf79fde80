// Stands in for the app backend's location-collection service ("Karamay"): the command that tells the app
// how and where to submit its positions, and the submissions themselves, which move the user's position
// and turn bus-speed stretches between two fixes into ridden kilometres (green points, RewardApi).
package standin.server;

import static standin.server.BackendServer.obj;
import static standin.server.BackendServer.rc;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.data.CityData;
import standin.server.State.User;

public class KaramayApi {

	/** A stretch between two fixes counts as a ride when it is at bus speed (m/s) and the fixes are close in time. */
	static final double MIN_SPEED = 2, MAX_SPEED = 25;
	static final long MAX_GAP = 10 * 60_000L;

	static void register(BackendServer s) {
		s.on("get_karamay_cmd", r -> {
			long now = System.currentTimeMillis();
			return rc(0, "rModel", obj("cmd", 1, "userStatus", 0, "repeat", 120, "sendTime", now / 1000, "minRandom", 0.0, "maxRandom", 1.0,
					"orderNo", new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + r.city(), "submitOffset", 30, "disGap", 50,
					"url", State.get().baseUrl + "/api/update_user_gps"));
		});
		s.on("update_user_gps", r -> {
			User u = State.get().user(r.s("userId"));
			if (u == null || !r.p.containsKey("latitude") || !r.p.containsKey("longitude"))
				return rc(1);
			double lat = r.d("latitude", 0), lng = r.d("longitude", 0);
			long now = System.currentTimeMillis();
			if (u.gpsTime > 0 && now - u.gpsTime < MAX_GAP && now > u.gpsTime) {
				double m = CityData.distance(u.lat, u.lng, lat, lng), speed = m * 1000 / (now - u.gpsTime);
				if (speed >= MIN_SPEED && speed <= MAX_SPEED)
					RewardApi.GreenApi.ride(u, m / 1000);
			}
			u.lat = lat;
			u.lng = lng;
			u.gpsTime = now;
			if (!r.s("cityName").isEmpty())
				u.cityName = r.s("cityName");
			return rc(0, "green", RewardApi.GreenApi.r2(u.green));
		});
	}
}
