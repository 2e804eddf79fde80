// Stand-in for the AMap map SDK's MapView: a plain view that draws the stand-in map's lines and markers on a blank ground, pans on drag and passes taps on to AMap.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean loaded;
	private float downX, downY, lastX, lastY;
	private boolean panning;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * These lifecycle methods are empty in this stub, so the map needs no forwarding to be drawn;
	 * in the AMap SDK the host must pass each of these calls on, and the map is only created and
	 * rendered after onCreate.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** The map counts as loaded once it has been laid out with a size. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!loaded && r > l && b > t) {
			loaded = true;
			post(new Runnable() {
				public void run() {
					map.loaded();
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xfff2efe9);
		Projection proj = map.getProjection();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		for (Polyline line : map.getPolylines()) {
			Path path = new Path();
			boolean first = true;
			for (LatLng p : line.getPoints()) {
				Point s = proj.toScreenLocation(p);
				if (first) path.moveTo(s.x, s.y);
				else path.lineTo(s.x, s.y);
				first = false;
			}
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		for (Marker m : map.getMarkers()) {
			if (!m.isVisible() || m.getPosition() == null) continue;
			Point s = proj.toScreenLocation(m.getPosition());
			Bitmap icon = m.getIcon() == null ? null : m.getIcon().getBitmap(getContext());
			canvas.save();
			canvas.rotate(-m.getRotateAngle(), s.x, s.y);
			if (icon != null) {
				canvas.drawBitmap(icon, s.x - icon.getWidth() / 2f, s.y - icon.getHeight(), null);
			} else {
				paint.setColor(0xffe04040);
				canvas.drawCircle(s.x, s.y, 8 * getResources().getDisplayMetrics().density, paint);
			}
			canvas.restore();
		}
	}

	/** Drag pans the map; a tap goes to the topmost marker under it, else to the map. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			panning = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// The only gesture here is a one-finger pan, with no pinch zoom, rotation or tilt,
			// whatever UiSettings says; the SDK's MapView also zooms, rotates and tilts by
			// gesture.
			if (!panning && Math.hypot(e.getX() - downX, e.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) panning = true;
			if (panning) {
				Projection proj = map.getProjection();
				LatLng target = proj.fromScreenLocation(new Point(Math.round(getWidth() / 2f - (e.getX() - lastX)), Math.round(getHeight() / 2f - (e.getY() - lastY))));
				// Each pan step sets tilt and bearing back to zero, where the SDK's pan keeps the
				// camera's tilt and bearing.
				map.setCamera(new com.amap.api.maps.model.CameraPosition(target, map.getCameraPosition().zoom, 0, 0));
				map.cameraChanging();
				lastX = e.getX();
				lastY = e.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (panning) map.cameraChangeFinished();
			else tap(Math.round(e.getX()), Math.round(e.getY()));
			return true;
		default:
			return true;
		}
	}

	private void tap(int x, int y) {
		Projection proj = map.getProjection();
		Marker hit = null;
		float slop = 12 * getResources().getDisplayMetrics().density;
		for (Marker m : map.getMarkers()) {
			if (!m.isVisible() || m.getPosition() == null) continue;
			Point s = proj.toScreenLocation(m.getPosition());
			Bitmap icon = m.getIcon() == null ? null : m.getIcon().getBitmap(getContext());
			float w = icon == null ? slop : icon.getWidth() / 2f, h = icon == null ? slop : icon.getHeight();
			if (x >= s.x - w && x <= s.x + w && y >= s.y - h && y <= s.y + slop) hit = m;
		}
		if (hit != null) map.performMarkerClick(hit);
		else map.performMapClick(proj.fromScreenLocation(new Point(x, y)));
	}
}
