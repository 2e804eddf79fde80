// Replacement for the SwipeListView library's SwipeListView: a ListView whose rows slide left on a horizontal drag to show a back view.
package com.fortysevendeg.swipelistview;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A row that is a ViewGroup of two or more children has its first child as the back view and its last
 * child as the front view (the one drawn on top, e.g. in a FrameLayout). Open, the front view slides
 * left until offsetLeft pixels of it stay in sight; the back view is visible only while its row is open
 * or being dragged. A tap on an open row counts as a tap on its back view.
 */
public class SwipeListView extends ListView {
	private final Set<Integer> opened = new HashSet<Integer>();
	private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	private BaseSwipeListViewListener listener;
	private float offsetLeft;
	private int touchPosition = INVALID_POSITION;
	private float downX, downY, startX;
	private boolean swiping;

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void closeOpenedItems() {
		opened.clear();
		showStates();
	}

	/** Closes the rows and tells the listener the row at this position is dismissed. */
	public void dismiss(int position) {
		opened.clear();
		showStates();
		if (listener != null) listener.onDismiss(new int[] { position });
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = super.performItemClick(view, position, id);
		if (listener == null) return handled;
		if (opened.contains(position)) listener.onClickBackView(position);
		else listener.onClickFrontView(position);
		return true;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		showStates();
	}

	private void showStates() {
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			boolean open = opened.contains(getFirstVisiblePosition() + i);
			front(row).setTranslationX(open ? -openDistance(row) : 0);
			View back = back(row);
			if (back != null) back.setVisibility(open ? VISIBLE : INVISIBLE);
		}
	}

	private static View front(View row) {
		return row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1 ? ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1) : row;
	}

	private static View back(View row) {
		return row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1 ? ((ViewGroup) row).getChildAt(0) : null;
	}

	private float openDistance(View row) {
		return Math.max(0, row.getWidth() - offsetLeft);
	}

	private View touchedRow() {
		return touchPosition == INVALID_POSITION ? null : getChildAt(touchPosition - getFirstVisiblePosition());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean wasSwiping = swiping;
		if (!swipe(ev)) return super.onTouchEvent(ev);
		if (!wasSwiping) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}

	/** Follows a horizontal drag of one row; true while the drag is a swipe. */
	private boolean swipe(MotionEvent ev) {
		View row;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			touchPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			row = touchedRow();
			if (row == null || back(row) == null) return false;
			float dx = ev.getX() - downX;
			if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				startX = front(row).getTranslationX();
				back(row).setVisibility(VISIBLE);
				if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (swiping) front(row).setTranslationX(Math.max(-openDistance(row), Math.min(0, startX + dx)));
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) return false;
			swiping = false;
			row = touchedRow();
			if (row != null) {
				boolean open = front(row).getTranslationX() < -openDistance(row) / 2;
				opened.clear();
				if (open) opened.add(touchPosition);
				showStates();
			}
			return true;
		default:
			return swiping;
		}
	}
}
