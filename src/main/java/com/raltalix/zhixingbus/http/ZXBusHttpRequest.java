/*
 * Wraps each backend endpoint of the bus and chat service in a static method that builds form
 * parameters, posts them, and turns the JSON reply into an event on the default EventBus, so
 * callers subscribe to the event type instead of getting a return value. Most requests start from
 * the shared base parameters in Constant.BASE_REQ_PRA and target paths under HOST, and a few also
 * put a city id in the path. Methods using SyncHttpClient block the calling thread and deliver
 * their event before returning, while AsyncHttpClient methods return at once and post later.
 * Replies usually carry a top-level status, an optional exception message and a data object whose
 * returnCode gives the outcome; transport and parse failures are mostly reported as -1 or 1. Some
 * handlers also update the chat cache, shared preferences, the image cache or the local database
 * along the way.
 */
package com.raltalix.zhixingbus.http;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.bus.event.ZXBusBindWXEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusCheckRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusDeleteRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetActivityPropertiesEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetBusGPSEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetBusPosEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetOpenCityEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetRemindInfoEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetRoadEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetRoadsEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetStationsEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetUnionIdEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusHaveRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusLoginEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusLoginOutEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryBusLineEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryGpsEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusQueryRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRangeStationEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusReceiveRedPackEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRegisterCodeEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRegisterEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusResetPasswordEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRouteResultEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusSettingEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateBirthdayEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateCityEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdatePasswordEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateStationEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusValidateCodeEvent;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.bus.model.ZXBusGPSModel;
import com.raltalix.zhixingbus.redpack.model.ZXBusRedPackModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.raltalix.zhixingbus.bus.model.ZXBusSimpleRoadModel;
import com.raltalix.zhixingbus.app.util.EvilTransformUtil;
import com.raltalix.zhixingbus.app.util.JSONHandlerUtil;
import com.raltalix.zhixingbus.app.data.SharedPreferencesUtil;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.chat.ZXBusChatCacheManger;
import com.raltalix.zhixingbus.chat.event.ZXBusAddFriendEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusApplyFriendGpsEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusApplyLocationEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusChatSendMessageEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusDeleteFriendEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusExitLocationEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusHandleFriendApplyEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusHangUpLocationEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusLocationQueryFriendsGpsEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusQueryCallMeEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusQueryShareStatusEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusQueryUserInfoNeedSyncEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusQueryUserInfoSyncEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusReplyLocationEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusUpdateFriendRemarksEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusqQueryUserEvent;
import com.raltalix.zhixingbus.chat.model.ZXBusChatMessage;
import com.raltalix.zhixingbus.chat.model.ZXBusFriendModel;
import com.raltalix.zhixingbus.chat.model.ZXBusPhoneContactModel;
import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoModel;
import com.raltalix.zhixingbus.chat.model.ZXBusUserInfoSyncModel;
import com.raltalix.zhixingbus.chat.util.ChatMessageUtil;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;
import com.raltalix.zhixingbus.chat.util.ZXBusLoadingUserInfoListenner;
import com.raltalix.zhixingbus.common.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通http请求，返回字符串，然后进行JSON解析，通常情况下是用这个类产生请求
 */

public class ZXBusHttpRequest {

	/**
	 * Base address for the service's own endpoints. When the system property zhixingbus.server is
	 * set, its value replaces the built-in default. The value is read once when the class loads,
	 * so setting the property later has no effect on requests.
	 */
	static final String HOST = System.getProperty("zhixingbus.server", "http://api.zhixingbus.com");
	
	
	/**
	 * Shared handler used only by getBusRoadInfo. Each call parses one road reply and posts one
	 * ZXBusGetRoadEvent. It holds no per-request state, so everything it needs comes from the
	 * response body.
	 */
	static TextHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String result) {
            try {
                Log.d("路线信息", result);
                JSONObject jsonObject = new JSONObject(result);
                String message = jsonObject.getString("message");
                int status = jsonObject.getInt("status");
                ZXBusRoadModel roadModel = null;
                String exception = "";
                // A non-zero status means the server reported an error. Its text comes from
                // exception.message, and the road model stays null.
                if (status != 0) {
                    JSONObject exceptionJson = jsonObject.getJSONObject("exception");
                    exception = exceptionJson.getString("message");
                } else if (status == 0) {
                    if (jsonObject.getJSONObject("data") != null) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        // Road attributes sit under data.attrs. A missing key throws, which lands
                        // in the catch and posts a status-1 event instead of a partly filled
                        // model.
                        JSONObject attrObject = dataJson.getJSONObject("attrs");
                        int roadId = attrObject.getInt("id");
                        String roadName = attrObject.getString("name");
                        int cityId = attrObject.getInt("cityId");
                        int stationCount = attrObject.getInt("stationCount");
                        String originatingStation = attrObject.getString("originatingStation");
                        String terminalStation = attrObject.getString("terminalStation");
                        roadModel = new ZXBusRoadModel(roadId, cityId, stationCount, roadName, originatingStation, terminalStation);
                    }
                }
                // Posted for both outcomes. On error the event carries the exception text and a
                // null model; on success it carries an empty exception string and the parsed road.
                ZXBusGetRoadEvent roadEvent = new ZXBusGetRoadEvent(status, message, exception, roadModel);
                EventBus.getDefault().post(roadEvent);
            } catch (JSONException e) {
                e.printStackTrace();
                EventBus.getDefault().post(new ZXBusGetRoadEvent(1, "", "", null));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Transport failures use status 1 with empty texts and a null model, the same values
            // the catch above uses for a parse error.
            EventBus.getDefault().post(new ZXBusGetRoadEvent(1, "", "", null));
        }
    };


	/**
	 * id：当前用户的id
	 * roomIds:群聊号之间用","隔开
	 * @param userId
	 */
	public static void queryLocationSharingfriendsGps(String userId,String roomIds){
		// Blocking request: SyncHttpClient runs on the calling thread, so this belongs on a
		// background thread. The ZXBusLocationQueryFriendsGpsEvent is posted before the method
		// returns. roomIds is passed through unchanged as the comma-joined list of sharing rooms.
		SyncHttpClient client=new SyncHttpClient();//发送同步请求
		String url=HOST + "/chat/query_locationSharing_friends_gps";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("userId",userId);
		rp.add("roomIds", roomIds);
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ZXBusLocationQueryFriendsGpsEvent event=new ZXBusLocationQueryFriendsGpsEvent(-1);
				EventBus.getDefault().post(event);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				try {
					JSONObject object=new JSONObject(data);
					// data is read as text and parsed again. This accepts it whether the server
					// embeds a JSON object or a JSON-encoded string.
					JSONObject dataObject=new JSONObject(object.getString("data"));
					int returnCode=dataObject.getInt("returnCode");
					// Positions are applied only when returnCode is 0. The event is still posted
					// afterwards with whatever code came back, so subscribers must check it.
					if(0==returnCode){
						String gps=dataObject.getString("friendGpsInfos");
						JSONArray array=new JSONArray(gps);
						for(int i=0;i<array.length();i++){
							JSONObject infoObject=array.getJSONObject(i);
							String shareRoomId=infoObject.getString("roomId");
							String friendId=infoObject.getString("friendId");
							double longitude=infoObject.getDouble("longitude");
							double latitude=infoObject.getDouble("latitude");
							// A friend's position is applied only when the chat cache holds a
							// share record for that friend whose sharing room matches the returned
							// roomId. A reply for a room the client no longer tracks is logged and
							// changes nothing.
							if(ZXBusChatCacheManger.getInstance().getShareLocation(friendId)!=null&&
									ZXBusChatCacheManger.getInstance().getShareLocation(friendId).getShareRoomId().equals(shareRoomId)){
								// The coordinates go into the message cache of the friend's chat
								// room, looked up by friend id. They do not go into an entry keyed
								// by the sharing room id.
								String  roomId=ZXBusChatCacheManger.getInstance().getFriendRoomId(friendId);
								ZXBusChatCacheManger.getInstance().getMessageCache(roomId).setLat(latitude);
								ZXBusChatCacheManger.getInstance().getMessageCache(roomId).setLng(longitude);
							}else{
								Log.e("zxbuslog","服务器返回正在共享的房间经纬度时候找不到对应的房间数据");
							}
						}
					}
					ZXBusLocationQueryFriendsGpsEvent event=new ZXBusLocationQueryFriendsGpsEvent(returnCode);
					EventBus.getDefault().post(event);
				} catch (JSONException e) {
					e.printStackTrace();
					// Any parse failure is reported as -1, including a missing data or
					// friendGpsInfos key. This is the same code used for a transport failure.
					ZXBusLocationQueryFriendsGpsEvent event=new ZXBusLocationQueryFriendsGpsEvent(-1);
					EventBus.getDefault().post(event);
				}
			}
		});
	
	}
	
	
	
	
	
	/**
	 * 绑定个推推送设备
	 */
	public static void bindGeTuiDevice(String clientId,String userId,String equipmentId){
		// Registers the push client id for this user and device with the backend. sysType "0" and
		// the version code from ZXBusUtil.getVersionCode are sent alongside, the same fields the
		// login requests send.
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/chat/bind_device";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("userId", userId);
		rp.add("sysType", "0");
		rp.add("clientId", clientId);
		rp.add("equipmentId", equipmentId);
		rp.add("clientVer", ZXBusUtil.getVersionCode());
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1,
					String arg2) {
				
			}
			
		});
		
	}

	
	/**
	 * 查询定位共享房间的状态
	 * @param shareRoomId
	 */
	public static  void queryShareStatus(String shareRoomId,String callUserId,String lat,String lng,long time){
		// Asks for the state of one location-sharing room, sending only roomId. callUserId, lat,
		// lng and time are never transmitted; the handler captures them and copies them into every
		// ZXBusQueryShareStatusEvent, so a subscriber can match the reply to the call it was
		// checking.
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/chat/query_locationSharing_status";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("roomId",shareRoomId);
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A transport failure reports -1 with the same echoed context as a successful
				// reply.
				ZXBusQueryShareStatusEvent event=new ZXBusQueryShareStatusEvent(-1,callUserId,shareRoomId,lat,lng,time);
				EventBus.getDefault().post(event);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				try {
					String dataStr=new JSONObject(data).getString("data");
					// returnCode comes from inside data, which is parsed again from its text form
					// the same way as in the friends-GPS query above.
					int returnCode=new JSONObject(dataStr).getInt("returnCode");
					ZXBusQueryShareStatusEvent event=new ZXBusQueryShareStatusEvent(returnCode,callUserId,shareRoomId,lat,lng,time);
					EventBus.getDefault().post(event);
				} catch (JSONException e) {
					e.printStackTrace();
					ZXBusQueryShareStatusEvent event=new ZXBusQueryShareStatusEvent(-1,callUserId,shareRoomId,lat,lng,time);
					EventBus.getDefault().post(event);
				}
			}
			
		});
	}
	
	/**
	 * 查询正在呼叫我进行定位共享的用户
	 */
	public static void queryLocationSharing(String userId){
		// Asks which users are currently calling this user to share location. Each caller in the
		// data array becomes its own ZXBusQueryCallMeEvent. An empty array, a transport failure or
		// a parse error therefore all produce no event at all.
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/chat/query_call_me";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("userId",userId);
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				try {
					JSONArray dataObject=new JSONObject(data).getJSONArray("data");
					for(int i=0;i<dataObject.length();i++){
						 JSONObject callObject=dataObject.getJSONObject(i);
						 // This userId is the caller's id taken from the reply. It shadows the
						 // method parameter inside the loop.
						 String userId=callObject.getString("userId");
						 double longitude=callObject.getDouble("longitude");
						 double latitude=callObject.getDouble("latitude");
						 long time=callObject.getLong("time");
						 String roomId=callObject.getString("roomId");
						 // Events are posted one at a time during parsing, each tagged with its
						 // index i. If entry 3 is malformed, the events for entries 0 to 2 have
						 // already gone out before the catch logs the error.
						 ZXBusQueryCallMeEvent event=new ZXBusQueryCallMeEvent(userId,roomId,latitude,longitude,time,i);
						 EventBus.getDefault().post(event);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("zxbuslog","解析正在呼叫我的人的JSON失败");
				}
			}
		});
	}
	
	
	
	/**
	 * 查询好友的电话号
	 */
	public static void queryFriendTel(String tels){
		// Blocking check of which phone numbers in tels belong to registered users. Matching
		// contacts are updated in the chat cache rather than reported through an event.
		SyncHttpClient client=new SyncHttpClient();
		String url=HOST + "/api/query_app_friend_by_tel_android";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("tels",tels);
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				try {
					String dataStr=new JSONObject(data).getString("data");
					JSONObject dataObject=new JSONObject(dataStr);
					int returnCode=dataObject.getInt("returnCode");
					// Nothing is changed unless returnCode is 0. The matched entries arrive as a
					// JSON-encoded array under tels.
					if(0==returnCode){
						String str=dataObject.getString("tels");
						JSONArray array=new JSONArray(str);
						// Each returned entry links a local contact id to a server user id. The
						// contact is fetched from the chat cache, marked with status 200, given
						// that user id, and saved back.
						for(int i=0;i<array.length();i++){
							JSONObject object=array.getJSONObject(i);
							String id=object.getString("id");
							String friendId=object.getString("friendId");
							ZXBusPhoneContactModel model= ZXBusChatCacheManger.getInstance().getPhoneContact(id);
							model.setStatus(200);
							model.setUserId(friendId);
							Log.e("zxbuslog","手机里的"+model.getName()+"正在用智行公交");
							ZXBusChatCacheManger.getInstance().savePhoneContact(model);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
		
	}
	
	
	/**
	 * 好友之间挂断定位共享
	 * @param userId
	 * @param roomId
	 */
	public static void hangUpLocationSharing(String userId,String roomId){
		// Ends one location-sharing session with a friend. A ZXBusHangUpLocationEvent is posted
		// with the server returnCode, or with -1 on transport or parse failure.
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/chat/hang_up_locationSharing";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("userId", userId);
		rp.add("roomId", roomId);
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				try {
					JSONObject baseObject=new JSONObject(data);
					// getJSONObject throws when data is absent or is not a JSON object. That case
					// is reported below as -1.
					int returnCode=baseObject.getJSONObject("data").getInt("returnCode");
					ZXBusHangUpLocationEvent event=new ZXBusHangUpLocationEvent(returnCode);
					EventBus.getDefault().post(event);
				} catch (JSONException e) {
					e.printStackTrace();
					ZXBusHangUpLocationEvent event=new ZXBusHangUpLocationEvent(-1);
					EventBus.getDefault().post(event);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
				ZXBusHangUpLocationEvent event=new ZXBusHangUpLocationEvent(-1);
				EventBus.getDefault().post(event);
			}
			
			
		});
		
		
	}
	
	
	
	/**
	 * 好友之间退出定位共享
	 * @param userId
	 * @param roomIds
	 */
	public static void exitLocationSharing(String userId,String roomIds){
		// Leaves one or more sharing rooms in a single request, with roomIds passed through as
		// given. ZXBusExitLocationEvent carries the returnCode, or -1 on any failure.
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/chat/exit_locationSharing";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("userId", userId);
		rp.add("roomIds", roomIds);
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				try {
					JSONObject baseObject=new JSONObject(data);
					int returnCode=baseObject.getJSONObject("data").getInt("returnCode");
					ZXBusExitLocationEvent event=new ZXBusExitLocationEvent(returnCode);
					EventBus.getDefault().post(event);
				} catch (JSONException e) {
					e.printStackTrace();
					ZXBusExitLocationEvent event=new ZXBusExitLocationEvent(-1);
					EventBus.getDefault().post(event);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
				ZXBusExitLocationEvent event=new ZXBusExitLocationEvent(-1);
				EventBus.getDefault().post(event);
			}
			
			
		});
		
	}
	
	/**
	 * 定位共享同意不同意
	 * @param userId
	 * @param roomId
	 * @param replyResult
	 */
	public static void replyLocationSharing(String userId,String roomId,final String replyResult,double longitude,double latitude){
		// Sends this user's answer for a sharing room together with the current position.
		// replyResult is echoed into every ZXBusReplyLocationEvent, so the subscriber knows which
		// answer the code refers to.
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/chat/reply_locationSharing";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("userId", userId);
		rp.add("roomId", roomId);
		rp.add("replyResult", replyResult);
		// Coordinates are sent through String.valueOf(double); for example, 30.25 is sent as
		// "30.25".
		rp.add("longitude", String.valueOf(longitude));
		rp.add("latitude", String.valueOf(latitude));
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				try {
					JSONObject baseObject=new JSONObject(data);
					int returnCode=baseObject.getJSONObject("data").getInt("returnCode");
					ZXBusReplyLocationEvent event=new ZXBusReplyLocationEvent(returnCode,replyResult);
					EventBus.getDefault().post(event);
				} catch (JSONException e) {
					e.printStackTrace();
					ZXBusReplyLocationEvent event=new ZXBusReplyLocationEvent(-1,replyResult);
					EventBus.getDefault().post(event);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ZXBusReplyLocationEvent event=new ZXBusReplyLocationEvent(-1,replyResult);
				EventBus.getDefault().post(event);
			}
			
			
		});
	}
	
	
	/**
	 * Sends the same reply_locationSharing request with the same fields as replyLocationSharing,
	 * but only logs the outcome. No event is posted, so nothing downstream learns whether the
	 * answer reached the server.
	 */
	public static void replyLocationSharingSync(String userId,String roomId,final String replyResult,double longitude,double latitude){
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/chat/reply_locationSharing";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("userId", userId);
		rp.add("roomId", roomId);
		rp.add("replyResult", replyResult);
		rp.add("longitude", String.valueOf(longitude));
		rp.add("latitude", String.valueOf(latitude));
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String data) {
				Log.e("zxbuslog","自动同意成功");

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				Log.e("zxbuslog","自动同意失败");

			}


		});
	}

	
	
	
	/**
	 * 
	 * @param userId:自己的id
	 * @param calledUserId：被呼叫人的id
	 * @param longitude：经度
	 * @param latitude：纬度
	 */
	public static void applyLocationSharing(String userId,final String calledUserId,double longitude,double latitude){
		// Invites calledUserId to share location from the given position. The result is reported
		// through ZXBusApplyLocationEvent.
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/chat/apply_locationSharing";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("userId", userId);
		rp.add("friendId", calledUserId);
		rp.add("longitude", String.valueOf(longitude));
		rp.add("latitude", String.valueOf(latitude));
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				try {
					JSONObject baseObject=new JSONObject(data);
					JSONObject dataObject=baseObject.getJSONObject("data");
					int returnCode=dataObject.getInt("returnCode");
					String roomId="";
					// time is read before the returnCode branch, so every successful reply must
					// include it. If it is missing, the whole reply is treated as a parse failure.
					long time=dataObject.getLong("time");
					double lat=0;
					double lng=0;
					// Code 0 carries the new room id, and code 10 also brings the other side's
					// coordinates. Any other code leaves roomId empty and lat and lng at 0.
					if(returnCode==0){
						roomId=dataObject.getString("roomId");
						time=dataObject.getLong("time");
					}else if(returnCode==10){//对方已在共享中，同时带回对方的经纬度
						roomId=dataObject.getString("roomId");
						time=dataObject.getLong("time");
						lat=dataObject.getDouble("latitude");
						lng=dataObject.getDouble("longitude");
					}
					
					ZXBusApplyLocationEvent event=new ZXBusApplyLocationEvent(returnCode,roomId,time,lat,lng);
					EventBus.getDefault().post(event);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure reports time 0, while a transport failure below reports time
					// -1. Both use code -1, but this lets a subscriber tell the two apart.
					ZXBusApplyLocationEvent event=new ZXBusApplyLocationEvent(-1,null,0,0,0);
					EventBus.getDefault().post(event);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ZXBusApplyLocationEvent event=new ZXBusApplyLocationEvent(-1,null,-1,0,0);
				EventBus.getDefault().post(event);
			}
			
			
		});
	}

	/**
	 * 更新好友备注
	 * @param userId
	 * @param friendId
	 * @param remark
	 */
	public static void updateFriendRemark(String userId,String friendId,final String remark){
		// Changes the remark shown for a friend. The new remark is echoed in
		// ZXBusUpdateFriendRemarksEvent next to the returnCode, or next to -1 on failure.
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/chat/update_friend_remark";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("userId", userId);
		rp.add("friendId", friendId);
		rp.add("remark", remark);
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				try {
					JSONObject baseObject=new JSONObject(data);
					int returnCode=baseObject.getJSONObject("data").getInt("returnCode");
					ZXBusUpdateFriendRemarksEvent event=new ZXBusUpdateFriendRemarksEvent(returnCode,remark);
					EventBus.getDefault().post(event);
				} catch (JSONException e) {
					e.printStackTrace();
					ZXBusUpdateFriendRemarksEvent event=new ZXBusUpdateFriendRemarksEvent(-1,remark);
					EventBus.getDefault().post(event);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ZXBusUpdateFriendRemarksEvent event=new ZXBusUpdateFriendRemarksEvent(-1,remark);
				EventBus.getDefault().post(event);
			}


		});
	}
	
	/**
	 * 同步请求聊天消息
	 * @param userId
	 */
	public static void queryChatMgsSync(String userId){
		// Blocking poll of the query_msg endpoint for this user. No timeout is set, so the client
		// default applies and the calling thread waits for the whole request.
		SyncHttpClient client=new SyncHttpClient();
		String url=HOST + "/api/query_msg";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("userId", userId);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				
			}
		});
		
	}
	
	/**
	 * 异步请求聊天消息
	 * @param userId
	 */
	public static void queryChatMgs(String userId){
		// Non-blocking counterpart of queryChatMgsSync with the same endpoint and parameters. The
		// call returns immediately and the request completes in the background.
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/api/query_msg";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("userId", userId);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				
			}
		});
		
	}
	
	/**
	 * 删除好友
	 * @param mUserId
	 * @param friendUserId
	 */
	public static void deleteFriend(String mUserId,String friendUserId){
		// Removes friendUserId from mUserId's friends on the server. ZXBusDeleteFriendEvent
		// carries the returnCode, or -1 on transport or parse failure. No timeout is set, so the
		// client default applies.
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/api/delete_friend";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("friendId", friendUserId);
		rp.add("userId", mUserId);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				try {
					JSONObject object=new JSONObject(data);
					JSONObject dataObject=object.getJSONObject("data");
					int returnCode=dataObject.getInt("returnCode");
					ZXBusDeleteFriendEvent deleteFriendEvent=new ZXBusDeleteFriendEvent(returnCode);
					EventBus.getDefault().post(deleteFriendEvent);
				} catch (JSONException e) {
					e.printStackTrace();
					ZXBusDeleteFriendEvent deleteFriendEvent=new ZXBusDeleteFriendEvent(-1);
					EventBus.getDefault().post(deleteFriendEvent);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ZXBusDeleteFriendEvent deleteFriendEvent=new ZXBusDeleteFriendEvent(-1);
				EventBus.getDefault().post(deleteFriendEvent);
			}
			
		});
		
	}
	
	/**
	 * Fetches one user's profile, fills the optional avatar and name views, and reports through
	 * listenner rather than the EventBus. When cache is given, the user id is in it only while
	 * this request is pending. The failure codes passed to the listener are -1 for transport
	 * errors, -2 for unparseable replies, or the server's returnCode otherwise.
	 */
	public static void queryUserInfo(final String userId,final ZXBusLoadingUserInfoListenner listenner,Map<String, String> cache,final ImageView imageView,final TextView textView,final Context context,final ZXBusApplication application){

		if(cache!=null){
			// The marker is added before the request goes out and removed on every outcome below.
			cache.put(userId, userId);
		}
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/api/query_user_info";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("userId", userId);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				listenner.onLoadingFailed(null, imageView, textView, userId,-1);
				if(cache!=null){
					cache.remove(userId);
				}
			}

			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				// Removed first, so the marker is cleared even when returnCode is non-zero or
				// parsing fails later.
				if(cache!=null){
					cache.remove(userId);
				}
				try {
					JSONObject infoObject=new JSONObject(data).getJSONObject("data");
					int returnCode=infoObject.getInt("returnCode");
					if(returnCode==0){
						ZXBusUserInfoModel infoModel=new ZXBusUserInfoModel();
						JSONObject friendObject=infoObject.getJSONObject("rModel");
						String headPhoto=friendObject.getString("headPhoto");
						String savePath=friendObject.getString("savePath");
						String friendName=friendObject.getString("nickname");

						// Defaults to "-1" when the reply has no sex key, the same default the
						// login handlers use.
						String sex="-1";
						if(friendObject.has("sex")) {
							sex = friendObject.getString("sex");
						}

						// Builds the avatar path. For example, savePath "u/7" and headPhoto
						// "a.png" give "u/7/a.png"; an empty headPhoto leaves just savePath.
						if(!headPhoto.equals("")&&headPhoto!=null){
							infoModel.setPhotoPath(savePath+"/"+headPhoto);
						}else{
							infoModel.setPhotoPath(savePath);
						}

						int headVersion=friendObject.getInt("headVersion");
						infoModel.setHeadVersion(headVersion);
						infoModel.setNickname(friendName);
						infoModel.setUserId(userId);
						infoModel.setSex(sex);
						// When the cached profile has an older headVersion, for example 2 against
						// a new 3, the old avatar path is evicted from the image loader's memory
						// and disk caches. The next display then downloads the current picture
						// instead of reusing the stale one.
						if(application!=null){
							ZXBusUserInfoModel hUserInfoModel= ZXBusChatCacheManger.getInstance().getUserInfoModel(userId);
							if(hUserInfoModel!=null){
								if(hUserInfoModel.getHeadVersion()<headVersion){
									MemoryCacheUtils.removeFromCache(hUserInfoModel.getPhotoPath(), ImageLoader.getInstance().getMemoryCache());
									DiskCacheUtils.removeFromCache(hUserInfoModel.getPhotoPath(), ImageLoader.getInstance().getDiskCache());
								}
							}
						}

						// The views are filled before the profile is cached and before the
						// listener is told, so the listener sees them already updated. Null views
						// are simply skipped.
						if(imageView!=null){
							ZXBusImageLoadUtil.displayImage2Circle(imageView, infoModel.getPhotoPath(), context);
						}
						if(textView!=null){
							textView.setText(friendName);
						}
                        // The profile is stored in the chat cache only after a successful parse
                        // with returnCode 0.
                        ZXBusChatCacheManger.getInstance().addUserInfo(infoModel);
						listenner.onLoadingComplete(infoModel, imageView, textView, userId);

					}else{
						listenner.onLoadingFailed(null, imageView, textView, userId, returnCode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listenner.onLoadingFailed(null, imageView, textView, userId,-2);
					if(cache!=null){
						cache.remove(userId);
					}
				}
				
			}
			
		});
		
	}
	
	/**
	 * 发送消息
	 * @param message
	 */
	public static void sendMessage(final ZXBusChatMessage message){
		// Forwards one chat message to the server and records its final state. The message object
		// itself is changed: status 0 with the server's msgTime on success, -1 otherwise. It is
		// then written to the message database and posted in ZXBusChatSendMessageEvent.
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/chat/chat_msg_forward";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		try {
			// ChatMessageUtil serializes the whole message to JSON, which is sent as the single
			// content field on top of the base parameters.
			rp.add("content", ChatMessageUtil.createMessageJSON(message));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
					// On transport failure the message is saved with status -1 before the event is
					// posted. The success path below does the reverse: its finally block saves
					// after posting.
					message.setStatus(-1);
					ZXBusChatSendMessageEvent sendMessageEvent=new ZXBusChatSendMessageEvent(-1,message);
					ZXBusChatCacheManger.getInstance().addMessageDB(message);
					EventBus.getDefault().post(sendMessageEvent);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
				String data) {
				int code;
				try {
					JSONObject sjo=new JSONObject(data).getJSONObject("data");
					code=sjo.getInt("returnCode");
					if(code==0){
						// Only a code 0 reply supplies msgTime. If msgTime is missing in that
						// reply, it counts as a parse failure and the message is marked -1.
						long msgTime=sjo.getLong("msgTime");
						message.setMsgTime(msgTime);
						message.setStatus(0);
					}else{
						message.setStatus(-1);
					}
					ZXBusChatSendMessageEvent sendMessageEvent=new ZXBusChatSendMessageEvent(code,message);
					EventBus.getDefault().post(sendMessageEvent);
				} catch (JSONException e) {
					e.printStackTrace();
					message.setStatus(-1);
					ZXBusChatSendMessageEvent sendMessageEvent=new ZXBusChatSendMessageEvent(-1,message);
					EventBus.getDefault().post(sendMessageEvent);
				}finally{
					ZXBusChatCacheManger.getInstance().addMessageDB(message);
				}
			}
		});
		
	}
	
	
	
	/**
	 * 处理好友申请
	 * @param friendUserId
	 * @param mUserId
	 */
	public static void handleFriendApply(final String friendUserId,final String mUserId,final int status,final int posion){
		// Answers a pending friend request with the given status and posts
		// ZXBusHandleFriendApplyEvent. posion is copied into the event only for parsed replies;
		// failure events leave it at the event's default.
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/api/add_friend";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("friendId", friendUserId);
		rp.add("userId", mUserId);
		rp.add("status", String.valueOf(status));
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
					ZXBusHandleFriendApplyEvent friendApplyEvent=new ZXBusHandleFriendApplyEvent();
					friendApplyEvent.setStatus(-1);
					EventBus.getDefault().post(friendApplyEvent);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
				String data) {
				int code;
				try {
					JSONObject sjo=new JSONObject(data).getJSONObject("data");
					code=sjo.getInt("returnCode");
					ZXBusHandleFriendApplyEvent friendApplyEvent=new ZXBusHandleFriendApplyEvent();
					friendApplyEvent.setStatus(code);
					friendApplyEvent.setPosion(posion);
					if(code==0){
						// roomId is read only for code 0. Other codes leave it unset on the event.
						friendApplyEvent.setRoomId(sjo.getString("roomId"));
					}
					
					EventBus.getDefault().post(friendApplyEvent);
				} catch (JSONException e) {
					e.printStackTrace();
					ZXBusHandleFriendApplyEvent friendApplyEvent=new ZXBusHandleFriendApplyEvent();
					friendApplyEvent.setStatus(-1);
					EventBus.getDefault().post(friendApplyEvent);
				}
			}
		});
	}
	
	
	

	
	/**
	 * 添加好友
	 */
	public static void addFriend(String friendUserId,String mUserId,final int posion){
		// Sends a friend request from mUserId to friendUserId. The event carries the top-level
		// status and data.returnCode separately, plus posion unchanged; both codes are -1 when the
		// request or parsing fails.
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/api/add_friend_apply";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("friendId", friendUserId);
		rp.add("userId", mUserId);
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ZXBusAddFriendEvent event=new ZXBusAddFriendEvent(-1,-1,posion);
				EventBus.getDefault().post(event);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				int returnCode;
				try {
					JSONObject object=new JSONObject(data);
					int status=object.getInt("status");
					JSONObject sjo=object.getJSONObject("data");
					returnCode=sjo.getInt("returnCode");
					ZXBusAddFriendEvent event=new ZXBusAddFriendEvent(status,returnCode,posion);
					EventBus.getDefault().post(event);
				} catch (JSONException e) {
					e.printStackTrace();
					ZXBusAddFriendEvent event=new ZXBusAddFriendEvent(-1,-1,posion);
					EventBus.getDefault().post(event);
				}
				
			}
		});
		
		
	}
	
	
	
	/**
	 * Searches users by nickname on behalf of userId. ZXBusqQueryUserEvent carries a list of
	 * profiles, or null when returnCode is non-zero or anything fails.
	 */
	public static void queryUser(String nickname,String userId){
		AsyncHttpClient client=new AsyncHttpClient();
		String url=HOST + "/api/query_user";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("nickname", nickname);
		rp.add("userId", userId);
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ZXBusqQueryUserEvent userEvent=new ZXBusqQueryUserEvent(-1,-1,null);
				EventBus.getDefault().post(userEvent);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				try {
					JSONObject mobject=new JSONObject(data);
					int status=mobject.getInt("status");
					JSONObject dataObject=mobject.getJSONObject("data");
					// rList is read before returnCode is checked. A reply without rList is
					// therefore handled as a parse failure, even when its code is non-zero.
					JSONArray userArray=dataObject.getJSONArray("rList");
					int returnCode=dataObject.getInt("returnCode");
					List<ZXBusUserInfoModel> friends=null;
					if(returnCode==0){
						ZXBusUserInfoModel infoModel=null;
						JSONObject friendObject=null;
						friends=new ArrayList<>();
						for(int i=0;i<userArray.length();i++){
							infoModel=new ZXBusUserInfoModel();
							friendObject=userArray.getJSONObject(i);
							infoModel.setNickname(friendObject.getString("nickname"));
							infoModel.setUserId(friendObject.getString("id"));
							infoModel.setHeadVersion(friendObject.getInt("headVersion"));
							String photoPath;
							// Uses the same path rule as queryUserInfo: savePath plus "/" plus
							// headPhoto, or savePath alone when headPhoto is empty.
							if(!friendObject.getString("headPhoto").equals("")&&friendObject.getString("headPhoto")!=null){
								photoPath=friendObject.getString("savePath")+"/"+friendObject.getString("headPhoto");
							}else{
								photoPath=friendObject.getString("savePath");
							}
							infoModel.setPhotoPath(photoPath);
							friends.add(infoModel);
						}
					}
					
					ZXBusqQueryUserEvent userEvent=new ZXBusqQueryUserEvent(status,returnCode,friends);
					EventBus.getDefault().post(userEvent);
				} catch (JSONException e) {
					e.printStackTrace();
					ZXBusqQueryUserEvent userEvent=new ZXBusqQueryUserEvent(-1,-1,null);
					EventBus.getDefault().post(userEvent);
				}
			}
		});
		
	}
	
	/**
	 * 同步信息
	 * @param userId
	 * @param syncType
	 * @param version
	 */
	public static void queryUserInfonNeedSync(String userId,final int syncType,int version){
        // Asks whether the local data for the given syncType is older than version. The 5 second
        // timeout makes it fail faster than most calls here. On code 0 the reply carries the new
        // version and the full friend list.
        AsyncHttpClient client=new AsyncHttpClient();
        String url=HOST + "/api/need_sync";
        RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId", userId);
        rp.add("syncType", String.valueOf(syncType));
        rp.add("version", String.valueOf(version));
        client.setTimeout(5000);
        client.post(url,rp,new TextHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                ZXBusQueryUserInfoNeedSyncEvent needSyncEvent=new  ZXBusQueryUserInfoNeedSyncEvent(-1,-1,null,null);
                EventBus.getDefault().post(needSyncEvent);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String data) {
                try {
                    JSONObject mjob=new JSONObject(data);
                    int status=mjob.getInt("status");
                    JSONObject dataJsonObject=mjob.getJSONObject("data");
                    int returnCode=dataJsonObject.getInt("returnCode");
                    ZXBusUserInfoSyncModel model=null;
                    List<ZXBusFriendModel> friends=null;
                    if(returnCode==0){
                        // This version is the server's and shadows the parameter. It is the value
                        // the sync model records.
                        int version=dataJsonObject.getInt("version");
                        model=new ZXBusUserInfoSyncModel();
                        model.setSyncType(syncType);
                        model.setUserId(userId);
                        model.setVersion(version);
                        JSONArray friendArray=dataJsonObject.getJSONArray("rList");
                        ZXBusFriendModel friendModel=null;
                        friends=new ArrayList<>();
                        for(int i=0;i<friendArray.length();i++){
                            friendModel=new ZXBusFriendModel();
                            JSONObject friendObject=friendArray.getJSONObject(i);
                            // The server nickname is stored as the friend's remark, and every
                            // synced friend gets status 2.
                            friendModel.setRemark(friendObject.getString("nickname"));
                            friendModel.setUserId(friendObject.getString("friendId"));
                            friendModel.setRoomId(friendObject.getString("roomId"));
                            friendModel.setStatus(2);
                            friends.add(friendModel);
                        }
                    }
                    ZXBusQueryUserInfoNeedSyncEvent needSyncEvent=new  ZXBusQueryUserInfoNeedSyncEvent(status,returnCode,model,friends);
                    EventBus.getDefault().post(needSyncEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusQueryUserInfoNeedSyncEvent needSyncEvent=new  ZXBusQueryUserInfoNeedSyncEvent(-1,-1,null,null);
                    EventBus.getDefault().post(needSyncEvent);
                }
            }
        });
    }


	/**
	 * Reads the server's sync record for syncType. Unlike queryUserInfonNeedSync, the model's
	 * fields, syncType included, come from the reply's rModel rather than the arguments.
	 */
	public static  void queryUserInfoSync(String userId,final int syncType){
        AsyncHttpClient client=new AsyncHttpClient();
        String url=HOST + "/api/query_user_info_sync";
        RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId", userId);
        rp.add("syncType", String.valueOf(syncType));
        client.setTimeout(30000);
        client.post(url,rp,new TextHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                ZXBusQueryUserInfoSyncEvent syncEvent=new ZXBusQueryUserInfoSyncEvent(-1,-1,null);
                EventBus.getDefault().post(syncEvent);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String data) {
                try {
                    JSONObject object=new JSONObject(data);
                    int status=object.getInt("status");
                    JSONObject dataoObject=object.getJSONObject("data");
                    int returnCode=dataoObject.getInt("returnCode");
                    // rModel is required even when returnCode is non-zero. If it is absent, the
                    // catch reports -1, -1.
                    JSONObject modelObject=dataoObject.getJSONObject("rModel");
                    ZXBusUserInfoSyncModel userInfoSyncModel=null;
                    if(returnCode==0){
                        userInfoSyncModel=new ZXBusUserInfoSyncModel();
                        userInfoSyncModel.setSyncType(modelObject.getInt("syncType"));
                        userInfoSyncModel.setUserId(modelObject.getString("userId"));
                        userInfoSyncModel.setVersion(modelObject.getInt("version"));
                    }
                    ZXBusQueryUserInfoSyncEvent syncEvent=new ZXBusQueryUserInfoSyncEvent(status,returnCode,userInfoSyncModel);
                    EventBus.getDefault().post(syncEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusQueryUserInfoSyncEvent syncEvent=new ZXBusQueryUserInfoSyncEvent(-1,-1,null);
                    EventBus.getDefault().post(syncEvent);
                }
            }
        });
    }


    /**
     * 注销登录Token
     *
     * @param userId
     * @param tokenId
     */
    public static void exidLogin(String userId, String guestId, String clientId, final String tokenId) {
        // Logs the session out on the server. The parameters start empty rather than from
        // Constant.BASE_REQ_PRA, and the token is sent as app_token. The outcome arrives as
        // ZXBusLoginOutEvent with status and returnCode, both -1 on failure.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = HOST + "/api/user_logout_new";
        RequestParams rp = new RequestParams();
        rp.add("userId", userId);
        rp.add("app_token", tokenId);
        rp.add("guestId", guestId);
        rp.add("clientId", clientId);
        rp.add("clientVer", ZXBusUtil.getVersionCode());
        rp.add("sysType", "0");
        client.setTimeout(30000);
        client.post(url, rp, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusLoginOutEvent codeEvent=new ZXBusLoginOutEvent(-1,-1);
                EventBus.getDefault().post(codeEvent);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status  = jsonObject.getInt("status");
                    String data = jsonObject.getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    int returnCode = dataJson.getInt("returnCode");
                    ZXBusLoginOutEvent codeEvent=new ZXBusLoginOutEvent(status,returnCode);
                    EventBus.getDefault().post(codeEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusLoginOutEvent codeEvent=new ZXBusLoginOutEvent(-1,-1);
                    EventBus.getDefault().post(codeEvent);
                }
            }

        });
    }

    /**
     * 注销操作，同步阻塞操作
     *
     * @param userId
     * @param guestId
     * @param clientId
     * @param tokenId
     */
    public static void exidLoginSync(String userId, String guestId, String clientId, String tokenId) {
        // Same logout request as exidLogin, but it blocks on the calling thread and posts nothing.
        // The method returns only after the request has finished or timed out.
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/user_logout_new";
        RequestParams rp = new RequestParams();
        rp.add("app_token", tokenId);
        rp.add("userId", userId);
        rp.add("guestId", guestId);
        rp.add("clientId", clientId);
        rp.add("clientVer", ZXBusUtil.getVersionCode());
        rp.add("sysType", "0");
        client.setTimeout(30000);
        client.post(url, rp, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {

            }

        });
    }

    /**
     * Changes the password given the current one. ZXBusUpdatePasswordEvent carries status and
     * returnCode, both -1 when the request or parsing fails.
     */
    public static void passwordUpdate(String userId, String password,final String newPassword) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = HOST + "/api/update_pwd";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId", userId);
        rp.add("pwd", password);
        rp.add("newPwd",newPassword);
        client.setTimeout(30000);
        client.post(url, rp, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusUpdatePasswordEvent codeEvent=new ZXBusUpdatePasswordEvent(-1,-1);
                EventBus.getDefault().post(codeEvent);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status  = jsonObject.getInt("status");
                    String data = jsonObject.getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    int returnCode = dataJson.getInt("returnCode");
                    ZXBusUpdatePasswordEvent codeEvent=new ZXBusUpdatePasswordEvent(status,returnCode);
                    EventBus.getDefault().post(codeEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusUpdatePasswordEvent codeEvent=new ZXBusUpdatePasswordEvent(-1,-1);
                    EventBus.getDefault().post(codeEvent);
                }
            }

        });
    }

    /**
     * Sets a new password for the account with this phone number; no current password is sent.
     * ZXBusResetPasswordEvent reports the result in the same status and returnCode form.
     */
    public static void newPassword(String phoneNum,String newPwd) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = HOST + "/api/reset_pwd";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("phoneNum", phoneNum);
        rp.add("newPwd",newPwd);
        client.setTimeout(30000);
        client.post(url, rp, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusResetPasswordEvent codeEvent=new ZXBusResetPasswordEvent(-1,-1);
                EventBus.getDefault().post(codeEvent);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status  = jsonObject.getInt("status");
                    String data = jsonObject.getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    int returnCode = dataJson.getInt("returnCode");
                    ZXBusResetPasswordEvent codeEvent=new ZXBusResetPasswordEvent(status,returnCode);
                    EventBus.getDefault().post(codeEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusResetPasswordEvent codeEvent=new ZXBusResetPasswordEvent(-1,-1);
                    EventBus.getDefault().post(codeEvent);
                }
            }

        });
    }

    /**
     * 验证验证码接口
     *
     * @param phoneNum
     * @param Code
     * @param type
     */
    public static void validateCode(String phoneNum,String Code,final int type) {
        // Checks a verification code for the phone number, which is sent under username, with type
        // passed as a decimal string. ZXBusValidateCodeEvent carries status and returnCode, both
        // -1 on failure.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = HOST + "/api/validate_code";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("username", phoneNum);
        rp.add("validateCode",Code);
        rp.add("type",String.valueOf(type));
        client.setTimeout(30000);
        client.post(url, rp, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusValidateCodeEvent codeEvent=new ZXBusValidateCodeEvent(-1,-1);
                EventBus.getDefault().post(codeEvent);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status  = jsonObject.getInt("status");
                    String data = jsonObject.getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    int returnCode = dataJson.getInt("returnCode");
                    ZXBusValidateCodeEvent codeEvent=new ZXBusValidateCodeEvent(status,returnCode);
                    EventBus.getDefault().post(codeEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusValidateCodeEvent codeEvent=new ZXBusValidateCodeEvent(-1,-1);
                    EventBus.getDefault().post(codeEvent);
                }
            }

        });
    }

    /**
     * 获取注册验证码或找回密码验证码
     *
     * @param phoneNum
     * @param opencode  2为注册验证码，其他为找回密码验证码
     */
    public static void getRegisterCode(String phoneNum,int opencode) {
        // Requests a verification code; opencode chooses both the endpoint and the field name.
        // With 2 it posts to get_register_code with the number under username; any other value,
        // for example 1, posts to get_pwd_code under phoneNum. Both cases report through
        // ZXBusRegisterCodeEvent.
        AsyncHttpClient client = new AsyncHttpClient();
        String method;
        String phoneKey;
        if(2==opencode){

            method ="get_register_code";
            phoneKey="username";
        }else{
            method ="get_pwd_code";
            phoneKey="phoneNum";
        }

        String url = HOST + "/api/"+ method;
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add(phoneKey, phoneNum);
        client.setTimeout(30000);
        client.post(url, rp, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusRegisterCodeEvent codeEvent=new ZXBusRegisterCodeEvent(-1,-1);
                EventBus.getDefault().post(codeEvent);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status  = jsonObject.getInt("status");
                    String data = jsonObject.getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    int returnCode = dataJson.getInt("returnCode");
                    ZXBusRegisterCodeEvent codeEvent=new ZXBusRegisterCodeEvent(status,returnCode);
                    EventBus.getDefault().post(codeEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusRegisterCodeEvent codeEvent=new ZXBusRegisterCodeEvent(-1,-1);
                    EventBus.getDefault().post(codeEvent);
                }
            }

        });
    }

    /**
     * 用户注册请求
     * @param nicName
     * @param password
     * @param userName
     * @param sex
     */
    public static void userRegister(final String nicName, final String password, final String userName,final String sex) {
        // Returns silently when the user name or password is empty. No ZXBusRegisterEvent is
        // posted in that case.
        if(ZXBusUtil.isEmptyOrNullString(userName)||ZXBusUtil.isEmptyOrNullString(password)){
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        String url = HOST + "/api/user_register_phone";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("username", userName);
        rp.add("password",password);
        rp.add("nickname", nicName);
        rp.add("sex",sex);
        client.setTimeout(30000);
        client.post(url, rp, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusRegisterEvent registerEvent = new ZXBusRegisterEvent(-1,null,null,-1);
                EventBus.getDefault().post(registerEvent);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    int status  = jsonObject.getInt("status");
                    String exception = "";
                    // exception is "" for status 0 and null otherwise. The server's exception text
                    // is not read here, unlike in the login handlers.
                    if (status != 0) {
                        exception = null;
                    }
                    String data = jsonObject.getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    // data.returnCode is passed on as the registration result code.
                    int registerCode = dataJson.getInt("returnCode");
                    ZXBusRegisterEvent registerEvent = new ZXBusRegisterEvent(status,message,exception,registerCode);
                    EventBus.getDefault().post(registerEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusRegisterEvent registerEvent = new ZXBusRegisterEvent(-1,null,null,-1);
                    EventBus.getDefault().post(registerEvent);
                }
            }

        });
    }

    /**
     * 申请对方GPS位置
     * @param userId
     * @param friendUserId
     */
    public static void applyFriendGps(String userId,final String friendUserId) {
        // Missing ids end the call before any request is made and without an event.
        if(ZXBusUtil.isEmptyOrNullString(userId)||ZXBusUtil.isEmptyOrNullString(friendUserId)){
            return;
        }

        // Asks friendUserId for their position. The friend id is echoed in
        // ZXBusApplyFriendGpsEvent, so replies for different friends can be told apart.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = HOST + "/chat/apply_friend_gps";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId", userId);
        rp.add("friendId",friendUserId);
        client.setTimeout(30000);
        client.post(url, rp, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusApplyFriendGpsEvent applyFriendGpsEvent = new ZXBusApplyFriendGpsEvent(-1,friendUserId);
                EventBus.getDefault().post(applyFriendGpsEvent);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    String data = new JSONObject(result).getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    int returnCode = dataJson.getInt("returnCode");
                    ZXBusApplyFriendGpsEvent applyFriendGpsEvent = new ZXBusApplyFriendGpsEvent(returnCode,friendUserId);
                    EventBus.getDefault().post(applyFriendGpsEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusApplyFriendGpsEvent applyFriendGpsEvent = new ZXBusApplyFriendGpsEvent(-1,friendUserId);
                    EventBus.getDefault().post(applyFriendGpsEvent);
                }
            }

        });
    }


    /**
     * 好友位置
     * @param userId
     * @param friendUserId
     */
    public static void queryFriendGps(String userId,String friendUserId) {
        if(ZXBusUtil.isEmptyOrNullString(userId)||ZXBusUtil.isEmptyOrNullString(friendUserId)){
            return;
        }
        // Blocking query of a friend's last reported position. Coordinates and city name come from
        // rModel only on code 0. Other codes post zeros and an empty city name, and failures post
        // -1 codes with a null city.
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/chat/query_friend_gps";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId", userId);
        rp.add("friendId",friendUserId);
        client.setTimeout(30000);
        client.post(url, rp, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusQueryGpsEvent queryGpsEvent = new ZXBusQueryGpsEvent(-1,-1,0,0,null);
                EventBus.getDefault().post(queryGpsEvent);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status  = jsonObject.getInt("status");
                    String data = jsonObject.getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    int returnCode = dataJson.getInt("returnCode");
                    double longitude = 0,latitude = 0;
                    String cityName = "";
                    if(returnCode == 0) {
                        JSONObject jsonModel = dataJson.getJSONObject("rModel");
                        longitude = jsonModel.getDouble("longitude");
                        latitude = jsonModel.getDouble("latitude");
                        cityName = jsonModel.getString("cityName");
                    }
                    ZXBusQueryGpsEvent queryGpsEvent = new ZXBusQueryGpsEvent(status,returnCode,longitude,latitude,cityName);
                    EventBus.getDefault().post(queryGpsEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusQueryGpsEvent queryGpsEvent = new ZXBusQueryGpsEvent(-1,-1,0,0,null);
                    EventBus.getDefault().post(queryGpsEvent);
                }
            }

        });
    }


	/**
	 * 第三方用户登录
	 *
	 * @param qnickname
	 * @param openId
	 * @param photoPath
	 * @param clientId
	 * @param sex
	 * @param equipmentId
	 */
	public static void thirduserRegister(String qnickname,String openId,final String photoPath,String clientId,String sex,String equipmentId) {
		
		// Both the nickname and the third-party open id are required. Without either one, nothing
		// is stored or sent.
		if(ZXBusUtil.isEmptyOrNullString(qnickname) || ZXBusUtil.isEmptyOrNullString(openId)){
			return;
		}
		
		// Saved before the request, so the preferences hold these values even if the login below
		// fails.
		SharedPreferencesUtil.set("thirdUsername", qnickname);
		SharedPreferencesUtil.set("thirdOpenId", openId);
		
		
		// Blocking request; the ZXBusLoginEvent is posted on the calling thread before this method
		// returns.
		SyncHttpClient client=new SyncHttpClient();
		String url=HOST + "/api/thirdLogin";
		RequestParams rp=new RequestParams(Constant.BASE_REQ_PRA);
		rp.add("thirdId", openId);
		rp.add("sysType", "0");
		rp.add("clientId", clientId);
		rp.add("equipmentId",equipmentId);
		rp.add("sex", sex);
		rp.add("clientVer", ZXBusUtil.getVersionCode());
		client.setTimeout(30000);
		client.post(url,rp,new TextHttpResponseHandler(){

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String arg2, Throwable arg3) {
					ZXBusLoginEvent loginEvent=new ZXBusLoginEvent(-1,null,null,-1,null,null,null,
							null,-1,null);
					EventBus.getDefault().post(loginEvent);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1,
					String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String message = jsonObject.getString("message");
					int status = jsonObject.getInt("status");
					String exception = "";
					if (status != 0) {
						JSONObject exceptionJson = jsonObject.getJSONObject("exception");
						exception = exceptionJson.getString("message");
					}
					String data = jsonObject.getString("data");
					JSONObject dataJson = new JSONObject(data);
					int loginCode = dataJson.getInt("loginCode");
					String tokenId = "";
					String userId = "";
					String nicName = "";
					String photoPath = "";
					int photoVersion = -1;
					String sex = "-1";
					String birthday = "";
					// loginCode 4 is the only code for which session fields are read. Any other
					// code posts the defaults: empty strings, photoVersion -1 and sex "-1".
					if (4 == loginCode) {
						tokenId = dataJson.getString("tokenId");
						userId = dataJson.getString("userId");
						nicName = dataJson.getString("nickname");
						if (dataJson.has("sex")) {
							sex = dataJson.getString("sex");
						}
						// The avatar path and version are taken only when all three keys are
						// present. A reply lacking headVersion leaves photoPath empty even if
						// savePath and headPhoto exist.
						if (dataJson.has("savePath") && dataJson.has("headPhoto") && dataJson.has("headVersion")) {
							photoPath = dataJson.getString("savePath") + "/" + dataJson.getString("headPhoto");
							photoVersion = dataJson.getInt("headVersion");
						}
						// birthday is optional here and stays empty when the key is absent.
						if (dataJson.has("birthday")) {
							birthday = dataJson.getString("birthday");
						}

					}

					// The birthday is set after construction because the constructor has no
					// parameter for it.
					ZXBusLoginEvent loginEvent = new ZXBusLoginEvent(status,message,exception,loginCode, tokenId, userId, nicName,
							photoPath, photoVersion, sex);
					loginEvent.setBirthday(birthday);
					EventBus.getDefault().post(loginEvent);
				}  catch (JSONException e) {
					e.printStackTrace();
					ZXBusLoginEvent loginEvent=new ZXBusLoginEvent(-1,null,null,-1,null,null,null,
							null,-1,null);
					EventBus.getDefault().post(loginEvent);
				}
			}
		});
	}
	
	

    /**
     * 智行公交用户登录
     *
     * @param userName
     * @param password
     * @param clientId
     * @param equipmentId
     */
    public static void userLogin(String userName, String password,String clientId, String equipmentId) {
        // An empty user name or password returns before any request, without posting a
        // ZXBusLoginEvent.
        if (ZXBusUtil.isEmptyOrNullString(userName) || ZXBusUtil.isEmptyOrNullString(password)) {
            return;
        }

        // Non-blocking account login that sends the same sysType, clientId, equipmentId and
        // clientVer fields as the third-party login. The reply is parsed by the same rules, and
        // loginCode 4 is the only code that yields a token and profile.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = HOST + "/api/user_login";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("username", userName);
        rp.add("password", password);
        rp.add("sysType", "0");
        rp.add("clientId", clientId);
        rp.add("equipmentId", equipmentId);
        rp.add("clientVer", ZXBusUtil.getVersionCode());
        client.setTimeout(30000);
        client.post(url, rp, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                ZXBusLoginEvent loginEvent = new ZXBusLoginEvent(-1,null,null,-1, null, null, null,
                        null,-1,null);
                EventBus.getDefault().post(loginEvent);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    int status = jsonObject.getInt("status");
                    String exception = "";
                    if (status != 0) {
                        JSONObject exceptionJson = jsonObject.getJSONObject("exception");
                        exception = exceptionJson.getString("message");
                    }
                    String data = jsonObject.getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    int loginCode = dataJson.getInt("loginCode");
                    String tokenId = "";
                    String userId = "";
                    String nicName = "";
                    String photoPath = "";
                    int photoVersion = -1;
                    String sex = "-1";
                    String birthday = "";
                    if (4 == loginCode) {
                        tokenId = dataJson.getString("tokenId");
                        userId = dataJson.getString("userId");
                        nicName = dataJson.getString("nickname");
                        if (dataJson.has("sex")) {
                            sex = dataJson.getString("sex");
                        }
                        if (dataJson.has("savePath") && dataJson.has("headPhoto") && dataJson.has("headVersion")) {
                            photoPath = dataJson.getString("savePath") + "/" + dataJson.getString("headPhoto");
                            photoVersion = dataJson.getInt("headVersion");
                        }
                        // isNull is true both for an absent key and for an explicit JSON null, so
                        // either case keeps birthday empty.
                        if(!dataJson.isNull("birthday")){
                            birthday = dataJson.getString("birthday");
                        }

                    }
                    ZXBusLoginEvent loginEvent = new ZXBusLoginEvent(status,message,exception,loginCode, tokenId, userId, nicName,
                            photoPath, photoVersion,sex);
                    loginEvent.setBirthday(birthday);
                    EventBus.getDefault().post(loginEvent);
                }  catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusLoginEvent loginEvent=new ZXBusLoginEvent(-1,null,null,-1,null,null,null,
                            null,-1,null);
                    EventBus.getDefault().post(loginEvent);
                }
            }
        });
    }
	
	
	
	

    /**
     * 用户设置
     *
     * @param userToken
     * @param busNotice
     * @param showBusCount
     */
    public static void userSetting(String userToken, int busNotice, int showBusCount) {
        Log.d("设置","设置");
        // Without a token nothing is sent. The logs before and after this check show whether the
        // request was attempted.
        if (ZXBusUtil.isEmptyOrNullString(userToken)) {
            return;
        }
        Log.d("设置","发送请求");

        AsyncHttpClient client = new AsyncHttpClient();
        String url = HOST + "/api/user_setting";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("token", userToken);
        // Settings are sent as decimal strings; for example, busNotice 1 becomes "1".
        rp.add("bus_notice", busNotice + "");
        rp.add("show_bus_count", showBusCount + "");
        // No timeout is set, so the client default applies. Only a parsed reply posts a
        // ZXBusSettingEvent; transport and parse failures post nothing.
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    int status = jsonObject.getInt("status");
                    String exception = "";
                    if (status != 0) {
                        JSONObject exceptionJson = jsonObject.getJSONObject("exception");
                        exception = exceptionJson.getString("message");
                    }
                    ZXBusSettingEvent settingEvent = new ZXBusSettingEvent(status, message, exception);
                    EventBus.getDefault().post(settingEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the saved notice and bus-count settings for a token and posts them in a
     * ZXBusSettingEvent. A missing data object or field, even with a non-zero status, is a parse
     * failure and is posted as status -1 with null texts. A transport failure posts nothing.
     */
    public static void queryUserSetting(String userToken) {
        if (ZXBusUtil.isEmptyOrNullString(userToken)) {
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        String url = HOST + "/api/query_user_setting";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("token", userToken);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    int status = jsonObject.getInt("status");
                    String exception = "";
                    if (status != 0) {
                        JSONObject exceptionJson = jsonObject.getJSONObject("exception");
                        exception = exceptionJson.getString("message");
                    }
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    int busNotic = dataJson.getInt("bus_notice");
                    int showBusCount = dataJson.getInt("show_bus_count");
                    ZXBusSettingEvent settingEvent = new ZXBusSettingEvent(status, message, exception);
                    settingEvent.setBusNotic(busNotic);
                    settingEvent.setShowBusCount(showBusCount);
                    EventBus.getDefault().post(settingEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new ZXBusSettingEvent(-1, null, null));
                }
            }
        });

    }

    /**
     * 查询公交路线
     *
     * @param roadName            路线名称
     * @param cityName            城市名称
     * @param originatingStation  起点名称
     * @param terminalStation     终点名称
     */
    public static void getBusRoadInfo(String roadName, String cityName, String originatingStation, String terminalStation) {
        // Road and city names are required. Without them the call returns with no request and no
        // event.
        if (ZXBusUtil.isEmptyOrNullString(roadName)||ZXBusUtil.isEmptyOrNullString(cityName)) {
            return;
        }
        // Empty or null station names are sent as empty strings rather than left out.
        String originatingStationName = ZXBusUtil.isEmptyOrNullString(originatingStation) ? "" : originatingStation;

        String terminalStationName = ZXBusUtil.isEmptyOrNullString(terminalStation) ? "" : terminalStation;

        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/query_road";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("roadName", roadName);
        // The city name goes through ZXBusUtil.converCityName before sending, so callers pass the
        // raw name.
        rp.add("cityName", ZXBusUtil.converCityName(cityName));
        rp.add("originatingStation", originatingStationName);
        rp.add("terminalStation", terminalStationName);
        Log.d("请求路线", "路线名称" + roadName);
        // Uses the shared static handler, which posts the ZXBusGetRoadEvent. Because the client is
        // synchronous, that event is posted before this method returns.
        client.post(url, rp, handler);
    }

    /**
     * 请求公交车GPS信息
     * @param roadId        路线id
     * @param direction     路线方向
     */
    public static void queryBusGPS(int roadId,int direction,double latitude,double longitude) {
        // Blocking query of live bus positions for one road and direction, with a 20 second
        // timeout. The data array is turned into models by JSONHandlerUtil.parseBusGPSModels and
        // posted in ZXBusGetBusGPSEvent.
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/query_bus";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("roadId",roadId+"");
        rp.add("direction",direction+"");
        Log.d("请求GPS","路线Id："+roadId+" 方向："+direction);
        client.setTimeout(20000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                // Built up front with status 1, a null list and a user-facing fallback text, so
                // the catch below can post it when parsing fails. onFailure builds the same
                // fallback.
                ZXBusGetBusGPSEvent getBusGPSEvent = new ZXBusGetBusGPSEvent(1,"","亲，这条路线上的车全部失联了 o(︶︿︶)o",null);
                try {
                    System.out.println("公交GPS信息："+result);
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    int status = jsonObject.getInt("status");
                    String exception = "";
                    // For a non-zero status only the exception text is read. getBusGPSEvent keeps
                    // its fallback value, so the event posted is the status-1 fallback.
                    if (status != 0) {
                        JSONObject exceptionJson = jsonObject.getJSONObject("exception");
                        exception = exceptionJson.getString("message");
                    } else {
                        JSONArray list = jsonObject.getJSONArray("data");
                        if (list == null) {
                            getBusGPSEvent = new ZXBusGetBusGPSEvent(status, message, exception, null);
                        } else {
                            // The array is turned back into text for the parser. A present but
                            // empty array gives whatever list the parser builds from "[]".
                            List<ZXBusGPSModel> busGPSModelList = JSONHandlerUtil.parseBusGPSModels(list.toString());
                            getBusGPSEvent = new ZXBusGetBusGPSEvent(status, message, exception, busGPSModelList);
                        }
                    }
                    EventBus.getDefault().post(getBusGPSEvent);

                } catch (JSONException e) {
                    EventBus.getDefault().post(getBusGPSEvent);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusGetBusGPSEvent getBusGPSEvent = new ZXBusGetBusGPSEvent(1,"","亲，这条路线上的车全部失联了 o(︶︿︶)o",null);
                EventBus.getDefault().post(getBusGPSEvent);
            }
        });
    }


    /**
     * Blocking query of query_bus_position by road and city id, with a 5 second timeout. Unlike
     * queryBusGPS, a non-zero status posts the server's status and exception text. Transport and
     * parse failures only log and post nothing.
     */
    public static void queryBusGPSInfo(int roadId,String cityId) {
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/query_bus_position";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("roadId",roadId+"");
		rp.add("cityId", cityId);
        Log.d("请求GPS", roadId + "");
        client.setTimeout(5000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("请求失败","链接失败！");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    System.out.println("公交GPS信息："+result);
                    ZXBusGetBusGPSEvent getBusGPSEvent = null;
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    int status = jsonObject.getInt("status");
                    String exception = "";
                    if (status != 0) {
                        JSONObject exceptionJson = jsonObject.getJSONObject("exception");
                        exception = exceptionJson.getString("message");
                        getBusGPSEvent = new ZXBusGetBusGPSEvent(status, message, exception, null);
                    } else {
                        JSONArray list = jsonObject.getJSONArray("data");
                        if (list == null) {
                            getBusGPSEvent = new ZXBusGetBusGPSEvent(status, message, exception, null);
                        } else {
                            List<ZXBusGPSModel> busGPSModelList = JSONHandlerUtil.parseBusGPSModels(list.toString());
                            getBusGPSEvent = new ZXBusGetBusGPSEvent(status, message, exception, busGPSModelList);
                        }
                    }
                    EventBus.getDefault().post(getBusGPSEvent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
  
    
    /**
     * 获取某一个路线上的实时GPS信息
     * @param roadId
     */
    public static void getBusGPSInfoList(int roadId){
    	// Blocking query of every bus on one road, with a 20 second timeout. Each entry is parsed
    	// by hand rather than through JSONHandlerUtil, so its coordinates can be converted before
    	// they are stored.
    	SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/query_buses_gps_by_road_id";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("roadId",roadId+"");
        Log.d("请求GPS", roadId + "");
        client.setTimeout(20000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("请求失败","链接失败！");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    System.out.println("公交GPS信息："+result);
                    ZXBusGetBusGPSEvent getBusGPSEvent = null;
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    int status = jsonObject.getInt("status");
                    String exception = "";
                    if (status != 0) {
                        JSONObject exceptionJson = jsonObject.getJSONObject("exception");
                        exception = exceptionJson.getString("message");
                        getBusGPSEvent = new ZXBusGetBusGPSEvent(status, message, exception, null);
                    } else {
                        JSONArray list = jsonObject.getJSONArray("data");
                        if (list != null) {
                        	List<ZXBusGPSModel> busGPSModelList=new ArrayList<>();
                            for(int i=0;i<list.length();i++){
                            	JSONObject busJson=list.getJSONObject(i);
                            	// The model id is left empty; each bus is identified by its busno.
                            	String id="";
                            	String busId=busJson.getString("busno");
                            	// This roadId comes from each entry and shadows the parameter.
                            	int roadId=busJson.getInt("roadId");
                            	double latitude=busJson.getDouble("latitude");
                            	double longitude=busJson.getDouble("longitude");
                                //转换为地图上显示用的经纬度
                             	LatLng  latLng=EvilTransformUtil.transform(latitude,longitude);
                            	String updateTime=busJson.getString("updateTime");
                            	// Only the converted coordinates go into the model; the raw
                            	// latitude and longitude are not kept.
                            	ZXBusGPSModel busGPSModel=new ZXBusGPSModel(id, busId, roadId, latLng.latitude, latLng.longitude, updateTime);
                            	busGPSModelList.add(busGPSModel);
                            }
                            getBusGPSEvent = new ZXBusGetBusGPSEvent(status, message, exception,busGPSModelList);
                        } else {
                            getBusGPSEvent = new ZXBusGetBusGPSEvent(status, message, exception, null);
                        }
                    }
                    // Posted for both success and non-zero status. A parse error only prints the
                    // trace, so no event is sent in that case.
                    EventBus.getDefault().post(getBusGPSEvent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    	
    }

    /**
     * 模糊搜索公交路线
     *
     * @param lineName  路线名称
     * @param cityName  城市名称
     */
    public static void queryRoads(String lineName, String cityName, String cityId) {
        // Logged before the check below, so the line appears even when the call returns early.
        Log.e("向智行服务器请求路线","路线名：" + lineName + "城市名：" + cityName);
        if (ZXBusUtil.isEmptyOrNullString(lineName) || ZXBusUtil.isEmptyOrNullString(cityName)) {
            return;
        }

        SyncHttpClient client = new SyncHttpClient();
        // The city id is both a path segment and a form field. With cityId "12", for example, the
        // request goes to HOST + "/12/api/query_roads".
        String url = HOST + "/" + cityId + "/api/query_roads";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("roadName", lineName);
        rp.add("cityName", ZXBusUtil.converCityName(cityName));
		rp.add("cityId", cityId);
        client.setTimeout(10000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("链接失败","链接失败");
                ZXBusGetRoadsEvent event = new ZXBusGetRoadsEvent(1,null,"");
                EventBus.getDefault().post(event);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                System.out.println(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Starts as an empty list, so a non-zero status posts an empty list rather
                    // than null. Null is posted only on transport and parse failures.
                    List<ZXBusRoadModel> roadModels = new ArrayList<ZXBusRoadModel>();
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        roadModels = JSONHandlerUtil.parseBusRoadModels(dataArray.toString());
                    }
                    Log.d("解析出来的路线条数",roadModels.size()+"");
                    ZXBusGetRoadsEvent event = new ZXBusGetRoadsEvent(status, roadModels, "");
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    ZXBusGetRoadsEvent event = new ZXBusGetRoadsEvent(1,null,"");
                    EventBus.getDefault().post(event);
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 根据公交路线ID查询公交路线信息
     * @param roadId    公交路线ID
     */
    public static void queryRoadByID(final int roadId) {
        // Blocking lookup of one road's full line data by id, with a 10 second timeout.
        Log.d("向智行服务器请求路线","路线名ID：" + roadId);
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/query_road_by_id";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("id", roadId+"");
        client.setTimeout(10000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusQueryBusLineEvent event = new ZXBusQueryBusLineEvent(1,"",null);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                System.out.println(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // An empty BusLineModel is posted for a non-zero status; null is posted only
                    // on failure.
                    BusLineModel lineModel =  new BusLineModel();
                    if (status == 0) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        lineModel = JSONHandlerUtil.parseBusLineModelFromServer(dataObject.toString());
                    }
                    ZXBusQueryBusLineEvent event = new ZXBusQueryBusLineEvent(status,"",lineModel);
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    ZXBusQueryBusLineEvent event = new ZXBusQueryBusLineEvent(1,"",null);
                    EventBus.getDefault().post(event);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询所有站点信息
     */
    public static void queryAllStations(){
        // Blocking download of all station records, with no timeout set, so the client default
        // applies. A transport failure or a parse error only logs, and no event is posted then.
        Log.e("获取所有站点", "请求站点信息");
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/query_all_station";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("查询所有站点信息","获取失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("查询所有站点信息",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // The value is discarded, but getString still throws when the key is absent,
                    // which sends such a reply to the catch without an event.
                    jsonObject.getString("message");
                    ZXBusGetStationsEvent event = new ZXBusGetStationsEvent();
                    event.setStatus(status);
                    if(status == 0) {
                        JSONArray dataObject = jsonObject.getJSONArray("data");
                        if(dataObject != null) {
                            List<BusStationModel> busStationModels = JSONHandlerUtil.parseStationInfo(dataObject.toString());
                            event.setStationModelList(busStationModels);
                        }
                    }
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据stationID返回经过该站点的所有公交路线
     * @param stationId     站点Id
     */
    public static void queryRoadsByStationId(String stationId, final String cityId) {
        // A missing station id returns with no request and no event. Otherwise the reply follows
        // the queryRoads pattern in ZXBusGetRoadsEvent: an empty list for a non-zero status and
        // null on failure.
        if(ZXBusUtil.isEmptyOrNullString(stationId)) {
            return;
        }
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/" + cityId + "/api/query_roads_by_station_id";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("id",stationId+"");
		rp.add("cityId", cityId);
        client.setTimeout(20000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("请求失败","");
                ZXBusGetRoadsEvent event = new ZXBusGetRoadsEvent(1,null,"");
                EventBus.getDefault().post(event);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("zxbuslog","经过站点的路线："+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    List<ZXBusRoadModel> roadModels = new ArrayList<ZXBusRoadModel>();
                    if (status == 0) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        roadModels = JSONHandlerUtil.parseBusRoadModels(dataArray.toString());
                    }
                    ZXBusGetRoadsEvent event = new ZXBusGetRoadsEvent(status, roadModels, "");
                    EventBus.getDefault().post(event);

                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusGetRoadsEvent event = new ZXBusGetRoadsEvent(1,null,"");
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * 公交路线规划结果
     * @param startPoint     起点
     * @param endPoint       终点
     * @param cityId         城市Id
     * @param busMode        公交路线规划模式
     */
    public static void quaryBusRoutePlan(LatLonPoint startPoint, LatLonPoint endPoint, final int cityId, final int busMode) {
        // Blocking request for transit schemes between two points in one city, with a 10 second
        // timeout. busMode is sent as sortType, and cityId appears in the path, in the form and in
        // the parser call.
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/" + cityId + "/api/query_bus_scheme";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("srcLatitude",startPoint.getLatitude()+"");
        rp.add("srcLongitude",startPoint.getLongitude()+"");
        rp.add("desLatitude",endPoint.getLatitude()+"");
        rp.add("desLongitude",endPoint.getLongitude()+"");
        rp.add("cityId",cityId+"");
        rp.add("sortType",busMode+"");
        Log.e("路径规划","起点纬度" +startPoint+"，终点经度："+endPoint+"，cityId："+cityId);
        client.setTimeout(10000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("请求失败","");
                ZXBusRouteResultEvent routeResultEvent = new ZXBusRouteResultEvent();
                // Failure posts status 1 with a null plan list, the same values used by the catch
                // below.
                routeResultEvent.setStatus(1);
                routeResultEvent.setBusRoutePlans(null);
                EventBus.getDefault().post(routeResultEvent);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                System.out.println(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    List<BusRoutePlanModel> busRoutePlanModels = new ArrayList<BusRoutePlanModel>();
                    if (status == 0) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // cityId is handed to the parser along with the raw array text.
                        busRoutePlanModels = JSONHandlerUtil.parseBusRoutePlanModels(dataArray.toString(), cityId);
                    }
                    ZXBusRouteResultEvent routeResultEvent = new ZXBusRouteResultEvent();
                    routeResultEvent.setStatus(status);
                    routeResultEvent.setBusRoutePlans(busRoutePlanModels);
                    EventBus.getDefault().post(routeResultEvent);

                } catch (JSONException e) {
                    Log.e("异常错误",e.toString());
                    e.printStackTrace();
                    ZXBusRouteResultEvent routeResultEvent = new ZXBusRouteResultEvent();
                    routeResultEvent.setStatus(1);
                    routeResultEvent.setBusRoutePlans(null);
                    EventBus.getDefault().post(routeResultEvent);
                }
            }
        });
    }


    /**
     * Reads the guideRed flag for a user and stores it in the showMessage preference as 0 or 1.
     * Any other value, a non-zero status or a failure leaves the preference unchanged, and no
     * event is posted.
     */
    public static void updateinfo(String userId) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = HOST + "/api/query_guideRed";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId", userId);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String result) {
                try {
                    JSONObject mjo = new JSONObject(result);
                    String exception = "";
                    // status is read here, before the has() check below, so a reply without status
                    // already fails at this line.
                    if(mjo.getInt("status") != 0) {
                        JSONObject exceptionJson = mjo.getJSONObject("exception");
                        exception = exceptionJson.getString("message");
                    }
                    if(mjo.has("status")) {
                        if (mjo.getInt("status") == 0) {
                            JSONObject jdata = mjo.getJSONObject("data");
                            String red = jdata.getString("guideRed");
                            if (red.equals("0")) {
                                SharedPreferencesUtil.set("showMessage", 0);
                            } else if (red.equals("1")) {
                                SharedPreferencesUtil.set("showMessage", 1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提交用户GPS信息
     * @param url         自定义地址
     * @param userId
     * @param latitude
     * @param longitude
     * @param speed
     * @param cityName
     */
    public static void commitUserGPSInfo(final String url, String userId, double latitude, double longitude, double speed, String cityName) {
        // Blocking upload of the user's position and speed. An empty url selects HOST +
        // "/api/update_user_gps"; otherwise the given address is used as is. The outcome is only
        // logged.
        SyncHttpClient client = new SyncHttpClient();
        String requestUrl = ZXBusUtil.isEmptyOrNullString(url) ? HOST + "/api/update_user_gps" : url;
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId",userId);
        rp.add("longitude",longitude+"");
        rp.add("latitude",latitude+"");
        rp.add("speed",speed+"");
        client.setTimeout(30000);
        client.post(requestUrl, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("提交用户GPS","失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("提交用户GPS",result);
            }
        });
    }

    /**
     * 更新启动图片
     */
    public static void updateWelcomImage(String lastTimeStr){
        String url = HOST + "/upload/need_welcome_picture";
        // The URL is built before this guard, but nothing is sent when lastTimeStr is empty.
        if(ZXBusUtil.isEmptyOrNullString(lastTimeStr)) return;
        AsyncHttpClient client = new AsyncHttpClient();
        // Plain RequestParams without the base parameters, so lastTime is the only field sent.
        RequestParams rp = new RequestParams();
        rp.put("lastTime", lastTimeStr);
        client.setTimeout(30000);
        // JsonHttpResponseHandler parses the body itself and hands over a JSONObject, so this
        // callback does no string parsing.
        client.post(url, rp, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					int status = response.getInt("status");
					// A non-zero status returns silently and leaves the stored picture settings
					// untouched.
					if(status != 0) return;
					JSONObject jstatus = response.getJSONObject("data");
					// This reply uses the key code rather than returnCode. Only 0 stores the new
					// picture settings, and all five values are written one after another.
					int returnCode = jstatus.getInt("code");
					if(returnCode == 0) {
						String txtAddress = jstatus.getString("txtAddress");
						int imgWidth = jstatus.getInt("imgWidth");
						int imgHeight = jstatus.getInt("imgHeight");
						int imgVersion = jstatus.getInt("imgVersion");
						String fullImgAddress = jstatus.getString("fullImgAddress");

						SharedPreferencesUtil.set("txtAddress", txtAddress);//跳转页面地址
						SharedPreferencesUtil.set("imgWidth",imgWidth);//图片宽度
						SharedPreferencesUtil.set("imgHeight",imgHeight);//图片高度
						SharedPreferencesUtil.set("imgVersion",imgVersion);//图片版本
						SharedPreferencesUtil.set("fullImgAddress",fullImgAddress);//图片地址	
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
    }
    /**
     * 是否有免费乘坐红包
     * @param userId
     * @param userType
     * @param cityCode
     * @param equipmentId
     */
    public static void haveRedPack(String userId,int userType,String cityCode,String equipmentId){
        // Both the city code and the equipment id are required; otherwise there is no request and
        // no event.
        if(ZXBusUtil.isEmptyOrNullString(cityCode) || ZXBusUtil.isEmptyOrNullString(equipmentId)) return;
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/have_red_pack";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId",userId);
        rp.add("userType",userType+"");
        rp.add("cityCode", cityCode);
        rp.add("equipmentId", equipmentId);
        client.setTimeout(5000);
        Log.e("zxbuslog", " 设备号" + equipmentId );
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("zxbuslog", "连接不到服务器");
                // Failure reports every code field as 1, with no red pack model.
                ZXBusHaveRedPackEvent event = new ZXBusHaveRedPackEvent(1, 1, null, 1, 1);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("zxbuslog","检测是否有免费公交活动"+result);
                // The defaults of 1 are overwritten field by field, so a parse error keeps
                // whatever was read before it. For example, a reply lacking redPack posts the real
                // status and returnCode, a null model, and isBind and isWriteAge still at 1.
                int status = 1;
                int returnCode = 1;
                int isBind  = 1;
                int isWriteAge = 1;
                ZXBusRedPackModel redPackModel = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    returnCode = dataObject.getInt("returnCode");
                    JSONObject redPackObject = dataObject.getJSONObject("redPack");
                    redPackModel = JSONHandlerUtil.parseRedPackModel(redPackObject.toString());
                    isBind = dataObject.getInt("isBind");
                    isWriteAge = dataObject.getInt("isWriteAge");
                    Log.e("zxbuslog", "isWriteAge:" + isWriteAge);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZXBusHaveRedPackEvent event = new ZXBusHaveRedPackEvent(status, returnCode, redPackModel, isBind, isWriteAge);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 更新用户生日信息
     * @param userId
     * @param birthday
     * @param openId
     * @param equipmentId
     */
    public static void updateUserBirthday(String userId, String birthday, String openId, String equipmentId) {
        // User id, birthday and open id are required, while equipmentId may be empty. The 5 second
        // timeout keeps the blocking wait short.
        if(ZXBusUtil.isEmptyOrNullString(userId) || ZXBusUtil.isEmptyOrNullString(birthday) || ZXBusUtil.isEmptyOrNullString(openId)) {
            return;
        }
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/update_birthday";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId", userId);
        rp.add("birthday", birthday);
        rp.add("openId", openId);
        rp.add("equipmentId", equipmentId);
        client.setTimeout(5000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusUpdateBirthdayEvent event = new ZXBusUpdateBirthdayEvent(1, 1);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                int status = 1;
                int returnCode = 1;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    // returnCode is read only for status 0. Any other status is posted with
                    // returnCode 1.
                    if(status == 0) {
                        returnCode = jsonObject.getJSONObject("data").getInt("returnCode");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZXBusUpdateBirthdayEvent event = new ZXBusUpdateBirthdayEvent(status, returnCode);
                EventBus.getDefault().post(event);
            }
        });

    }

    /**
     * 领取免费乘坐套餐
     * @param userId
     * @param redPackId
     * @param equipmentId
     */
    public static void receiveFreeBusPare(String userId, final String redPackId, String equipmentId){
        // All three ids must be present, or the call returns with no request and no event.
        if(ZXBusUtil.isEmptyOrNullString(userId) || ZXBusUtil.isEmptyOrNullString(equipmentId) || ZXBusUtil.isEmptyOrNullString(redPackId)) return;
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/receive_red_pack";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId",userId);
        rp.add("redPackId", redPackId);
        rp.add("equipmentId", equipmentId);
        client.setTimeout(10000);
        Log.e("zxbuslog", "userId:" + userId + ", redPackId:" + redPackId + ",equipmentId:" + equipmentId);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure uses the two-argument event constructor, unlike the six-argument one on
                // success.
                ZXBusReceiveRedPackEvent event = new ZXBusReceiveRedPackEvent(1, 1);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                int status = 1;
                int returnCode = 1;
                int isBind = 1;
                // Starts as the requested id; a non-null redPackId in the reply replaces it.
                String redPackId1 = redPackId;
                int isWriteAge = 1;
                Log.e("zxbuslog", "领取红包结果：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    returnCode = dataObject.getInt("returnCode");
                    if(!dataObject.isNull("redPackId")) {
                        redPackId1 = dataObject.getString("redPackId");
                    }
                    if (!dataObject.isNull("isBind")) {
                        isBind = dataObject.getInt("isBind");
                    }
                    if (!dataObject.isNull("isWriteAge")) {
                        isWriteAge = dataObject.getInt("isWriteAge");
                    }
                    // The local red pack record is updated with 1 only for code 0 and a non-empty
                    // id. This happens before the event goes out, so subscribers read the updated
                    // database.
                    if(returnCode == 0 && !ZXBusUtil.isEmptyOrNullString(redPackId1)) {
                        ZXBusAfinalDbUtil.updateRedPack(redPackId1, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posted after the try block, so it also goes out after a parse error, carrying
                // whatever values were read by then; the last argument is always 0.
                ZXBusReceiveRedPackEvent event2 = new ZXBusReceiveRedPackEvent(status, returnCode, redPackId1, isBind, isWriteAge, 0);
                EventBus.getDefault().post(event2);
            }
        });
    }

    /**
     * 获取活动配置信息
     * @param userId
     * @param clientId
     * @param equipmentId
     */
    public static void getActivityProperties(String userId,String clientId,String equipmentId){
        // The user id and client id are required; otherwise the call returns silently.
        if(ZXBusUtil.isEmptyOrNullString(userId) || ZXBusUtil.isEmptyOrNullString(clientId)) return;
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/get_activities_properties";
        String clientVer = ZXBusUtil.getVersionCode();
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId",userId);
        rp.add("sysType","0");
        rp.add("clientId", clientId);
        rp.add("clientVer",clientVer);
        rp.add("equipmentId",equipmentId);
        Log.e("zxbuslog",userId + " 版本号：" + clientVer +"umeng" + clientId + " ,设备号：" + equipmentId);
        client.setTimeout(10000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusGetActivityPropertiesEvent event = new ZXBusGetActivityPropertiesEvent(1, 0, null);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("zxbuslog", "配置文件" + result);
                int androidRedPack = 0;
                List<String> cityCodes = new ArrayList<String>();
                try {
                    JSONObject dataObject = new JSONObject(result);
                    // returnCode is read from the top level of the reply, not from a data object
                    // as in most other handlers here.
                    int returnCode = dataObject.getInt("returnCode");
                    if(returnCode == 0) {
                        JSONObject actObject = dataObject.getJSONObject("activ");
                        androidRedPack = actObject.getInt("androidRedPack");
                        String cityCodesStr = actObject.getString("redPackCity");
                        int timeout = actObject.getInt("ht");//呼叫超时时间
                        ZXBusPreferences preferences = new ZXBusPreferences(ZXBusApplication.getInstance());
                        // ht is multiplied by 1000 before saving; for example, 30 is stored as
                        // 30000.
                        preferences.saveCallTimeOut(timeout * 1000);
                        // The redPackCity text is split into codes by ZXBusUtil.parseCityCodes.
                        // Non-zero codes keep the empty list and androidRedPack 0.
                        cityCodes = ZXBusUtil.parseCityCodes(cityCodesStr);
                    }

                    ZXBusGetActivityPropertiesEvent event = new ZXBusGetActivityPropertiesEvent(returnCode,androidRedPack,cityCodes);
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZXBusGetActivityPropertiesEvent event = new ZXBusGetActivityPropertiesEvent(1, 0, null);
                    EventBus.getDefault().post(event);
                }
            }
        });

    }

    /**
     * Blocking GET to the external user-info endpoint with the access token and open id. Unlike
     * the other calls, it does not use HOST or the base parameters, and it waits up to 60 seconds.
     */
    public static void getUninonId(String access_token,String openId){
        if(ZXBusUtil.isEmptyOrNullString(openId) || ZXBusUtil.isEmptyOrNullString(access_token)) return;
        Log.e("zxbuslog","get unionId:openId:" + openId);
        SyncHttpClient client = new SyncHttpClient();
        client.setTimeout(60000);
        String url = "https://api.weixin.qq.com/sns/userinfo";
        RequestParams rp = new RequestParams();
        rp.add("access_token", access_token);
        rp.add("openid", openId);
        client.get(url,rp,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                EventBus.getDefault().post(new ZXBusGetUnionIdEvent(0,0,""));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("zxbuslog",result);
                String unionId = "";
                try {
                    JSONObject dataObject = new JSONObject(result);
                    // A reply without unionid throws here, which skips the preference write; the
                    // event then carries an empty id.
                    unionId = dataObject.getString("unionid");
                    if(ZXBusUtil.isEmptyOrNullString(unionId)){
                        unionId = "";
                    }
                    ZXBusPreferences preferences = new ZXBusPreferences(ZXBusApplication.getInstance());
                    preferences.setUnionId(unionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both status fields are 0 on every path, so subscribers can only judge the result
                // by whether unionId is empty.
                EventBus.getDefault().post(new ZXBusGetUnionIdEvent(0,0,unionId));
            }
        });
    }

    /**
     * Blocking call to update_share for the user with a 10 second timeout. The reply is only
     * logged and no event is posted.
     */
    public static void updateUserShare(String userId){
        if(ZXBusUtil.isEmptyOrNullString(userId)) return;
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/update_share";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId",userId);
        client.setTimeout(10000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("分享结果",result);
            }
        });
    }

    /**
     * 查询开通城市信息
     */
    public static void queryOpenCities(){
        // Blocking fetch of the open cities, parsed by JSONHandlerUtil.parseOpenCityModels, with a
        // 10 second timeout.
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/query_open_city";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        client.setTimeout(10000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("连接失败","请求失败");
                ZXBusGetOpenCityEvent event = new ZXBusGetOpenCityEvent(1,null);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("开通城市",result);
                // status starts at 1 and the list starts empty. A reply with status but no data
                // array posts the server status with an empty list.
                int status = 1;
                List<ZXBusCityModel> openCityModels = new ArrayList<ZXBusCityModel>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    openCityModels = JSONHandlerUtil.parseOpenCityModels(jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZXBusGetOpenCityEvent event = new ZXBusGetOpenCityEvent(status,openCityModels);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 查询附近站点信息
     * @param latitude
     * @param longitude
     * @param cityId
     */
    public static void queryStationByRange(double latitude, double longitude, int cityId) {
        // Blocking search for stations around a point in one city, with cityId in both the path
        // and the form. Failures and parse errors both post status 1, returnCode 1 and a null
        // list.
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/"+ cityId +"/api/query_station_by_range";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("longitude", longitude+"");
        rp.add("latitude", latitude+"");
        rp.add("cityId", cityId+"");
        client.setTimeout(10000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                EventBus.getDefault().post(new ZXBusRangeStationEvent(1, 1,null));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("附近站点", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    int returnCode = dataObject.getInt("returnCode");
                    // rList is required whatever returnCode says; without it the reply counts as a
                    // parse failure.
                    JSONArray stationArray = dataObject.getJSONArray("rList");
                    List<BusStationModel> busStationModels = JSONHandlerUtil.parseStationInfo(stationArray.toString());
                    EventBus.getDefault().post(new ZXBusRangeStationEvent(status, returnCode,busStationModels));
                } catch (JSONException e) {
                    EventBus.getDefault().post(new ZXBusRangeStationEvent(1, 1,null));
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 根据公交路线ID查询公交路线信息
     * @param roadId    公交路线ID
     */
    public static void queryRoadPointById(final int roadId, final int version, final String cityId) {
        // Blocking fetch of one road's line data for a city, sending the version the client
        // already holds, with a 60 second timeout.
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/"+ cityId +"/api/query_road_point_by_id";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("id", roadId+"");
        rp.add("cityId",cityId);
        rp.add("version", version+"");
        client.setTimeout(60000);
        Log.e("zxbuslog", "id:" + roadId + ",cityId:" + cityId + ",versio:" + version);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("zxbuslog", "查询路线返回结果：" + responseString);
                // This event uses the integer returnCode constructor; the earlier road query
                // passes a message string instead.
                ZXBusQueryBusLineEvent event = new ZXBusQueryBusLineEvent(1,1,null);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("zxbuslog", "查询路线返回结果：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    BusLineModel lineModel =  new BusLineModel();
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    int returnCode = dataObject.getInt("returnCode");
                    // Only code 0 brings a new rModel, and the version from data is then stamped
                    // onto the parsed model. Other codes post an empty BusLineModel.
                    if (returnCode == 0) {
                        int version = dataObject.getInt("version");
                        JSONObject roadObject = dataObject.getJSONObject("rModel");
                        lineModel = JSONHandlerUtil.parseBusLineModelFromServer(roadObject.toString());
                        lineModel.setVersion(version);
                    }
                    ZXBusQueryBusLineEvent event = new ZXBusQueryBusLineEvent(status,returnCode,lineModel);
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    ZXBusQueryBusLineEvent event = new ZXBusQueryBusLineEvent(1,1,null);
                    EventBus.getDefault().post(event);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 是否更新站点
     * @param cityId
     * @param version
     */
    public static void needAllCityStations(final int cityId,int version) {
        // Asks whether the city's station file is newer than version. On code 0 the event carries
        // the download address HOST + "/upload/download_station_file" and the new version;
        // otherwise it carries an empty address and version 0. Transport and parse failures post
        // nothing.
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/need_all_city_station";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("cityId", cityId + "");
        rp.add("version", version + "");
        client.setTimeout(10000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("是否更新站点", result);
                // These local url and version variables shadow the method's own names.
                String url = "";
                int version = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    int returnCode = dataObject.getInt("returnCode");
                    if(returnCode == 0){
                        url = HOST + "/upload/download_station_file";
                        version = dataObject.getInt("version");
                    }
                    ZXBusUpdateStationEvent event = new ZXBusUpdateStationEvent(status, returnCode,url,version);
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询全部路线位置信息
     * @param sRoadModels
     * @param stationId
     * @param cityId
     * @param type
     *
     */
    public static  void queryBusPosInfo(List<ZXBusSimpleRoadModel> sRoadModels, String stationId, String cityId, int type) {
        // A null or empty station id is sent as an empty string.
        if (ZXBusUtil.isEmptyOrNullString(stationId)) {
            stationId = "";
        }
        SyncHttpClient client = new SyncHttpClient();

        String url = HOST + "/"+ cityId +"/api/query_bus_pos";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        // JSONHandlerUtil.createSimpleRoadInfo serializes the road list to JSON, which is sent as
        // the json field. The log below serializes it a second time.
        rp.add("json", JSONHandlerUtil.createSimpleRoadInfo(sRoadModels));
        rp.add("stationId", stationId);
        rp.add("type", type + "");
        client.setTimeout(5000);
        Log.e("请求路线GPS参数","" + JSONHandlerUtil.createSimpleRoadInfo(sRoadModels) +"," +stationId + " ," +type);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("返回公交车信息", result);
                // status is fixed at 0. The body goes to parseBusPositionModel whole, without any
                // status field being read, and an empty body yields an empty list.
                int status = 0;
                List<BusPosModel> busPosModels = new ArrayList<>();
                if(!ZXBusUtil.isEmptyOrNullString(result)){
                    busPosModels = JSONHandlerUtil.parseBusPositionModel(result);
                }

                EventBus.getDefault().post(new ZXBusGetBusPosEvent(status, busPosModels));
            }
        });
    }


    /**
     * 查询提醒信息的路线位置信息
     * @param sRoadModels
     * @param stationId
     * @param cityId
     * @param type
     */
    public static void getRemindBusPosInfo(List<ZXBusSimpleRoadModel> sRoadModels, String stationId, String cityId, int type) {
        // Same request as queryBusPosInfo. The result goes out as ZXBusGetRemindInfoEvent, so it
        // reaches a different set of subscribers than ZXBusGetBusPosEvent.
        String stationIdValue = ZXBusUtil.isEmptyOrNullString(stationId) ? "" : stationId;

        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/"+ cityId +"/api/query_bus_pos";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("json", JSONHandlerUtil.createSimpleRoadInfo(sRoadModels));
        rp.add("stationId", stationIdValue);
        rp.add("type", type + "");
        client.setTimeout(5000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("返回公交车信息", result);
                int status = 0;
                List<BusPosModel> busPosModels = new ArrayList<BusPosModel>();
                if(!ZXBusUtil.isEmptyOrNullString(result)){
                    busPosModels = JSONHandlerUtil.parseBusPositionModel(result);
                }
                EventBus.getDefault().post(new ZXBusGetRemindInfoEvent(status,busPosModels));
            }
        });
    }
    
    
    

    /**
     * 是否要更新支持城市
     * @param version
     */
    public static void needOpenCities(int version) {
        // Same version check as needAllCityStations, but for the open-city file at HOST +
        // "/upload/download_open_city_file".
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/need_open_city";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("version",version+"");
        client.setTimeout(10000);
        Log.e("是否更新城市",version+"");
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("是否更新城市","连接服务器失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("是否更新城市",result);
                String url = "";
                int version = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    int returnCode = dataObject.getInt("returnCode");
                    if(returnCode == 0){
                        url = HOST + "/upload/download_open_city_file";
                        version = dataObject.getInt("version");
                    }
                    ZXBusUpdateCityEvent event = new ZXBusUpdateCityEvent(status, returnCode,url,version);
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新微信绑定信息
     * @param userId
     * @param unionId
     * @param equipmentId
     */
    public static void updateWeixinPayBind(String userId, String unionId, String equipmentId) {
        // Blocking request that binds the union id to the user and device. status and returnCode
        // default to 1, so a parse error posts 1 for whichever of them was not read.
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/update_weixin_pay_bind";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId", userId);
        rp.add("unionId", unionId);
        rp.add("equipmentId", equipmentId);
        client.setTimeout(10000);
        Log.e("zxbuslog", "userId:" + userId + ",unionId:" + unionId + ",equipmentId:" + equipmentId);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusBindWXEvent event = new ZXBusBindWXEvent(1, 1);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("zxbuslog", "绑定微信结果" + result);
                int status = 1;
                int returnCode = 1;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    returnCode = jsonObject.getJSONObject("data").getInt("returnCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZXBusBindWXEvent event = new ZXBusBindWXEvent(status,returnCode);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 校验是否有效
     * @param userId
     * @param redPackId
     */
    public static void checkRedPack(String userId, String redPackId) {
        // Blocking validity check for one red pack, with a 60 second timeout. Failure posts 1, 1,
        // 1 and a red pack status of 0.
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/check_red_pack";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId", userId);
        rp.add("redPackId", redPackId);
        client.setTimeout(60000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusCheckRedPackEvent event = new ZXBusCheckRedPackEvent(1,1,1,0);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("zxbuslog", "检测红包是否有效"+ result);
                int status = 1;
                int returnCode = 1;
                int isBind = 1;
                int redPackStatus = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    returnCode = dataObject.getInt("returnCode");
                    isBind = dataObject.getInt("isBind");
                    // This status is the red pack's own status inside data, separate from the
                    // top-level status above; it defaults to 0.
                    redPackStatus = dataObject.getInt("status");
                    Log.e("zxbuslog", "返回红包的状态：" + redPackStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZXBusCheckRedPackEvent event = new ZXBusCheckRedPackEvent(status, returnCode,isBind,redPackStatus);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 查询红包
     * @param userId
     * @param orderNo
     */
    public static void queryRedPack(String userId,int orderNo) {
        // Blocking fetch of the user's red packs, with orderNo sent as a decimal string and a 60
        // second timeout.
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/query_red_pack";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId",userId);
        rp.add("orderNo",orderNo+"");
        client.setTimeout(60000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusQueryRedPackEvent event = new ZXBusQueryRedPackEvent(1,1,null);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("zxbuslog", result);
                // status starts at 0 here, unlike 1 in the neighbouring handlers. An unparseable
                // body therefore posts status 0 with returnCode 1 and an empty list.
                int status = 0;
                int returnCode = 1;
                List<ZXBusRedPackModel> redPackModels = new ArrayList<ZXBusRedPackModel>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    returnCode = dataObject.getInt("returnCode");
                    // A missing or null redPackList leaves the list empty rather than null.
                    if(!dataObject.isNull("redPackList")){
                        JSONArray jsonArray = dataObject.getJSONArray("redPackList");
                        redPackModels = JSONHandlerUtil.parseRedPackModels(jsonArray.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new ZXBusQueryRedPackEvent(status, returnCode,redPackModels));
            }
        });
    }

    /**
     * 删除免费乘坐红包
     * @param userId
     * @param redPackIds  免费乘坐红包ID列表
     */
    public static void deleteRedPack(String userId, String redPackIds) {
        // redPackIds is sent as one string under the singular key redPackId. On a parse error, the
        // defaults of 1 remain for any value not yet read.
        SyncHttpClient client = new SyncHttpClient();
        String url = HOST + "/api/del_red_pack";
        RequestParams rp = new RequestParams(Constant.BASE_REQ_PRA);
        rp.add("userId",userId);
        rp.add("redPackId",redPackIds);
        client.setTimeout(60000);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                EventBus.getDefault().post(new ZXBusDeleteRedPackEvent(1,1));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.e("zxbuslog", result);
                int status = 1;
                int returnCode = 1;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    returnCode = jsonObject.getJSONObject("data").getInt("returnCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new ZXBusDeleteRedPackEvent(status, returnCode));
            }
        });
    }
}
