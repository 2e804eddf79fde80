/*
 * Keeps the signed-in account's session in static fields that mirror one MasterInfoModel, which is
 * stored through ZXBusAfinalDbUtil. init loads the row for a user id, or builds an unsaved guest
 * model when there is none, and copies its type, token, avatar version and phone number into the
 * statics. onLogin parses the server reply and, on a successful login, replaces the model,
 * persists it and posts a ZXBusLoginEvent. onLogout clears the token and re-runs init with the
 * device id. The update methods change the current model in place and save it, so they expect init
 * to have run first.
 */
package com.raltalix.zhixingbus.manager;

import android.content.Context;
import android.text.TextUtils;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.DeviceUtils;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;
import com.raltalix.zhixingbus.bus.event.ZXBusLoginEvent;
import com.raltalix.zhixingbus.bus.model.MasterInfoModel;
import com.raltalix.zhixingbus.http.ZXBusRedPackAPI;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.redpack.RedPackManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterManager {

	public static final int USER_TYPE_REG = 0;
	public static final int USER_TYPE_GUEST = 1;
	/**
	 * Stays guest until init or onLogin sets it.
	 */
	private static int sAccountType = USER_TYPE_GUEST;
	private static String sTokenId;
	private static String sUserId;
	private static String sPhoneNumber;
	/**
	 * Last avatar version this class has seen; hasNewAvater compares it with the model's version.
	 */
	private static int avaterToken;
	private static boolean sIsLogin;
	private static MasterInfoModel masterInfo;

	/**
	 * A stored registered row counts as logged in only while its token is non-empty, so a row
	 * whose token onLogout blanked reloads as logged out.
	 */
	public static synchronized void init(Context context, String userId) {
		sUserId = userId;
		masterInfo = ZXBusAfinalDbUtil.findMasterInfo(userId);
		if (masterInfo == null) {
			masterInfo = createGuestMaster();
		}
		sAccountType = masterInfo.getUserType();
		sTokenId = masterInfo.getTokenId();
		avaterToken = masterInfo.getAvaterToken();
		sPhoneNumber = masterInfo.getPhoneNumber();
		sIsLogin = sAccountType == USER_TYPE_REG && !TextUtils.isEmpty(masterInfo.getTokenId());
	}

	/**
	 * Reads sUserId, so it has to be called after init sets that field. The model is not saved
	 * here; it only lives in memory.
	 */
	private static MasterInfoModel createGuestMaster() {
		MasterInfoModel masterInfo = new MasterInfoModel();
		masterInfo.setUserId(sUserId);
		masterInfo.setUserType(USER_TYPE_GUEST);
		masterInfo.setTokenId("GUEST_TOKEN_PLACEHOLDER");
		masterInfo.setClientId(ZXBusPreferences.getInstance().getClientId());
		return masterInfo;
	}

	public static synchronized void onLogin(String jsonString, String phoneNumber, String pwd) {
		String message;
		int status;
		try {
			JSONObject jObject = null;
			jObject = new JSONObject(jsonString);
			message = jObject.getString("message");
			status = jObject.getInt("status");
			// A non-zero status must carry an "exception" object. If that object is missing, a
			// JSONException follows, and the catch block reports -1/-1.
			if (status != 0) {
				JSONObject errorObject = jObject.getJSONObject("exception");
				message = errorObject.getString("message");
			}
			String datastring = jObject.getString("data");

			jObject = new JSONObject(datastring);
			// Only loginCode 4 fills in the session. Any other code still posts an event carrying
			// that code and a null userId.
			int loginCode = jObject.getInt("loginCode");
			String photoPath = "";
			String userId =  null;
			if(4==loginCode){
				
				int headversion = jObject.optInt("headVersion");
				userId = jObject.getString("userId");
				if(jObject.has("savePath")){
					String savePath = jObject.getString("savePath");
					// Avatar path: a savePath of "-1" builds the URL from userId and headversion.
					// Any other savePath is joined with headPhoto, so "a/b" and "c.jpg" give
					// "a/b/c.jpg". With no savePath, the path stays "".
					if(savePath.equals("-1")){ //用userid和headversion拼出头像的地址
						photoPath = ZXBusImageLoadUtil.getAvaterUrl(userId, headversion);
					} else{
						if(jObject.has("headPhoto")){
							photoPath = jObject.getString("savePath")+"/"+jObject.getString("headPhoto");
						}
					}
				}
				MasterInfoModel masInfoModel = new MasterInfoModel();
				masInfoModel.setBirthday(jObject.optString("birthday"));
				masInfoModel.setAvaterPath(photoPath);
				masInfoModel.setAvaterToken(headversion);
				// A missing sex field is stored as -1.
				masInfoModel.setGender(jObject.optInt("sex", -1));
				
				masInfoModel.setTokenId(jObject.getString("tokenId"));
				masInfoModel.setClientId(ZXBusPreferences.getInstance().getClientId());
				String nickName = null;
				// isNull is true for both absent and JSON null, so either case stores a Java null
				// nickname.
				if(!jObject.isNull("nickname")){
					nickName = jObject.getString("nickname");
				}
				masInfoModel.setNickName(nickName);
				masInfoModel.setUserId(userId);
				masInfoModel.setPhoneNumber(phoneNumber);
				masInfoModel.setPassword(pwd);
				masInfoModel.setServerPwd(jObject.optString("password"));
				masInfoModel.setUserType(USER_TYPE_REG);
				// The statics are set before the red-pack task is queued. That task reads sUserId
				// and sAccountType when it runs on the web thread, not when it is queued.
				sTokenId = masInfoModel.getTokenId();
				sPhoneNumber = phoneNumber;
				sUserId = userId;
				masterInfo = masInfoModel;
				sAccountType = USER_TYPE_REG;
				ZXBusPreferences.getInstance().setLastUserId(userId);
				saveMasterInfo(masInfoModel); //保存到db
				Dispatcher.runOnWebThread(new Runnable() {//领取红包
					@Override
					public void run() {
						ZXBusRedPackAPI.getSupplierRedPack(sUserId, sAccountType, ZXBusApplication.getInstance().mLocationModel.getCityId(), DeviceUtils.getDeviceId());
					}
				});
				sIsLogin = true;
			}
			// Runs for every reply that parses, whatever the loginCode.
			Dispatcher.runOnWebThread(new Runnable() {//余额
				@Override
				public void run() {
					ZXBusUserAPI.queryBalance();//查询余额
				}
			});
			ZXBusLoginEvent event = new ZXBusLoginEvent(status,loginCode,userId);
			EventBus.getDefault().post(event);
		} catch (JSONException e) {
			e.printStackTrace();
			//解析失败时通知界面
			ZXBusLoginEvent event = new ZXBusLoginEvent(-1,-1,null);
			EventBus.getDefault().post(event);
		}
	}
	
	/**
	 * Guest models are never written here. A registered row keeps its data with an empty token.
	 * init then looks up the device id as the user id, which normally yields a fresh guest model.
	 */
	public static synchronized void onLogout(){
		Context context = ZXBusApplication.getInstance();
		if(masterInfo.getUserType()!=USER_TYPE_GUEST) {
			masterInfo.setTokenId("");
			saveMasterInfo(masterInfo);
		}
		masterInfo = null;
		
		RedPackManager.getInstance().resetRedPack();
		String userId = DeviceUtils.getDeviceId();
		ZXBusPreferences.getInstance().setLastUserId(userId);
		init(context, userId);
	}
	public static String getPhoneNumber(){
		return sPhoneNumber;
	}
    /**
     * Writes on the calling thread; no thread hop happens here.
     */
    private static void saveMasterInfo(final MasterInfoModel masterInfoModel) {
        ZXBusAfinalDbUtil.saveMasterInfo(masterInfoModel);
    }
	public static void updateMasterInfo() {
	}

	/**
	 * Callers always get a non-empty token. A null or empty one falls back to the guest constant.
	 */
	public static String getTokenId() {
		if (TextUtils.isEmpty(sTokenId)) {
			return "GUEST_TOKEN_PLACEHOLDER";
		}
		return sTokenId;
	}
    /**
     * Changes only the static token; the model and database keep the old value.
     */
    public static void setTokenId(String token){
    	sTokenId = token;
    }
	public static synchronized String getUserId(){
		return sUserId;
	}
	public static synchronized boolean isLogin(){
		return sIsLogin;
	}

	public static synchronized int getAccountType() {
		return sAccountType;
	}



	public static synchronized MasterInfoModel getMasterInfo() {
		return masterInfo;
	}

    public static synchronized void onUpdateMasterInfo(String birthday,int sex){
    	masterInfo.setBirthday(birthday);
    	masterInfo.setGender(sex);
    	MasterManager.saveMasterInfo(masterInfo);
    }
    public static synchronized void updateAvater(String path,int version){
    	masterInfo.setAvaterPath(path);
    	masterInfo.setAvaterToken(version);
		MasterManager.saveMasterInfo(masterInfo);
    }
    public static synchronized void updateNiceName(String newNiceName){
    	masterInfo.setNickName(newNiceName);
		MasterManager.saveMasterInfo(masterInfo);
    }
	/**
	 * Reports each change once. With a cached 2, updateAvater(path, 3) makes the first call return
	 * true and store 3, and the next call returns false.
	 */
	public static boolean hasNewAvater() {
		boolean isNew = false;
		if(masterInfo.getAvaterToken()!=avaterToken){
			isNew = true;
			avaterToken = masterInfo.getAvaterToken();
		}
		return isNew;
	}
	public static void onWxBindChange(int flag){
		
	}

	public static void onChangePhone(String phoneNumber) {
		masterInfo.setPhoneNumber(phoneNumber);
		sPhoneNumber = phoneNumber;
		MasterManager.saveMasterInfo(masterInfo);
	}

	/**
	 * The balance and points are saved with the model, so init will restore them later.
	 */
	public static  synchronized void onQueryBalance(float balace,int greenPoints) {
		masterInfo.setBalance(balace);
		masterInfo.setGreenPoints(greenPoints);
		MasterManager.saveMasterInfo(masterInfo);
	}
	
	public static void queryBalance() {
		Dispatcher.runOnWebThread(new Runnable() {//余额
			@Override
			public void run() {
				ZXBusUserAPI.queryBalance();//查询余额
			}
		});
	}
	/**
	 * Null arguments leave the matching stored values unchanged.
	 */
	public static synchronized void onUpdateWechatBindInfo(String bindNiceName, String wxUnionId,
			String wxOpenId) {
		if(wxUnionId!=null) {
			masterInfo.setWxUnionId(wxUnionId);
		}
		if(bindNiceName!=null) {
			masterInfo.setBindWxNiceName(bindNiceName);
		}
		if(wxOpenId!=null) {
			masterInfo.setWxOpenId(wxOpenId);
		}
		MasterManager.saveMasterInfo(masterInfo);
	}

}
