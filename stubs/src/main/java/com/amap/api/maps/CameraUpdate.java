// Stand-in for the AMap map SDK's CameraUpdate: a change of the camera, worked out against the map when applied.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
	abstract CameraPosition apply(AMap map, CameraPosition current);
}
