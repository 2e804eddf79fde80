/*
 * The drawer keeps one offset, the distance from its top to the content's lower edge, running from
 * 0 when closed to the content's measured height when open. animateTo animates that offset and
 * requests a layout on each frame, and onLayout places the content above the offset and the handle
 * just below it. mExpanded changes only when an animation ends without being cancelled, and
 * dispatchTouchEvent uses it together with the animator to decide which touches to let through.
 * The scroll listener hears the start of every run and the end of each completed one; the finish
 * listener hears only completed ends.
 */
package com.raltalix.zhixingbus.bus.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A drawer of two children: the first is the handle, the second the content. The content slides
 * down from the top of the drawer and the handle rides on its lower edge; closed, only the handle
 * shows and touches elsewhere fall through to the views below. A tap on the handle toggles it.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	public interface OnDrawerScrollListener {
		void onScrollStarted();

		void onScrollEnded();
	}

	public interface OnAnimatingFinishListener {
		void onAnimatingFinish();
	}

	/**
	 * Animation length in milliseconds for both opening and closing, whatever the distance left to
	 * travel.
	 */
	private static final int DURATION = 250;
	private View mHandle;
	private View mContent;
	private boolean mExpanded;
	/**
	 * Pixels from the drawer's top to the content's bottom edge and the handle's top. The animator
	 * sets it while running; otherwise onLayout recomputes it from mExpanded.
	 */
	private int mOffset;
	private ValueAnimator mAnimator;
	private OnDrawerScrollListener mScrollListener;
	private OnAnimatingFinishListener mFinishListener;

	public MultiDirectionSlidingDrawer(Context context) {
		super(context);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = getChildAt(0);
		mContent = getChildAt(1);
		// The content starts hidden to match the closed state. The layout needs at least two
		// children, since a missing child leaves mHandle or mContent null.
		mContent.setVisibility(INVISIBLE);
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExpanded) {
					animateClose();
				} else {
					animateOpen();
				}
			}
		});
	}

	public View getHandle() {
		return mHandle;
	}

	public View getContent() {
		return mContent;
	}

	public boolean isOpened() {
		return mExpanded;
	}

	public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
		mScrollListener = listener;
	}

	public void setOnAnimatingFinishListener(OnAnimatingFinishListener listener) {
		mFinishListener = listener;
	}

	public void animateOpen() {
		animateTo(true);
	}

	public void animateClose() {
		animateTo(false);
	}

	private void animateTo(final boolean open) {
		// Cancelling a running animation lets the new one start from the current mOffset, so
		// reversing mid-slide continues from where the drawer is. The cancelled run's end callback
		// returns early and leaves mExpanded alone.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Made visible in both directions so the content is drawn while it slides; a completed
		// close hides it again.
		mContent.setVisibility(VISIBLE);
		// The target is the content's measured height when opening and 0 when closing. For
		// example, 600 px content stopped at offset 300 and then closed animates 300 to 0, still
		// over the full 250 ms.
		mAnimator = ValueAnimator.ofInt(mOffset, open ? mContent.getMeasuredHeight() : 0);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Integer) animation.getAnimatedValue();
				requestLayout();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Cleared before the cancel check so onLayout stops using the animated offset. On
				// cancel, ValueAnimator calls this end callback synchronously inside cancel(), and
				// animateTo assigns the new animator afterwards, so this null does not wipe it.
				mAnimator = null;
				if (canceled) {
					return;
				}
				// The state flips only here, once the offset has reached its target, so isOpened()
				// keeps the old value throughout the slide.
				mExpanded = open;
				mContent.setVisibility(open ? VISIBLE : INVISIBLE);
				requestLayout();
				if (mScrollListener != null) {
					mScrollListener.onScrollEnded();
				}
				if (mFinishListener != null) {
					mFinishListener.onAnimatingFinish();
				}
			}
		});
		// Fired before start() for every run, including one later cancelled that never reports an
		// end.
		if (mScrollListener != null) {
			mScrollListener.onScrollStarted();
		}
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		// The drawer takes the full size offered by its parent whatever the spec mode. The content
		// gets that height minus the handle, never negative, so when the drawer is open the handle
		// sits at the drawer's bottom.
		int contentHeight = Math.max(0, height - mHandle.getMeasuredHeight());
		mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int contentHeight = mContent.getMeasuredHeight();
		if (mAnimator == null) {
			// Outside an animation the offset snaps to the state, so layout passes after size
			// changes keep the content fully open or fully hidden.
			mOffset = mExpanded ? contentHeight : 0;
		}
		// The content spans from offset minus its height up to offset, which when closed is wholly
		// above the drawer's top. For example, height 600 at offset 200 lays it out at -400..200.
		mContent.layout(0, mOffset - contentHeight, r - l, mOffset);
		// The handle is centred horizontally with its top on the content's lower edge.
		int handleLeft = (r - l - mHandle.getMeasuredWidth()) / 2;
		mHandle.layout(handleLeft, mOffset, handleLeft + mHandle.getMeasuredWidth(),
				mOffset + mHandle.getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only when the drawer is fully closed and idle does a press below the handle return
		// false. The drawer then takes no part in the gesture, and views beneath it can receive
		// it; while sliding or open, every touch goes to the children.
		if (!mExpanded && mAnimator == null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& ev.getY() > mHandle.getBottom()) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
