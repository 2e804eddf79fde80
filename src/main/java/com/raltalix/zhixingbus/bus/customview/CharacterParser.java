package com.raltalix.zhixingbus.bus.customview;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into its pinyin, lower case and without tones or spaces ("贵阳" gives
 * "guiyang"); other characters are kept. The conversion is the platform's Han-Latin
 * transliteration.
 */
public class CharacterParser {

	private static CharacterParser instance;
	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		synchronized (transliterator) {
			return transliterator.transliterate(chs).replace(" ", "");
		}
	}
}
