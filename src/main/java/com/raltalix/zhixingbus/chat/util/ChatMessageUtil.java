/*
 * Converts between chat JSON text and the chat models, and builds preset model objects for
 * messages, sessions, friends and sync records. Outgoing messages are built by createMessage,
 * serialized by createMessageJSON and handed to ZXBusHttpRequest by sendMessage. Incoming JSON
 * goes through JSON2Message, and message2Session turns the result into a session row. Every method
 * is static and keeps no state, so they can be called in any order. Most parse errors are printed
 * or logged rather than thrown, and callers see them as null or partly filled results.
 */
package com.raltalix.zhixingbus.chat.util;

import android.util.Log;

import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.chat.model.ZXBusChatMessage;
import com.raltalix.zhixingbus.chat.model.ZXBusChatSessionModel;
import com.raltalix.zhixingbus.chat.model.ZXBusFriendModel;
import com.raltalix.zhixingbus.chat.model.ZXBusPushUserModel;
import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoSyncModel;
import com.raltalix.zhixingbus.http.ZXBusHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageUtil {
	/**
	 * Writes exactly these seven fields under fixed keys and returns the compact JSON text; status
	 * and orderNo are left out. Errors from put reach the caller through the throws clause.
	 */
	public static String createMessageJSON(ZXBusChatMessage message)
			throws Exception {
		JSONObject messageObject = new JSONObject();

		messageObject.put("fromUserId", message.getFromUserId());
		messageObject.put("toUserId", message.getToUserId());
		messageObject.put("msg", message.getMsg());
		messageObject.put("msgType", message.getMsgType());
		messageObject.put("roomId", message.getRoomId());
		messageObject.put("msgTime", message.getMsgTime());
		messageObject.put("version", message.getVersion());

		return messageObject.toString();
	}

	/**
	 * Uses the strict getters, so text that is not valid JSON, or any missing or wrongly typed key
	 * (orderNo included), raises JSONException. The message is then set to null rather than
	 * returned half filled, and callers must check for null. Status is not read.
	 */
	public static ZXBusChatMessage JSON2Message(String jsonMessage) {
		ZXBusChatMessage message = new ZXBusChatMessage();
		try {
			JSONObject messageJson = new JSONObject(jsonMessage);

			message.setFromUserId(messageJson.getString("fromUserId"));
			message.setMsg(messageJson.getString("msg"));
			message.setToUserId(messageJson.getString("toUserId"));
			message.setMsgTime(messageJson.getLong("msgTime"));
			message.setMsgType(messageJson.getString("msgType"));
			message.setRoomId(messageJson.getString("roomId"));
			message.setVersion(messageJson.getInt("version"));
			message.setOrderNo(messageJson.getInt("orderNo"));
		} catch (JSONException e) {
			e.printStackTrace();
			message = null;
		}

		return message;
	}


	//新建一个会话表的model
	public static ZXBusChatSessionModel creatSession(String roomId,
                                                     String sessionMsg, String userId,
                                                     long sessionTime) {
		ZXBusChatSessionModel sessionModel = new ZXBusChatSessionModel();
		sessionModel.setRoomId(roomId);
		sessionModel.setSessionMsg(sessionMsg);
		sessionModel.setUserId(userId);
		sessionModel.setSessionTime(sessionTime);
		return sessionModel;
	}

	//通过接收到的消息建立会话model
	public static ZXBusChatSessionModel message2Session(ZXBusChatMessage message,
                                                        String userId) {
		// Copies room, text and time from the message. The user id comes from the caller rather
		// than from the message's sender or receiver, so the caller decides whose session this row
		// is.
		ZXBusChatSessionModel sessionModel = new ZXBusChatSessionModel();
		sessionModel.setRoomId(message.getRoomId());
		sessionModel.setSessionMsg(message.getMsg());
		sessionModel.setUserId(userId);
		sessionModel.setSessionTime(message.getMsgTime());
		return sessionModel;

	}

	//创建好友的model
	public static ZXBusFriendModel createFriend(String friendJson) {
		// Text that is not valid JSON returns null. Once the object is parsed, a missing userId,
		// roomId or nickname key stops the filling midway, and the partly set model is still
		// returned.
		ZXBusFriendModel friendZXBus = null;

		try {
			JSONObject friendObject = new JSONObject(friendJson);

			friendZXBus = new ZXBusFriendModel();
			friendZXBus.setUserId(friendObject.getString("userId"));
			friendZXBus.setRoomId(friendObject.getString("roomId"));
			friendZXBus.setRemark(friendObject.getString("nickname"));
			// Fixed markers for friends built here: status 2 and friendType 1. json2Friend sets 1
			// and 0 instead.
			friendZXBus.setStatus(2);
			friendZXBus.setFriendType(1);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("zxbuslog", "JSON转换为好友对象异常");
		}

		return friendZXBus;
	}

	//通过用户信息JSON，创建好友model
	public static ZXBusFriendModel json2Friend(String userJson) {
		// Follows the same parsing pattern as createFriend, but reads the user id from the "id"
		// key and sets no room id.
		ZXBusFriendModel friendModel = null;

		try {
			JSONObject userJsonObject = new JSONObject(userJson);
			friendModel = new ZXBusFriendModel();
			friendModel.setRemark(userJsonObject.getString("nickname"));
			friendModel.setUserId(userJsonObject.getString("id"));
			friendModel.setStatus(1);
			friendModel.setFriendType(0);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("zxbuslog", "JSON转换为好友对象异常");
		}

		return friendModel;
	}

	//创建推送好友的UserModel
	public static ZXBusPushUserModel json2PushUser(String json) {
		ZXBusPushUserModel userInfoModel = null;

		try {
			JSONObject userJsonObject = new JSONObject(json);

			userInfoModel = new ZXBusPushUserModel();

			// The photo path is savePath alone when headPhoto is empty; otherwise savePath and
			// headPhoto are joined with a slash. For example, savePath "img/u1" with headPhoto
			// "h.png" gives "img/u1/h.png".
			String photoPath = null;
			if (userJsonObject.getString("headPhoto").equals("") || userJsonObject.getString("headPhoto") == null) {
				photoPath = userJsonObject.getString("savePath");
			} else {
				photoPath = userJsonObject.getString("savePath") + "/"
						+ userJsonObject.getString("headPhoto");
			}
			userInfoModel.setNickname(userJsonObject.getString("nickname"));
			userInfoModel.setPhotoPath(photoPath);
			userInfoModel.setHeadVersion(userJsonObject.getInt("headVersion"));
			userInfoModel.setUserId(userJsonObject.getString("id"));
			userInfoModel.setStatus(1);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("zxbuslog", "JSON转换为推送用户对象异常");
		}

		return userInfoModel;
	}

	/**
	 * Builds the fixed "new friends" entry. Its user id and sort key are both "zxbusaddfriends".
	 * ZXBusFriendComparator places that key after "@" and ahead of every other key.
	 */
	public static ZXBusFriendModel createAddFriendModel() {
		ZXBusFriendModel addFriendModel = new ZXBusFriendModel();

		addFriendModel.setUserId("zxbusaddfriends");
		addFriendModel.setRedNum(0);
		addFriendModel.setRemark("新的朋友");
		addFriendModel.setStatus(2);
		addFriendModel.setFriendType(2);
		addFriendModel.setSortLetters("zxbusaddfriends");

		return addFriendModel;
	}

	public static ZXBusUserInfoSyncModel createUserSync(String userId) {
		ZXBusUserInfoSyncModel friendSync = new ZXBusUserInfoSyncModel();

		// syncType is the @Id of user_info_sync, so this record takes the single row for type 1;
		// the version starts at -1.
		friendSync.setSyncType(1);
		friendSync.setUserId(userId);
		friendSync.setVersion(-1);

		return friendSync;
	}

	public static void sendMessage(ZXBusChatMessage message) {
		ZXBusHttpRequest.sendMessage(message);
	}

	public static ZXBusChatMessage createMessage(String msg, String msgType, 
			String mUserId, String toUserId, String roomId) {
		// Stamps the message with ZXBusUtil.getTime(), status 1 and version 1; orderNo is not set
		// here.
		ZXBusChatMessage message = new ZXBusChatMessage();

		message.setStatus(1);
		message.setFromUserId(mUserId);
		message.setToUserId(toUserId);
		message.setMsg(msg);
		message.setMsgTime(ZXBusUtil.getTime());
		message.setMsgType(msgType);
		message.setRoomId(roomId);
		message.setVersion(1);

		return message;
	}
	
	public static ZXBusFriendModel pushUser2Friend(ZXBusPushUserModel pushUser, String roomId) {
		ZXBusFriendModel friend = null;
		
		if(pushUser == null) {
			return friend;
		}
		
		friend = new ZXBusFriendModel();
		// friendType 0 and status 2. The room id comes from the caller, because json2PushUser sets
		// no room on a push user.
		friend.setFriendType(0);
		friend.setStatus(2);
		friend.setRemark(pushUser.getNickname());
		friend.setUserId(pushUser.getUserId());
		friend.setRoomId(roomId);
		
		return friend;
	}
}
