/*
 * Keeps one process-wide chat store that pairs memory caches of friends, sessions, user info and
 * per-room messages with a FinalDb database, plus location shares held only in memory. Most writes
 * update the memory cache and then the database, and reads try memory before the database.
 * createFinalDb must run before initData or any database method; initData loads the caches and
 * drops sessions whose user is not a friend. Per-room message caches exist only after
 * addMessageCache, and setSelect copies one room into the current-message cache. clearMemoryCache
 * releases the database so createFinalDb can open one again.
 */
package com.raltalix.zhixingbus.chat;

import android.content.Context;
import android.util.Log;

import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.chat.cache.ZXBusChatFriendMemoryCache;
import com.raltalix.zhixingbus.chat.cache.ZXBusChatMessageMemoryCache;
import com.raltalix.zhixingbus.chat.cache.ZXBusChatSessionMemoryCache;
import com.raltalix.zhixingbus.chat.cache.ZXBusChatUserInfoMemoryCache;
import com.raltalix.zhixingbus.chat.model.ZXBusChatMessage;
import com.raltalix.zhixingbus.chat.model.ZXBusChatSessionModel;
import com.raltalix.zhixingbus.chat.model.ZXBusFriendModel;
import com.raltalix.zhixingbus.chat.model.ZXBusPhoneContactModel;
import com.raltalix.zhixingbus.chat.model.ZXBusPushUserModel;
import com.raltalix.zhixingbus.chat.model.ZXBusShareLocationModel;
import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoModel;
import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoSyncModel;
import com.raltalix.zhixingbus.chat.util.ChatMessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * Shared use goes through getInstance; the public constructor also builds an independent manager
 * with its own empty caches and no database.
 */
public class ZXBusChatCacheManger {
    private static ZXBusChatCacheManger cacheManger = null;
    private ZXBusChatFriendMemoryCache friendMemoryCache = null;
    private ZXBusChatSessionMemoryCache sessionMemoryCache = null;
    private FinalDb chatDb = null;
    /**
     * Message caches keyed by room id; a room has an entry only after addMessageCache, and
     * deleteMessageCache or setIsShare(roomId, false) removes it.
     */
    private Map<String, ZXBusChatMessageMemoryCache> messageMap = null;
    /**
     * Holds a copy of the selected room's messages and metadata; it is created up front so
     * getCurrentMsg returns an object before any room is selected, and setSelect refills it.
     */
    private ZXBusChatMessageMemoryCache currentMsgCache = null;
    /**
     * Subset of the messageMap values that setIsShare marked as shared, in the order they were
     * shared; setSelect uses it to clear the selected flag on the other shared rooms.
     */
    private List<ZXBusChatMessageMemoryCache> shareList = null;
    private ZXBusChatUserInfoMemoryCache infoMemoryCache = null;
    /**
     * Location shares keyed by friend id, kept only in memory and never written to the database.
     */
    private Map<String, ZXBusShareLocationModel> shareMap = null;

    public ZXBusChatCacheManger() {
        messageMap = new HashMap<String, ZXBusChatMessageMemoryCache>();
        friendMemoryCache = new ZXBusChatFriendMemoryCache();
        sessionMemoryCache = new ZXBusChatSessionMemoryCache();
        infoMemoryCache = new ZXBusChatUserInfoMemoryCache();
        shareList = new ArrayList<ZXBusChatMessageMemoryCache>();
        currentMsgCache = new ZXBusChatMessageMemoryCache("", "", 0.0, 0.0);
        shareMap = new HashMap<String, ZXBusShareLocationModel>();
    }

    /**
     * 获取ZXBusChatManger数据库封装对象
     */
    public static ZXBusChatCacheManger getInstance() {
        // The unsynchronized first check avoids taking the lock on every call; initInstance checks
        // again under the class lock, so threads that both saw null create only one instance.
        if (cacheManger == null) {
            initInstance();
        }
        return cacheManger;
    }

    /**
     * 创建实例
     */
    private static synchronized void initInstance() {
        if (cacheManger == null) {
            cacheManger = new ZXBusChatCacheManger();
        }
    }

    /**
     * 创建数据库实例
     */
    public void createFinalDb(String userId, Context context) {
        // The database is opened only while chatDb is null, so a second call for another user
        // keeps the first database until clearMemoryCache sets chatDb back to null. The
        // application context ties the handle to the application rather than to the caller's
        // context.
        if (chatDb == null) {
            //获取数据库的定义
            chatDb = FinalDb.create(context.getApplicationContext(), ZXBusUtil.getUserDBPath(userId, context), "zhixingclient.db");
        } else {
            Log.e("zxbuslog", "数据库对象不为空");
        }
    }

    /**
     * 获取未读消息总数
     *
     * @return
     */
    public int getUnReadNum() {
        int num = 0;
        // Sums unread counts across every cached session, e.g. three sessions with 2, 0 and 5
        // unread give 7; an empty session cache gives 0.
        for (int i = sessionMemoryCache.getAll().size() - 1; i >= 0; i--) {
            num = num + sessionMemoryCache.getAll().get(i).getUnReadNum();
        }
        return num;
    }

    /**
     * 删除没有好友的session
     */
    public void deleteSession() {
        // Walks from the end so that, if deleting a session shrinks the list getAll returns, the
        // indices still to visit keep pointing at the same sessions. getFriendModel falls back to
        // the database, so a friend missing only from memory does not cause a deletion.
        for (int i = sessionMemoryCache.getAll().size() - 1; i >= 0; i--) {
            ZXBusChatSessionModel sessionModel = sessionMemoryCache.getAll().get(i);
            //如果没有这个好友就删除消息列表中的数据
            if (getFriendModel(sessionModel.getUserId()) == null) {
                // Sessions are removed by their room id, which deleteSession uses as the key for
                // both the memory cache and the database row.
                deleteSession(sessionModel.getRoomId());
                Log.e("zxbuslog", "删除session中没有好友的数据");
            }
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Friends are loaded before sessions because the final deleteSession pass looks each
        // session's user up among the friends; without a database from createFinalDb nothing is
        // loaded.
        if (chatDb != null) {
            //初始化内存中得好友缓存
            friendMemoryCache.initData(chatDb);
            //初始化session缓存
            sessionMemoryCache.initData(chatDb);
            //初始化用户信息缓存
            infoMemoryCache.initData(chatDb);
            //删除没有好友的session
            deleteSession();
        } else {
            Log.e("zxbuslog", "数据库对象为空");
        }
    }

    /**
     * 获取所有分享信息
     *
     * @return
     */
    public Map<String, ZXBusShareLocationModel> getAllShareLocation() {
        // Returns the live map, so changes the caller makes to it show up in this manager.
        return shareMap;
    }

    /**
     * 获取一个分享的信息
     *
     * @param friendId
     * @return
     */
    public ZXBusShareLocationModel getShareLocation(String friendId) {
        return shareMap.get(friendId);
    }

    /**
     * 是否有呼叫位置消息的分享
     *
     * @return
     */
    public boolean shareLocationIsCall() {
        // True when at least one share has status 0; the loop keeps going after a match, and an
        // empty map gives false.
        boolean isCall = false;
        for (String key : shareMap.keySet()) {
            if (shareMap.get(key).getShareStatus() == 0) {
                isCall = true;
            }
        }
        return isCall;
    }

    /**
     * 删除所有分享信息
     */
    public void clearShareMap() {
        shareMap.clear();
    }

    /**
     * 设置分享信息
     *
     * @param friendId
     * @param shareRoomId
     * @param status
     * @param time
     */
    public synchronized void setShareLocation(String friendId, String shareRoomId, int status, long time) {
        // Creates the entry on first use and otherwise overwrites all four fields in place, so a
        // caller holding the model from getShareLocation sees the new values; synchronized
        // serializes concurrent calls to this method only.
        ZXBusShareLocationModel model = shareMap.get(friendId);
        if (model == null) {
            model = new ZXBusShareLocationModel();
            model.setFriendId(friendId);
            model.setShareRoomId(shareRoomId);
            model.setShareStatus(status);
            model.setShareTime(time);
            shareMap.put(friendId, model);
        } else {
            model.setFriendId(friendId);
            model.setShareRoomId(shareRoomId);
            model.setShareStatus(status);
            model.setShareTime(time);
        }
    }

    /**
     * 删除位置分享
     *
     * @param friendId
     */
    public void deleteShareLocation(String friendId) {
        Log.e("zxbuslog", "删除一个位置分享的房间");
        shareMap.remove(friendId);
    }

    /**
     * 获取用户好友同步对象
     *
     * @param userId
     * @return
     */
    public ZXBusUserInfoSyncModel getUserSync(String userId) {
        // Uses the row with id 1 as the single sync record; if it is absent, a new one built for
        // userId is saved and returned, so later calls read that stored row whatever userId they
        // pass.
        ZXBusUserInfoSyncModel syncModel = chatDb.findById(1, ZXBusUserInfoSyncModel.class);
        if (syncModel == null) {
            syncModel = ChatMessageUtil.createUserSync(userId);
            chatDb.save(syncModel);
        }
        return syncModel;
    }

    /**
     * 更新用户好友同步对象
     *
     * @param syncModel
     */
    public void updateUserSync(ZXBusUserInfoSyncModel syncModel) {
        chatDb.update(syncModel);
    }
    /***************************************************好友操作****************************************************/

    /**
     * 批量添加好友对象到缓存和数据库
     *
     * @param friendModels 批量好友对象
     */
    public void addFriends(List<ZXBusFriendModel> friendModels) {
        // Each friend goes through addFriend, so memory and database are updated one friend at a
        // time in list order.
        for (int i = 0; i < friendModels.size(); i++) {
            addFriend(friendModels.get(i));
        }
    }

    /**
     * 添加好友对象到缓存和数据库
     *
     * @param friendModel 好友对象
     */
    public void addFriend(ZXBusFriendModel friendModel) {
        // Memory is updated before the database; addFriendDB decides between insert and update.
        addFriendMemory(friendModel);
        addFriendDB(friendModel);
    }

    /**
     * 添加好友到缓存
     *
     * @param friendModel 好友对象
     */
    public void addFriendMemory(ZXBusFriendModel friendModel) {
        friendMemoryCache.set(friendModel);
    }

    /**
     * 添加好友到数据库
     *
     * @param friendModel 好友对象
     */
    public void addFriendDB(ZXBusFriendModel friendModel) {
        // Upsert by user id: a missing row is saved, while an existing one goes through
        // updateFriendDB, which reads the row again before calling chatDb.update.
        if (getFriendModelDB(friendModel.getUserId()) == null) {
            chatDb.save(friendModel);
        } else {
            updateFriendDB(friendModel);
        }
    }

    /**
     * 更新好友信息到缓存和数据库
     *
     * @param friendModel 好友对象
     */
    public void updateFriend(ZXBusFriendModel friendModel) {
        updateFriendMemory(friendModel);
        updateFriendDB(friendModel);
    }

    /**
     * 更新好友到缓存
     *
     * @param friendModel 好友对象
     */
    public void updateFriendMemory(ZXBusFriendModel friendModel) {
        friendMemoryCache.update(friendModel);
    }

    /**
     * 更新好友到数据库
     *
     * @param friendModel 好友对象
     */
    public void updateFriendDB(ZXBusFriendModel friendModel) {
        //如果不存在则创建
        ZXBusFriendModel hFriendModel = getFriendModelDB(friendModel.getUserId());
        // addFriendDB and updateFriendDB call each other only on opposite outcomes of the same
        // lookup, so one call ends in one save or one update as long as the row does not change
        // between the two reads.
        if (hFriendModel == null) {
            addFriendDB(friendModel);
        } else {
            chatDb.update(friendModel);
        }
    }

    /**
     * 获取缓存中的所有好友列表
     *
     * @return 好友List
     */
    public List<ZXBusFriendModel> getFriendModels() {
        return friendMemoryCache.getAll();
    }

    /**
     * 获取指定好友，首先读取缓存，如果缓存中没有则读取数据库
     *
     * @param userId 好友id
     * @return 好友对象
     */
    public ZXBusFriendModel getFriendModel(String userId) {
        ZXBusFriendModel friendModel = null;
        // Null or empty ids return null without touching cache or database; otherwise memory is
        // tried first, and a database hit is returned without being copied into the friend cache.
        if (userId != null && !userId.equals("")) {
            friendModel = getFriendModelMemory(userId);
            if (friendModel == null) {
                friendModel = getFriendModelDB(userId);
            }
        }
        return friendModel;
    }

    /**
     * 获取缓存中的指定好友
     *
     * @param userId 好友id
     * @return 好友对象
     */
    public ZXBusFriendModel getFriendModelMemory(String userId) {
        return friendMemoryCache.get(userId);
    }

    /**
     * 获取数据库的指定好友
     *
     * @param userId 好友id
     * @return 好友对象
     */
    public ZXBusFriendModel getFriendModelDB(String userId) {
        return chatDb.findById(userId, ZXBusFriendModel.class);
    }

    /**
     * 删除指定好友，包括缓存和数据库
     *
     * @param userId 好友ID
     */
    public void deleteFriend(String userId) {
        deleteFriendMemory(userId);
        deleteFriendDB(userId);
    }

    public void deleteFriendMemory(String userId) {
        friendMemoryCache.remove(userId);
    }

    public void deleteFriendDB(String userId) {
        chatDb.deleteById(ZXBusFriendModel.class, userId);
    }

    public void clearFriends() {
        clearFriendsMemory();
        clearFriendsDB();
    }

    public void clearFriendsMemory() {
        friendMemoryCache.clearData();
    }

    public void clearFriendsDB() {
        // AND binds tighter than OR in SQL, so this removes rows with status 2 and friendType 1,
        // plus every row with friendType 0 whatever its status.
        String deleteFriendWhere = "status =" + 2 + " and friendType= " + 1 + " or friendType= " + 0;
        chatDb.deleteByWhere(ZXBusFriendModel.class, deleteFriendWhere);
    }

    /*********************************会话操作****************************************/
    //添加一个会话对象到缓存和数据库
    public void addSession(ZXBusChatSessionModel sessionModel) {
        addSessionMemory(sessionModel);
        addSessionDB(sessionModel);
    }

    //添加一个会话对象到缓存
    public void addSessionMemory(ZXBusChatSessionModel sessionModel) {
        sessionMemoryCache.set(sessionModel);
    }

    //添加一个会话对象到数据库
    public void addSessionDB(ZXBusChatSessionModel sessionModel) {
        // Always inserts, unlike the friend and user-info paths, which look for an existing row
        // first.
        chatDb.save(sessionModel);
    }

    //更新一个会话对象到缓存和数据库
    public void updateSession(ZXBusChatSessionModel sessionModel) {
        // A null session is only logged, so callers can pass the result of getSessionModel
        // straight through.
        if (sessionModel != null) {
            updateSessionMemory(sessionModel);
            updateSessionDB(sessionModel);
        } else {
            Log.e("zxbuslog", "还没有会话记录");
        }
    }

    //更新一个会话对象到缓存
    public void updateSessionMemory(ZXBusChatSessionModel sessionModel) {
        sessionMemoryCache.update(sessionModel);
    }

    //更新一个会话对象到数据库
    public void updateSessionDB(ZXBusChatSessionModel sessionModel) {
        chatDb.update(sessionModel);
    }

    //获取所有会话对象从缓存
    public List<ZXBusChatSessionModel> getSessionModels() {
        return sessionMemoryCache.getAll();
    }

    //获取一个会话对象，首先从缓存中获取，没有则从数据库中获取
    public ZXBusChatSessionModel getSessionModel(String sessionId) {
        // A session found only in the database is returned without being added to the session
        // cache.
        ZXBusChatSessionModel sessionModel = getSessionModelMemory(sessionId);
        if (sessionModel == null) {
            sessionModel = getSessionModelDB(sessionId);
        }
        return sessionModel;
    }

    //获取一个会话对象从缓存
    public ZXBusChatSessionModel getSessionModelMemory(String sessionId) {
        return sessionMemoryCache.get(sessionId);
    }

    //获取一个会话对象从数据库
    public ZXBusChatSessionModel getSessionModelDB(String sessionId) {
        return chatDb.findById(sessionId, ZXBusChatSessionModel.class);
    }

    //删除一个指定会话从缓存
    public void deleteSessionMemory(String sessionId) {
        sessionMemoryCache.remove(sessionId);
    }

    //删除一个指定会话从缓存和数据库
    public void deleteSession(String sessionId) {
        // Memory first, then database; the room's stored messages are left in place and are
        // removed separately by deleteMessageDB.
        deleteSessionMemory(sessionId);
        deleteSessionDB(sessionId);
    }

    //删除一个指定会话从数据库
    public void deleteSessionDB(String sessionId) {
        chatDb.deleteById(ZXBusChatSessionModel.class, sessionId);
    }

    /**
     * 获取当前历史会话消息
     *
     * @return
     */
    public ZXBusChatMessageMemoryCache getCurrentMsg() {
        return currentMsgCache;
    }

    /**
     * 设置历史会话缓存
     *
     * @param userId
     * @param roomId
     * @param lat
     * @param lng
     */
    public void addMessageCache(String userId, String roomId, double lat, double lng) {
        // One cache per room: the first call stores userId and coordinates, later calls only
        // refresh lat and lng and keep the original userId.
        ZXBusChatMessageMemoryCache memoryCache = messageMap.get(roomId);
        if (memoryCache == null) {
            memoryCache = new ZXBusChatMessageMemoryCache(userId, roomId, lat, lng);
            memoryCache.setUserId(userId);
            messageMap.put(roomId, memoryCache);
        } else {
            memoryCache.setLat(lat);
            memoryCache.setLng(lng);
        }
    }

    /**
     * 获取所有分享的信息
     *
     * @return
     */
    public List<ZXBusChatMessageMemoryCache> getAllShareMessage() {
        return shareList;
    }

    /**
     * 清除所有分享的消息
     */
    public void clearAllShareMessage() {
        if (shareList != null) {
            shareList.clear();
        }
    }

    /**
     * 获取历史会话缓存
     *
     * @param roomId
     * @return
     */
    public ZXBusChatMessageMemoryCache getMessageCache(String roomId) {
        return messageMap.get(roomId);
    }

    /**
     * 获取历史会话缓存中最后一条消息
     *
     * @param roomId
     * @return
     */
    public String getMessageCacheLast(String roomId) {
        String str = "";
        // Expects a cache for roomId to exist; returns the text of the last message in its list,
        // or an empty string when the list is null or empty.
        List<ZXBusChatMessage> messages = getMessageCache(roomId).getAll();
        if (messages != null && messages.size() > 0) {
            str = messages.get(messages.size() - 1).getMsg();
        }
        return str;
    }

    /**
     * 删除历史会话缓存
     *
     * @param roomId
     */
    public void deleteMessageCache(String roomId) {
        messageMap.remove(roomId);
    }

    /**
     * 设置当前会话消息
     *
     * @param roomId
     * @param isSelect
     */
    public void setSelect(String roomId, boolean isSelect) {
        // Unknown rooms are ignored. Selecting copies the room's messages, user, room id and
        // coordinates into currentMsgCache and clears the flag on every other shared room;
        // deselecting only clears this room's flag and leaves currentMsgCache as it was.
        ZXBusChatMessageMemoryCache cache = messageMap.get(roomId);
        if (cache != null) {
            cache.setSelect(isSelect);
            if (isSelect) {
                currentMsgCache.clearData();
                currentMsgCache.addAll(cache.getAll());
                currentMsgCache.setSelect(isSelect);
                currentMsgCache.setUserId(cache.getUserId());
                currentMsgCache.setRoomId(roomId);
                currentMsgCache.setLat(cache.getLat());
                currentMsgCache.setLng(cache.getLng());
                //设置其他的shareList消息为不是显示状态
                for (int i = 0; i < shareList.size(); i++) {
                    if (!shareList.get(i).getRoomId().equals(roomId)) {
                        shareList.get(i).setSelect(false);
                    }
                }
            }
        }
    }

    /**
     * 设置分享的消息
     *
     * @param roomId
     * @param isShare
     */
    public void setIsShare(String roomId, boolean isShare) {
        ZXBusChatMessageMemoryCache cache = messageMap.get(roomId);
        if (cache != null) {
            if (isShare) {
                // The contains check keeps a room from being listed twice when it is shared again.
                cache.setShare(isShare);
                if (!shareList.contains(cache)) {
                    shareList.add(cache);
                }
            } else {
                // Unsharing drops the room from shareList and its message cache entirely; if other
                // shares remain, the first in shareList becomes selected. With shares A then B,
                // unsharing A selects B and copies B's messages into currentMsgCache.
                shareList.remove(cache);
                //移除所有的消息
                deleteMessageCache(roomId);
                if (shareList.size() > 0) {
                    setSelect(shareList.get(0).getRoomId(), true);
                }
            }
        } else {
            Log.e("zxbuslog", "要设置的聊天对象为空");
        }
    }

    /**
     * 判断会话缓存中是否含有这个聊天
     *
     * @param roomId
     * @return
     */
    public boolean isThereRoomId(String roomId) {
        return messageMap.containsKey(roomId);
    }

    /**
     * 懒加载历史消息
     *
     * @param roomId
     * @return
     */
    public List<ZXBusChatMessage> loadChatMessages(String roomId) {
        // The paging offset is the number of messages already cached for the room, and each call
        // reads the next 10 rows, newest first. With 25 cached messages it skips the 25 most
        // recent rows by msgTime and returns the following 10; the room needs a cache from
        // addMessageCache, since getMessages gives null without one.
        int index = getMessages(roomId).size();
        String sqlWhere = "roomId=" + "'" + escapeSql(roomId) + "'" + " order by " + "msgTime" + " desc " + " Limit" + "  " + String.valueOf(10) + " Offset " + String.valueOf(index);
        List<ZXBusChatMessage> messages = chatDb.findAllByWhere(ZXBusChatMessage.class, sqlWhere);
        return messages;
    }

    /**
     * 转义SQL字符串中的单引号
     *
     * @param value
     * @return
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside the quoted literal the callers
        // build, e.g. a'b becomes a''b; null passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 添加一个聊天记录记录到缓存和数据库
     *
     * @param message 添加的内容
     */
    public void addMessage(ZXBusChatMessage message) {
        addMessageMemory(message);
        addMessageDB(message);
    }

    /**
     * 添加当前消息到缓存
     *
     * @param message
     */
    public void addCurrentMessage(ZXBusChatMessage message) {
        // Only messages for the room currently copied into currentMsgCache are added; others are
        // ignored here.
        if (currentMsgCache.getRoomId().equals(message.getRoomId()))
            currentMsgCache.set(message);
    }

    /**
     * 添加一个聊天记录记录到缓存
     *
     * @param message 添加的内容
     */
    public void addMessageMemory(ZXBusChatMessage message) {
        // Rooms without a message cache are skipped, so for them addMessage writes only the
        // database.
        if (messageMap.containsKey(message.getRoomId())) {
            messageMap.get(message.getRoomId()).set(message);
        }
    }

    /**
     * 添加一个聊天记录记录到数据库
     *
     * @param message 添加的内容
     */
    public void addMessageDB(ZXBusChatMessage message) {
        // An id of 0 is treated as a message not yet stored and is inserted; any other id updates
        // the existing row.
        if (message.getId() != 0) {
            chatDb.update(message);
        } else {
            chatDb.save(message);
        }
    }

    /**
     * 添加消息到缓存中
     *
     * @param messages
     */
    public void addMessagesMemory(List<ZXBusChatMessage> messages) {
        // Hands the list to the cache of the first message's room via setAll; the list must be
        // non-empty and that room must already have a cache.
        messageMap.get(messages.get(0).getRoomId()).setAll(messages);
    }

    /**
     * 添加消息到历史消息缓存中
     *
     * @param messages
     */
    public void addCurrentMessages(List<ZXBusChatMessage> messages) {
        currentMsgCache.setAll(messages);
    }

    /**
     * 从缓存中获取所有的消息列表
     *
     * @param roomId
     * @return
     */
    public List<ZXBusChatMessage> getMessages(String roomId) {
        // Returns null, after logging, when the room has no cache, so callers must check before
        // using the list.
        List<ZXBusChatMessage> list = null;
        ZXBusChatMessageMemoryCache cache = messageMap.get(roomId);
        if (cache != null) {
            list = cache.getAll();
        } else {
            Log.e("zxbuslog", "要获取的聊天对象为空");
        }
        return list;
    }

    /**
     * 从缓存中获取所有历史消息
     *
     * @return
     */
    public List<ZXBusChatMessage> getCurrentMessages() {
        return currentMsgCache.getAll();
    }

    /**
     * 保存联系人列表
     *
     * @param models
     */
    public void savePhoneContacts(List<ZXBusPhoneContactModel> models) {
        if (models != null) {
            for (int i = 0; i < models.size(); i++) {
                savePhoneContact(models.get(i));
            }
        } else {
            Log.e("zxbuslog", "要添加的手机联系人列表为空");
        }

    }

    /**
     * 保存联系人
     *
     * @param model
     */
    public void savePhoneContact(ZXBusPhoneContactModel model) {
        if (model != null) {
            // Upsert by contact id: saved when no row exists, otherwise updated.
            if (getPhoneContact(model.getContactId()) == null) {
                chatDb.save(model);
            } else {
                chatDb.update(model);
            }
        } else {
            Log.e("zxbuslog", "要添加的手机联系人为空");
        }

    }

    /**
     * 获取手机联系人
     *
     * @param contactId
     * @return
     */
    public ZXBusPhoneContactModel getPhoneContact(String contactId) {
        return chatDb.findById(contactId, ZXBusPhoneContactModel.class);
    }

    /**
     * 获取所有手机联系人
     *
     * @return
     */
    public List<ZXBusPhoneContactModel> getPhoneContacts() {
        return chatDb.findAll(ZXBusPhoneContactModel.class);
    }

    /**
     * 删除所有的联系人
     */
    public void deletePhoneContacts() {
        chatDb.deleteAll(ZXBusPhoneContactModel.class);
    }

    /**
     * 删除联系人
     *
     * @param contactId
     */
    public void deletePhoneContact(String contactId) {
        chatDb.deleteById(ZXBusPhoneContactModel.class, contactId);
    }

    /**
     * 清除缓存的历史消息
     */
    public void clearMessageMemory() {
        // Clears memory only: per-room caches, the shared list and the current copy; stored
        // message rows are kept.
        if (messageMap != null) {
            messageMap.clear();
        } else {
            Log.e("zxbuslog", "要删除的聊天数据对象为null");
        }
        clearAllShareMessage();
        if (currentMsgCache != null) {
            currentMsgCache.clearData();
        }
    }

    /**
     * 删除指定历史消息
     *
     * @param sessionId
     */
    public void deleteMessageDB(String sessionId) {
        // Removes every stored message whose roomId equals sessionId, with quotes escaped for the
        // SQL literal.
        String deleteWhere = "roomId =" + "'" + escapeSql(sessionId) + "'";
        chatDb.deleteByWhere(ZXBusChatMessage.class, deleteWhere);
    }

    /**
     * 添加推送好友或者群组到数据库
     *
     * @param pushUserModel 推送对象
     */
    public void addPushUserDB(ZXBusPushUserModel pushUserModel) {
        // Upsert by user id, following the same pattern as addFriendDB.
        if (getPushUserDB(pushUserModel.getUserId()) == null) {
            chatDb.save(pushUserModel);
        } else {
            updatePushUserDB(pushUserModel);
        }
    }

    /**
     * 获取指定推送对象
     *
     * @param userId 推送对象id
     * @return 推送对象
     */
    public ZXBusPushUserModel getPushUserDB(String userId) {
        return chatDb.findById(userId, ZXBusPushUserModel.class);
    }

    /**
     * 获取所有推送对象
     *
     * @return 推送对象列表
     */
    public List<ZXBusPushUserModel> getAllPushUserDB() {
        List<ZXBusPushUserModel> list = chatDb.findAll(ZXBusPushUserModel.class);
        if (list != null && list.size() > 0) {
            // Walks backward because list.remove(i) shifts later entries; entries with status 2
            // and no friend record leave the returned list and are deleted from the friend cache
            // and table, while their push-user rows stay stored. A null or empty result is
            // returned as is.
            for (int i = list.size() - 1; i >= 0; i--) {
                //状态为2且不是好友的推送对象从列表中移除
                if (list.get(i).getStatus() == 2 && getFriendModel(list.get(i).getUserId()) == null) {
                    deleteFriend(list.get(i).getUserId());
                    list.remove(i);
                }
            }
            return list;
        }
        return list;
    }

    /**
     * 更新推送列表
     *
     * @param pushUserModel 推送对象
     */
    public void updatePushUserDB(ZXBusPushUserModel pushUserModel) {
        chatDb.update(pushUserModel);
    }

    /**
     * 删除推送列表
     *
     * @param userId 推送对象
     */
    public void deletePushUserDB(String userId) {
        chatDb.deleteById(ZXBusPushUserModel.class, userId);
    }

    /**
     * 添加用户信息
     *
     * @param userInfo 用户信息对象
     */
    public void addUserInfo(ZXBusUserInfoModel userInfo) {
        addUserInfoMemory(userInfo);
        addUserInfoDB(userInfo);
    }

    /**
     * 添加用户信息到缓存
     *
     * @param userInfo 用户信息对象
     */
    public void addUserInfoMemory(ZXBusUserInfoModel userInfo) {
        infoMemoryCache.set(userInfo);
    }

    /**
     * 添加用户到数据库
     *
     * @param userInfo 用户信息对象
     */
    public void addUserInfoDB(ZXBusUserInfoModel userInfo) {
        if (getUserInfoModelDB(userInfo.getUserId()) != null) {
            updateUserInfoDB(userInfo);
        } else {
            chatDb.save(userInfo);
        }
    }

    /**
     * 获取指定用户信息，首先读取缓存在读取数据库
     *
     * @param userId 用户id
     * @return 用户信息对象
     */
    public ZXBusUserInfoModel getUserInfoModel(String userId) {
        // On a cache miss the database result is put into the info cache, so the next lookup for
        // the same id is served from memory.
        ZXBusUserInfoModel infoModel = getUserInfoModelMemory(userId);
        if (infoModel == null) {
            infoModel = getUserInfoModelDB(userId);
            addUserInfoMemory(infoModel);
        }
        return infoModel;
    }

    /**
     * 获取指定用户路径
     *
     * @param userId 好友id
     * @return 好友头像路径
     */
    public String getUserPath(String userId) {
        // Same cache-then-database lookup with backfill as getUserInfoModel; an unknown user
        // yields an empty path after logging.
        ZXBusUserInfoModel infoModel = getUserInfoModelMemory(userId);
        if (infoModel == null) {
            infoModel = getUserInfoModelDB(userId);
            addUserInfoMemory(infoModel);
        }
        String userPath = "";
        if (infoModel != null) {
            userPath = infoModel.getPhotoPath();
        } else {
            Log.e("zxbuslog", "好友信息为空");
        }
        return userPath;
    }

    /**
     * 获取好友备注名称
     *
     * @param userId
     * @return
     */
    public String getFriendRemarks(String userId) {
        //是好友显示备注名称 否则显示用户名称
        ZXBusFriendModel model = getFriendModel(userId);
        // Friends are shown by remark; non-friends fall back to getUserName, which gives an empty
        // string for unknown users.
        if (model != null) {
            return model.getRemark();
        }
        return getUserName(userId);
    }

    /**
     * 获取用户名称
     *
     * @param userId
     * @return
     */
    public String getUserName(String userId) {
        ZXBusUserInfoModel infoModel = getUserInfoModelMemory(userId);
        if (infoModel == null) {
            infoModel = getUserInfoModelDB(userId);
            addUserInfoMemory(infoModel);
        }
        String userName = "";
        if (infoModel != null) {
            userName = infoModel.getNickname();
        } else {
            Log.e("zxbuslog", "好友信息为空");
        }
        return userName;
    }

    /**
     * 获取好友RoomId
     *
     * @param userId
     * @return
     */
    public String getFriendRoomId(String userId) {
        // Returns an empty string, after logging, when userId is not a friend in cache or
        // database.
        ZXBusFriendModel friendModel = getFriendModel(userId);
        String userRoomId = "";
        if (friendModel == null) {
            Log.e("zxbuslog", "好友信息为空");
        } else {
            userRoomId = friendModel.getRoomId();
        }
        return userRoomId;
    }

    /**
     * 获取指定用户信息，缓存
     *
     * @param userId 用户id
     * @return 用户信息对象
     */
    public ZXBusUserInfoModel getUserInfoModelMemory(String userId) {
        return infoMemoryCache.get(userId);
    }

    /**
     * 获取指定用户信息，数据库
     *
     * @param userId 用户id
     * @return 用户信息对象
     */
    public ZXBusUserInfoModel getUserInfoModelDB(String userId) {
        return chatDb.findById(userId, ZXBusUserInfoModel.class);
    }

    /**
     * 更新用户信息到缓存和数据库
     *
     * @param infoModel 用户信息对象
     */
    public void updateUserInfo(ZXBusUserInfoModel infoModel) {
        updateUserInfoMemory(infoModel);
        updateUserInfoDB(infoModel);
    }

    /**
     * 更新用户信息到缓存
     *
     * @param infoModel 用户信息对象
     */
    public void updateUserInfoMemory(ZXBusUserInfoModel infoModel) {
        infoMemoryCache.update(infoModel);
    }

    /**
     * 更新用户信息到数据库
     *
     * @param infoModel 用户信息对象
     */
    public void updateUserInfoDB(ZXBusUserInfoModel infoModel) {
        chatDb.update(infoModel);
    }

    /**
     * 删除指定用户信息
     *
     * @param userId 用户id
     */
    public void deleteUserInfo(String userId) {
        deleteUserInfoMemory(userId);
        deleteUserInfoDB(userId);
    }

    /**
     * 删除用户信息从缓存
     *
     * @param userId 用户id
     */
    public void deleteUserInfoMemory(String userId) {
        infoMemoryCache.remove(userId);
    }

    /**
     * 删除用户信息从数据库
     *
     * @param userId 用户id
     */
    public void deleteUserInfoDB(String userId) {
        chatDb.deleteById(ZXBusUserInfoModel.class, userId);
    }

    /**
     * 清除所有缓存并释放数据库对象
     */
    public void clearMemoryCache() {
        // Clears the share map and user info, releases the database, then clears the friend,
        // session and message caches; the cache objects themselves are kept for reuse.
        clearShareMap();
        if (infoMemoryCache != null) {
            infoMemoryCache.clearData();
        } else {
            Log.e("zxbuslog", "用户信息缓存对象为null");
        }
        if (chatDb != null) {
            // chatDb is set to null after release so that the next createFinalDb call opens a
            // database again.
            chatDb.clearFinalDb("zhixingclient.db");
            chatDb = null;
        } else {
            Log.e("zxbuslog", "数据库对象为null");
        }
        if (friendMemoryCache != null) {
            friendMemoryCache.clearData();
            //移除zxbusaddfriends
            friendMemoryCache.getAll().remove(friendMemoryCache.get("zxbusaddfriends"));
        } else {
            Log.e("zxbuslog", "好友缓存对象为null");
        }
        if (sessionMemoryCache != null) {
            sessionMemoryCache.clearData();
        } else {
            Log.e("zxbuslog", "会话缓存对象为null");
        }
        if (messageMap != null) {
            messageMap.clear();
        } else {
            Log.e("zxbuslog", "聊天缓存对象为null");
        }
        clearAllShareMessage();
        if (currentMsgCache != null) {
            currentMsgCache.clearData();
        }
    }

    /**
     * 清除全部缓存并释放管理器
     */
    public void destroyManger() {
        // After clearMemoryCache, every field and the static instance are nulled, so the next
        // getInstance builds a new manager and this one must not be used again.
        clearMemoryCache();
        friendMemoryCache = null;
        sessionMemoryCache = null;
        cacheManger = null;
        messageMap = null;
        shareList = null;
        infoMemoryCache = null;
        currentMsgCache = null;
        shareMap = null;
    }
}
