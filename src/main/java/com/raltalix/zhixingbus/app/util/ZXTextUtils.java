/*
 * Wraps a whole string in a SpannableString whose spans cover its full length, giving it a text
 * colour, a relative size, a typeface style, or a mix of these. Only the three- and four-argument
 * overloads accept null, returning an empty string; the two-argument ones throw at
 * keywords.length().
 */
package com.raltalix.zhixingbus.app.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * Sets the keyword style.
 * 
 * 
 */
public class ZXTextUtils {
	
	/**
	 * Sets the keywords style.
	 * 
	 * @param keywords
	 *            the keywords
	 * @return the editableString
	 */
	public static SpannableString setKeywordsStyle(String keywords, int style) {
		// Here style is a colour int passed to ForegroundColorSpan, not a typeface style.
		SpannableString msp = new SpannableString(keywords);
		msp.setSpan(new ForegroundColorSpan(style), 0, keywords.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}
	
	/**
	 * Sets the keywords style.
	 * 
	 * @param keywords
	 *            the keywords
	 * @return the editableString
	 */
	public static SpannableString setKeywordsStyle(String keywords, float style) {
		// Here style is a size multiplier, so 1.5f draws the text at 1.5 times the surrounding
		// size.
		SpannableString msp = new SpannableString(keywords);
		msp.setSpan(new RelativeSizeSpan(style), 0, keywords.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	/**
	 * Sets the keywords style.
	 * 
	 * @param keywords
	 *            the keywords
	 * @return the editableString
	 */
	public static SpannableString setKeywordsStyle(String keywords, int color,
			int style) {
		SpannableString msp;

		if (keywords==null) {
			msp = new SpannableString("");
		} else {
			msp = new SpannableString(keywords);

			msp.setSpan(new ForegroundColorSpan(color), 0, keywords.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Here style is a Typeface style constant, such as Typeface.BOLD, passed to StyleSpan.
			msp.setSpan(new StyleSpan(style), 0, keywords.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return msp;
	}

	public static SpannableString setKeywordsStyle(String keywords, int color,
			int style,float relativeSize) {
		SpannableString msp;
		
		if (keywords==null) {
			msp = new SpannableString("");
		} else {
			msp = new SpannableString(keywords);

			msp.setSpan(new ForegroundColorSpan(color), 0, keywords.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			msp.setSpan(new StyleSpan(style), 0, keywords.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// The size span is INCLUSIVE_EXCLUSIVE, so if this text is later copied into an
			// editable buffer, characters inserted at its start take the size but not the colour
			// or style.
			msp.setSpan(new RelativeSizeSpan(relativeSize), 0, keywords.length(),
			        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		
		return msp;
	}

}
