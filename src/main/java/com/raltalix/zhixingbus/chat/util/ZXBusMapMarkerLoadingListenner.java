/*
 * Callback contract for loading a user's picture for a map marker. The start, complete and failed
 * calls each receive the marker, a bitmap, the image URI, the user id, the image view and a
 * name-display flag.
 */
package com.raltalix.zhixingbus.chat.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.amap.api.maps.model.Marker;

/*
*  MarkerView加载需要的回调
*/
public interface ZXBusMapMarkerLoadingListenner {
	public void onLoadingStarted(Marker marker, Bitmap loadingBitmap, String imageUri,String userId, ImageView imageView,boolean isNameShow);
	public void onLoadingFailed(Marker marker, Bitmap loadingBitmap, String imageUri,String userId, ImageView imageView,boolean isNameShow);
	public void onLoadingComplete(Marker marker, Bitmap loadingBitmap, String imageUri,String userId, ImageView imageView,boolean isNameShow);
}
