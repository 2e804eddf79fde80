// Stands in for the app backend's storage: the in-memory state all handlers of the backend stand-in share
// (users, verify codes, feedback, red packs, wallet, green points, friends, messages, location sharing).
package standin.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import standin.data.CityData;

public class State {

	public static class User {
		public String id, phone, password, serverPwd, nickname = "", birthday = "", token, thirdId;
		public int sex = -1, headVersion = 0, type; // type 0 registered, 1 guest
		public byte[] photo;
		/** balance in fen, green points, distances in km, money saved in yuan, carbon in kg */
		public int bankroll;
		public double green, greenToday, distance, distanceToday, saveMoney, saveMoneyToday, carbon, carbonToday;
		public double distanceMax, saveMoneyMax, carbonMax;
		public String greenDay = "";
		public final List<Map<String, Object>> trades = new ArrayList<Map<String, Object>>();
		public final List<Map<String, Object>> accounts = new ArrayList<Map<String, Object>>();
		public final List<RedPack> redPacks = new ArrayList<RedPack>();
		public final List<Suggest> suggests = new ArrayList<Suggest>();
		public long lastSupplierPack;
		public boolean shared;
		public double lat, lng;
		public String cityName = "";
		public long gpsTime;
	}

	public static class RedPack {
		public String id, merchantId, nickname, winningWord, createTime, overdueTime;
		public int orderNo, status, amount; // status 0 new, 1 opened, 2 overdue, 3 refused (ignored); amount in yuan
		public boolean deleted;
	}

	public static class Suggest {
		public int orderNo;
		public String suggest, reply;
		public long time;
	}

	/** A code sent by the SMS stand-in. */
	public static class Code {
		public String phone, code, type;
		public long time;
	}

	private static State instance;

	public static synchronized State get() {
		if (instance == null)
			instance = new State();
		return instance;
	}

	public final CityData data = CityData.get();
	public String baseUrl = "";
	public final Random random = new Random();
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Code> codes = new HashMap<String, Code>();
	public final List<Code> smsOutbox = new ArrayList<Code>();
	private int nextUserId = 100001;
	public int nextOrderNo = 1;

	public User byPhone(String phone) {
		if (phone == null || phone.isEmpty())
			return null;
		for (User u : users.values())
			if (u.type == 0 && phone.equals(u.phone))
				return u;
		return null;
	}

	public User byToken(String token) {
		for (User u : users.values())
			if (token != null && token.equals(u.token))
				return u;
		return null;
	}

	/** The user with this id; an unknown id (a guest's device id) gets a guest record. */
	public User user(String id) {
		if (id == null || id.isEmpty())
			return null;
		User u = users.get(id);
		if (u == null) {
			u = new User();
			u.id = id;
			u.type = 1;
			users.put(id, u);
		}
		return u;
	}

	public User register(String phone, String password) {
		User u = new User();
		u.id = String.valueOf(nextUserId++);
		u.phone = phone;
		u.password = password;
		u.nickname = "zx" + phone.substring(Math.max(0, phone.length() - 4));
		u.type = 0;
		u.serverPwd = token();
		users.put(u.id, u);
		return u;
	}

	public String token() {
		return new BigInteger(128, random).toString(16);
	}

	/** Sends a verify code: kept per phone and type, printed as the SMS stand-in. */
	public Code sendCode(String phone, String type) {
		Code c = new Code();
		c.phone = phone;
		c.type = type;
		c.code = String.format("%06d", random.nextInt(1000000));
		c.time = System.currentTimeMillis();
		codes.put(type + ":" + phone, c);
		smsOutbox.add(c);
		System.out.println("[SMS to " + phone + "] 【智行公交】您的验证码：" + c.code + "，请勿回复");
		return c;
	}

	/** The last code sent to a phone for a type within 60 s, or null. */
	public Code recentCode(String phone, String type) {
		Code c = codes.get(type + ":" + phone);
		return c != null && System.currentTimeMillis() - c.time < 60_000 ? c : null;
	}

	/** Checks and uses up a code (valid 10 minutes). */
	public boolean useCode(String phone, String type, String code) {
		Code c = codes.get(type + ":" + phone);
		if (c == null || !c.code.equals(code) || System.currentTimeMillis() - c.time > 600_000)
			return false;
		codes.remove(type + ":" + phone);
		return true;
	}

	public static String md5(String s) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, b));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
