// Stand-in for the AMap map SDK's GroundOverlay (the app only declares fields of this type).
package com.amap.api.maps.model;

public final class GroundOverlay {
}
