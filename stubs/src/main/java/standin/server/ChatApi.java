// Stands in for the app backend's chat service (the old /api and /chat paths): user search, friend
// requests and friends (with remarks and a synced friend list), phone-contact lookup, messages, user info,
// friends' positions and location sharing between two friends.
package standin.server;

import static standin.server.BackendServer.obj;
import static standin.server.BackendServer.ok;
import static standin.server.BackendServer.rc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.BackendServer.Req;
import standin.server.State.User;

/**
 * Keeps all chat state in static collections that the handlers added by register share. A
 * friendship needs a pending "from>to" request that the other user accepts with status 2. Both
 * users then list each other under one room token and their friend versions go up; need_sync
 * returns the friend list only when the client's version differs. Each message gets orderNo from
 * the list size when it is stored, and readers ask for the messages above a given number. A
 * location-sharing room starts at status 0. It turns 1 when the callee accepts, or when the callee
 * sends a request of its own back to the caller. It turns 2 on refusal, hang-up or exit, and each
 * change is pushed to the other user through ChatPush.send.
 */
public class ChatApi {

	static class Room {
		String id, caller, callee;
		int status; // 0 calling, 1 sharing, 2 ended
		long time;
	}

	/** friends of each user: friend id -> {roomId, remark} */
	static final Map<String, Map<String, String[]>> friends = new HashMap<String, Map<String, String[]>>();
	/** friend requests "from>to" */
	static final Set<String> applies = new LinkedHashSet<String>();
	static final Map<String, Integer> friendVersion = new HashMap<String, Integer>();
	static final List<JSONObject> messages = new ArrayList<JSONObject>();
	static final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	/** friend position requests "from>to" */
	static final Set<String> gpsApplies = new LinkedHashSet<String>();

	static State st() {
		return State.get();
	}

	static Map<String, String[]> of(String userId) {
		return friends.computeIfAbsent(userId, k -> new LinkedHashMap<String, String[]>());
	}

	static void changed(String userId) {
		friendVersion.merge(userId, 1, Integer::sum);
	}

	static String photo(User u) {
		return st().baseUrl + "/upload/download_head_photo/" + st().data.city.cityId + "?userId=" + u.id + "&hv=" + u.headVersion;
	}

	static User known(Req r, String key) {
		User u = st().users.get(r.s(key));
		return u != null && u.type == 0 ? u : null;
	}

	static void position(User u, Req r) {
		if (r.p.containsKey("latitude") && r.p.containsKey("longitude")) {
			u.lat = r.d("latitude", u.lat);
			u.lng = r.d("longitude", u.lng);
			u.gpsTime = System.currentTimeMillis();
		}
	}

	static String other(Room room, String userId) {
		return room.caller.equals(userId) ? room.callee : room.caller;
	}

	static void register(BackendServer s) {
		s.on("query_user", r -> {
			String name = r.s("nickname").trim();
			JSONArray a = new JSONArray();
			for (User u : st().users.values())
				if (u.type == 0 && !name.isEmpty() && !u.id.equals(r.s("userId")) && (u.nickname.contains(name) || name.equals(u.phone)))
					a.put(obj("nickname", u.nickname, "id", u.id, "headVersion", u.headVersion, "headPhoto", "", "savePath", photo(u)));
			return rc(0, "rList", a);
		});
		s.on("query_user_info", r -> {
			User u = known(r, "userId");
			if (u == null)
				return rc(1);
			return rc(0, "rModel", obj("headPhoto", "", "savePath", photo(u), "nickname", u.nickname, "sex", String.valueOf(u.sex), "headVersion", u.headVersion));
		});
		s.on("add_friend_apply", r -> {
			User me = known(r, "userId"), f = known(r, "friendId");
			if (me == null)
				return rc(1);
			if (f == null || f == me)
				return rc(2);
			if (of(me.id).containsKey(f.id))
				return rc(4);
			if (!applies.add(me.id + ">" + f.id))
				return rc(3);
			ChatPush.send(f.id, 2, ChatPush.user(me));
			return rc(0);
		});
		s.on("add_friend", r -> {
			User me = known(r, "userId"), f = known(r, "friendId");
			if (me == null || f == null)
				return rc(1);
			if (of(me.id).containsKey(f.id))
				return rc(6);
			if (!applies.remove(f.id + ">" + me.id))
				return rc(4);
			if (r.i("status", 0) != 2)
				return rc(5);
			String room = st().token();
			of(me.id).put(f.id, new String[] { room, f.nickname });
			of(f.id).put(me.id, new String[] { room, me.nickname });
			changed(me.id);
			changed(f.id);
			ChatPush.send(f.id, 3, obj("userId", me.id, "roomId", room, "nickname", me.nickname));
			return rc(0, "roomId", room);
		});
		s.on("delete_friend", r -> {
			User me = known(r, "userId");
			String f = r.s("friendId");
			if (me == null)
				return rc(1);
			if (of(me.id).remove(f) == null)
				return rc(3);
			of(f).remove(me.id);
			changed(me.id);
			changed(f);
			ChatPush.send(f, 7, obj("userId", me.id));
			return rc(0);
		});
		s.on("update_friend_remark", r -> {
			String[] f = of(r.s("userId")).get(r.s("friendId"));
			if (f == null || r.s("remark").trim().isEmpty())
				return rc(1);
			f[1] = r.s("remark");
			changed(r.s("userId"));
			return rc(0);
		});
		s.on("need_sync", r -> {
			String me = r.s("userId");
			int v = friendVersion.getOrDefault(me, 0);
			if (known(r, "userId") == null || r.i("version", -1) == v)
				return rc(1, "version", v);
			JSONArray a = new JSONArray();
			for (Map.Entry<String, String[]> e : of(me).entrySet())
				a.put(obj("nickname", e.getValue()[1], "friendId", e.getKey(), "roomId", e.getValue()[0]));
			return rc(0, "version", v, "rList", a);
		});
		s.on("query_user_info_sync", r -> {
			if (known(r, "userId") == null)
				return rc(1, "rModel", new JSONObject());
			return rc(0, "rModel", obj("syncType", r.i("syncType", 0), "userId", r.s("userId"), "version", friendVersion.getOrDefault(r.s("userId"), 0)));
		});
		s.on("query_app_friend_by_tel_android", r -> {
			JSONArray out = new JSONArray();
			String tels = r.s("tels").trim();
			List<String[]> list = new ArrayList<String[]>();
			if (tels.startsWith("[")) {
				JSONArray a = new JSONArray(tels);
				for (int i = 0; i < a.length(); i++)
					list.add(new String[] { a.getJSONObject(i).optString("id"), a.getJSONObject(i).optString("tel") });
			} else
				for (String t : tels.split(","))
					if (t.contains(":"))
						list.add(t.split(":", 2));
			for (String[] t : list) {
				User u = st().byPhone(t[1].replaceAll("[^0-9]", "").replaceAll("^86(?=1\\d{10}$)", ""));
				if (u != null)
					out.put(obj("id", t[0], "friendId", u.id));
			}
			return rc(0, "tels", out);
		});

		// ---- messages ----
		s.on("chat_msg_forward", r -> {
			JSONObject m = new JSONObject(r.s("content"));
			String from = m.optString("fromUserId"), to = m.optString("toUserId");
			if (!of(from).containsKey(to))
				return rc(1);
			m.put("msgTime", System.currentTimeMillis()).put("orderNo", messages.size() + 1);
			messages.add(m);
			ChatPush.send(to, 5, m);
			return rc(0, "msgTime", m.getLong("msgTime"));
		});
		s.on("query_msg", r -> {
			JSONArray a = new JSONArray();
			int after = r.i("orderNo", 0);
			for (JSONObject m : messages)
				if (m.getString("toUserId").equals(r.s("userId")) && m.getInt("orderNo") > after)
					a.put(m);
			return rc(0, "rList", a);
		});
		s.on("query_chat_msg", r -> {
			JSONArray a = new JSONArray();
			int after = r.i("orderNo", 0);
			for (JSONObject m : messages)
				if ((m.getString("toUserId").equals(r.s("userId")) || m.getString("fromUserId").equals(r.s("userId"))) && m.getInt("orderNo") > after)
					a.put(m);
			return rc(0, "rList", a);
		});
		s.on("query_msg_orderNo", r -> {
			int n = 0;
			for (JSONObject m : messages)
				if (m.getString("toUserId").equals(r.s("userId")))
					n = m.getInt("orderNo");
			return rc(0, "orderNo", n);
		});

		// ---- friends' positions and location sharing ----
		s.on("apply_friend_gps", r -> {
			if (!of(r.s("userId")).containsKey(r.s("friendId")))
				return rc(1);
			gpsApplies.add(r.s("userId") + ">" + r.s("friendId"));
			return rc(0);
		});
		s.on("query_friend_gps", r -> {
			User f = known(r, "friendId");
			if (f == null || !of(r.s("userId")).containsKey(f.id) || f.gpsTime == 0)
				return rc(1);
			return rc(0, "rModel", obj("longitude", f.lng, "latitude", f.lat, "cityName", f.cityName));
		});
		s.on("update_friend_share", r -> {
			User u = known(r, "userId");
			if (u == null)
				return rc(1);
			position(u, r);
			return rc(0);
		});
		s.on("apply_locationSharing", r -> {
			User me = known(r, "userId"), f = known(r, "friendId");
			long now = System.currentTimeMillis();
			if (me == null || f == null || !of(me.id).containsKey(f.id))
				return rc(1, "time", now);
			position(me, r);
			for (Room room : rooms.values())
				if (room.status < 2 && room.caller.equals(f.id) && room.callee.equals(me.id)) {
					room.status = 1;
					ChatPush.send(f.id, 13, obj("userId", me.id, "roomId", room.id, "result", "0", "latitude", me.lat, "longitude", me.lng));
					return rc(10, "time", room.time, "roomId", room.id, "latitude", f.lat, "longitude", f.lng);
				}
			Room room = new Room();
			room.id = st().token();
			room.caller = me.id;
			room.callee = f.id;
			room.time = now;
			rooms.put(room.id, room);
			ChatPush.send(f.id, 12, obj("userId", me.id, "roomId", room.id, "latitude", me.lat, "longitude", me.lng, "time", now));
			return rc(0, "time", now, "roomId", room.id);
		});
		s.on("reply_locationSharing", r -> {
			Room room = rooms.get(r.s("roomId"));
			User me = known(r, "userId");
			if (room == null || me == null || !room.callee.equals(me.id) || room.status != 0)
				return rc(1);
			position(me, r);
			room.status = "0".equals(r.s("replyResult")) ? 1 : 2;
			ChatPush.send(room.caller, 13, obj("userId", me.id, "roomId", room.id, "result", r.s("replyResult"), "latitude", me.lat, "longitude", me.lng));
			return rc(0);
		});
		s.on("hang_up_locationSharing", r -> {
			Room room = rooms.get(r.s("roomId"));
			if (room == null || !room.caller.equals(r.s("userId")) || room.status != 0)
				return rc(1);
			room.status = 2;
			ChatPush.send(room.callee, 15, obj("userId", room.caller, "roomId", room.id));
			return rc(0);
		});
		s.on("exit_locationSharing", r -> {
			int n = 0;
			for (String id : r.s("roomIds").split(",")) {
				Room room = rooms.get(id.trim());
				if (room != null && room.status < 2 && (room.caller.equals(r.s("userId")) || room.callee.equals(r.s("userId")))) {
					room.status = 2;
					ChatPush.send(other(room, r.s("userId")), 14, obj("userId", r.s("userId"), "roomId", room.id));
					n++;
				}
			}
			return rc(n > 0 ? 0 : 1);
		});
		s.on("query_locationSharing_status", r -> {
			Room room = rooms.get(r.s("roomId"));
			return room == null ? rc(1) : rc(0, "status", room.status);
		});
		s.on("query_locationSharing_friends_gps", r -> {
			String me = r.s("userId");
			JSONArray a = new JSONArray();
			for (String id : r.s("roomIds").split(",")) {
				Room room = rooms.get(id.trim());
				if (room == null || room.status != 1 || !(room.caller.equals(me) || room.callee.equals(me)))
					continue;
				User f = st().users.get(other(room, me));
				if (f != null && f.gpsTime > 0)
					a.put(obj("roomId", room.id, "friendId", f.id, "longitude", f.lng, "latitude", f.lat));
			}
			return rc(0, "friendGpsInfos", a);
		});
		s.on("query_call_me", r -> {
			JSONArray a = new JSONArray();
			for (Room room : rooms.values())
				if (room.status == 0 && room.callee.equals(r.s("userId"))) {
					User c = st().users.get(room.caller);
					a.put(obj("userId", c.id, "longitude", c.lng, "latitude", c.lat, "time", room.time, "roomId", room.id));
				}
			return ok(a);
		});
	}
}
