// Replacement for the ViewPagerIndicator library's LinePageIndicator: a row of short lines, one a page, the current one highlighted, following a ViewPager.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density = getResources().getDisplayMetrics().density;
	private final float lineWidth = 12 * density, gap = 4 * density, strokeWidth = 2 * density;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private int current;

	public LinePageIndicator(Context context) {
		super(context);
	}

	/**
	 * Styled XML attributes are not read here, so sizes and colours stay fixed, unlike the
	 * library, which takes them from attributes.
	 */
	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes over the pager's page-change listener; set yours with setOnPageChangeListener. */
	public void setViewPager(ViewPager pager) {
		// There is no adapter check here, unlike the library, which throws IllegalStateException
		// for a pager without an adapter; this stub then draws nothing.
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		current = pager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setViewPager(ViewPager pager, int initialPosition) {
		setViewPager(pager);
		setCurrentItem(initialPosition);
	}

	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
		current = item;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int count() {
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int n = count();
		int w = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + n * lineWidth + Math.max(0, n - 1) * gap);
		int h = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + strokeWidth);
		setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		if (n == 0) return;
		float total = n * lineWidth + (n - 1) * gap;
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		paint.setStrokeWidth(strokeWidth);
		for (int i = 0; i < n; i++, x += lineWidth + gap) {
			paint.setColor(i == current ? 0xff33b5e5 : 0xffbbbbbb);
			canvas.drawLine(x, y, x + lineWidth, y, paint);
		}
	}

	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (listener != null) listener.onPageScrolled(position, offset, offsetPixels);
	}

	public void onPageSelected(int position) {
		current = position;
		invalidate();
		if (listener != null) listener.onPageSelected(position);
	}

	public void onPageScrollStateChanged(int state) {
		if (listener != null) listener.onPageScrollStateChanged(state);
	}
}
