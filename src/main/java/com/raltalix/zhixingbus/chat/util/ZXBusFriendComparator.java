/*
 * Orders friends by sort key: "@" first, then "zxbusaddfriends", then other keys in
 * String.compareTo order, and "#" last; equal keys compare as 0. Both keys must be non-null,
 * because the branches call equals on each of them.
 */
package com.raltalix.zhixingbus.chat.util;

import com.raltalix.zhixingbus.chat.model.ZXBusFriendModel;

import java.util.Comparator;

/**
 * 好友列表排序比较类
 */
public class ZXBusFriendComparator implements Comparator<ZXBusFriendModel> {

	@Override
	public int compare(ZXBusFriendModel lhs, ZXBusFriendModel rhs) {
		int returnInt = 1;
		if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
			returnInt = 0;
		} else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
			returnInt = -1;
		} else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
			returnInt = 1;
		} else if (lhs.getSortLetters().equals("zxbusaddfriends")
				|| rhs.getSortLetters().equals("@")) {
			returnInt = -1;
		} else if (lhs.getSortLetters().equals("@")
				|| rhs.getSortLetters().equals("zxbusaddfriends")) {
			returnInt = 1;
		} else {
			returnInt = lhs.getSortLetters().compareTo(rhs.getSortLetters());
		}
		return returnInt;
	}

}
