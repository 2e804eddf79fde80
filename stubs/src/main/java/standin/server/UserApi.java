// Stands in for the app's user backend (USER_API_URL, USER_UPLOAD_URL and the old api host): verify codes
// (sent through the SMS stand-in in State), register, login with stored and checked passwords, password
// reset and change, phone change, profile, avatar upload/download, settings, third-party binding, logout.
package standin.server;

import static standin.server.BackendServer.obj;
import static standin.server.BackendServer.ok;
import static standin.server.BackendServer.rc;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import standin.server.BackendServer.Raw;
import standin.server.BackendServer.Req;
import standin.server.State.User;

public class UserApi {

	/** Phones that passed validate_code (old register / reset flow), with the time. */
	static final Map<String, Long> validated = new HashMap<String, Long>();

	static State st() {
		return State.get();
	}

	/** The reply of get_register_code / get_pwd_code / get_validate_code: 1 no phone, 2 wrong state, 3 too soon, 4 sent. */
	static JSONObject sendCode(String phone, String type, boolean mustExist) throws Exception {
		if (phone.trim().isEmpty())
			return rc(1);
		if ((st().byPhone(phone) != null) != mustExist)
			return rc(2);
		if (st().recentCode(phone, type) != null)
			return rc(3);
		st().sendCode(phone, type);
		return rc(4);
	}

	/** Login fields of a user (loginCode 4 new login, 2 third-party login). */
	static JSONObject login(User u, int loginCode, int cityId, boolean oldForm) throws Exception {
		u.token = st().token();
		JSONObject d = obj("loginCode", loginCode, "userId", u.id, "tokenId", u.token, "nickname", u.nickname,
				"headVersion", u.headVersion, "birthday", u.birthday.isEmpty() ? "-1" : u.birthday, "sex", u.sex, "password", u.serverPwd);
		if (oldForm)
			d.put("savePath", st().baseUrl + "/upload/download_head_photo").put("headPhoto", cityId + "?userId=" + u.id + "&hv=" + u.headVersion);
		else
			d.put("savePath", "-1").put("headPhoto", "");
		return ok(d);
	}

	static JSONObject doLogin(Req r, boolean oldForm) throws Exception {
		User u = st().byPhone(r.s("username"));
		if (u == null)
			return ok(obj("loginCode", 3));
		if (!u.password.equals(r.s("password")))
			return ok(obj("loginCode", 5));
		return login(u, 4, r.city(), oldForm);
	}

	/** The account a third-party id signed in with, or null. */
	static User byThirdId(String id) {
		for (User u : st().users.values())
			if (id.equals(u.thirdId))
				return u;
		return null;
	}

	/** A new account for the request's third-party id and sex. */
	static User signUpThird(Req r) {
		User u = st().register("", st().token());
		u.thirdId = r.s("thirdId");
		u.sex = r.i("sex", -1);
		return u;
	}

	static User byId(Req r) {
		User u = st().users.get(r.s("userId"));
		if (u == null)
			u = st().byToken(r.s("app_token"));
		return u;
	}

	static boolean wasValidated(String phone) {
		Long t = validated.get(phone);
		return t != null && System.currentTimeMillis() - t < 600_000;
	}

	static void register(BackendServer s) {
		// the SMS stand-in's outbox: the last code sent to a phone
		s.on("sms", r -> {
			for (int i = st().smsOutbox.size() - 1; i >= 0; i--)
				if (st().smsOutbox.get(i).phone.equals(r.s("phone")))
					return obj("phone", r.s("phone"), "code", st().smsOutbox.get(i).code, "type", st().smsOutbox.get(i).type);
			return new Raw(404, "text/plain", new byte[0]);
		});
		s.on("get_register_code", r -> sendCode(r.s("username"), "register", false));
		s.on("get_pwd_code", r -> sendCode(r.s("phoneNum"), "pwd", true));
		s.on("get_validate_code", r -> sendCode(r.s("username"), "v" + r.s("type"), false));
		s.on("validate_code", r -> {
			String phone = r.s("username"), code = r.s("validateCode");
			if (phone.isEmpty())
				return rc(1);
			if (code.isEmpty())
				return rc(2);
			String type = "2".equals(r.s("type")) ? "register" : "pwd";
			if (!st().codes.containsKey(type + ":" + phone))
				type = "v" + r.s("type");
			if (!st().codes.containsKey(type + ":" + phone))
				return rc(4);
			if (!st().useCode(phone, type, code))
				return rc(5);
			validated.put(phone, System.currentTimeMillis());
			return rc(6);
		});
		s.on("user_register_phone_new", r -> {
			String phone = r.s("username");
			if (phone.isEmpty() || r.s("password").isEmpty())
				return rc(1);
			if (st().byPhone(phone) != null)
				return rc(4);
			if (!st().useCode(phone, "register", r.s("code")))
				return rc(2);
			st().register(phone, r.s("password"));
			return rc(5);
		});
		s.on("user_register_phone", r -> {
			String phone = r.s("username");
			if (phone.isEmpty() || r.s("password").isEmpty())
				return rc(1);
			if (st().byPhone(phone) != null)
				return rc(4);
			if (!wasValidated(phone))
				return rc(2);
			validated.remove(phone);
			User u = st().register(phone, r.s("password"));
			if (!r.s("nickname").isEmpty())
				u.nickname = r.s("nickname");
			u.sex = r.i("sex", -1);
			return rc(5);
		});
		s.on("user_login_new", r -> doLogin(r, false));
		s.on("user_login", r -> doLogin(r, true));
		s.on("user_logout_new", r -> {
			User u = st().users.get(r.s("userId"));
			if (u != null && u.type == 0)
				u.token = null;
			return rc(0);
		});
		s.on("reset_pwd_new", r -> {
			User u = st().byPhone(r.s("phoneNum"));
			if (u == null)
				return rc(3);
			if (!st().useCode(u.phone, "pwd", r.s("code")))
				return rc(6);
			u.password = r.s("newPwd");
			u.serverPwd = st().token();
			return rc(4);
		});
		s.on("reset_pwd", r -> {
			User u = st().byPhone(r.s("phoneNum"));
			if (u == null)
				return rc(3);
			if (!wasValidated(u.phone))
				return rc(6);
			validated.remove(u.phone);
			u.password = r.s("newPwd");
			u.serverPwd = st().token();
			return rc(4);
		});
		BackendServer.Api updatePwd = r -> {
			User u = st().users.get(r.s("userId"));
			if (u == null || u.type != 0)
				return rc(3);
			if (!u.password.equals(r.s("pwd")))
				return rc(4);
			u.password = r.s("newPwd");
			u.serverPwd = st().token();
			return rc(0, "password", u.serverPwd);
		};
		s.on("update_pwd_new", updatePwd);
		s.on("update_pwd", updatePwd);
		s.on("change_phone", r -> {
			User u = st().users.get(r.s("userId"));
			String phone = r.s("phone");
			if (u == null || u.type != 0 || phone.isEmpty())
				return rc(2);
			if (!u.password.equals(r.s("password")))
				return rc(3);
			if (!st().useCode(phone, "v" + r.s("type"), r.s("code")))
				return rc(5);
			if (st().byPhone(phone) != null)
				return rc(4);
			u.phone = phone;
			return rc(1);
		});

		// ---- profile ----
		s.on("update_user_nickname", r -> {
			User u = byId(r);
			String name = r.s("nickname").trim();
			if (u == null || name.isEmpty())
				return rc(1);
			u.nickname = name;
			return rc(4);
		});
		s.on("update_user_info", r -> {
			User u = byId(r);
			if (u == null)
				return rc(1);
			if (r.p.containsKey("birthday") && !"-1".equals(r.s("birthday")))
				u.birthday = r.s("birthday");
			if (r.p.containsKey("sex"))
				u.sex = r.i("sex", u.sex);
			return rc(0);
		});
		s.on("update_birthday", r -> {
			User u = byId(r);
			if (u == null)
				return rc(1);
			u.birthday = r.s("birthday");
			return rc(0);
		});
		s.on("upload_head_photo", r -> {
			User u = st().users.get(r.s("userId"));
			if (u == null || r.file == null || r.file.length == 0)
				return new Raw(400, "text/plain", "0".getBytes());
			u.photo = r.file;
			u.headVersion++;
			return Raw.text("text/plain", "1");
		});
		s.on("download_head_photo", r -> {
			User u = st().users.get(r.s("userId"));
			if (u == null || u.photo == null)
				return new Raw(404, "text/plain", "no photo".getBytes());
			return new Raw(200, "image/jpeg", u.photo);
		});
		s.on("query_user_setting", r -> {
			User u = st().byToken(r.s("token"));
			if (u == null)
				return BackendServer.fail("not logged in");
			return ok(obj("bus_notice", settings(u)[0], "show_bus_count", settings(u)[1]));
		});
		s.on("user_setting", r -> {
			User u = st().byToken(r.s("token"));
			if (u == null)
				return BackendServer.fail("not logged in");
			userSettings.put(u.id, new int[] { r.i("bus_notice", 1), r.i("show_bus_count", 3) });
			return rc(0);
		});

		// ---- third-party (WeChat/QQ) accounts and push binding ----
		s.on("thirdLogin", r -> {
			User u = byThirdId(r.s("thirdId"));
			// the older client (HOST/api/thirdLogin, no city) has an unknown id registered and reads loginCode 4
			if (r.cityId < 0)
				return login(u != null ? u : signUpThird(r), 4, r.city(), true);
			return u == null ? ok(obj("loginCode", 3)) : login(u, 2, r.city(), false);
		});
		s.on("thirdRegister", r -> {
			String id = r.s("thirdId");
			if (id.isEmpty())
				return ok(obj("loginCode", 1));
			User u = byThirdId(id);
			if (u == null) {
				u = signUpThird(r);
				u.nickname = r.s("nickname");
			}
			return login(u, 2, r.city(), false);
		});
		s.on("phone_bind_third", r -> {
			User u = st().users.get(r.s("userId"));
			if (u == null || r.s("thirdId").isEmpty())
				return rc(1);
			u.thirdId = r.s("thirdId");
			thirdNames.put(u.id, r.s("nickname"));
			return rc(0);
		});
		s.on("update_weixin_pay_bind", r -> {
			User u = st().users.get(r.s("userId"));
			if (u == null)
				return rc(1);
			u.thirdId = r.s("unionId");
			return rc(0);
		});
		s.on("query_bind_info", r -> {
			User u = st().users.get(r.s("userId"));
			if (u == null || u.thirdId == null)
				return rc(0);
			return rc(0, "weixin", obj("nickname", thirdNames.get(u.id), "unionId", u.thirdId, "openId", u.thirdId));
		});
		s.on("bind_device", r -> {
			User u = st().user(r.s("userId"));
			if (u != null)
				clients.put(u.id, r.s("clientId"));
			return rc(0);
		});
	}

	static final Map<String, int[]> userSettings = new HashMap<String, int[]>();
	static final Map<String, String> thirdNames = new HashMap<String, String>();
	/** Push client id of each user (bind_device). */
	static final Map<String, String> clients = new HashMap<String, String>();

	static int[] settings(User u) {
		return userSettings.getOrDefault(u.id, new int[] { 1, 3 });
	}
}
