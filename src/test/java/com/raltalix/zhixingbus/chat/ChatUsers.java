package com.raltalix.zhixingbus.chat;

import android.app.Activity;
import android.content.Context;

import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.model.ZXBusRegisterUser;
import com.raltalix.zhixingbus.karamay.push.PushDateManager;
import com.raltalix.zhixingbus.testsupport.Backend;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.ChatPush;
import standin.server.State;
import standin.server.State.User;

/**
 * The users of the chat tests: registered on the backend stand-in, logged in on the device as the older
 * login screen leaves them, other users' devices calling the backend directly, and the pushes the backend
 * sent a user delivered to the device through the app's push dispatch.
 */
final class ChatUsers {

	private static final Map<String, Integer> delivered = new HashMap<String, Integer>();

	private ChatUsers() {
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static User register(String phone, String nickname) {
		synchronized (Backend.state()) {
			User u = State.get().register(phone, "pass123");
			u.nickname = nickname;
			delivered.put(u.id, ChatPush.outbox.size());
			return u;
		}
	}

	/** What the older login screen saves for a registered user; the chat is then opened for him. */
	static void login(User u) {
		ZXBusPreferences preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(app());
		ZXBusRegisterUser user = new ZXBusRegisterUser();
		user.setUserName(u.phone);
		user.setPassword(u.password);
		user.setUserId(u.id);
		user.setNicName(u.nickname);
		user.setTokenId("token-" + u.id);
		user.setUserType(0);
		preferences.SaveRUserInfo(user);
		ZXBusChatPushHandler.openChat(app());
	}

	/** A request of another user's device to the backend; returns the reply's data. */
	static JSONObject call(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2)
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(Backend.ensureStarted() + "/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(body);
		}
		return new JSONObject(body.toString("UTF-8")).optJSONObject("data");
	}

	/** Friends on the backend: a asks, b accepts, as their devices would. */
	static void befriend(User a, User b) throws Exception {
		call("api/add_friend_apply", "userId", a.id, "friendId", b.id);
		call("api/add_friend", "userId", b.id, "friendId", a.id, "status", "2");
	}

	/** Delivers the pushes the backend sent this user since the last delivery. */
	static int deliver(String userId) {
		Integer from = delivered.get(userId);
		List<String> pushes = ChatPush.pending(userId, from == null ? 0 : from);
		delivered.put(userId, ChatPush.outbox.size());
		for (String payload : pushes)
			dispatch(payload);
		return pushes.size();
	}

	/** One push as the push service hands it to the app. */
	static void dispatch(String payload) {
		PushDateManager.init();
		PushDateManager.onReceiverPushData(payload);
	}

	/** The user leaves the screen. */
	static void close(ActivityController<? extends Activity> screen) {
		screen.get().finish();
		screen.pause().stop().destroy();
	}

	/** The pushes of a type sent to a user so far. */
	static int pushed(String userId, int type) {
		int n = 0;
		for (String p : ChatPush.pending(userId, 0))
			if (p.contains("\"type\":" + type + ","))
				n++;
		return n;
	}
}
