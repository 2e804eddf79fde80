// Stands in for AMap search's PoiItem: one place (or bus stop) of a POI search, Parcelable.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {
	private final String poiId, title, snippet, cityName, adCode;
	private final LatLonPoint point;

	public PoiItem(String poiId, LatLonPoint point, String title, String snippet, String cityName, String adCode) {
		this.poiId = poiId;
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.cityName = cityName;
		this.adCode = adCode;
	}

	protected PoiItem(Parcel in) {
		this(in.readString(), (LatLonPoint) in.readParcelable(LatLonPoint.class.getClassLoader()), in.readString(), in.readString(), in.readString(), in.readString());
	}

	public String getPoiId() {
		return poiId;
	}

	public String getTitle() {
		return title;
	}

	/** The address (for a bus stop: the lines stopping there). */
	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAdCode() {
		return adCode;
	}

	@Override
	public String toString() {
		return title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(poiId);
		dest.writeParcelable(point, flags);
		dest.writeString(title);
		dest.writeString(snippet);
		dest.writeString(cityName);
		dest.writeString(adCode);
	}

	public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
		public PoiItem createFromParcel(Parcel in) {
			return new PoiItem(in);
		}

		public PoiItem[] newArray(int size) {
			return new PoiItem[size];
		}
	};
}
