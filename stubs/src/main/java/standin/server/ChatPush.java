// Stands in for the backend's push sender (through the Getui push service) for chat and feedback replies: each push
// it sends to a user is kept in the outbox, in the form the app's push handlers read ({content, type, toUserId, orderNo}).
// What delivers them to a device is the push stand-in (com.igexin.sdk.PushManager.sendPayload).
package standin.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import standin.server.State.User;

public class ChatPush {

	public static class Push {
		public final String toUserId;
		public final String payload;

		Push(String toUserId, String payload) {
			this.toUserId = toUserId;
			this.payload = payload;
		}
	}

	public static final List<Push> outbox = new ArrayList<Push>();

	static void send(String toUserId, int type, JSONObject content) {
		try {
			JSONObject p = new JSONObject().put("content", content.toString()).put("type", type).put("toUserId", toUserId)
					.put("orderNo", outbox.size() + 1);
			outbox.add(new Push(toUserId, p.toString()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The pushes sent to a user after the first {@code from} of the outbox, in order. */
	public static synchronized List<String> pending(String userId, int from) {
		List<String> out = new ArrayList<String>();
		synchronized (State.get()) {
			for (int i = from; i < outbox.size(); i++)
				if (outbox.get(i).toUserId.equals(userId))
					out.add(outbox.get(i).payload);
		}
		return out;
	}

	/** A user as a friend request shows him (id, nickname, headVersion, savePath, headPhoto). */
	static JSONObject user(User u) throws Exception {
		return BackendServer.obj("id", u.id, "nickname", u.nickname, "headVersion", u.headVersion, "savePath", ChatApi.photo(u), "headPhoto", "");
	}
}
