/*
 * Orders phone contacts by sort key: "@" first, then "200", then other keys in String.compareTo
 * order, and "#" last; equal keys compare as 0. Both keys must be non-null, because the branches
 * call equals on each of them.
 */
package com.raltalix.zhixingbus.chat.util;

import com.raltalix.zhixingbus.chat.model.ZXBusPhoneContactModel;

import java.util.Comparator;

/**
 * 手机联系人排序比较类
 */
public class ZXBusPhoneContactComparator implements Comparator<ZXBusPhoneContactModel>{
	@Override
	public int compare(ZXBusPhoneContactModel lhs, ZXBusPhoneContactModel rhs) {
		int returnInt = 1;
		if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
			returnInt = 0;
		} else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
			returnInt = -1;
		} else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
			returnInt = 1;
		} else if (lhs.getSortLetters().equals("200")
				|| rhs.getSortLetters().equals("@")) {
			returnInt = -1;
		} else if (lhs.getSortLetters().equals("@")
				|| rhs.getSortLetters().equals("200")) {
			returnInt = 1;
		} else {
			returnInt = lhs.getSortLetters().compareTo(rhs.getSortLetters());
		}
		return returnInt;
	}
}
