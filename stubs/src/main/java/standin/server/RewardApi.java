// Stands in for the app's rewards backend (USER_URL wallet and green points, REDPACK_URL red packs,
// MERCHANT_URL merchants): green points and rankings from the rides each user submits (KaramayApi), a
// balance fed by opened red packs and drawn by withdrawals, pay accounts, sponsor red packs from the data
// set's merchants, merchant pages and start-page ads.
package standin.server;

import static standin.server.BackendServer.obj;
import static standin.server.BackendServer.ok;
import static standin.server.BackendServer.rc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.BackendServer.Raw;
import standin.server.BackendServer.Req;
import standin.server.State.RedPack;
import standin.server.State.User;

public class RewardApi {

	static final String[] WORDS = { "绿色出行，一路好运", "坐公交，享生活", "感谢您选择公交出行" };

	static State st() {
		return State.get();
	}

	static User registered(Req r) {
		User u = st().users.get(r.s("userId"));
		return u != null && u.type == 0 ? u : null;
	}

	static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** Adds a trade to the balance record: type 0 red pack in, 1 WeChat out, 2 Alipay out. */
	static void trade(User u, double amount, int type) {
		u.bankroll += Math.round(amount * 100);
		u.trades.add(0, Map.of("fundFlow", String.format("%.2f", amount), "total", String.format("%.2f", u.bankroll / 100.0),
				"updateTime", System.currentTimeMillis() / 1000, "type", type));
	}

	static JSONArray merchants() {
		return st().data.json.optJSONArray("merchants");
	}

	static JSONObject merchant(String id) throws Exception {
		JSONArray a = merchants();
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.getJSONObject(i).getString("id").equals(id))
				return a.getJSONObject(i);
		return null;
	}

	static JSONObject shop(JSONObject m) throws Exception {
		return obj("id", m.getString("id"), "name", m.getString("name"), "address", m.getString("address"), "numbers", m.getString("numbers"),
				"longitude", m.getDouble("longitude"), "latitude", m.getDouble("latitude"), "unionId", m.getString("id"));
	}

	static JSONObject pack(RedPack p) throws Exception {
		long overdue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p.overdueTime).getTime() / 1000; // the app reads seconds
		return obj("redpackId", p.id, "overdueTime", overdue, "orderNo", p.orderNo, "status", p.status, "redPackAmount", p.amount,
				"fromUserId", p.merchantId, "createTime", p.createTime, "nickname", p.nickname, "winningWord", p.winningWord);
	}

	static RedPack find(User u, String id) {
		for (RedPack p : u.redPacks)
			if (p.id.equals(id) && !p.deleted)
				return p;
		return null;
	}

	/** Marks packs past their time as overdue. */
	static void expire(User u) {
		String now = date(System.currentTimeMillis());
		for (RedPack p : u.redPacks)
			if (p.status == 0 && p.overdueTime.compareTo(now) < 0)
				p.status = 2;
	}

	/**
	 * A sponsor red pack from one of the data set's merchants, at most one a user a day, in the open city;
	 * returnCode 1 when there is none.
	 */
	static JSONObject supplierPack(Req r, String key) throws Exception {
		User u = st().user(r.s("userId"));
		JSONArray ms = merchants();
		int city = r.p.containsKey("cityCode") ? r.i("cityCode", -1) : r.city();
		if (u == null || ms == null || ms.length() == 0 || city != st().data.city.cityId)
			return rc(1);
		long now = System.currentTimeMillis();
		int isBind = u.thirdId == null ? 1 : 0, isWriteAge = u.birthday.isEmpty() || u.birthday.endsWith("-1") ? 0 : 1;
		if (now - u.lastSupplierPack < 24 * 3600_000L)
			return rc(1, "isBind", isBind, "isWriteAge", isWriteAge);
		u.lastSupplierPack = now;
		JSONObject m = ms.getJSONObject(st().random.nextInt(ms.length()));
		RedPack p = new RedPack();
		p.id = st().token();
		p.merchantId = m.getString("id");
		p.nickname = m.getString("name");
		p.winningWord = WORDS[st().random.nextInt(WORDS.length)];
		p.amount = 1 + st().random.nextInt(5);
		p.orderNo = st().nextOrderNo++;
		p.createTime = date(now);
		p.overdueTime = date(now + 7 * 24 * 3600_000L);
		u.redPacks.add(0, p);
		return rc(0, "isBind", isBind, "isWriteAge", isWriteAge, key, pack(p));
	}

	static void register(BackendServer s) {
		// ---- wallet ----
		s.on("query_bankroll_green", r -> {
			User u = st().users.get(r.s("userId"));
			if (u == null)
				return rc(1);
			GreenApi.roll(u);
			return rc(0, "bankroll", u.bankroll / 100.0, "green", u.green);
		});
		s.on("query_bankroll_detail", r -> {
			User u = registered(r);
			if (u == null)
				return rc(1);
			int size = Math.max(1, r.i("pageSize", 25)), page = Math.max(1, r.i("pageNumber", 1));
			int total = Math.max(1, (u.trades.size() + size - 1) / size);
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * size; i < Math.min(u.trades.size(), page * size); i++)
				list.put(new JSONObject(u.trades.get(i)));
			return rc(0, "detail", obj("list", list, "pageNumber", page, "totalPage", total));
		});
		s.on("query_pay_account", r -> {
			User u = registered(r);
			if (u == null)
				return rc(1);
			JSONArray a = new JSONArray();
			for (Map<String, Object> acc : u.accounts)
				a.put(new JSONObject(acc));
			return rc(0, "account", a);
		});
		s.on("bind_pay_account", r -> {
			User u = registered(r);
			if (u == null || r.s("account").isEmpty())
				return rc(1);
			int type = r.i("type", 1);
			u.accounts.removeIf(a -> (Integer) a.get("type") == type);
			u.accounts.add(Map.of("account", r.s("account"), "id", String.valueOf(st().nextOrderNo++), "name", r.s("name"), "type", type));
			if (type == 1)
				u.thirdId = r.s("account");
			return rc(0);
		});
		s.on("pay_bankroll", r -> {
			User u = registered(r);
			if (u == null)
				return rc(1);
			if (!u.password.equals(r.s("password")))
				return rc(6);
			int type = r.i("type", 1);
			if (u.accounts.stream().noneMatch(a -> (Integer) a.get("type") == type))
				return rc(5);
			double amount = r.d("amount", 0);
			if (amount < 1)
				return rc(1);
			if (Math.round(amount * 100) > u.bankroll)
				return rc(4);
			trade(u, -amount, type);
			return rc(0);
		});

		// ---- red packs ----
		s.on("get_supplier_redpack", r -> supplierPack(r, "rModel"));
		s.on("have_red_pack", r -> supplierPack(r, "redPack"));
		BackendServer.Api open = r -> {
			User u = st().users.get(r.s("userId"));
			if (u == null || u.type != 0 || "1".equals(r.s("userType")))
				return rc(3);
			expire(u);
			RedPack p = find(u, r.s("redPackId"));
			if (p == null || p.status != 0)
				return rc(2, "redPackId", r.s("redPackId"));
			p.status = 1;
			trade(u, p.amount, 0);
			return rc(0, "redPackId", p.id, "isBind", u.thirdId == null ? 1 : 0, "isWriteAge", u.birthday.isEmpty() ? 0 : 1, "isSubscribe", 1);
		};
		s.on("open_redpack", open);
		s.on("receive_red_pack", open);
		s.on("refuse_redpack", r -> {
			User u = st().users.get(r.s("userId"));
			RedPack p = u == null ? null : find(u, r.s("redPackId"));
			if (p == null || p.status != 0)
				return rc(2);
			p.status = 3;
			return rc(0);
		});
		BackendServer.Api del = r -> {
			User u = st().users.get(r.s("userId"));
			if (u == null)
				return rc(1);
			int n = 0;
			for (String id : r.s("redPackId").split(","))
				for (RedPack p : u.redPacks)
					if (p.id.equals(id.trim()) && !p.deleted) {
						p.deleted = true;
						n++;
					}
			return rc(n > 0 ? 0 : 2);
		};
		s.on("del_redpack", del);
		s.on("del_red_pack", del);
		BackendServer.Api query = r -> {
			User u = st().users.get(r.s("userId"));
			if (u == null)
				return rc(1);
			expire(u);
			int orderNo = r.i("orderNo", 0), status = r.i("status", -1);
			JSONArray a = new JSONArray();
			for (RedPack p : u.redPacks)
				if (!p.deleted && (orderNo <= 0 || p.orderNo < orderNo) && (status < 0 || p.status == status) && a.length() < 10)
					a.put(pack(p));
			return rc(0, "rList", a, "redPackList", a);
		};
		s.on("query_redpack", query);
		s.on("query_red_pack", query);
		s.on("check_red_pack", r -> {
			User u = st().users.get(r.s("userId"));
			RedPack p = u == null ? null : find(u, r.s("redPackId"));
			if (p == null)
				return rc(1, "isBind", 0, "status", -1);
			expire(u);
			return rc(0, "isBind", u.thirdId == null ? 1 : 0, "status", p.status);
		});
		s.on("update_share", r -> {
			User u = st().users.get(r.s("userId"));
			if (u == null)
				return rc(1);
			u.shared = true;
			return rc(0);
		});

		// ---- merchants ----
		s.on("queryMerchantIndex", r -> {
			double lng1 = r.d("left_longitude", 0), lat1 = r.d("left_latitude", 0), lng2 = r.d("right_longitude", 0), lat2 = r.d("right_latitude", 0);
			JSONArray a = new JSONArray(), ms = merchants();
			for (int i = 0; ms != null && i < ms.length(); i++) {
				JSONObject m = ms.getJSONObject(i);
				double lat = m.getDouble("latitude"), lng = m.getDouble("longitude");
				if (m.getInt("cityId") == r.city() && lat >= Math.min(lat1, lat2) && lat <= Math.max(lat1, lat2) && lng >= Math.min(lng1, lng2)
						&& lng <= Math.max(lng1, lng2))
					a.put(shop(m));
			}
			return rc(0, "rList", a);
		});
		s.on("queryMerchantById", r -> {
			JSONObject m = merchant(r.s("id"));
			return m == null ? rc(1) : rc(0, "rModel", shop(m));
		});
		s.on("query_merchant", r -> {
			JSONObject m = merchant(r.s("merchantId"));
			return m == null ? rc(1) : rc(0, "rModel", shop(m));
		});
		s.on("display_switch", r -> {
			JSONArray a = new JSONArray(), ms = merchants();
			List<Integer> ids = new ArrayList<Integer>();
			for (int i = 0; ms != null && i < ms.length(); i++)
				if (!ids.contains(ms.getJSONObject(i).getInt("cityId")))
					ids.add(ms.getJSONObject(i).getInt("cityId"));
			for (int id : ids)
				a.put(obj("id", id));
			return rc(0, "rList", a);
		});
		s.on("merchantInStart", r -> {
			JSONArray a = new JSONArray(), ads = st().data.json.optJSONArray("ads");
			for (int i = 0; ads != null && i < ads.length(); i++) {
				JSONObject ad = ads.getJSONObject(i);
				JSONObject m = merchant(ad.getString("merchantId"));
				if (m != null && m.getInt("cityId") == r.city())
					a.put(obj("id", ad.getString("id"), "image", st().baseUrl + "/merchant/merchant_image?id=" + m.getString("id"),
							"merchantId", m.getString("id"), "type", ad.getInt("type"), "cityId", m.getInt("cityId"),
							"startTime", ad.getLong("startTime"), "endTime", ad.getLong("endTime")));
			}
			return rc(0, "rList", a);
		});
		s.on("merchant_image", r -> {
			JSONObject m = merchant(r.s("id"));
			if (m == null)
				return new Raw(404, "text/plain", new byte[0]);
			return new Raw(200, "image/png", Images.solid(Integer.parseInt(m.getString("color").substring(1), 16), 360, 640));
		});
		s.on("merchantShowById", r -> {
			JSONObject m = merchant(r.s("id"));
			if (m == null)
				return new Raw(404, "text/html;charset=UTF-8", "<html><body>没有这个商家</body></html>".getBytes("UTF-8"));
			return Raw.text("text/html;charset=UTF-8", "<html><head><meta charset=\"utf-8\"><title>" + m.getString("name") + "</title></head><body><h2>"
					+ m.getString("name") + "</h2><p>地址：" + m.getString("address") + "</p><p>电话：" + m.getString("numbers") + "</p></body></html>");
		});
		s.on("share_redp", r -> Raw.text("text/html;charset=UTF-8", "<html><head><meta charset=\"utf-8\"></head><body><h2>我在智行公交领取了"
				+ r.s("totalAmount") + "元红包</h2><p>" + r.s("winningWord") + "</p><p>" + r.s("business") + "</p></body></html>"));
		GreenApi.register(s);
	}

	/** Green points: computed from the rides the user submitted (KaramayApi.ride). */
	static class GreenApi {

		static String today() {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		}

		/** Starts a new day's counts when the date changed. */
		static void roll(User u) {
			String d = today();
			if (!d.equals(u.greenDay)) {
				u.greenDay = d;
				u.greenToday = u.distanceToday = u.saveMoneyToday = u.carbonToday = 0;
			}
		}

		/** A ride of km kilometres by bus: 1 point a km, 1.5 yuan and 0.13 kg CO2 saved a km against a car. */
		static void ride(User u, double km) {
			roll(u);
			u.distanceToday += km;
			u.distance += km;
			u.greenToday += km;
			u.green += km;
			u.saveMoneyToday += km * 1.5;
			u.saveMoney += km * 1.5;
			u.carbonToday += km * 0.13;
			u.carbon += km * 0.13;
			u.distanceMax = Math.max(u.distanceMax, u.distanceToday);
			u.saveMoneyMax = Math.max(u.saveMoneyMax, u.saveMoneyToday);
			u.carbonMax = Math.max(u.carbonMax, u.carbonToday);
		}

		static double r2(double v) {
			return Math.round(v * 100) / 100.0;
		}

		static void register(BackendServer s) {
			s.on("query_green", r -> {
				User u = st().users.get(r.s("userId"));
				if (u == null)
					return rc(1);
				roll(u);
				return rc(0, "green", obj("green", r2(u.greenToday), "greenTotal", r2(u.green), "distance", r2(u.distanceToday),
						"distanceTotal", r2(u.distance), "saveMoney", r2(u.saveMoneyToday), "carbonEmission", r2(u.carbonToday)),
						"statistics", obj("distanceMax", r2(u.distanceMax), "saveMoneyMax", r2(u.saveMoneyMax), "saveMoneyTotal", r2(u.saveMoney),
								"carbonMax", r2(u.carbonMax), "carbonTotal", r2(u.carbon)));
			});
			s.on("query_green_rank", r -> {
				List<User> us = new ArrayList<User>();
				for (User u : st().users.values())
					if (u.type == 0)
						us.add(u);
				us.sort((a, b) -> Double.compare(b.green, a.green));
				JSONArray a = new JSONArray();
				for (int i = 0; i < Math.min(50, us.size()); i++) {
					User u = us.get(i);
					a.put(obj("userId", u.id, "rank", i + 1, "green", (int) u.green, "nickname", u.nickname, "savePath", "-1", "headPhoto", "",
							"headVersion", u.headVersion, "carbonEmission", r2(u.carbon)));
				}
				return rc(0, "rankList", a);
			});
			s.on("validate_user_share", r -> {
				User u = registered(r);
				if (u == null)
					return rc(1);
				u.shared = true;
				return rc(0);
			});
		}
	}
}
