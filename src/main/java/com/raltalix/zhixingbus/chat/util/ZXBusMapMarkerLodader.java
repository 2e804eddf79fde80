/*
 * Loads a user's picture for an AMap marker and relays the image loader's progress to a
 * ZXBusMapMarkerLoadingListenner, through one lazily created shared instance. loadingMarkerView
 * uses the explicit path if one is given, otherwise the path cached for the user. With no usable
 * path, it asks ZXBusUserInfoLoader to load that user's info and displays nothing. Otherwise
 * Universal Image Loader displays the image into the given view, and each loader callback is
 * forwarded with the marker, user id and name flag.
 */
package com.raltalix.zhixingbus.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.model.Marker;
import com.raltalix.zhixingbus.chat.ZXBusChatCacheManger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 地图Marker图片加载类
 */
public class ZXBusMapMarkerLodader {

	private static ZXBusMapMarkerLodader markerLodader = null;

	public static ZXBusMapMarkerLodader getInstance() {
		if (markerLodader == null) {
			initInstance();
		}
		return markerLodader;
	}

	/**
	 * Checks again inside the lock, so two threads that both saw null in getInstance create only
	 * one instance.
	 */
	private synchronized static void initInstance() {
		if (markerLodader == null) {
			markerLodader = new ZXBusMapMarkerLodader();
		}
	}

	/**
	 * 获取Marker图片
	 */
	public void loadingMarkerView(String userId, Marker marker,
			ZXBusMapMarkerLoadingListenner loadingListenner,
			ImageView imageView, String mPath, boolean isShow,Context context) {
		// 获取用户文件路径
		String path = null;
		if (mPath != null) {
			path = mPath;
		} else {
			path = ZXBusChatCacheManger.getInstance().getUserPath(userId);
		}

		// On this branch the listener gets no callback and the image view is left unchanged.
		if (path == null || path.equals("")) {
			Log.e("zxbuslog", "marker+ 加载找不到好友数|去加载好友数据");
			ZXBusUserInfoLoader.getInstance().loadingUserInfo(userId, null,
					null, null, context);
		} else {
			ImageLoader.getInstance().displayImage(path, imageView,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
							// The start and failure callbacks pass a null bitmap; only completion
							// passes the loaded one. The view is the ImageView handed to
							// displayImage, which makes the cast hold.
							loadingListenner.onLoadingStarted(marker, null,
									imageUri, userId, (ImageView) view, isShow);
							Log.e("zxbuslog", "marker+ 加载开始回调");
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							loadingListenner.onLoadingComplete(marker,
									loadedImage, imageUri, userId,
									(ImageView) view, isShow);
							Log.e("zxbuslog", "marker+ 加载成功回调");
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							loadingListenner.onLoadingFailed(marker, null,
									imageUri, userId, (ImageView) view, isShow);
							Log.e("zxbuslog", "marker+ 加载失败回调");
						}

					});
		}
	}

}
