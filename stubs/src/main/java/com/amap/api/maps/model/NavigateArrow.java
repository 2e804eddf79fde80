// Stand-in for the AMap map SDK's NavigateArrow (the app only declares fields of this type).
package com.amap.api.maps.model;

public final class NavigateArrow {
}
