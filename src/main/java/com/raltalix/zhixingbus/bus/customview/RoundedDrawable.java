/*
 * The bitmap is drawn through a BitmapShader on an antialiased paint, so the shape drawn over the
 * whole bounds, an oval or a rounded rectangle, acts as the clip. onBoundsChange recomputes the
 * shader's matrix whenever the bounds change, and draw only fills the shape. The intrinsic size is
 * the bitmap's, so a wrap_content view sizes to it.
 */
package com.raltalix.zhixingbus.bus.customview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap cropped to an oval (a circle in a square view, as for avatars) or to a rectangle
 * with rounded corners of the given radius. The bitmap is scaled to fill the bounds, centred.
 */
public class RoundedDrawable extends Drawable {

	private final Bitmap mBitmap;
	private final boolean mOval;
	private final float mCornerRadius;
	private final Paint mPaint;
	private final BitmapShader mShader;
	private final RectF mDrawRect = new RectF();
	private final Matrix mMatrix = new Matrix();

	public RoundedDrawable(Bitmap bitmap, boolean oval, int cornerRadius) {
		mBitmap = bitmap;
		mOval = oval;
		mCornerRadius = cornerRadius;
		// CLAMP extends edge pixels past the bitmap, but with the cover scale below the image
		// fills the bounds, so those pixels are never reached.
		mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setShader(mShader);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		mDrawRect.set(bounds);
		// The larger of the two ratios makes the bitmap cover the bounds and crops the other axis.
		// For example, a 200x100 bitmap in 100x100 bounds gives scale max(0.5, 1) = 1, and the
		// translate (100 - 200) / 2 = -50 shifts it left to centre it.
		float scale = Math.max(bounds.width() / (float) mBitmap.getWidth(),
				bounds.height() / (float) mBitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(bounds.left + (bounds.width() - mBitmap.getWidth() * scale) / 2f,
				bounds.top + (bounds.height() - mBitmap.getHeight() * scale) / 2f);
		mShader.setLocalMatrix(mMatrix);
	}

	@Override
	public void draw(Canvas canvas) {
		if (mOval) {
			canvas.drawOval(mDrawRect, mPaint);
		} else {
			canvas.drawRoundRect(mDrawRect, mCornerRadius, mCornerRadius, mPaint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent because the corners outside the shape stay transparent whatever the bitmap
		// holds.
		return PixelFormat.TRANSLUCENT;
	}
}
