// Stand-in for the AMap map SDK's AMap: keeps the markers, lines, camera, settings and listeners of a stand-in map and calls the listeners; draws through MapView.
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

public final class AMap {
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	static final float MIN_ZOOM = 3, MAX_ZOOM = 20;
	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private final List<CancelableCallback> pendingCallbacks = new ArrayList<CancelableCallback>();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private MyLocationStyle myLocationStyle;
	private OnMapLoadedListener mapLoadedListener;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;
	private boolean changePending;

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(this, options);
		markers.add(m);
		invalidate();
		return m;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline p = new Polyline(this, options);
		polylines.add(p);
		invalidate();
		return p;
	}

	/** Removes every marker and line. */
	public void clear() {
		for (Marker m : new ArrayList<Marker>(markers)) m.remove();
		for (Polyline p : new ArrayList<Polyline>(polylines)) p.remove();
	}

	/** The markers on the map, lowest first. */
	public List<Marker> getMarkers() {
		List<Marker> list = new ArrayList<Marker>(markers);
		Collections.sort(list, new Comparator<Marker>() {
			public int compare(Marker a, Marker b) {
				return a.getZIndex() - b.getZIndex();
			}
		});
		return list;
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** The camera moves at once; the camera listener hears of it when the main looper runs next. */
	public void moveCamera(CameraUpdate update) {
		animateCamera(update, null);
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, null);
	}

	/** Like moveCamera; the callback finishes after the camera listener has heard of the move. */
	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		setCamera(update.apply(this, camera));
		if (callback != null) pendingCallbacks.add(callback);
		cameraChangeFinished();
	}

	void setCamera(CameraPosition position) {
		camera = position;
		invalidate();
	}

	void cameraChanging() {
		if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
	}

	void cameraChangeFinished() {
		if (changePending) return;
		changePending = true;
		handler.post(new Runnable() {
			public void run() {
				changePending = false;
				List<CancelableCallback> callbacks = new ArrayList<CancelableCallback>(pendingCallbacks);
				pendingCallbacks.clear();
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(camera);
					cameraChangeListener.onCameraChangeFinish(camera);
				}
				for (CancelableCallback c : callbacks) c.onFinish();
			}
		});
	}

	public Projection getProjection() {
		return new Projection(camera, viewWidth(), viewHeight());
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	/** Draws the map view into a bitmap and hands it over on the main looper (null while the view has no size). */
	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		handler.post(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				if (view.getWidth() > 0 && view.getHeight() > 0) {
					bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
					view.draw(new Canvas(bitmap));
				}
				listener.onMapScreenShot(bitmap);
			}
		});
	}

	public void setOnMapLoadedListener(OnMapLoadedListener l) {
		mapLoadedListener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
		infoWindowClickListener = l;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener l) {
		cameraChangeListener = l;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** A tap on the marker: its listener decides; if it does not take the tap, the marker's info window shows. */
	public boolean performMarkerClick(Marker marker) {
		boolean taken = markerClickListener != null && markerClickListener.onMarkerClick(marker);
		if (!taken) marker.showInfoWindow();
		return taken;
	}

	/** A tap on the map where there is no marker: shown info windows close and the map-click listener hears of it. */
	public void performMapClick(LatLng point) {
		for (Marker m : markers) m.hideInfoWindow();
		if (mapClickListener != null) mapClickListener.onMapClick(point);
	}

	/** A tap on a marker's shown info window. */
	public void performInfoWindowClick(Marker marker) {
		if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
	}

	void loaded() {
		if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
	}

	/** For Marker: the view the info-window adapter gives for it. */
	public View makeInfoWindow(Marker marker) {
		if (infoWindowAdapter == null) return null;
		View v = infoWindowAdapter.getInfoWindow(marker);
		return v != null ? v : infoWindowAdapter.getInfoContents(marker);
	}

	/** For Marker and Polyline. */
	public void removeMarker(Marker marker) {
		markers.remove(marker);
		invalidate();
	}

	public void removePolyline(Polyline polyline) {
		polylines.remove(polyline);
		invalidate();
	}

	public int topZIndex() {
		int top = 0;
		for (Marker m : markers) top = Math.max(top, m.getZIndex());
		return top;
	}

	public void invalidate() {
		view.postInvalidate();
	}

	float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	int viewWidth() {
		return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
	}

	int viewHeight() {
		return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
	}
}
