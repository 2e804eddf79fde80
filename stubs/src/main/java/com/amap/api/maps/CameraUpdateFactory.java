// Stand-in for the AMap map SDK's CameraUpdateFactory: camera changes by point, zoom and bounds.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			CameraPosition apply(AMap map, CameraPosition c) {
				return new CameraPosition(target, map.clampZoom(zoom), c.tilt, c.bearing);
			}
		};
	}

	public static CameraUpdate changeLatLng(final LatLng target) {
		return new CameraUpdate() {
			CameraPosition apply(AMap map, CameraPosition c) {
				return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
			}
		};
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			CameraPosition apply(AMap map, CameraPosition c) {
				return new CameraPosition(c.target, map.clampZoom(zoom), c.tilt, c.bearing);
			}
		};
	}

	/** Centres the bounds and takes the largest zoom at which they fit the view less the padding on each side. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			CameraPosition apply(AMap map, CameraPosition c) {
				double x0 = Projection.worldX(bounds.southwest.longitude, 0), x1 = Projection.worldX(bounds.northeast.longitude, 0);
				double y0 = Projection.worldY(bounds.southwest.latitude, 0), y1 = Projection.worldY(bounds.northeast.latitude, 0);
				LatLng centre = new LatLng(Projection.latitude((y0 + y1) / 2, 0), Projection.longitude((x0 + x1) / 2, 0));
				double w = Math.max(1, map.viewWidth() - 2 * padding), h = Math.max(1, map.viewHeight() - 2 * padding);
				double scale = Math.min(w / Math.max(Math.abs(x1 - x0), 1e-9), h / Math.max(Math.abs(y1 - y0), 1e-9));
				return new CameraPosition(centre, map.clampZoom((float) (Math.log(scale) / Math.log(2))), c.tilt, c.bearing);
			}
		};
	}
}
