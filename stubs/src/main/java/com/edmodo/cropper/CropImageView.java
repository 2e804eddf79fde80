// Replacement for the cropper library's CropImageView: shows a bitmap with a crop window the user drags or resizes (optionally at a fixed aspect ratio) and crops the bitmap to it.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float touchRadius = 24 * getResources().getDisplayMetrics().density;
	private Bitmap bitmap;
	/** The crop window, in bitmap pixels; null until the view has a size. */
	private RectF crop;
	private final RectF shown = new RectF();
	private float scale = 1;
	private int initWidth, initHeight, maxWidth, maxHeight;
	private int aspectX = 1, aspectY = 1;
	private boolean fixedAspectRatio;
	private int mode;
	private float lastX, lastY;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the bitmap no larger than maxWidth x maxHeight, with a centred crop window of about cropWidth x cropHeight screen pixels. */
	public void setImageBitmap(Bitmap bitmap, int cropWidth, int cropHeight, int maxWidth, int maxHeight) {
		this.bitmap = bitmap;
		initWidth = cropWidth;
		initHeight = cropHeight;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		crop = null;
		layoutImage();
	}

	/** Turns the bitmap clockwise by the degrees; the crop window starts again. */
	public void rotateImage(int degrees) {
		if (bitmap == null || degrees % 360 == 0) return;
		Matrix m = new Matrix();
		m.postRotate(degrees);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		crop = null;
		layoutImage();
	}

	public void setAspectRatio(int aspectX, int aspectY) {
		if (aspectX <= 0 || aspectY <= 0) return;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		if (fixedAspectRatio) fitRatio();
	}

	public void setFixedAspectRatio(boolean fixed) {
		fixedAspectRatio = fixed;
		if (fixed) fitRatio();
	}

	/** The part of the bitmap inside the crop window (the whole bitmap before the view is laid out). */
	public Bitmap getCroppedImage() {
		if (bitmap == null) return null;
		RectF c = crop != null ? crop : new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		int left = Math.max(0, Math.round(c.left)), top = Math.max(0, Math.round(c.top));
		int w = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(c.width())));
		int h = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(c.height())));
		return Bitmap.createBitmap(bitmap, left, top, w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	private void layoutImage() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			invalidate();
			return;
		}
		float bw = bitmap.getWidth(), bh = bitmap.getHeight();
		float w = maxWidth > 0 ? Math.min(getWidth(), maxWidth) : getWidth(), h = maxHeight > 0 ? Math.min(getHeight(), maxHeight) : getHeight();
		scale = Math.min(w / bw, h / bh);
		shown.set((getWidth() - bw * scale) / 2, (getHeight() - bh * scale) / 2, (getWidth() + bw * scale) / 2, (getHeight() + bh * scale) / 2);
		if (crop == null) {
			float cw = Math.min(bw, initWidth > 0 ? initWidth / scale : bw * 0.8f), ch = Math.min(bh, initHeight > 0 ? initHeight / scale : bh * 0.8f);
			crop = new RectF((bw - cw) / 2, (bh - ch) / 2, (bw + cw) / 2, (bh + ch) / 2);
			if (fixedAspectRatio) fitRatio();
		}
		invalidate();
	}

	/** The largest window of the ratio inside the current one, about the same centre. */
	private void fitRatio() {
		if (crop == null) return;
		float ratio = aspectX / (float) aspectY;
		float w = Math.min(crop.width(), crop.height() * ratio), h = w / ratio;
		crop.set(crop.centerX() - w / 2, crop.centerY() - h / 2, crop.centerX() + w / 2, crop.centerY() + h / 2);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || crop == null) return;
		canvas.drawBitmap(bitmap, null, shown, null);
		RectF c = toScreen();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xaa000000);
		canvas.drawRect(shown.left, shown.top, shown.right, c.top, paint);
		canvas.drawRect(shown.left, c.bottom, shown.right, shown.bottom, paint);
		canvas.drawRect(shown.left, c.top, c.left, c.bottom, paint);
		canvas.drawRect(c.right, c.top, shown.right, c.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xffffffff);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		canvas.drawRect(c, paint);
	}

	private RectF toScreen() {
		return new RectF(shown.left + crop.left * scale, shown.top + crop.top * scale, shown.left + crop.right * scale, shown.top + crop.bottom * scale);
	}

	/** Drag a corner to resize the window (1..4 = left-top, right-top, left-bottom, right-bottom), inside it to move it. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (bitmap == null || crop == null) return false;
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			RectF c = toScreen();
			boolean left = Math.abs(x - c.left) < touchRadius, right = Math.abs(x - c.right) < touchRadius;
			boolean top = Math.abs(y - c.top) < touchRadius, bottom = Math.abs(y - c.bottom) < touchRadius;
			mode = left && top ? 1 : right && top ? 2 : left && bottom ? 3 : right && bottom ? 4 : c.contains(x, y) ? 5 : 0;
			lastX = x;
			lastY = y;
			return mode != 0;
		case MotionEvent.ACTION_MOVE:
			float dx = (x - lastX) / scale, dy = (y - lastY) / scale;
			lastX = x;
			lastY = y;
			if (mode == 5) {
				dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
				dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
				crop.offset(dx, dy);
			} else if (mode != 0) {
				resize(dx, dy);
			}
			invalidate();
			return true;
		default:
			mode = 0;
			return true;
		}
	}

	private void resize(float dx, float dy) {
		float min = touchRadius * 2 / scale;
		RectF r = new RectF(crop);
		if (mode == 1 || mode == 3) r.left = Math.max(0, Math.min(r.right - min, r.left + dx));
		else r.right = Math.min(bitmap.getWidth(), Math.max(r.left + min, r.right + dx));
		if (fixedAspectRatio) dy = (r.width() - crop.width()) * aspectY / aspectX * (mode <= 2 ? -1 : 1);
		if (mode <= 2) r.top = Math.max(0, Math.min(r.bottom - min, r.top + dy));
		else r.bottom = Math.min(bitmap.getHeight(), Math.max(r.top + min, r.bottom + dy));
		if (fixedAspectRatio && Math.abs(r.width() * aspectY - r.height() * aspectX) > 1) return;
		crop.set(r);
	}
}
