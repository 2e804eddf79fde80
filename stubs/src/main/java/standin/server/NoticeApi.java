// Stands in for the app backend's notices and pages: system messages on the map, the notice list and its
// pages, activity properties, the green-points background, welcome pictures, the first-install and
// download pages (ZUES), and the feedback conversation (a user's suggestions and the service's replies;
// replies are entered through /standin/reply_suggest, the customer-service desk of this stand-in).
package standin.server;

import static standin.server.BackendServer.obj;
import static standin.server.BackendServer.rc;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.BackendServer.Raw;
import standin.server.State.Suggest;
import standin.server.State.User;

public class NoticeApi {

	static final int GREEN_BG_VERSION = 1, WELCOME_TIME = 1704038400;

	static State st() {
		return State.get();
	}

	static JSONObject notice(String id) throws Exception {
		JSONArray a = st().data.json.optJSONArray("notices");
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.getJSONObject(i).getString("articleId").equals(id))
				return a.getJSONObject(i);
		return null;
	}

	static Raw page(String title, String body) {
		return Raw.text("text/html;charset=UTF-8", "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
	}

	static JSONObject item(User u, Suggest s) throws Exception {
		JSONObject o = obj("userId", u.id, "orderNo", s.orderNo, "updateTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(s.time)));
		if (s.suggest != null)
			o.put("suggest", s.suggest);
		if (s.reply != null)
			o.put("reply", s.reply);
		return o;
	}

	static Suggest add(User u, String suggest, String reply) {
		Suggest s = new Suggest();
		s.orderNo = u.suggests.size() + 1;
		s.suggest = suggest;
		s.reply = reply;
		s.time = System.currentTimeMillis();
		u.suggests.add(s);
		return s;
	}

	/** Users with a reply they have not fetched yet (query_guideRed). */
	static final java.util.Map<String, Integer> seen = new java.util.HashMap<String, Integer>();

	static void register(BackendServer s) {
		s.on("query_sys_msg", r -> {
			JSONArray a = st().data.json.optJSONArray("sysMsgs");
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject m = a.getJSONObject(i);
				if (m.getString("adCode").equals(r.s("adCode")) && m.getString("startTime").compareTo(now) <= 0 && m.getString("endTime").compareTo(now) >= 0) {
					JSONObject d = new JSONObject(m.toString());
					d.remove("adCode");
					return BackendServer.ok(d);
				}
			}
			return rc(1);
		});
		s.on("news_phone_clients_list", r -> {
			long before = r.p.containsKey("timestamp") ? Long.parseLong(r.s("timestamp")) : Long.MAX_VALUE;
			int size = Math.max(1, r.i("pageSize", 20));
			JSONArray a = st().data.json.optJSONArray("notices"), out = new JSONArray();
			java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
			for (int i = 0; a != null && i < a.length(); i++)
				if (a.getJSONObject(i).getInt("cityId") == r.city() && a.getJSONObject(i).getLong("createTime") < before)
					list.add(a.getJSONObject(i));
			list.sort((x, y) -> Long.compare(y.optLong("createTime"), x.optLong("createTime")));
			for (JSONObject n : list.subList(0, Math.min(size, list.size())))
				out.put(obj("articleId", n.getString("articleId"), "newsTitle", n.getString("newsTitle"), "newsAbstract", n.getString("newsAbstract"),
						"name", n.getString("name"), "createTime", n.getLong("createTime")));
			return rc(0, "rList", out);
		});
		s.on("news_client_content", r -> {
			JSONObject n = notice(r.s("articleId"));
			return n == null ? new Raw(404, "text/html", new byte[0])
					: page(n.getString("newsTitle"), "<p>" + n.getString("name") + "</p><p>" + n.getString("content") + "</p>");
		});
		s.on("get_activities_properties", r -> obj("returnCode", 0, "activ",
				obj("androidRedPack", 1, "redPackCity", String.valueOf(st().data.city.cityId), "ht", 60)));
		s.on("download_green_background", r -> rc(0, "version", GREEN_BG_VERSION, "path", st().baseUrl + "/upload/green_background/" + GREEN_BG_VERSION));
		s.on("green_background", r -> new Raw(200, "image/png", Images.solid(0x43a047, 360, 640)));
		s.on("need_welcome_picture", r -> {
			long last = 0;
			try {
				last = Long.parseLong(r.s("lastTime").trim());
			} catch (NumberFormatException e) {
			}
			if (last >= WELCOME_TIME)
				return obj("status", 1, "lastTime", last);
			return obj("status", 0, "lastTime", WELCOME_TIME, "switchTime", 3, "rList", new JSONArray().put(obj("startTime", WELCOME_TIME,
					"endTime", 1893427200, "wcFrom", st().data.city.cityId, "picUrl", st().baseUrl + "/upload/welcome_picture/" + st().data.city.cityId)));
		});
		s.on("welcome_picture", r -> new Raw(200, "image/png", Images.solid(0x0277bd, 360, 640)));
		s.on("comparison", r -> page("智行公交", "<p>实时公交、换乘规划、到站提醒，绿色出行从这里开始。</p>"));
		s.on("download", r -> page("下载智行公交", "<p>扫码或点击下载智行公交。</p>"));
		s.on("test.html", r -> page("智行公交", "<p>智行公交，智慧出行。</p>"));

		// ---- feedback ----
		s.on("query_suggest_orderNo", r -> {
			User u = st().users.get(r.s("userId"));
			if (u == null || u.suggests.isEmpty())
				return rc(1);
			return rc(0, "orderNo", u.suggests.size());
		});
		s.on("query_suggest_new", r -> {
			User u = st().users.get(r.s("userId"));
			if (u == null)
				return rc(1);
			int to = Math.min(r.i("orderNo", u.suggests.size()), u.suggests.size()), size = Math.max(1, r.i("pageSize", 10));
			JSONArray a = new JSONArray();
			for (int i = to; i >= Math.max(1, to - size + 1); i--) // newest first, as the app lists its own
				a.put(item(u, u.suggests.get(i - 1)));
			seen.put(u.id, u.suggests.size());
			return rc(0, "rList", a);
		});
		s.on("query_guideRed", r -> {
			User u = st().users.get(r.s("userId"));
			boolean unread = u != null && u.suggests.size() > seen.getOrDefault(u.id, 0) && u.suggests.get(u.suggests.size() - 1).reply != null;
			return BackendServer.ok(obj("guideRed", unread ? "1" : "0"));
		});
		s.on("commit_suggest", r -> {
			User u = st().user(r.s("userId"));
			if (u == null || r.s("suggest").trim().isEmpty())
				return BackendServer.fail("empty suggestion");
			Suggest g = add(u, r.s("suggest"), null);
			return rc(0, "orderNo", g.orderNo, "updateTime", g.time);
		});
		// the service's reply to a user (this stand-in's customer-service desk)
		s.on("reply_suggest", r -> {
			User u = st().users.get(r.s("userId"));
			if (u == null || r.s("reply").trim().isEmpty())
				return rc(1);
			Suggest g = add(u, null, r.s("reply"));
			// pushed to the user as FeedbackMsgHandler reads it (push type 1)
			ChatPush.outbox.add(new ChatPush.Push(u.id, obj("content", g.reply, "type", 1, "toUserId", u.id, "orderNo", g.orderNo,
					"sendTime", new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(g.time))).toString()));
			return rc(0, "orderNo", g.orderNo, "updateTime", g.time);
		});
	}
}
