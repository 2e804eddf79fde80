/*
 * Holds user profiles in memory, keyed by userId, and initData loads every ZXBusUserInfoModel row.
 * set merges avatar changes into an existing entry instead of replacing it, while update swaps in
 * the whole object. Both work on userInfos, which aliases the base list.
 */
package com.raltalix.zhixingbus.chat.cache;

import android.text.TextUtils;
import android.util.Log;

import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class ZXBusChatUserInfoMemoryCache extends
		ZXBusChatBaseMemoryCache<ZXBusUserInfoModel> {
	private List<ZXBusUserInfoModel> userInfos = null;

	public ZXBusChatUserInfoMemoryCache() {
		this.userInfos = dataList;
	}

	/**
	 * Only a newer head version is merged. With a stored version of 3, an incoming 5 copies the
	 * version and photo path, while 2 or 3 changes nothing. No other field is copied here.
	 */
	@Override
	public void set(ZXBusUserInfoModel t) {
		if (t != null && userInfos != null) {
			boolean isHave = true;
			for (int i = 0; i < userInfos.size(); i++) {
				if (userInfos.get(i).getUserId().equals(t.getUserId())) {
					isHave = false;
					if (userInfos.get(i).getHeadVersion() < t.getHeadVersion()) {
						userInfos.get(i).setHeadVersion(t.getHeadVersion());
						userInfos.get(i).setPhotoPath(t.getPhotoPath());
						Log.e("zxbuslog", t.getNickname() + "的头像变了");
					}
				}
			}
			if (isHave)
				userInfos.add(t);

		} else {
			Log.e("zxbuslog", "好像信息列表对象||要添加的好友信息为空为空");
		}

	}

	@Override
	public ZXBusUserInfoModel get(String id) {
		if (userInfos != null && !TextUtils.isEmpty(id)) {
			for (int i = 0; i < userInfos.size(); i++) {
				if (userInfos.get(i).getUserId().equals(id))
					return userInfos.get(i);
			}
		} else {
			Log.e("zxbuslog", "好友信息列表对象为空或者查询的userId长度为0");
		}

		return null;
	}

	/**
	 * Replaces each matching entry with t at the end of the list, and an unknown userId adds
	 * nothing.
	 */
	@Override
	public void update(ZXBusUserInfoModel t) {
		if (userInfos != null && t != null) {
			for (int i = userInfos.size() - 1; i >= 0; i--) {
				if (userInfos.get(i).getUserId().equals(t.getUserId())) {
					userInfos.remove(i);
					userInfos.add(t);
				}
			}
		} else {
			Log.e("zxbuslog", "好友信息对象为空或者要添加的好友信息对象为空");
		}

	}

	@Override
	public void remove(String id) {
		if (userInfos != null && !TextUtils.isEmpty(id)) {
			for (int i = userInfos.size() - 1; i >= 0; i--) {
				if (userInfos.get(i).getUserId().equals(id))
					userInfos.remove(i);
			}
		} else {
			Log.e("zxbuslog", "好友信息列表对象为空或者删除的userId长度为0");
		}

	}

	/**
	 * With a null database nothing is cleared or loaded, so the previous contents stay.
	 */
	@Override
	public void initData(FinalDb chatDb) {
		if (chatDb != null && userInfos != null) {
			clearData();
			setAll(chatDb.findAll(ZXBusUserInfoModel.class));
		}
	}
}
