/*
 * Callback contract for loading a user's info into an image view and a text view. A start call
 * comes first, then either a failure with an int reason code or a completion. Each call receives
 * the user model, both views and the image URI.
 */
package com.raltalix.zhixingbus.chat.util;

import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoModel;

/**
 * 对外提供加载用户信息相关的回调
 */
public interface ZXBusLoadingUserInfoListenner {
	public void onLoadingStarted(ZXBusUserInfoModel userInfo, ImageView imageView, TextView textView , String imageUri);
	public void onLoadingFailed(ZXBusUserInfoModel userInfo, ImageView imageView, TextView textView , String imageUri, int failureReason);
	public void onLoadingComplete(ZXBusUserInfoModel userInfo, ImageView imageView, TextView textView , String imageUri);
}
