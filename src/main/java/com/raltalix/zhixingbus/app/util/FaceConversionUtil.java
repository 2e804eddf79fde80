/*
 * Builds spannable texts whose markers show as drawables looked up by name in the app's resources.
 * Two methods match "[name]" markers of lower-case letters, digits and underscores and differ in
 * what they do when no drawable of that name exists. getRouteDescribe puts the route arrow
 * drawable over each arrow character. All three resolve names through drawable, which also sizes
 * the result.
 */
package com.raltalix.zhixingbus.app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns markers in route texts into pictures: "[name]" becomes the drawable of that name, and the
 * "→" of a route description becomes the route arrow.
 */
public class FaceConversionUtil {

	private static final Pattern MARKER = Pattern.compile("\\[([a-z0-9_]+)\\]");
	private static FaceConversionUtil sInstance;

	public static synchronized FaceConversionUtil getInstace() {
		if (sInstance == null) {
			sInstance = new FaceConversionUtil();
		}
		return sInstance;
	}

	/**
	 * A marker with no drawable of its name is left out of the text.
	 */
	public SpannableString getExpressionStr2RouteLine(Context context, String str) {
		String text = str == null ? "" : str;
		SpannableStringBuilder sb = new SpannableStringBuilder();
		Matcher matcher = MARKER.matcher(text);
		int last = 0;
		while (matcher.find()) {
			sb.append(text, last, matcher.start());
			Drawable drawable = drawable(context, matcher.group(1));
			if (drawable != null) {
				int start = sb.length();
				// The marker text stays under the span so the picture has characters to cover:
				// "A[bus]B" with a bus drawable shows A, the picture, B; without one it gives
				// "AB".
				sb.append(matcher.group());
				sb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			last = matcher.end();
		}
		// Text after the last marker, or the whole text when there is none.
		sb.append(text.substring(last));
		return new SpannableString(sb);
	}

	public CharSequence getRouteDescribe(Context context, String describe) {
		SpannableString result = new SpannableString(describe == null ? "" : describe);
		// Searching from i + 1 moves past the arrow just handled; if the arrow drawable is
		// missing, no arrow gets a span.
		for (int i = result.toString().indexOf('→'); i >= 0; i = result.toString().indexOf('→', i + 1)) {
			Drawable drawable = drawable(context, "route_arrow_icon");
			if (drawable == null) {
				break;
			}
			result.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return result;
	}

	private Drawable drawable(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		// getIdentifier returns 0 when no resource of that name exists.
		if (id == 0) {
			return null;
		}
		Drawable drawable = context.getResources().getDrawable(id);
		// ImageSpan draws the drawable within its bounds, so they are set to its own size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	/**
	 * 聊天消息中的表情："[name]" 有同名图片时显示为图片，没有时保留原文
	 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString result = new SpannableString(str == null ? "" : str);
		Matcher matcher = MARKER.matcher(result);
		while (matcher.find()) {
			Drawable drawable = drawable(context, matcher.group(1));
			if (drawable != null) {
				result.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return result;
	}
}
