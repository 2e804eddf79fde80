// Stand-in for the SwipeListView library's BaseSwipeListViewListener: what a SwipeListView tells of taps and dismissals.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {
	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}
}
