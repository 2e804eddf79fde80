/*
 * Holds chat sessions in memory, keyed by roomId, and initData loads every ZXBusChatSessionModel
 * row. sessionModels aliases the base list, so set, update, get and remove all work on the entries
 * that getAll returns.
 */
package com.raltalix.zhixingbus.chat.cache;

import android.util.Log;

import com.raltalix.zhixingbus.chat.model.ZXBusChatSessionModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 聊天会话内存缓存
 * 
 */
public class ZXBusChatSessionMemoryCache extends
		ZXBusChatBaseMemoryCache<ZXBusChatSessionModel> {
	private List<ZXBusChatSessionModel> sessionModels = null;

	public ZXBusChatSessionMemoryCache() {
		this.sessionModels = dataList;
	}

	/**
	 * Acts as an upsert. Each entry with t's roomId is replaced by t at the end of the list, and t
	 * is appended when none matches, so updated sessions move to the tail.
	 */
	@Override
	public void update(ZXBusChatSessionModel t) {
		boolean isFound = false;
		if (sessionModels != null && t != null) {
			for (int i = sessionModels.size() - 1; i >= 0; i--) {
				if (sessionModels.get(i).getRoomId().equals(t.getRoomId())) {
					isFound = true;
					sessionModels.remove(i);
					sessionModels.add(t);
				}
			}
			if (!isFound) {
				sessionModels.add(t);
			}

		} else {
			Log.e("zxbuslog", "更新会话列表时出现异常");
		}
	}


	@Override
	public void initData(FinalDb chatDb) {
		clearData();
		setAll(chatDb.findAll(ZXBusChatSessionModel.class));
	}

	/**
	 * Appends only when no entry has the same roomId, and existing entries are left unchanged.
	 */
	@Override
	public void set(ZXBusChatSessionModel t) {
		boolean isHave = true;
		for (int i = 0; i < sessionModels.size(); i++) {
			if (sessionModels.get(i).getRoomId().equals(t.getRoomId())) {
				isHave = false;
			}
		}
		if (isHave)
			sessionModels.add(t);

	}

	/**
	 * Scans from the front, so with duplicate roomIds the earliest entry is returned.
	 */
	@Override
	public ZXBusChatSessionModel get(String id) {
		if (this.sessionModels != null) {
			for (int i = 0; i < sessionModels.size(); i++) {
				if (sessionModels.get(i).getRoomId().equals(id)) {
					return sessionModels.get(i);
				}
			}
		} else {
			Log.e("zxbuslog", "会话列表对象为null");
		}
		Log.e("zxbuslog", "会话列表中没有找到SessionId=" + id);
		return null;
	}

	@Override
	public void remove(String id) {
		if (sessionModels != null) {
			for (int i = sessionModels.size() - 1; i >= 0; i--) {
				if (sessionModels.get(i).getRoomId().equals(id)) {
					sessionModels.remove(i);
				}
			}
		} else {
			Log.e("zxbuslog", "会话列表对象为空");
		}

	}

}
