/*
 * Orders city entries by their sortLetters so that the "选择的城市" header comes first, then "定位的城市",
 * then the other keys by String.compareTo, then "#", and "@" last. Each pair of branches handles
 * one special key in both argument positions. Earlier branches win, so "@" against "#" reaches the
 * second branch and returns 1.
 */
package com.raltalix.zhixingbus.app.util;

import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;

import java.util.Comparator;

public class ZXBusCityComparator implements Comparator<ZXBusCityModel> {

	@Override
	public int compare(ZXBusCityModel o1, ZXBusCityModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		}
		if (o1.getSortLetters().equals("选择的城市")
				|| o2.getSortLetters().equals("@")) {
			return -1;
		} else if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("选择的城市")) {
			return 1;
		}

		else if (o1.getSortLetters().equals("定位的城市")
				|| o2.getSortLetters().equals("@")) {
			return -1;
		} else if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("定位的城市")) {
			return 1;
		}

		else if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
