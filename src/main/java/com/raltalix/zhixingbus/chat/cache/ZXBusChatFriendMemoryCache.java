/*
 * Holds friend records in memory, keyed by userId. initData first makes sure a record with id
 * "zxbusaddfriends" exists in the FinalDb store, then loads the rows whose status is 2.
 * friendModels aliases the base list, so the base operations act on the same entries.
 */
package com.raltalix.zhixingbus.chat.cache;

import android.util.Log;

import com.raltalix.zhixingbus.chat.model.ZXBusFriendModel;
import com.raltalix.zhixingbus.chat.util.ChatMessageUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class ZXBusChatFriendMemoryCache extends
		ZXBusChatBaseMemoryCache<ZXBusFriendModel> {
	private List<ZXBusFriendModel> friendModels = null;

	public ZXBusChatFriendMemoryCache() {
		this.friendModels = dataList;
	}

	/**
	 * Each entry with the same userId is replaced by t at the end of the list. Scanning backward
	 * keeps the appended item out of the loop, and a userId that is not present adds nothing.
	 */
	@Override
	public void update(ZXBusFriendModel t) {
		for (int i = friendModels.size() - 1; i >= 0; i--) {
			if (friendModels.get(i).getUserId().equals(t.getUserId())) {
				friendModels.remove(i);
				friendModels.add(t);
			}

		}
	}


	@Override
	public void initData(FinalDb chatDb) {
		clearData();
		String strWhereFriend = "status =2";
		ZXBusFriendModel friendModel=chatDb.findById("zxbusaddfriends", ZXBusFriendModel.class);
		if(friendModel==null){
		friendModel=ChatMessageUtil.createAddFriendModel();
		chatDb.save(friendModel);
		}
		setAll(chatDb.findAllByWhere(
				ZXBusFriendModel.class, strWhereFriend));
	}

	/**
	 * Appends t only when no entry shares its userId, since isHave stays true until a match is
	 * found.
	 */
	@Override
	public void set(ZXBusFriendModel t) {
		boolean isHave = true;
		for (int i = 0; i < friendModels.size(); i++) {
			if (friendModels.get(i).getUserId().equals(t.getUserId())) {
				isHave = false;
			}
		}
		if (isHave)
			friendModels.add(t);

	}


	/**
	 * Scans from the end, so with duplicate userIds the last-added entry wins. The not-found log
	 * is also written when the list is null.
	 */
	@Override
	public ZXBusFriendModel get(String id) {
		if (this.friendModels != null) {
			for (int i = friendModels.size() - 1; i >= 0; i--) {
				if (friendModels.get(i).getUserId().equals(id)) {
					return friendModels.get(i);
				}
			}
		} else {
			Log.e("zxbuslog", "好友数据为空");
		}
		Log.e("zxbuslog", "找不到好友数据");
		return null;

	}
	
	public ZXBusFriendModel getFriend2roomId(String roomId){
		if (this.friendModels != null) {
			for (int i = friendModels.size() - 1; i >= 0; i--) {
				if (friendModels.get(i).getRoomId().equals(roomId)) {
					return friendModels.get(i);
				}
			}
		} else {
			Log.e("zxbuslog", "好友数据为空");
		}
		Log.e("zxbuslog", "找不到好友数据");
		return null;
	}

	@Override
	public void remove(String id) {
		if (friendModels != null) {
			for (int i = friendModels.size() - 1; i >= 0; i--) {
				if (friendModels.get(i).getUserId().equals(id)) {
					friendModels.remove(i);
				}
			}
		} else {
			Log.e("zxbuslog", "好友数据为空");
		}

	}
}
