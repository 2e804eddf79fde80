/*
 * Base user-info listener whose three callbacks do nothing, so a subclass overrides only the
 * events it needs. It is abstract but has no abstract methods, so an empty anonymous subclass,
 * like the loader's default listener, is a working no-op listener.
 */
package com.raltalix.zhixingbus.chat.util;

import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoModel;

public abstract class ZXBusSimpleLoadingUserInfoListenner implements ZXBusLoadingUserInfoListenner {
	@Override
	public void onLoadingStarted(ZXBusUserInfoModel info, ImageView photoView, TextView nameView,String userId) {
	}

	@Override
	public void onLoadingComplete(ZXBusUserInfoModel info, ImageView photoView, TextView nameView,String userId) {
	}

	@Override
	public void onLoadingFailed(ZXBusUserInfoModel info, ImageView photoView, TextView nameView,String userId,int failedType) {
	}
}
