/*
 * Sorts feedback entries by orderNo in descending order by comparing the second argument to the
 * first, so orderNo 5 comes before 3.
 */
package com.raltalix.zhixingbus.app.util;

import com.raltalix.zhixingbus.bus.model.ZXBusFeedbackModle;

import java.util.Comparator;

public class ZXBusFeedBackComparator implements
		Comparator<ZXBusFeedbackModle> {

	@Override
	public int compare(ZXBusFeedbackModle arg0, ZXBusFeedbackModle arg1) {
		Integer a = new Integer(arg1.getOrderNo());
		Integer b = new Integer(arg0.getOrderNo());
		return a.compareTo(b);
	}

}
