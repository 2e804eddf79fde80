/*
 * Wraps a ListView in a frame and shows a pinned header view on top of it. WrapperAdapter puts
 * each group's header view above the group's first item inside a vertical row. Every scroll of the
 * inner list calls updateHeader, which asks the adapter for the header of the first visible
 * position. It swaps the pinned view when that position or its group id changes, and translates
 * the view up while the next group's first row moves into its space. The pinned view, its
 * position, group id and offset, and the list's top padding are shared state that clearHeader
 * resets and the data observer marks stale.
 */
package cn.raltalix.customview.stickylistheaders;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raltalix.zhixingbus.R;

/**
 * A list whose items are grouped under headers (StickyListHeadersAdapter.getHeaderId): the first
 * item of each group shows the group's header above it, and the header of the group at the top
 * stays pinned over the list until the next group's header pushes it up.
 */
public class StickyListHeadersListView extends FrameLayout {

	/**
	 * Called from both kinds of header: currentlySticky is true for a click on the pinned header
	 * and false for a header inside a list row; itemPosition is the adapter position the header
	 * view was built for.
	 */
	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
	}

	/**
	 * Fires when a new pinned header view appears or its group id changes, not when the pinned
	 * header is only rebound for another item of the same group.
	 */
	public interface OnStickyHeaderChangedListener {
		void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
	}

	/**
	 * offset is how many pixels the next group's first row has pushed the pinned header up, 0
	 * while it sits at the list's top padding.
	 */
	public interface OnStickyHeaderOffsetChangedListener {
		void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
	}

	private final ListView mList;
	private StickyListHeadersAdapter mAdapter;
	private WrapperAdapter mWrapper;
	private DataSetObserver mDataSetObserver;
	/**
	 * The pinned header view, a child of this frame drawn above mList; null while no header is
	 * pinned.
	 */
	private View mHeader;
	private long mHeaderId;
	/**
	 * Adapter position the pinned header was last built for; -1 makes updateHeader ask the adapter
	 * for the header again on the next scroll.
	 */
	private int mHeaderPosition = -1;
	private int mHeaderOffset;
	private boolean mAreHeadersSticky = true;
	private boolean mDrawingListUnderStickyHeader = true;
	/**
	 * The list's top padding as first set, taken once; the pinned header sits this far down, and
	 * updateListPadding adds the header height to it.
	 */
	private final int mPaddingTop;
	private OnHeaderClickListener mHeaderClickListener;
	private OnStickyHeaderChangedListener mHeaderChangedListener;
	private OnStickyHeaderOffsetChangedListener mHeaderOffsetListener;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Copies the padding, scrollbar, fading edge, selector, divider, choice and fast scroll
	 * attributes given for this view onto the inner ListView and reads the two header flags;
	 * without attributes the list keeps its own defaults.
	 */
	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mList = new ListView(context);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StickyListHeadersListView, defStyle, 0);
			int padding = a.getDimensionPixelSize(R.styleable.StickyListHeadersListView_android_padding, 0);
			mList.setPadding(a.getDimensionPixelSize(R.styleable.StickyListHeadersListView_android_paddingLeft, padding),
					a.getDimensionPixelSize(R.styleable.StickyListHeadersListView_android_paddingTop, padding),
					a.getDimensionPixelSize(R.styleable.StickyListHeadersListView_android_paddingRight, padding),
					a.getDimensionPixelSize(R.styleable.StickyListHeadersListView_android_paddingBottom, padding));
			mList.setClipToPadding(a.getBoolean(R.styleable.StickyListHeadersListView_android_clipToPadding, true));
			// The default 0x200 turns on only the vertical bar, as the bit tests below show; a
			// value with neither bit set shows no bars.
			int scrollbars = a.getInt(R.styleable.StickyListHeadersListView_android_scrollbars, 0x200);
			mList.setVerticalScrollBarEnabled((scrollbars & 0x200) != 0);
			mList.setHorizontalScrollBarEnabled((scrollbars & 0x100) != 0);
			mList.setScrollBarStyle(a.getInt(R.styleable.StickyListHeadersListView_android_scrollbarStyle, SCROLLBARS_INSIDE_OVERLAY));
			int fading = a.getInt(R.styleable.StickyListHeadersListView_android_requiresFadingEdge, 0);
			mList.setVerticalFadingEdgeEnabled((fading & 0x2000) != 0);
			mList.setHorizontalFadingEdgeEnabled((fading & 0x1000) != 0);
			mList.setFadingEdgeLength(a.getDimensionPixelSize(R.styleable.StickyListHeadersListView_android_fadingEdgeLength,
					mList.getVerticalFadingEdgeLength()));
			if (a.hasValue(R.styleable.StickyListHeadersListView_android_overScrollMode)) {
				mList.setOverScrollMode(a.getInt(R.styleable.StickyListHeadersListView_android_overScrollMode, OVER_SCROLL_IF_CONTENT_SCROLLS));
			}
			if (a.hasValue(R.styleable.StickyListHeadersListView_android_listSelector)) {
				mList.setSelector(a.getDrawable(R.styleable.StickyListHeadersListView_android_listSelector));
			}
			mList.setDrawSelectorOnTop(a.getBoolean(R.styleable.StickyListHeadersListView_android_drawSelectorOnTop, false));
			mList.setScrollingCacheEnabled(a.getBoolean(R.styleable.StickyListHeadersListView_android_scrollingCache, true));
			mList.setTranscriptMode(a.getInt(R.styleable.StickyListHeadersListView_android_transcriptMode, AbsListView.TRANSCRIPT_MODE_DISABLED));
			mList.setCacheColorHint(a.getColor(R.styleable.StickyListHeadersListView_android_cacheColorHint, mList.getCacheColorHint()));
			if (a.hasValue(R.styleable.StickyListHeadersListView_android_divider)) {
				mList.setDivider(a.getDrawable(R.styleable.StickyListHeadersListView_android_divider));
			}
			if (a.hasValue(R.styleable.StickyListHeadersListView_android_dividerHeight)) {
				mList.setDividerHeight(a.getDimensionPixelSize(R.styleable.StickyListHeadersListView_android_dividerHeight, 0));
			}
			mList.setChoiceMode(a.getInt(R.styleable.StickyListHeadersListView_android_choiceMode, AbsListView.CHOICE_MODE_NONE));
			mList.setFastScrollEnabled(a.getBoolean(R.styleable.StickyListHeadersListView_android_fastScrollEnabled, false));
			mList.setFastScrollAlwaysVisible(a.getBoolean(R.styleable.StickyListHeadersListView_android_fastScrollAlwaysVisible, false));
			mAreHeadersSticky = a.getBoolean(R.styleable.StickyListHeadersListView_hasStickyHeaders, true);
			mDrawingListUnderStickyHeader = a.getBoolean(R.styleable.StickyListHeadersListView_isDrawingListUnderStickyHeader, true);
			a.recycle();
			// the padding belongs to the list inside, not to this frame
			super.setPadding(0, 0, 0, 0);
		}
		// Read after the padding is applied, so it holds the padding from the attributes, or the
		// list's own top padding when none were given.
		mPaddingTop = mList.getPaddingTop();
		// Every scroll callback of the inner list re-places the pinned header; apart from
		// setAreHeadersSticky this is the only caller of updateHeader.
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateHeader();
			}
		});
		// Added first, so header views that updateHeader adds later are drawn on top of the list.
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Both observers come off the old adapter before the swap, so its later changes reach neither
	 * this view nor the inner list; a null adapter empties the list and leaves no header.
	 */
	public void setAdapter(StickyListHeadersAdapter adapter) {
		if (mWrapper != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
			mAdapter.unregisterDataSetObserver(mWrapper.observer);
			mWrapper = null;
		}
		mAdapter = adapter;
		clearHeader();
		if (adapter == null) {
			mList.setAdapter(null);
			return;
		}
		adapter.registerDataSetObserver(mDataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				// Only marks the pinned header stale, so the next scroll asks the adapter for it
				// again with the changed data.
				mHeaderPosition = -1;
			}

			@Override
			public void onInvalidated() {
				clearHeader();
			}
		});
		// The inner list sees the wrapper, whose rows carry the in-row headers; mAdapter keeps the
		// caller's adapter for getAdapter and for header lookups.
		mWrapper = new WrapperAdapter(adapter);
		mList.setAdapter(mWrapper);
	}

	public StickyListHeadersAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		mList.setOnTouchListener(listener);
	}

	public void setSelection(int position) {
		mList.setSelection(position);
	}

	/**
	 * Turning stickiness off removes the pinned header at once; turning it on pins one right away
	 * instead of waiting for a scroll.
	 */
	public void setAreHeadersSticky(boolean sticky) {
		mAreHeadersSticky = sticky;
		if (!sticky) {
			clearHeader();
		} else {
			updateHeader();
		}
	}

	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
		updateListPadding();
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		mHeaderClickListener = listener;
	}

	public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
		mHeaderChangedListener = listener;
	}

	public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
		mHeaderOffsetListener = listener;
	}

	/**
	 * Dropping the header also resets position and offset, so the next updateHeader starts over,
	 * and shrinks the list's top padding back to mPaddingTop.
	 */
	private void clearHeader() {
		if (mHeader != null) {
			removeHeaderLater(mHeader);
			mHeader = null;
		}
		mHeaderPosition = -1;
		mHeaderOffset = 0;
		updateListPadding();
	}

	/**
	 * Hides a header and removes it after the layout pass: the list's scroll, which replaces or
	 * clears the header, may come while this frame is laying out its children.
	 */
	private void removeHeaderLater(final View header) {
		header.setVisibility(GONE);
		post(new Runnable() {
			@Override
			public void run() {
				removeView(header);
			}
		});
	}

	/**
	 * Example: mPaddingTop 10 and a 40 px header with drawing under the header off gives a top
	 * padding of 50; with it on, or with no header, 10. The padding is only set when it differs,
	 * since each set makes the list lay out again.
	 */
	private void updateListPadding() {
		int top = mPaddingTop;
		if (!mDrawingListUnderStickyHeader && mHeader != null) {
			top += mHeader.getMeasuredHeight();
		}
		if (mList.getPaddingTop() != top) {
			mList.setPadding(mList.getPaddingLeft(), top, mList.getPaddingRight(), mList.getPaddingBottom());
		}
	}

	private void updateHeader() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		int first = mList.getFirstVisiblePosition();
		// No header is pinned when stickiness is off, the adapter is empty, the list has no
		// children yet, or the first visible position lies past the adapter's items.
		if (!mAreHeadersSticky || count == 0 || mList.getChildCount() == 0 || first >= count) {
			clearHeader();
			return;
		}
		long id = mAdapter.getHeaderId(first);
		// The header is asked for again when none is pinned, the first visible position moved, or
		// its group changed; otherwise only the offset below is recomputed.
		if (mHeader == null || mHeaderPosition != first || id != mHeaderId) {
			// Moving to another item of the same group rebinds the view but does not count as a
			// change for the listener.
			boolean changed = mHeader == null || id != mHeaderId;
			View old = mHeader;
			// The old view is handed back as convertView, so an adapter that reuses it keeps the
			// same child and skips the swap below.
			mHeader = mAdapter.getHeaderView(first, old, this);
			// A new view object: the old one is hidden and removed after layout, and the new one
			// is added on top with a click listener that reads mHeaderPosition and mHeaderId at
			// click time.
			if (old != mHeader) {
				if (old != null) {
					removeHeaderLater(old);
				}
				addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				mHeader.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mHeaderClickListener != null) {
							mHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v, mHeaderPosition, mHeaderId, true);
						}
					}
				});
			}
			// Before the frame is laid out its width is 0, so the header is then measured at its
			// own width instead of at zero.
			int width = getWidth();
			mHeader.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderId = id;
			mHeaderPosition = first;
			updateListPadding();
			if (changed && mHeaderChangedListener != null) {
				mHeaderChangedListener.onStickyHeaderChanged(this, mHeader, first, id);
			}
		}
		// the next group's first row pushes the pinned header up
		int height = mHeader.getMeasuredHeight();
		int offset = 0;
		// Child index i holds adapter position first + i. Example: mPaddingTop 0, a 40 px header
		// and the next group's row top at 25 give offset 15 and a translation of -15; at 40 or
		// lower down the offset stays 0.
		for (int i = 1; i < mList.getChildCount() && first + i < count; i++) {
			if (mAdapter.getHeaderId(first + i) != id) {
				int top = mList.getChildAt(i).getTop();
				if (top < mPaddingTop + height) {
					offset = Math.max(0, mPaddingTop + height - top);
				}
				break;
			}
		}
		// The header stays laid out at the frame's top; only its translation moves it, so
		// scrolling does not lay out this frame again.
		mHeader.setTranslationY(mPaddingTop - offset);
		// The offset listener hears only real changes, not every scroll.
		if (offset != mHeaderOffset) {
			mHeaderOffset = offset;
			if (mHeaderOffsetListener != null) {
				mHeaderOffsetListener.onStickyHeaderOffsetChanged(this, mHeader, offset);
			}
		}
	}

	/** A row of the inner list: the group header (shown on a group's first item) above the item. */
	private static class WrapperRow extends LinearLayout {
		/**
		 * Header view added at index 0, kept while hidden so a recycled row can pass it back as
		 * convertView.
		 */
		View header;
		View item;

		WrapperRow(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}
	}

	/**
	 * Hands each call to the caller's adapter and builds rows with in-row group headers; view
	 * types pass through, so a recycled row matches its item's type.
	 */
	private class WrapperAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter adapter;
		/**
		 * Kept so setAdapter can unregister it from the caller's adapter when the adapter is
		 * replaced.
		 */
		private DataSetObserver observer;

		WrapperAdapter(StickyListHeadersAdapter adapter) {
			this.adapter = adapter;
			// Forwards the caller's change and invalidation notices to the inner list.
			adapter.registerDataSetObserver(observer = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its header and item views, which go back to the caller's
			// adapter as convertView.
			WrapperRow row = convertView instanceof WrapperRow ? (WrapperRow) convertView : new WrapperRow(getContext());
			View item = adapter.getView(position, row.item, row);
			// Only a different view object is swapped in; a reused one is already in the row.
			if (item != row.item) {
				if (row.item != null) {
					row.removeView(row.item);
				}
				row.addView(item);
				row.item = item;
			}
			final long headerId = adapter.getHeaderId(position);
			// A group's first item shows the header: with header ids 1, 1, 2 at positions 0 to 2,
			// positions 0 and 2 show one and position 1 hides any it had.
			if (position == 0 || adapter.getHeaderId(position - 1) != headerId) {
				View header = adapter.getHeaderView(position, row.header, row);
				if (header != row.header) {
					if (row.header != null) {
						row.removeView(row.header);
					}
					// Index 0 puts the header above the item in the vertical row.
					row.addView(header, 0);
					row.header = header;
				}
				// A recycled row may have had its header hidden for a non-first item.
				header.setVisibility(VISIBLE);
				// Position and header id are captured for this row; currentlySticky is false
				// because this header scrolls with the list.
				header.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mHeaderClickListener != null) {
							mHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v, position, headerId, false);
						}
					}
				});
			} else if (row.header != null) {
				row.header.setVisibility(GONE);
			}
			return row;
		}
	}
}
