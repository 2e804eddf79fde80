/*
 * Wraps the "zhixingBus" preferences file, the same file the two static helpers use, with typed
 * getters and setters for screen size, user setting, tourist and registered user data, launch and
 * version markers, guide pages, GPS, city JSON and assorted flags. An instance works only once sp
 * is set, through init, the Context constructor or initShare; the no-arg constructor and
 * getMyPreferences leave sp null. getInstance returns whatever initShare last created, and null
 * before the first call. Setters commit synchronously, and keys prefixed with a user id keep
 * per-user values apart.
 */
package com.raltalix.zhixingbus.app.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.app.util.DeviceUtils;
import com.raltalix.zhixingbus.app.util.JSONHandlerUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.model.ZXBusRegisterUser;
import com.raltalix.zhixingbus.bus.model.ZXBusTouristUser;
import com.raltalix.zhixingbus.bus.model.ZXBusUserSetting;
import com.raltalix.zhixingbus.common.Constant;
import com.raltalix.zhixingbus.manager.MasterManager;

import java.lang.reflect.Field;

public class ZXBusPreferences {
	/**
	 * 文件名
	 */
	private final static String filename = "zhixingBus";
	/**
	 * SharedPreferences
	 */
	private SharedPreferences sp;
	/**
	 * 编辑器
	 */

	/**
	 * 初始化
	 * @param context
	 */
	public void init(Context context){
		// Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
		sp = context.getApplicationContext().getSharedPreferences(filename, 0);
	}

	public ZXBusPreferences() {
	}

	private static ZXBusPreferences sInstance;

	public static ZXBusPreferences getInstance() {
	    // Null until initShare has run at least once.
	    return sInstance;
	}

	public static void initShare(Context c) {
	    // Each call replaces the shared instance with a new one bound to c.
	    sInstance = new ZXBusPreferences();
	    sInstance.init(c);
	}

	public static ZXBusPreferences getMyPreferences() {
	    // Returns a fresh instance with sp unset, so init must be called on it before any getter
	    // or setter.
	    return new ZXBusPreferences();
	}

	/**
	 * 初始化
	 * @param context
	 */
	public ZXBusPreferences(Context context){
		// Binds sp immediately, so this instance is usable without a separate init call.
		sp = context.getApplicationContext().getSharedPreferences(filename, 0);
	}

	/**
	 * 保存umeng的deviceid
	 * @param deviceId
	 */
	public void saveClientId(String deviceId){
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("umengdeviceid", deviceId);
		ed.commit();
		ed.clear();
	}

	/**
	 * 获取umengDeviceID
	 * @return
	 */
	public String getClientId(){
		// Returns an empty string when no id has been saved.
		return sp.getString("umengdeviceid", "");
	}

	/**保存屏幕的宽度**/
	public void SaveWindowWidth(Context context){
		SharedPreferences.Editor ed = sp.edit();
		// The context must be an Activity because it is cast to reach the window manager; any
		// other Context type throws ClassCastException.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		ed.putInt("windowwidth", metric.widthPixels);
		ed.commit();
		ed.clear();
	}

	/**保存屏幕的高度（不包括状态栏高度）**/
	public void SaveWindowHigh(Context context){
		SharedPreferences.Editor ed = sp.edit();

		// The status bar height stays 0 if the reflective lookup fails, so the stored height then
		// equals the full display height.
		int sbar = 0;
		
		try {
			// Reads the internal status_bar_height field by reflection; its value is a resource
			// id, which getDimensionPixelSize turns into pixels.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field f2;
			f2 = c.getField("status_bar_height");
			int x = Integer.parseInt(f2.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Example: a display 1920 px high with a 72 px status bar stores 1848.
		ed.putInt("windowhigh", (metric.heightPixels - sbar));
		ed.commit();
		ed.clear();
	}

	/**
	 * 获取屏幕高度（不包括状态栏高度）
	 * @return
	 */
	public int getWindowHigh(){
		// -1 means SaveWindowHigh has never run.
		return sp.getInt("windowhigh", -1);
	}

	/**
	 * 获取窗口宽度
	 * @return
	 */
	public int getWindowWidth(){
		// -1 means SaveWindowWidth has never run.
		return sp.getInt("windowwidth", -1);
	}

	/**
	 * 保存用户设置信息
	 */
	public void SaveUseSetting(ZXBusUserSetting user) {
		// All four setting fields go into one commit, so readers see either the old set or the new
		// set.
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("settinguserid", user.getUserId());
		ed.putString("settingid", user.getId());
		ed.putInt("settingshowbuscount", user.getShowBusCount());
		ed.putInt("settingbusnntice", user.getBusNotice());
		ed.commit();
		ed.clear();
	}

	/**
	 * 获取用setting的userId
	 * @return
	 */
	public String getSettingUserId(){
		return sp.getString("settinguserid", "");
	}


	/**获取用setting的id
	 * @return
	 */
	public String getSettingID(){
		return sp.getString("settingid", "");
	}

	/**获取用户的显示公交路数
	 * @return
	 */
	public int getSettingShowBusCount(){
		// 0 when no setting has been saved.
		return sp.getInt("settingshowbuscount", 0);
	}

	/**
	 * 获取用户公交通知
	 * @return
	 */
	public int getSettingBusNotice(){
		return sp.getInt("settingbusnntice", 0);
	}

	/**保存游客用户登陆名和密码**/
	public void SaveTUserInfo(ZXBusTouristUser user) {

		SharedPreferences.Editor ed = sp.edit();

		// Name and password are committed together; getUserType treats a non-empty tourist name as
		// a logged-in tourist.
		ed.putString("touristusername", user.getUserName());

		ed.putString("touristpassword", user.getPassword());

		ed.commit();

		ed.clear();
	}

	/**
	 * 获取游客用户登陆名
	 * @return
	 */
	public String getTUsername(){
		return sp.getString("touristusername", "");
	}

	/**
	 * 获取游客登陆密码
	 * @return
	 */
	public String getTPassword(){
		return sp.getString("touristpassword", "");
	}

	/**-----------------------用户相关分割线----------------------**/
	
	
	private static final String KEY_CURRENT_USER_ID = "key_current_user_id";
	
	private static final String KEY_DEVICE_ID = "key_device_id";
	
	private static final String KEY_LAST_USER_ID = "key_last_user_id";
	
	/**
	 * 设置userId
	 * @param userId
	 */
	public void setCurrentUserId(String userId){
		// Commits without clearing the editor, which leaves the stored result the same as the
		// other setters.
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(KEY_CURRENT_USER_ID, userId);
		ed.commit();
	}	
	
	
	/**
	 * 获取userId
	 */
	public String getLastUserId(){
		// When no last user id was saved, the device id from DeviceUtils is returned instead; it
		// is not written back.
		return sp.getString(KEY_LAST_USER_ID, DeviceUtils.getDeviceId());
	}
	
	/**
	 * 设置userId
	 * @param userId
	 */
	public void setLastUserId(String userId){
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(KEY_LAST_USER_ID, userId);
		ed.commit();
	}

	/**
	 * 保存注册用户信息
	 */
	public void SaveRUserInfo(ZXBusRegisterUser user){
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("registerusername", user.getUserName());
		ed.putString("registerpassword", user.getPassword());
		ed.putString("registeruserid", user.getUserId());
		ed.putString("mytoken", user.getTokenId());
		ed.putString("registerusernicname", user.getNicName());
		// Stored as an int, so getRuserType returns -1 only when this method never ran.
		ed.putInt("registerusertype", user.getUserType());
		ed.putString("registersex", user.getSex());
		ed.putString("registerbirthday", user.getBirthday());
		// Head version and photo path are keyed by user id: id "42" writes
		// "42registeruserheadversion" and "42registeruserphotopath". With a null or empty id both
		// are skipped, so nothing lands under a bare or "null" prefix.
		if(user.getUserId()!=null&&!"".equals(user.getUserId())){
			ed.putInt(user.getUserId()+"registeruserheadversion", user.getHeadVersion());
			ed.putString(user.getUserId()+"registeruserphotopath", user.getPhotoPath());
		}
		ed.commit();
		ed.clear();
	}



	public void updataRPassword(String password){
		// Replaces only the saved password and leaves the other registered-user fields untouched.
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("registerpassword", password);
		ed.commit();
		ed.clear();
	}


	/**
	 * 更新用户头像名字
	 * @param path
	 */
	public void updateRPhotoPath(String userId,String path){
		SharedPreferences.Editor ed = sp.edit();
		// Uses the same per-user key scheme as SaveRUserInfo, so getRUserPototPath must be given
		// the same id.
		ed.putString(userId+"registeruserphotopath", path);
		ed.commit();
		ed.clear();
	}

	/**
	 * 更新用户昵称
	 * @param nicName
	 */
	public void updateRNicName(String nicName){
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("registerusernicname", nicName);
		ed.commit();
		ed.clear();
	}

	/**
	 * 更新用户性别
	 * @param sex
	 */
	public void updateRSex(String sex){
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("registersex", sex);
		ed.commit();
		ed.clear();
	}
	/**
	 * 更新生日信息
	 * @param birthday
	 */
	public void updateUserBirthday(String birthday){
		// Any value ZXBusUtil.isEmptyOrNullString flags is stored as an empty string, so null
		// never reaches the file.
		if(ZXBusUtil.isEmptyOrNullString(birthday)){
			birthday="";
		}
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("registerbirthday", birthday);
		ed.commit();
		ed.clear();
	}
	/**
	 *获取生日信息
	 */
	public String getUserBirthday(){
		return sp.getString("registerbirthday", "");
	}
	/**
	 * 获取用户类型
	 * @return
	 */
	public int getRuserType(){
		// -1 when no registered user has been saved.
		return sp.getInt("registerusertype", -1);
	}
	/**
	 * 获取用昵称
	 * @return
	 */
	public String getRUserNicName(){
		return sp.getString("registerusernicname", "");
	}

	/**获取保存的头像地址**/
	public String getRUserPototPath(String userId){
		return sp.getString(userId+"registeruserphotopath", "");
	}
	/**获取当前用户头像具体版本**/
	public int getRUserPototVersion(String userId){
		// -1 means no head version is recorded for this user id.
		return sp.getInt(userId+"registeruserheadversion", -1);
	}


	/**
	 * 获取token
	 * @return
	 */
	public String getToken(){
		return sp.getString("mytoken", "");
	}

	/**
	 * 获取注册用户名
	 */
	public String getRUsername(){
		return sp.getString("registerusername", "");
	}
	
	
	public void setRUerName(String userName){
		// Null or empty names are ignored and the previous name stays. This matters because
		// getUserType decides whether a user is registered from this key.
		if(!ZXBusUtil.isEmptyOrNullString(userName)){
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("registerusername", userName);
			ed.commit();
			ed.clear();
		}
		
	}

	
	public void setUnionId(String unionId){
		// A null or empty id leaves any previously stored union id unchanged.
		if(!ZXBusUtil.isEmptyOrNullString(unionId)){
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("unionId", unionId);
			ed.commit();
			ed.clear();
		}
	}
	
	
	public String getUnionId(){
		return sp.getString("unionId", "");
	}

	/**
	 * 获取注册用户密码
	 */
	public String getRPassword(){
		return sp.getString("registerpassword", "");
	}



	/**保存手机唯一标识码**/
	public void SaveUUId(String uuid){
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("uuid", uuid);
		ed.commit();
		ed.clear();
	}

	/**获取手机唯一标识码**/
	public String getUUId(){
		return sp.getString("uuid", "");
	}

	/**
	 * 获取用户类型：
	 * @return
	 * 0是注册用户，1是游客，-1未登陆
	 */
	public int getUserType(){
		// The registered name wins over the tourist name: with both saved the result is 0, and
		// with neither it is -1.
		int type = -1;
		if(!"".equals(sp.getString("registerusername", ""))){
			type = 0;
		} else {
			if(!"".equals(sp.getString("touristusername", ""))){
				type = 1;
			}
		}
		return type;
	}

	/**保存是否是首次启动**/
	public void SaveFirst(Boolean isfirst){
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("first", isfirst);
		ed.commit();
		ed.clear();
	}

	/**
	 * 获得是否首次启动
	 * @return
	 * true是第一次，false不是第一次
	 */
	public Boolean getIsFirst(){
		// Defaults to true, so a fresh install reads as a first launch until SaveFirst(false) is
		// called.
		return sp.getBoolean("first", true);
	}

	/**
	 * 保存上一次的版本号
	 * @param versionCode
	 */
	public void saveVersionCode(String versionCode){
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("VersionCode", versionCode);
		ed.commit();
		ed.clear();
	}

	/**
	 * 获取旧的版本号
	 * @return
	 */
	public String getOldVersionCode(){
		return sp.getString("VersionCode", "");
	}


	/**
	 * 保存上一次的用户指南版本号
	 * @param versionCode
	 */
	public void savePoiUserGuideCode(String versionCode){
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("guideCode", versionCode);
		ed.commit();
		ed.clear();
	}

	
	/**
	 * 获取线路详情指南版本
	 * @return
	 */
	public String getLineDetailGuideCode(){
	    // KEY_LINE_DETAIL is declared further down; a method body may refer to a static constant
	    // declared later in the class.
	    return sp.getString(KEY_LINE_DETAIL, "");
	}
	
	
	public void saveLineDetailGuideCode(String versionCode){
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(KEY_LINE_DETAIL, versionCode);
        ed.commit();
        ed.clear();
    }
	
	/**
	 * 获取用户指南版本号
	 * @return
	 */
	public String getPoiUserGuideCode(){
		return sp.getString("guideCode", "");
	}

	/**
	 * 保存已经引导页类名
	 * @param className
	 */
	public void SaveActivityGuided(String className){
		SharedPreferences.Editor ed = sp.edit();
		// Each call appends "|" plus the name to one stored string. Saving "A" and then "B" yields
		// "|A|B", and repeating a name appends it again.
		if(className!=null&&className!=""){
			String classNames = sp.getString("智行公交意见反馈", "");
			StringBuilder sb = new StringBuilder(classNames).append("|").append(className);
			ed.putString("智行公交意见反馈", sb.toString());
			ed.commit();
			ed.clear();
		} 
	}

	/**
	 * 获取已经引导界面
	 * @param className
	 * 已经显示true
	 * @return
	 */
	public boolean getActivityIsGuided(String className){
		boolean isGuided = false;
		// A null or empty class name always yields false.
		if(className!=null&&!"".equalsIgnoreCase(className)){
			// 通过类名判断界面是否已经显示过
			String s = sp.getString("智行公交意见反馈", "");
			// split takes a regex, so the pipe is escaped. Splitting "|A|B" gives "", "A" and "B",
			// and the match ignores case, so "a" also counts as guided.
			String[] classNames = s.split("\\|");
			for (String string : classNames) {
				if(className.equalsIgnoreCase(string)){
					isGuided = true;
					break;
				}
			}
		}
		return isGuided;
	}
	
	/**
	 * 用户随机数
	 */
	private static final String KEY_USER_RANDOM = "userRandom";
	
	
	/**
	 * Only getUserRandom calls this, and only when no value is stored yet.
	 */
	private void setUserRandom(double randomNum){
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(KEY_USER_RANDOM, String.valueOf(randomNum));
		ed.commit();
		ed.clear();
	}
	
	public double getUserRandom(){
		double userRandom;
		// The number is stored as a string and parsed back. On the first read ZXBusUtil creates a
		// value and saves it, so later calls return the same number.
		String randomN = sp.getString(KEY_USER_RANDOM, "");
		if(!ZXBusUtil.isEmptyOrNullString(randomN)){
			userRandom = Double.parseDouble(randomN);
		}else{
			// 创建随机数
			userRandom = ZXBusUtil.createUserRandomNum();
			// 保存
			setUserRandom(userRandom);
		}
		return userRandom;
	}
	/**
	 * 保存gps信息
	 * @param latLng
	 */
	public void saveUserGps(LatLonPoint latLng){
		SharedPreferences.Editor ed = sp.edit();
		// Coordinates are stored as strings via String.valueOf, so getUserGps parses them back
		// with Double.parseDouble.
		ed.putString("zxbuslat", String.valueOf(latLng.getLatitude()));
		ed.putString("zxbuslng", String.valueOf(latLng.getLongitude()));
		ed.commit();
		ed.clear();
	}
	
	public void saveStationCueType(int typeId){
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("zxbuscuestationtype", typeId);
		ed.commit();
		ed.clear();
	}
	
	public int getStationCueType(){
		// 0 when no station cue type has been saved.
		return sp.getInt("zxbuscuestationtype", 0);
	}
	
	public void saveMsgCueType(int typeId){
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("zxbuscuemsgtype", typeId);
		ed.commit();
		ed.clear();
	}
	
	public int getMsgCueType(){
		return sp.getInt("zxbuscuemsgtype", 0);
	}
	
	/**
	 * 获取用户保存的gps
	 * @return
	 */
	public LatLonPoint getUserGps(){
		// A missing key falls back to Constant.DEFAULTPOINT. Latitude and longitude are read
		// independently, so one can be saved while the other uses its default.
		double lat = Double.parseDouble(sp.getString("zxbuslat", String.valueOf(Constant.DEFAULTPOINT.latitude)));
		double lng =Double.parseDouble( sp.getString("zxbuslng", String.valueOf(Constant.DEFAULTPOINT.longitude)));
		LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
		return latLonPoint;
	}
	
	/**
	 * 保存开通城市信息版本号Versioncode
	 * @param Versioncode
	 */
	public void saveOpenCitiesVersion(int Versioncode)
	{
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("citiesVersion", Versioncode);
		ed.commit();
		ed.clear();
	}
	
	/**
	 * 获取开通城市信息版本号Versioncode
	 * @return
	 */
	public int getOpenCitiesVersion()
	{
		// 0 when no city list version is stored, so any positive server version compares as newer.
		return sp.getInt("citiesVersion", 0);
	}
	
	
	/**
	 * 更新用户的标签信息
	 * @param userId
	 * @param Tags
	 */
	public void saveUserTags(String userId, String Tags){
		SharedPreferences.Editor ed = sp.edit();
		// The key is the user id followed by "tags"; getUserTags must use the same id.
		ed.putString(userId+"tags", Tags);
		ed.commit();
		ed.clear();
	}
	
	/**
	 * 获取用户的标签信息
	 * @param userId
	 * @return
	 */
	public String getUserTags(String userId){
		return sp.getString(userId+"tags", "");
	}

	/**
	 * 存储打车超时时间
	 * @param timeout
	 */
	public void saveCallTimeOut(int timeout){
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("callTimeout", timeout);
		ed.commit();
		ed.clear();
	}
	
	/**
	 * 获取打车超时时间
	 * @return
	 */
	public int getCallTimeOut(){
		return sp.getInt("callTimeout", 0);
	}
	
	/**
	 * 保存城市相关信息
	 * @param curCityJsonStr 进入应用默认城市信息
	 * @param lcCityJsonStr  定位城市信息
	 */
	public void saveUserCityInfo(String curCityJsonStr, String lcCityJsonStr){
		SharedPreferences.Editor ed = sp.edit();
		// Both city strings are written in one commit.
		ed.putString("zxbususercurcityinfojsonstr", curCityJsonStr);
		ed.putString("zxbususerlccityinfojsonstr", lcCityJsonStr);
		ed.commit();
		ed.clear();
	}
	
	
	/**
	 * 获取进入应用默认城市信息
	 * @return
	 */
	public String getCurCityInfoStr(){
		String string;
		try {
			// Java evaluates the default before getString runs, so createCityDefultJsonStr is
			// called on every read even when a value exists. If it throws, the read is repeated
			// with "" as the fallback.
			string = sp.getString("zxbususercurcityinfojsonstr", JSONHandlerUtil.createCityDefultJsonStr());
		} catch (Exception e) {
			e.printStackTrace();
			string = sp.getString("zxbususercurcityinfojsonstr", "");
		} 
		return string;
	}
	
	
	/**
	 * 获取定位城市信息
	 * @return
	 */
	public String getLcCityInfoStr(){
		String string;
		try {
			// Uses the same fallback scheme as getCurCityInfoStr, with the located-city key.
			string = sp.getString("zxbususerlccityinfojsonstr", JSONHandlerUtil.createCityDefultJsonStr());
		} catch (Exception e) {
			e.printStackTrace();
			string = sp.getString("zxbususerlccityinfojsonstr", "");
		} 
		return string;
	}
	
	private static final String KEY_LAST_KRM_ORDER_NO = "last_krm_order_nos";
	private static final String KEY_LAST_SUBMIT_KARAMAY_TIME = "key_last_submit_karamay_time";
	private static final String KEY_LAST_READ_NFC_ID = "key_last_read_nfc_id";
	private static final String KEY_HAS_NEW_SYS_NOTICE = "key_has_new_sys_notice";
	private static final String KEY_LINE_DETAIL = "LineDetail";
	
	/**
	 * 获取 克拉玛依最后一次提交成功的订单
	 * @return
	 */
	public String getLastKaramayOrderNo(){
		return sp.getString(KEY_LAST_KRM_ORDER_NO, "");
	}
	
	
	/**
	 * 保存 克拉玛依最后一次提交成功的订单
	 */
	public void setLastKaramayOrderNo(String orderNo){
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(KEY_LAST_KRM_ORDER_NO, orderNo);
		ed.commit();
	}
	
	/**
	 * 获取 上次克拉玛依提交时间  如果没有返回当前时间
	 * @return
	 */
	public long getLastSubmitKaramayTime(){
		// With no saved time this returns the current time, so the elapsed time since the last
		// submit reads as roughly zero.
		return sp.getLong(KEY_LAST_SUBMIT_KARAMAY_TIME, System.currentTimeMillis());
	}
	
	
	
	/**
	 * 保存 上次克拉玛依提交时间
	 */
	public void setLastSubmitKaramayTime(long time){
		SharedPreferences.Editor ed = sp.edit();
		ed.putLong(KEY_LAST_SUBMIT_KARAMAY_TIME, time);
		ed.commit();
	}
	
	/**
	 * 获取 上次nfc读取的id 如果没有返回空
	 * @return
	 */
	public String getLastReadNfcId(){
		return sp.getString(KEY_LAST_READ_NFC_ID, "");
	}
	
	
	/**
	 * 保存 上次nfc读取的id
	 */
	public void setLastReadNfcId(String id){
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(KEY_LAST_READ_NFC_ID, id);
		ed.commit();
	}
	
	/**
	 * 今天有没有新的系统通知
	 * @param has
	 */
	public void setNewSysNotice(boolean has){
		SharedPreferences.Editor ed = sp.edit();
		// The key carries the current user id from MasterManager, giving each user a separate
		// flag; getNewSysNotice must run under the same user to read it back.
		ed.putBoolean(KEY_HAS_NEW_SYS_NOTICE+MasterManager.getUserId(), has).commit();
	}
	
	
	/**
	 * 今天有没有新的系统通知
	 */
	public boolean getNewSysNotice(){
		// Defaults to true, so a user with no saved flag is treated as having a new notice.
		return sp.getBoolean(KEY_HAS_NEW_SYS_NOTICE+MasterManager.getUserId(), true);
	}
	
	private static final String KEY_SHOW_SHOP_CITYS = "key_show_shop_citys";
	
	
	/**
	 * 获取现在商城显示的城市
	 * @return
	 */
	public String getShowShopCitys(){
		return sp.getString(KEY_SHOW_SHOP_CITYS, "");
	}
	
	/**
	 * 设置现在商城显示的城市
	 */
	public void setShowShopCitys(String citys){
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(KEY_SHOW_SHOP_CITYS, citys);
		ed.commit();
	}
	
	private static final String KEY_NEED_DISPLAY_AD = "key_need_display_ad";
	
	/**
	 * 获取需要显示的广告id  没有则为空""
	 * @return
	 */
	public String getNeedDisplayAd(){
		// An empty string means no ad is pending.
		return sp.getString(KEY_NEED_DISPLAY_AD, "");
	}
	
	public void setNeedDisplayAd(String adId){
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(KEY_NEED_DISPLAY_AD, adId);
		ed.commit();
	}
	
	private final static String KEY_GREEN_BG = "KEY_GREEN_BG";
	
	public String getGreenBgPath(){
		return sp.getString(KEY_GREEN_BG, "");
	}
	
	public void setGreenBgPath(String path){
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(KEY_GREEN_BG, path);
		ed.commit();
	}
	
	/**获取保存的注册用户id（SaveRUserInfo 写入）**/
	public String getRUserId(){
		// Empty until SaveRUserInfo has stored a user id.
		return sp.getString("registeruserid", "");
	}

	private static final String KEY_ON_LAUNCH_LAST_UPDATE_TIME = "key_on_launch_last_update_time";
	private static final String KEY_ON_LAUNCH_SWITCH_TIME = "key_on_launch_switch_time";
	private static final String KEY_ON_LAUNCH_JSON = "key_on_launch_json";

	/**欢迎图片：最后更新时间、切换时间、图片列表**/
	public void setOnLaunchLastUpdateTime(String time){
		// Each of the three launch setters commits alone, so the update time, switch time and JSON
		// are not written as one unit.
		sp.edit().putString(KEY_ON_LAUNCH_LAST_UPDATE_TIME, time).commit();
	}

	public void setOnLaunchSwitchTime(int switchTime){
		sp.edit().putInt(KEY_ON_LAUNCH_SWITCH_TIME, switchTime).commit();
	}

	public void setOnLaunchJson(String json){
		sp.edit().putString(KEY_ON_LAUNCH_JSON, json).commit();
	}

}
