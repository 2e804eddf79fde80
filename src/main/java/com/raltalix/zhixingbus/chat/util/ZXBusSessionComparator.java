/*
 * Sorts chat sessions by session time, newest first.
 */
package com.raltalix.zhixingbus.chat.util;

import android.annotation.SuppressLint;

import com.raltalix.zhixingbus.chat.model.ZXBusChatSessionModel;

import java.util.Comparator;

public class ZXBusSessionComparator implements Comparator<ZXBusChatSessionModel>{

	@SuppressLint("UseValueOf")
	@Override
	public int compare(ZXBusChatSessionModel lhs, ZXBusChatSessionModel rhs) {

		Long a = lhs.getSessionTime();
		Long b = rhs.getSessionTime();
		
		// The operands are swapped to give descending order: with times 5 and 9, the session at 9
		// sorts first.
		return b.compareTo(a);
	}

}
