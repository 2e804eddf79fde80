/*
 * Fills an avatar view and a nickname view for a user id, using the chat cache when it holds the
 * user and otherwise starting a network query, and reports start, completion or failure to a
 * listener. A single lazily created instance holds a no-op default listener, a placeholder model
 * passed with the start and failure events, and a map handed to the HTTP query. Whether a query is
 * started depends on whether the map already holds the user id as a key.
 */
package com.raltalix.zhixingbus.chat.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;
import com.raltalix.zhixingbus.chat.ZXBusChatCacheManger;
import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoModel;
import com.raltalix.zhixingbus.http.ZXBusHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class ZXBusUserInfoLoader {

	private ZXBusLoadingUserInfoListenner defaultListenner = null;

	private ZXBusUserInfoModel defaultInfo = null;

	/**
	 * Keyed by user id; this class only reads it through isConnect and passes it to
	 * ZXBusHttpRequest.queryUserInfo.
	 */
	private Map<String,String> cache = null;

	private static ZXBusUserInfoLoader infoLoader = null;


	public ZXBusUserInfoLoader() {
		defaultInfo = null;
		cache = new HashMap<String,String>();
		defaultInfo = new ZXBusUserInfoModel();
		// An empty anonymous subclass is needed because the base class is abstract.
		defaultListenner = new ZXBusSimpleLoadingUserInfoListenner() {
		};
	}

	/**
	 * The null check runs without the lock, and initInstance checks again under synchronization,
	 * so concurrent first calls still create only one loader.
	 */
	public static ZXBusUserInfoLoader getInstance() {
		if (infoLoader == null) {
			initInstance();
		}
		return infoLoader;
	}

	private static synchronized void initInstance(){
		if(infoLoader==null){
			infoLoader = new ZXBusUserInfoLoader();
		}
	}

	/**
	 * 从网络或缓存中获取用户信息
	 * @param userId 用户ID
	 * @param listenner 用户信息加载监听器
	 * @param photoImageView 用户头像控件
	 * @param nameTextView 用户昵称控件
	 */
	public void loadingUserInfo(String userId,ZXBusLoadingUserInfoListenner listenner ,ImageView photoImageView,TextView nameTextView,Context context){

		//如果为空，使用默认的监听器
		if (listenner == null) {
			// A null listener is replaced so that the event calls below need no null checks.
			listenner = defaultListenner;
		}
		//触发监听器的数据加载开始事件
		listenner.onLoadingStarted(defaultInfo, photoImageView, nameTextView,userId);

		if(TextUtils.isEmpty(userId)){
			// An empty user id fails at once with type -3 and the placeholder model, and no lookup
			// is made.
			listenner.onLoadingFailed(defaultInfo, photoImageView, nameTextView, userId,-3);
		}else{
			//获取用户信息
			ZXBusUserInfoModel userModel = ZXBusChatCacheManger.getInstance().getUserInfoModel(userId);
			// On a cache hit, the views are filled and the completion event fires before this
			// method returns.
			if(userModel!=null){
				//如果用户不为空，则控件设置用户头像和昵称
				//设置头像
				if(photoImageView!=null){
					ZXBusImageLoadUtil.displayImage2Circle(photoImageView, userModel.getPhotoPath(), context);
				}
				//设置昵称
				if(nameTextView!=null){
					nameTextView.setText(userModel.getNickname());
				}
				listenner.onLoadingComplete(userModel, photoImageView, nameTextView, userId);
			}else{
				//获取网络上的数据
				if(!isConnect(userId)){
					//防止重复访问
					ZXBusHttpRequest.queryUserInfo(userId,listenner,cache,photoImageView,nameTextView,context,null);
				}else{
					// A query for this id is already marked in the map, so this call only logs,
					// and the listener gets no completion or failure event from it.
					Log.e("zxbuslog","正在访问"+userId+"的数据");
				}
				
			}
		}

	}


	private boolean isConnect(String userId){
		return cache.containsKey(userId);
	}

}
