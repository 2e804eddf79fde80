// Stands in for AMap search's PoiItemDetail: the detail of one POI (the app only names it in a callback).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {
	public PoiItemDetail(String poiId, LatLonPoint point, String title, String snippet, String cityName, String adCode) {
		super(poiId, point, title, snippet, cityName, adCode);
	}
}
