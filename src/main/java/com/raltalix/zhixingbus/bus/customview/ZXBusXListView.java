package com.raltalix.zhixingbus.bus.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;

/**
 * A ListView with pull-down refresh (a header that grows while pulled and asks for a refresh when
 * let go past its full height) and load-more (a footer row, tapped or scrolled to). The header is
 * position 0, so positions given to item listeners count it.
 */
public class ZXBusXListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float OFFSET_RADIO = 1.8f;
	private IXListViewListener mListener;
	private LinearLayout mHeader;
	private TextView mHeaderHint, mHeaderTime;
	private LinearLayout mFooter;
	private TextView mFooterHint;
	private boolean mPullRefresh = true, mPullLoad, mRefreshing, mLoading, mFooterAdded;
	private float mLastY = -1;
	private int mHeaderHeight, mTrigger;

	public ZXBusXListView(Context context) {
		super(context);
		init(context);
	}

	public ZXBusXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZXBusXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTrigger = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		// a list measures a header of height 0 at its full height, so the header's row holds the
		// shown part, whose height a LinearLayout keeps
		LinearLayout row = new LinearLayout(context);
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderTime = new TextView(context);
		mHeader.addView(mHeaderHint);
		mHeader.addView(mHeaderTime);
		row.addView(mHeader);
		addHeaderView(row, null, false);

		mFooter = new LinearLayout(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setMinHeight(mTrigger * 2 / 3);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterHint.setVisibility(View.GONE);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooter.addView(mFooterHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer must be in place before the adapter is set.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooter, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
		if (!enable) {
			setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mLoading = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		setVisibleHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time, time));
	}

	private void setVisibleHeight(int height) {
		mHeaderHeight = height;
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}

	private void startRefresh() {
		mRefreshing = true;
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		setVisibleHeight(mTrigger);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mPullLoad && !mLoading) {
			mLoading = true;
			mFooterHint.setText(R.string.xlistview_footer_hint_loading);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || dy > 0)) {
				setVisibleHeight((int) Math.max(0, mHeaderHeight + dy / OFFSET_RADIO));
				mHeaderHint.setText(mHeaderHeight > mTrigger ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				setSelection(0);
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (mHeaderHeight > 0 && !mRefreshing) {
				if (mPullRefresh && mHeaderHeight > mTrigger) {
					startRefresh();
				} else {
					setVisibleHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
