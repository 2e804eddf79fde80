/*
 * A ReplacementSpan that keeps the text and font size but draws in a fixed colour. getSize reports
 * the normal text width and line metrics, and draw paints the same characters at the baseline with
 * the stored colour.
 */
package com.raltalix.zhixingbus.bus.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text (the "我的位置" label in an address field) in its own colour.
 */
public class MyLocationReplace extends ReplacementSpan {

	private final int color;

	public MyLocationReplace(int color) {
		this.color = color;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		if (fm != null) {
			paint.getFontMetricsInt(fm);
		}
		return Math.round(paint.measureText(text, start, end));
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		// The paint is shared with the rest of the line, so its colour is restored after drawing;
		// otherwise text after the span would take this colour.
		int oldColor = paint.getColor();
		paint.setColor(color);
		canvas.drawText(text, start, end, x, y, paint);
		paint.setColor(oldColor);
	}
}
