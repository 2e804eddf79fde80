/*
 * Gathers the app's shared constants in one class with no methods: integer codes for requests,
 * messages, pages and map modes; string keys for stored values; server method names; broadcast
 * action strings; file and database locations. The final fields set from literals are compile-time
 * constants, so Java copies their values into each class that reads them, and a changed value
 * reaches those classes only when they are recompiled. The storage paths, page list, default
 * point, city map and base request map are instead built once, top to bottom, when the class is
 * first initialized, and the two static blocks fill the list and map at that moment.
 */
package com.raltalix.zhixingbus.common;

import android.os.Environment;

import com.amap.api.maps.model.LatLng;
import com.raltalix.zhixingbus.bus.activity.ZXBusCollectActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusOfflineMapActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusRouteSearchActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusSearchActivity;
import com.raltalix.zhixingbus.user.ZXBusMyInfoActivity;
import com.raltalix.zhixingbus.user.login.LoginUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constant {

	public static final double RANGE_SCALE = 0.003;// 370米
	/**
	 * 追踪时间间隔,单位 s
	 * */
	public static final int TIME_SPAN = 20;
	/**
	 * This value becomes the only entry, under the key app_token, of the BASE_REQ_PRA map at the
	 * end of this class.
	 */
	public static final String APP_TOKEN = "YOUR_APP_TOKEN";

	/**
	 * This group, together with CHANG_STATION_STATUS and CHECK_FREE_BUS_FARE further down, uses 0,
	 * 1, 3 to 8 and 10 to 12 with no value repeated, so one switch over them can tell each apart;
	 * 2 and 9 are not taken.
	 */
	public static final int REQUEST_BUS_GPS_CODE = 0;// 查询车的具体位置
	public static final int REQUEST_ROADID_CODE = 1;// 查询路线ID
	public static final int REQUEST_ROADS_CODE = 3;// 查询路线
	public static final int REQUEST_ALL_STATION_CODE = 4;// 查询所有站
	public static final int QUERY_RANGE_STATION = 10;// 查询附近的站
	public static final int REQUEST_BUS_ROAD_BY_ID = 6;
	public static final int QUERY_BUS_POS = 11;
	public static final int ROAD_CHECK_CHANGED = 8;
	public static final int GET_ACTIVITY_CODE = 12;// 获取活动红包信息

	/**
	 * 定义请求码常量
	 */
	public static class ReqestCode {
		/**
		 * The values 1001 to 1003 differ from each other and lie far above the 108 to 116 range of
		 * the page and map type values, so a result matched on one of them cannot be mistaken for
		 * those.
		 */
		public static int CHOOSE_PHOTO = 1001;
		public static int TAKE_PHOTO = 1002;
		public static int CROP_PHOTO = 1003;
	}

	/**
	 * SharedPreivewrence
	 * */
	public static final String FIRST = "first";
	/**
	 * Each string here is the key itself, not the constant name: renaming a constant is harmless,
	 * but changing its string means values saved under the old string are no longer found by that
	 * key.
	 */
	public static final String SETTINGID = "settingid";
	public static final String SETTINGBUSNNTICE = "settingbusnntice";
	public static final String SETTINGSHOWBUSCOUNT = "settingshowbuscount";
	public static final String SETTINGUSERID = "settinguserid";
	public static final String TOKEN = "mytoken";
	public static final String UUID = "uuid";
	public static final String DEVICEID = "umengdeviceid";
	public static final String ALIAS_TYPE_PUSH = "huntersunpush";
	public static final String REGISTERUSERID = "registeruserid";
	public static final String REGISTERUSERNAME = "registerusername";
	public static final String REGISTERPASSWORD = "registerpassword";
	public static final String REGISTERUSERNICNAME = "registerusernicname";
	public static final String REGISTERUSEREMAIL = "registeruseremail";
	public static final String REGISTERUSERHEADVERSION = "registeruserheadversion";
	public static final String REGISTERUSERPHOTOPATH = "registeruserphotopath";
	public static final String REGISTERUSER_BIRTHDAY = "registerbirthday";
	public static final String REGISTERUSERTYPE = "registerusertype";
	public static final String REGISTERSEX = "registersex";
	public static final String TOURISTUSERNAME = "touristusername";
	public static final String TOURISTPASSWORD = "touristpassword";
	public static final String REMOVE_USERID = "removeusuerid";// 被邀请删除红包信息用户id

	/**
	 * 屏幕宽、高
	 * */
	public static final String WINDOW_WIDTH = "windowwidth";
	public static final String WINDOW_HIGH = "windowhigh";

	/* 路线完整度变动时，Service向UI层传送的数据 */
	public static final int CHANG_STATION_STATUS = 5;

	/**
	 * 检查是否有免费赠送公交车的消息
	 * */
	public static final int CHECK_FREE_BUS_FARE = 7;

	/**
	 * The same package string begins ZXBUSDBPATH and the app's own broadcast action strings below,
	 * so these values only stay consistent if they are edited together.
	 */
	public static final String ZXBUS_APP_MAIN_PROCESSNAME = "com.raltalix.zhixingbus";

	/**
	 * 服务器接口方法名
	 * */
	public static final String MEHTOD_CHECK_RED_PACK = "check_red_pack";
	public static final String METHOD_APPLYFRIEND_GPS = "apply_friend_gps";
	public static final String METHOD_QUERY_BUEES_GPS_INFO_BY_ROADID = "query_bus_position";
	public static final String METHOS_QUERY_ALL_STATIONS = "query_all_station";
	public static final String METHOD_QUERY_BUS_POS = "query_bus_pos";
	// 同步公交线路原始图片
	public static final String METHOD_NEED_BUS_PICTURE = "need_bus_picture";
	// 同步闪屏图片
	public static final String METHOD_NEED_WELOCM_PICTURE = "need_welcome_picture";
	/**
	 * The Java name and the string sent to the server do not always match, for example
	 * METHOD_QUERY_BUS_ROUTE sends query_bus_scheme and METHOD_RECEIVE_FREE_BUS_PARE sends
	 * send_pack; only the string value reaches the server.
	 */
	public static final String METHOD_QUERY_BUS_ROUTE = "query_bus_scheme";
	public static final String METHOD_QUERY_RED_PACK = "query_red_pack";
	public static final String METHOD_COMMIT_USER_GPS_INFO = "update_user_gps";
	public static final String METHOD_COMMIT_USER_LINE_CORRECTION = "commit_error";
	/**
	 * This and METHOD_QUERY_BUEES_GPS_INFO_BY_ROADID above are different server methods despite
	 * similar names, query_buses_gps_by_road_id versus query_bus_position, and
	 * METHOD_QUERY_BUEES_GPS below sends a third one, query_bus.
	 */
	public static final String METHOd_QUERY_BUSES_GPS_INFO = "query_buses_gps_by_road_id";
	public static final String METHOD_NEED_ALL_CITY_STATION = "need_all_city_station";
	public static final String METHOD_NEED_ALL_CITY = "need_all_city";
	public static final String METHOD_RECEIVE_FREE_BUS_PARE = "send_pack";
	public static final String METHOD_RECEIVE_RED_PACK = "open_redpack";
	public static final String METHOD_QUERY_BUEES_GPS = "query_bus";
	public static final String METHOD_QUERY_ROAD_JAMS = "query_road_jams";
	public static final String METHOD_DELETE_RED_PACK = "del_red_pack";
	public static final String METHOD_QUERY_ROADS = "query_roads";
	public static final String METHOD_QUERY_ROADS_BY_STATION_ID = "query_roads_by_station_id";// 根据站点ID查询路线
	public static final String METHOD_QUERY_ROAD_POINTS_BY_ID = "query_road_point_by_id";
	public static final String METHOD_QUERY_ROAD_BY_ID = "query_road_by_id";
	public static final String METHOD_QUERY_STATION_BY_RANGE = "query_station_by_range";
	public static final String METHOD_USER_NEED_SYNC = "need_sync";
	public static final String METHOD_QUERY_OPEN_CITY = "need_open_city";
	public static final String METHOD_UPDATE_BIRTHDAY = "update_birthday";
	public static final String METHOD_UPDATE_SHARE = "update_share";
	public static final String METHOD_USER_LOGIN = "user_login";
	public static final String METHOD_THIRD_USER_LOGIN = "thirdLogin";// 三方登录接口
	public static final String METHOD_UPDATE_WEIXIN_BIND = "update_weixin_bind";// 更新微信绑定接口
	public static final String METHOD_THIRD_USER_REGISTER = "thirdRegister";// 三方登录注册接口
	public static final String METHOD_USER_EXITLOGIN = "user_logout_new";
	public static final String METHOD_USER_SETTING = "user_setting";
	public static final String METHOD_QUERY_USER_SETTING = "query_user_setting";
	public static final String METHOD_QUERY_BUS_ROAD_INFO = "query_road";
	public static final String METHOD_USER_RESRT_PWD = "reset_pwd";
	public static final String METHOD_GET_ACTIVITY_PROPERTIES = "get_activities_properties";
	/****** 用户信息相关接口 *****/
	public static final String METHOD_USER_QUERY_USER_INFO_SYNC = "query_user_info_sync";
	public static final String METHOD_USER_FINDPASSWORCODE = "get_pwd_code";
	public static final String METHOD_USER_REGISTERCODE = "get_register_code";
	public static final String METHOD_USER_QUERY_USER = "query_user";

	public static final String METHOD_USER_COMMIT_SUGGEST = "commit_suggest";
	public static final String METHOD_USER_FEEDBACK_QUERY_MSG = "query_suggest_new";
	public static final String METHOD_USER_FEEDBACK_QUERY_MSG_ORDERNO = "query_suggest_orderNo";
	public static final String METHOD_USER_QUERY_SUGGEST = "query_suggest";

	public static final String METHOD_USER_VALIDATECODE = "validate_code";
	public static final String METHOD_USER_REGISTER = "user_register_phone";// 手机号注册接口

	public static final String METHOD_USER_UPDATEPWD = "update_pwd";

	/*** 好友相关接口 ***/
	public static final String METHOD_USER_QUERY_FRIEND = "query_friend";
	public static final String METHOD_USER_QUERY_FRIEND_INFO = "query_user_info";
	public static final String METHOD_USER_QUERY_USER_NICKNAME = "update_user_nickname";
	public static final String METHOD_USER_ADD_FRIEND = "add_friend";
	public static final String METHOD_USER_ADD_FRIEND_APPLY = "add_friend_apply";
	public static final String METHOD_USER_DELETE_FRIEND = "delete_friend";
	public static final String METHOD_USER_QUERY_FRIEND_APPLY = "query_friend_apply";
	public static final String METHOD_FRIEND_GPS = "query_friend_gps";

	/***** 用户相关接口 *****/
	public static final String METHOD_USER_QUERY_GUIDERED = "query_guideRed";
	public static final String METHOD_USER_GENERATE_EMAIL = "generate_email";

	/*** 好友聊天界面接口 **/
	public static final String METHOD_USER_CHAT_QUERY_FRIENDS_GPS = "query_locationSharing_friends_gps";
	public static final String METHOD_USER_CHAT_QUERYMSG = "query_msg";
	public static final String METHOD_USER_CHAT_QUERY_MSG_ORDERNO = "query_msg_orderNo";
	public static final String METHOD_USER_CHAT_QUERY_CHATMSG = "query_chat_msg";
	public static final String METHOD_USER_CHAT_UPDATE_FRIENDLOCATION = "update_friend_share";
	public static final String METHOD_USER_CHAT_APPLY_LOCATIONSHARING = "apply_locationSharing";
	public static final String METHOD_USER_CHAT_QUERY_LOCATIONSHARING_STATUS = "query_locationSharing_status";
	public static final String METHOD_USER_CHAT_REPLY_LOCATIONSHARING = "reply_locationSharing";
	public static final String METHOD_USER_CHAT_EXIT_LOCATIONSHARING = "exit_locationSharing";
	public static final String METHOD_USER_CHAT_HANG_UP_LOCATIONSHARING = "hang_up_locationSharing";
	public static final String METHOD_USER_CHAT_BIND_DEVICE = "bind_device";
	public static final String METHOD_USER_SENDMESSAGE = "chat_msg_forward";
	public static final String METHOD_USER_CHAT_QUERY_FRIENDTEL = "query_app_friend_by_tel";
	public static final String METHOD_USER_CHAT_FRIEND_REMARKS = "update_friend_remark";
	public static final String METHOD_USER_CHAT_QUERY_LOCATIONSHARING = "query_call_me";

	/**
	 * Both UPLOAD_ names carry download_ strings; as with the method names above, the string value
	 * is what matters to the server.
	 */
	public static final String UPLOAD_ALL_CITY = "download_all_city_file";
	public static final String UPLOAD_CITY_STATION = "download_station_file";
	/* 聊天类型的版本号 1-文本 */
	public static final int CHAT_MESSAGE_VERSION = 1;

	/******* PUSH推送 *********/

	public static final String CUETYPE_MSG_KEY = "zxbuscuemsgtype";
	public static final String CUETYPE_STATION_KEY = "zxbuscuestationtype";
	public static final String ACTIVITY_TYPE_KEY = "activity";

	public static final String ZXBUS_PUSH_TYPE = "zxbuspushtitle";

	public static final String ADDFRIEND_ID = "zxbusaddfriends";
	public static final String ADDFRIEND_NAME = "新的朋友";
	public static final String KEY_GUIDE_ACTIVITY = "智行公交意见反馈";
	public static final String KAI_LI = "凯里市";
	public static final String BE = "eeeeeeeeeeeemyrsasajhew";

	/**
	 * Absolute path inside the app's private data directory, fixed to the package string in
	 * ZXBUS_APP_MAIN_PROCESSNAME rather than taken from the platform at run time.
	 */
	public static final String ZXBUSDBPATH = "/data/data/com.raltalix.zhixingbus/database";
	public static final String ZXBUSDBNAME = "zhixingclient.db";
	public static final String ZXBUS_BUS_DBNAME = "afinal.db";

	public static final int ZXBUSDBVIERSION = 381;
	// 闪屏图片文件名称
	public static final String FILE_WELCOME_NAME = "introducePicture.png";

	// 消息未读状态
	public static final int SYS_NOTICE_STATUS_NEW = 0;
	// 消息已读状态
	public static final int SYS_NOTICE_STATUS_READED = 1;

	// 发送消息轮询条数
	public static final int lOADM_MESSAGENUM = 10;

	// 接收消息的消息类型（聊天消息）
	public static final String CHAT_RECEIVERACTION = "com.raltalix.zhixingbus.activity.zxbuschatactivity";
	/**
	 * Unlike the app's own action strings around it, this is the standard Android action broadcast
	 * when an SMS arrives, so it matches system broadcasts rather than ones the app sends.
	 */
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	// 接收消息的消息类型（消息列表消息）
	public static final String CHATSESSION_RECEIVERACTION = "com.raltalix.zhixingbus.activity.zxbussessionfragment";
	// 接收消息类型（消息列表聊天消息）
	public static final String CHATMESSAT_RECEIVERACTION = "com.raltalix.zhixingbus.activity.zxbuschatmessageactivity";
	// 接收消息类型（我的页信息消息）
	public static final String MYINFO_RECEIVERACTION = "com.raltalix.zhixingbus.activity.zxbusmyinfoactivity";
	// 接收消息类型(好友页消息)
	public static final String FRIENDS_RECEIVERACTION = "com.raltalix.zhixingbus.activity.zxbusfriendfragment";

	// 接收消息类型(聊天位置)
	public static final String CHATLOCATION_RECEIVERACTION = "com.raltalix.zhixingbus.activity.zxbuslocayionactivity";

	// tab的消息类型（消息列表消息）
	public static final String TABMAIN_RECEIVERACTION = "com.raltalix.zhixingbus.activity.zxbustabmainactivity";

	// 收藏接收消息的消息类型
	public static final String COLLECT_RECEIVERACTION = "com.raltalix.zhixingbus.activity.zxbuscollectactivity";

	// 新的朋友接收消息的消息类型
	public static final String NEWFRIEND_RECEIVERACTION = "com.raltalix.zhixingbus.activity.zxbusnewfriendactivity";

	// 智行公交意见反馈接收消息的消息类型
	public static final String FEEDBACK_RECEIVERACTION = "com.raltalix.zhixingbus.activity.zxbusfeedbackactivity";

	// 更新聊天界面联系人的消息类型
	public static final String DETAILINFO_RECEIVERACTION = "com.raltalix.zhixingbus.activity.zxbusmydetailinfoactivity";

	/**
	 * 30000 is three times REQUEST_TIMEOUT's 10 * 1000, which on the same millisecond scale is 30
	 * seconds.
	 */
	public static final int NETWOET_CONNECTION_TIMEOUT = 30000;

	/**
	 * 0x71 is 113, inside the consecutive 0x6C to 0x74 run of map and page type values further
	 * down, so it has to stay distinct from them.
	 */
	public static final int SHARELOCATIONACTIVITY_TYPE_VALUE = 0x00000071;// 位置共享页面

	public static final String TAG = "zxbuslog";

	// 开启位置共享打开位置共享界面
	public static final String SERVICE_OPENACTIVITY_SHARELOCATION = "com.raltalix.zhixingbus.receiver.action.opensharelocation";

	public static final String ZXBUS_KDXF_APPKEY = "YOUR_KDXF_APPID";

	// 聊天页面消息内容头部内容
	public static final String CHAT_MESSAGECONTENT_HEAD = "　　";

	public final static String HOST = "203.0.113.10";

	public final static int PORT = 8090;

	public static final int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟

	/**
	 * This base path and the log paths below start with a slash and contain no storage root of
	 * their own; only ZXBUSIMGPATH is joined to one in this class.
	 */
	public static final String ZXBUSBASEPATH = "/zhixingbus";

	public static final String ZXBUS_LOG_FILE_karamary = "/zhixingbus/Log/karamary";

	public static final String ZXBUS_LOG_FILE_ = "/zhixingbus/Log/";

	public static final String ZXBUS_LOG_FILE_LOCATION = "/zhixingbus/Log/location";
	public static final String ZXBUSIMGPATH = "/zhixingbus/ZXBusImages/";

	/**
	 * The external storage directory is read once at class initialization and joined with
	 * ZXBUSIMGPATH, giving for example <storage root>/zhixingbus/ZXBusImages/, whose trailing
	 * slash lets file names be appended directly.
	 */
	public static final String ZXBUS_SDCARD_IMGS_BASEPATH = Environment.getExternalStorageDirectory() + ZXBUSIMGPATH;

	/**
	 * Built from the value above when the class loads, so it has to stay declared after
	 * ZXBUS_SDCARD_IMGS_BASEPATH; with both trailing slashes, FILE_ICON_PATH below becomes
	 * <storage root>/zhixingbus/ZXBusImages/Guide_figure/icon.png.
	 */
	public static final String ALBUM_PATH = ZXBUS_SDCARD_IMGS_BASEPATH + "Guide_figure/";

	public static final String SHARE_FILE_NAME = "zxbus_share_linedetail.png";

	/**
	 * Placed directly in the images folder, not under Guide_figure: <storage
	 * root>/zhixingbus/ZXBusImages/zxbus_share_linedetail.png.
	 */
	public static final String FILE_BUS_SHARE_LINEIMG_PATH = ZXBUS_SDCARD_IMGS_BASEPATH + SHARE_FILE_NAME;

	public static final String FILE_ICON_PATH = ALBUM_PATH + "icon.png";

	public static final String FILE_BUS_L_PATH = ALBUM_PATH + "bus_L.png";

	public static final String FILE_BUS_R_PATH = ALBUM_PATH + "bus_R.png";

	// 发送本地通知id
	// 聊天消息通知id
	public static final int ZXBUS_NOTIFI_ID_CHATMESSAGE = 1210124311;
	// 意见反馈通知id
	public static final int ZXBUS_NOTIFI_ID_FEEDBACK = 1210124312;
	// 退出登录通知id
	public static final int ZXBUS_NOTIFI_ID_LOGOUT = 1210124313;
	// 位置共享通知id
	public static final int ZXBUS_NOTIFI_ID_LOCATION = 1210124314;

	/** 地图的标识类型 */
	// 公交路线活动对应标识
	public static final int BUSLINE_TYPE_VALUE = 0x0000006C;
	/**
	 * From BUSLINE_TYPE_VALUE at 0x6C (108) through FOCUS_ADDRESS_TYPE_VALUE at 0x74 (116), with
	 * 0x71 taken by SHARELOCATIONACTIVITY_TYPE_VALUE above, every value appears once; the next
	 * free one after this run is 0x75 (117).
	 */
	public static final int POI_TYPE_VALUE = 0x0000006D;
	public static final int SEARCHACTIVITY_TYPE_VALUE = 0x0000006E;// 搜索页面
	public static final int COLLECTACTIVITY_TYPE_VALUE = 0x0000006F;// 收藏页面
	public static final int MAPACTIVITY_TYPE_VALUE = 0x00000070;// 地图页面
	public static final int FOCUS_BUS_LINE_TYPE_VALUE = 0x00000072; // 实时公交路线
	public static final int COMMIT_USER_GPS_TYPE_VALUE = 0x00000073; // 上传用户位置
	public static final int FOCUS_ADDRESS_TYPE_VALUE = 0x00000074; // 关注地址

	/**
	 * Pages are found by list index: the static block adds eight entries in a fixed order, 1 to 6
	 * being the search, route search, collect, my info, offline map and login activities.
	 * Inserting or removing an entry shifts every later index.
	 */
	public static List<Class<?>> pageClasses = new ArrayList<Class<?>>();

	static {
		// Index 0 and, at the end, index 7 are filled with null, so a lookup at either position
		// yields null rather than a class.
		pageClasses.add(null);
		pageClasses.add(ZXBusSearchActivity.class);
		pageClasses.add(ZXBusRouteSearchActivity.class);
		pageClasses.add(ZXBusCollectActivity.class);
		pageClasses.add(ZXBusMyInfoActivity.class);
		pageClasses.add(ZXBusOfflineMapActivity.class);
		pageClasses.add(LoginUI.class);
		pageClasses.add(null);
	}

	/**
	 * The same object is stored as the map's entry for 贵阳市 below, so the default point and that
	 * city's point are one instance.
	 */
	public final static LatLng DEFAULTPOINT = new LatLng(26.574634, 106.713724);
	/**
	 * Keys are full city names ending in 市, exactly as written below; a name without that suffix,
	 * or any city outside the nine entries, gets null from HashMap.get. KAI_LI above equals one of
	 * these keys.
	 */
	public final static Map<String, LatLng> GUIZHOU_CITY_LATLNG_MAP = new HashMap<String, LatLng>();
	static {
		// DEFAULTPOINT is declared above this block, so it is already set when the block runs; a
		// reference to it from a block placed above its declaration would not compile.
		GUIZHOU_CITY_LATLNG_MAP.put("贵阳市", DEFAULTPOINT);

		// LatLng takes latitude then longitude, so these entries lie between about 25.09 and 27.73
		// degrees north and 104.83 and 109.19 degrees east.
		GUIZHOU_CITY_LATLNG_MAP.put("凯里市", new LatLng(26.567188, 107.981014));
		GUIZHOU_CITY_LATLNG_MAP.put("遵义市", new LatLng(27.725654, 106.927389));
		GUIZHOU_CITY_LATLNG_MAP.put("兴义市", new LatLng(25.092040, 104.895467));

		GUIZHOU_CITY_LATLNG_MAP.put("六盘水市", new LatLng(26.592666, 104.830359));
		GUIZHOU_CITY_LATLNG_MAP.put("铜仁市", new LatLng(27.731515, 109.189598));
		GUIZHOU_CITY_LATLNG_MAP.put("都匀市", new LatLng(26.259427, 107.518847));

		GUIZHOU_CITY_LATLNG_MAP.put("安顺市", new LatLng(26.253072, 105.947594));
		GUIZHOU_CITY_LATLNG_MAP.put("毕节市", new LatLng(27.283955, 105.291644));

	}

	/** 旧版请求的基础参数（ZXBusHttpRequest 等用 new RequestParams(BASE_REQ_PRA)） */
	public static final java.util.Map<String, String> BASE_REQ_PRA = java.util.Collections.singletonMap("app_token", APP_TOKEN);

}
