/*
 * Handles the push types in TYPES for the registered user who is signed in. validatable opens that
 * user's chat store through openChat and rejects pushes addressed to anyone else. onHandleMsg then
 * parses the JSON content, updates ZXBusChatCacheManger and broadcasts intents to the listening
 * screens. sOpenUserId is the state these parts share: openChat sets it, validatable compares
 * against it, and FriendSync uses it to ignore sync replies that arrive after a switch of user.
 */
package com.raltalix.zhixingbus.chat;

import android.content.Context;
import android.content.Intent;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.chat.activity.ZXBusChatMessageActivity;
import com.raltalix.zhixingbus.chat.event.ZXBusQueryUserInfoNeedSyncEvent;
import com.raltalix.zhixingbus.chat.model.ZXBusChatMessage;
import com.raltalix.zhixingbus.chat.model.ZXBusChatSessionModel;
import com.raltalix.zhixingbus.chat.model.ZXBusFriendModel;
import com.raltalix.zhixingbus.chat.model.ZXBusPhoneContactModel;
import com.raltalix.zhixingbus.chat.model.ZXBusPushUserModel;
import com.raltalix.zhixingbus.chat.util.ChatMessageUtil;
import com.raltalix.zhixingbus.chat.util.ZXBusPhoneContactUtil;
import com.raltalix.zhixingbus.common.Constant;
import com.raltalix.zhixingbus.common.ZXBusPushType;
import com.raltalix.zhixingbus.http.ZXBusHttpRequest;
import com.raltalix.zhixingbus.karamay.handler.PushMessageHandler;
import com.raltalix.zhixingbus.karamay.model.PushMessage;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友和位置共享的推送：好友申请(2)、同意申请(3)、聊天消息(5)、删除好友(7)、位置共享的呼叫(12)、回复(13)、
 * 退出(14)和挂断(15)。存入聊天数据库和缓存，再用各页面监听的广播通知它们；呼叫经
 * ZXBusServiceOpenActivityReceiver 打开位置共享页面。也负责为登录的注册用户打开他的聊天数据库，
 * 打开时同步好友列表（need_sync）和手机联系人（哪些是本应用的用户）。
 */
public class ZXBusChatPushHandler extends PushMessageHandler {

	/**
	 * The push types this handler is written for; any other type reaches the default branch of
	 * onHandleMsg and returns false.
	 */
	public static final int[] TYPES = { ZXBusPushType.PUSH_TYPE_FRIENDAPPLY, ZXBusPushType.PUSH_TYPE_FRIENDTHROUGH,
			ZXBusPushType.PUSH_TYPE_CHATMESSAGE, ZXBusPushType.PUSH_TYPE_DELETEFRIEND, ZXBusPushType.PUSH_TYPE_LOCATIONAPPLY,
			ZXBusPushType.PUSH_TYPE_LOCATIONREPLY, ZXBusPushType.PUSH_TYPE_LOCATIONLOGOUT, ZXBusPushType.PUSH_TYPE_LOCATION_HANGUP };

	/**
	 * Id of the user whose chat store is open. It is null until the first successful openChat.
	 */
	private static String sOpenUserId;

	/**
	 * 打开当前注册用户的聊天数据库并载入缓存；换了用户时先清掉上一个用户的。没有登录的注册用户时返回false
	 */
	public static synchronized boolean openChat(Context context) {
		ZXBusPreferences preferences = ZXBusPreferences.getMyPreferences();
		// The preferences are initialised on every call, before the user fields are read.
		preferences.init(context);
		String userId = preferences.getRUserId();
		// Returns false for any user type other than 0, or for an empty id, and validatable then
		// drops the push.
		if (preferences.getUserType() != 0 || userId.length() == 0) {
			return false;
		}
		// For the same user nothing is reopened and true comes back at once, so the work below
		// runs once per change of user.
		if (!userId.equals(sOpenUserId)) {
			ZXBusChatCacheManger chatManger = ZXBusChatCacheManger.getInstance();
			// The memory cache is cleared only when another user was open before; on the first
			// open there is nothing to clear.
			if (sOpenUserId != null) {
				chatManger.clearMemoryCache();
			}
			// The database has to exist for this user before initData loads from it.
			chatManger.createFinalDb(userId, context);
			chatManger.initData();
			// Set before the sync request goes out, so the user check in FriendSync matches the
			// reply to it.
			sOpenUserId = userId;
			// EventBus throws when a subscriber is registered twice, hence the guard. SYNC stays
			// registered across changes of user.
			if (!EventBus.getDefault().isRegistered(SYNC)) {
				EventBus.getDefault().register(SYNC);
			}
			// Asks with the version stored for this user; the reply comes back as
			// ZXBusQueryUserInfoNeedSyncEvent to FriendSync.
			ZXBusHttpRequest.queryUserInfonNeedSync(userId, 1, chatManger.getUserSync(userId).getVersion());
			syncPhoneContacts(context.getApplicationContext());
		}
		return true;
	}

	/**
	 * One subscriber shared by all users; its handler filters replies by sOpenUserId.
	 */
	private static final FriendSync SYNC = new FriendSync();

	/** 好友列表同步的结果：有新版本时存入好友和版本 */
	public static class FriendSync {
		public void onEventMainThread(ZXBusQueryUserInfoNeedSyncEvent event) {
			// EventBus delivers this on the main thread. A reply with a non-zero code, or one for
			// a user no longer open, is ignored. Example: after a switch from user A to user B, a
			// late reply for A is dropped.
			if (event.getReturnCode() == 0 && event.getSyncModel().getUserId().equals(sOpenUserId)) {
				// Friends are stored before the new version, so the saved version does not run
				// ahead of the saved friends.
				ZXBusChatCacheManger.getInstance().addFriends(event.getFriends());
				ZXBusChatCacheManger.getInstance().updateUserSync(event.getSyncModel());
				send(new Intent(Constant.FRIENDS_RECEIVERACTION));
			}
		}
	}

	/** 读入手机联系人，再问服务器哪些号码是本应用的用户 */
	private static void syncPhoneContacts(final Context context) {
		// Contacts are read on a new plain thread, not on the caller's thread.
		new Thread() {
			public void run() {
				List<ZXBusPhoneContactModel> contacts = ZXBusPhoneContactUtil.getPhoneContacts(context);
				// Contacts are saved locally before the server query, whether or not that query is
				// sent.
				ZXBusChatCacheManger.getInstance().savePhoneContacts(contacts);
				JSONArray tels = new JSONArray();
				try {
					for (ZXBusPhoneContactModel contact : contacts) {
						// Each entry is an object holding the contact id and phone number. The
						// whole array is sent as one JSON string.
						tels.put(new JSONObject().put("id", contact.getContactId()).put("tel", contact.getPhoneNum()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// With no contacts, no request goes out.
				if (tels.length() > 0) {
					ZXBusHttpRequest.queryFriendTel(tels.toString());
				}
			}
		}.start();
	}

	@Override
	protected void onInit() {
	}

	@Override
	protected boolean validatable(PushMessage msg) {
		// openChat runs first for each push, so a push can itself open the store. The user id
		// check only happens once openChat has set sOpenUserId.
		return msg.getContent() != null && openChat(context()) && msg.getUserid().equals(sOpenUserId);
	}

	@Override
	protected boolean onHandleMsg(PushMessage msg) {
		ZXBusChatCacheManger chatManger = ZXBusChatCacheManger.getInstance();
		try {
			JSONObject content = new JSONObject(msg.getContent());
			// optString does not throw when the key is missing, unlike the getString calls below.
			String userId = content.optString("userId");
			switch (msg.getType()) {
			case ZXBusPushType.PUSH_TYPE_FRIENDAPPLY: {
				ZXBusPushUserModel pushUser = ChatMessageUtil.json2PushUser(msg.getContent());
				chatManger.addPushUserDB(pushUser);
				// A friend entry under a fixed id holds the badge count for friend requests, and
				// each request adds one to it when that entry exists.
				ZXBusFriendModel addFriendModel = chatManger.getFriendModel("zxbusaddfriends");
				if (addFriendModel != null) {
					addFriendModel.setRedNum(addFriendModel.getRedNum() + 1);
					chatManger.updateFriend(addFriendModel);
				}
				send(new Intent(Constant.FRIENDS_RECEIVERACTION));
				break;
			}
			case ZXBusPushType.PUSH_TYPE_FRIENDTHROUGH:
				chatManger.addFriend(ChatMessageUtil.createFriend(msg.getContent()));
				send(new Intent(Constant.FRIENDS_RECEIVERACTION));
				break;
			case ZXBusPushType.PUSH_TYPE_CHATMESSAGE: {
				ZXBusChatMessage message = ChatMessageUtil.JSON2Message(msg.getContent());
				if (message == null) {
					return false;
				}
				message.setStatus(0);
				chatManger.addMessage(message);
				chatManger.addCurrentMessage(message);
				// A message counts as read only when its room is the current one and the chat
				// message screen is open.
				boolean reading = message.getRoomId().equals(chatManger.getCurrentMsg().getRoomId())
						&& ZXBusActivityManager.getInstance().activityIsOpen(ZXBusChatMessageActivity.class.getName());
				ZXBusChatSessionModel session = chatManger.getSessionModel(message.getRoomId());
				ZXBusChatSessionModel newSession = ChatMessageUtil.message2Session(message, message.getFromUserId());
				// The unread count is 0 while reading, otherwise the previous count plus one.
				// Example: a session at 3 becomes 4, and a new session starts at 1.
				newSession.setUnReadNum(reading ? 0 : (session == null ? 0 : session.getUnReadNum()) + 1);
				if (session == null) {
					chatManger.addSession(newSession);
				} else {
					chatManger.updateSession(newSession);
				}
				send(new Intent(Constant.CHATMESSAT_RECEIVERACTION));
				send(new Intent(Constant.CHATSESSION_RECEIVERACTION));
				send(new Intent(Constant.TABMAIN_RECEIVERACTION));
				send(new Intent(Constant.CHATLOCATION_RECEIVERACTION).putExtra("action", 0).putExtra("userId", message.getFromUserId()));
				break;
			}
			case ZXBusPushType.PUSH_TYPE_DELETEFRIEND: {
				// The room id is read before deleteFriend, so the session and messages of that
				// room can still be found.
				String roomId = chatManger.getFriendRoomId(userId);
				chatManger.deleteFriend(userId);
				chatManger.deleteSession(roomId);
				chatManger.deleteMessageDB(roomId);
				send(new Intent(Constant.CHATMESSAT_RECEIVERACTION).putExtra("delete", ZXBusPushType.PUSH_TYPE_DELETEFRIEND));
				send(new Intent(Constant.CHATLOCATION_RECEIVERACTION).putExtra("delete", ZXBusPushType.PUSH_TYPE_DELETEFRIEND));
				send(new Intent(Constant.FRIENDS_RECEIVERACTION));
				send(new Intent(Constant.CHATSESSION_RECEIVERACTION));
				break;
			}
			case ZXBusPushType.PUSH_TYPE_LOCATIONAPPLY:
				// A call from anyone not in the friend list is dropped by returning false.
				if (chatManger.getFriendModel(userId) == null) {
					return false;
				}
				// getString throws when roomId, latitude or longitude is missing, and the catch
				// below then returns false. A missing time becomes 0 through optLong.
				chatManger.setShareLocation(userId, content.getString("roomId"), 0, content.optLong("time"));
				send(new Intent(Constant.SERVICE_OPENACTIVITY_SHARELOCATION).putExtra("openCode", 1).putExtra("callUserId", userId)
						.putExtra("latitude", content.getString("latitude")).putExtra("longitude", content.getString("longitude")));
				break;
			case ZXBusPushType.PUSH_TYPE_LOCATIONREPLY: {
				String result = content.getString("result");
				// Result "0" records the friend's position and marks the room as shared and
				// selected; any other value deletes the pending share.
				if ("0".equals(result)) {
					String roomId = chatManger.getFriendRoomId(userId);
					chatManger.addMessageCache(userId, roomId, content.getDouble("latitude"), content.getDouble("longitude"));
					chatManger.setIsShare(roomId, true);
					chatManger.setSelect(roomId, true);
					if (chatManger.getShareLocation(userId) != null) {
						chatManger.getShareLocation(userId).setShareStatus(1);
					}
				} else {
					chatManger.deleteShareLocation(userId);
				}
				send(new Intent(Constant.CHATLOCATION_RECEIVERACTION).putExtra("result", result).putExtra("userId", userId));
				break;
			}
			case ZXBusPushType.PUSH_TYPE_LOCATIONLOGOUT:
				// The room is unmarked before the share entry is deleted.
				chatManger.setIsShare(chatManger.getFriendRoomId(userId), false);
				chatManger.deleteShareLocation(userId);
				send(new Intent(Constant.CHATLOCATION_RECEIVERACTION).putExtra("exitShare", 0).putExtra("exitId", userId));
				send(new Intent(Constant.CHATMESSAT_RECEIVERACTION).putExtra("exitShare", 0));
				break;
			case ZXBusPushType.PUSH_TYPE_LOCATION_HANGUP:
				chatManger.deleteShareLocation(userId);
				send(new Intent(Constant.CHATLOCATION_RECEIVERACTION).putExtra("hangup", 0));
				break;
			default:
				return false;
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Uses the application instance, so broadcasts do not depend on an open Activity.
	 */
	private static Context context() {
		return ZXBusApplication.getInstance();
	}

	private static void send(Intent intent) {
		context().sendBroadcast(intent);
	}
}
