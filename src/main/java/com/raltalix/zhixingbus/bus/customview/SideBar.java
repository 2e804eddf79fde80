/*
 * The bar's height is split into equal slots, one per LETTERS entry. onDraw draws each letter
 * centred in its slot and highlights the chosen one, while dispatchTouchEvent maps the finger's y
 * to a slot. choose is shared by both, so the highlight follows the touch and the listener fires
 * only when the slot changes.
 */
package com.raltalix.zhixingbus.bus.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar beside the city list: touching or sliding over a letter tells the listener and
 * shows the letter in the given TextView until the finger lifts.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * The index into LETTERS under the finger, or -1 when nothing is touched.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 sp converted to pixels with the scaled density, so the text follows the user's font
		// size setting.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float slot = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3E9FFE") : Color.parseColor("#666666"));
			// The baseline is the slot's centre plus a third of the text size, which roughly
			// centres the glyphs vertically. For example, a 540 px bar gives 20 px slots, and "B"
			// (i = 1) sits at 20 + 10 + size / 3.
			canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + slot / 2 + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The y fraction times 27 gives the slot; for example, y = 270 on a 540 px bar gives 13,
		// "N". A finger dragged far past the bar gives an out-of-range index, which the check
		// below ignores, and a zero-height view gives -1.
		int index = getHeight() > 0 ? (int) (event.getY() / getHeight() * LETTERS.length) : -1;
		switch (event.getAction()) {
		// Lifting the finger or a cancelled gesture clears the highlight and hides the letter
		// preview.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.GONE);
			}
			break;
		default:
			// Fires only when the finger enters a new slot, so sliding within one letter does not
			// repeat the callback; the listener runs before the preview text is set.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (textDialog != null) {
					textDialog.setText(LETTERS[index]);
					textDialog.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		invalidate();
		// Returning true keeps the rest of the gesture on this view, so a slide that leaves the
		// bar still reaches it until the finger lifts.
		return true;
	}
}
