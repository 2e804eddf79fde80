/*
 * Shows a map on which the current user and the friends in the cache manager's share list appear
 * as markers, and runs the request and answer flow for starting location sharing. Once the map has
 * loaded, the launching intent's openCode picks the path: 0 sends a sharing request and shows a
 * calling dialog, and 1 shows an incoming-request dialog with a ringtone. Results come back as
 * EventBus events and broadcasts. These update the shared state in ZXBusChatCacheManger, the
 * userMarkers map and the latLngs list used for camera bounds. One Timer drives both the call
 * timeout and a 30-second friend-GPS query.
 */
package com.raltalix.zhixingbus.chat.activity;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.ZXBusBaseActivity;
import com.raltalix.zhixingbus.bus.customview.ZXBusLoadDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusLocationEvent;
import com.raltalix.zhixingbus.app.util.ZXBusLatLngBoundsUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.chat.ZXBusChatCacheManger;
import com.raltalix.zhixingbus.chat.adapter.ZXBusLocationContactAdapter;
import com.raltalix.zhixingbus.chat.cache.ZXBusChatMessageMemoryCache;
import com.raltalix.zhixingbus.chat.customview.ZXBusGridView;
import com.raltalix.zhixingbus.chat.event.ZXBusApplyLocationEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusChatSendMessageEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusDeleteShareLocationClickEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusExitLocationEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusHangUpLocationEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusLocationQueryFriendsGpsEvent;
import com.raltalix.zhixingbus.chat.event.ZXBusReplyLocationEvent;
import com.raltalix.zhixingbus.chat.model.ZXBusChatMessage;
import com.raltalix.zhixingbus.chat.model.ZXBusChatSessionModel;
import com.raltalix.zhixingbus.chat.model.ZXBusFriendModel;
import com.raltalix.zhixingbus.chat.model.ZXBusShareLocationModel;
import com.raltalix.zhixingbus.chat.util.ChatMessageUtil;
import com.raltalix.zhixingbus.app.util.DistanceUtil;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;
import com.raltalix.zhixingbus.chat.util.ZXBusMapMarkerLoadingListenner;
import com.raltalix.zhixingbus.chat.util.ZXBusMapMarkerLodader;
import com.raltalix.zhixingbus.app.util.ZXBusRingtoneUtil;
import com.raltalix.zhixingbus.chat.util.ZXBusUserInfoLoader;
import com.raltalix.zhixingbus.http.ZXBusHttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the map, marker-click, info-window, grid-item and marker-image-loading callbacks
 * itself, so this instance is the listener passed to AMap, the contact grid and
 * ZXBusMapMarkerLodader.
 */
public class ZXBusShareLocationActivity extends ZXBusBaseActivity implements AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, View.OnClickListener, AdapterView.OnItemClickListener,
        AMap.OnCameraChangeListener, AMap.InfoWindowAdapter, ZXBusMapMarkerLoadingListenner,
        AMap.OnMapClickListener {
    // 地图
    private MapView mapView;// 地图控制器
    /**
     * Null until initMap assigns it. initMap only assigns it while it is null, so the map
     * listeners are registered once per activity instance.
     */
    private AMap aMap;// 地图实例
    private UiSettings mMapUiSettings;// 地图控件

    // 联系人列表
    private List<ZXBusChatMessageMemoryCache> shareCaches;
    /**
     * Bound to btn_location_sendmsg. Clicking it opens the message dialog through onClick, not a
     * route search.
     */
    private ImageButton searchRouteBtn;
    private ImageButton locationBtn;//定位
    private ImageButton searchBusLine;//搜索公交按钮
    /**
     * Its width and column count are recomputed from the number of shares in
     * notifyShareContactView, so the grid grows sideways by one cell per share.
     */
    private ZXBusGridView contactGview;
    private ZXBusLocationContactAdapter contactAdapter;
    private ZXBusApplication application;
    // marks
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * Keyed by user id. addUserMarker adds to this map and appends to latLngs, updateLatLngs
     * rebuilds latLngs from these markers' positions, and zoom fits the camera to latLngs. Each
     * marker's title is also its user id, which the loader callbacks compare with mUserId.
     */
    private Map<String, Marker> userMarkers = new HashMap<>();//存储当前marker对象
    /**
     * Set once in initMyUserData. It is sent with apply and reply requests, used as the own marker
     * position, and is the origin of every distance shown on friend markers.
     */
    private LatLng mLatLng;//当前用户位置信息
    private String mNickname; // 当前昵称
    private String mPhotoPath;//当前头像
    private String mUserId;//当前用户ID
    private ZXBusChatCacheManger chatManger = null;
    /**
     * Taken from the cache manager at creation. Its user id and room id address messages sent from
     * this screen, choose the target of the switch-to-chat button and pick the friend bubble
     * hidden on a map tap.
     */
    private ZXBusChatMessageMemoryCache currentChat;//当前会话

    // 消息信息
    private EditText msgEditTexte;
    private String chatMsg;
    /**
     * Bottom dialog that holds msgView. Its dismiss listener hides the keyboard, and hideDecorView
     * checks whether it is showing.
     */
    private ZXBusLoadDialog msgDialog;

    // 加载对话框
    private ZXBusLoadDialog mdialog;
    /**
     * Created in initView and created again for each incoming request in startReceiveDialog. The
     * phone listener pauses and resumes it, and onDestroy releases it.
     */
    private ZXBusRingtoneUtil mRingtone = null;//播放铃声工具类
    /**
     * True from startReceiveDialog until dismissReceiveDialog. It lets the phone listener restart
     * the ringtone when a phone call ends while a request is still waiting.
     */
    private boolean isPlayer;

    /**
     * Outgoing-call dialog content: the cancel button, the called friend's name and the called
     * friend's photo.
     */
    private View callView;
    private Button cancelBtn;
    private TextView callNameView;
    private ImageView callImg;
    private ZXBusLoadDialog callDialog;

    private View closeAllShareView;
    private ZXBusLoadDialog closeAllShareDialog;

    private View closeShareView;
    private TextView closeName;
    private ZXBusLoadDialog closeShareDialog;

    private View msgView;
    /**
     * Shared preferences helper, initialised with this activity in onCreate. It supplies the user
     * id, nickname, photo path, stored GPS, window width and call timeout.
     */
    private ZXBusPreferences preferences;

    /**
     * Daemon Timer (the true argument) shared by the call-timeout task and the GPS query task. Its
     * tasks run on the timer's own thread. onDestroy cancels it, and a cancelled Timer rejects
     * further schedule calls.
     */
    private Timer locationTimer = new Timer(true);
    private CallTimerTsk timerTsk;
    private QueryGpsTimerTsk gpsTimerTsk;
    private static final int QUERY_GPS_TIME = 30000;//查询好友GPS的时间为30秒
    /**
     * Default call timeout in milliseconds (60 s), used by startTsk whenever the stored timeout is
     * 0.
     */
    private static final int CALL_TIMEOUT = 60000;

    private View receiveView;
    private ImageView receiveImgeView;
    private TextView receiveNameView;
    private Button agreeBtn;
    private Button refuseBtn;
    private ZXBusLoadDialog receiveDialog;

    private BroadcastReceiver bcReceiver;// 广播接收器
    private IntentFilter intentToReceiveFilter;// 广播过滤器

    /**
     * Chat room id of the friend in the current request, taken from the friend model in action. It
     * is distinct from the share room id held by the share-location record, which is what the HTTP
     * calls send.
     */
    private String callRoomId;
    private String callUserId;
    /**
     * Requester's coordinates, kept as strings from the incoming intent. They are parsed with
     * Double.parseDouble both when the camera jumps to them and when the request is accepted.
     */
    private String callLat;
    private String callLon;
    private String callImgPath;
    /**
     * Static, so other classes can read it without an instance. It is set true in onCreate and
     * false in onDestroy.
     */
    public static boolean isRunning;

    /**
     * Friend chosen for the single-close dialog. It is set from the delete-click event's grid
     * position and reset to an empty string on both cancel and confirm.
     */
    private String closeUserId;
    /**
     * 0 is an outgoing request, 1 an incoming request and 2 a launch from the notification bar.
     * The timeout handler reads it to decide whether a server hang-up is needed.
     */
    private int openCode;
    private TelephonyManager manager;
    private MyPhoneStateListener phoneListener;

    private PowerManager.WakeLock wl;
    private PowerManager pm = null;
    private KeyguardManager km = null;
    private KeyguardManager.KeyguardLock kl = null;
    /**
     * Runs on the main thread. CallTimerTsk posts message 1 here when the call timeout expires, so
     * the UI and cache work happen off the Timer thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // An outgoing request that times out is hung up on the server with its share room
                // id before the local share record is deleted. An incoming one is only deleted
                // locally.
                if (openCode == 0) {
                    ZXBusHttpRequest.hangUpLocationSharing(mUserId, chatManger.getShareLocation(callUserId)
                            .getShareRoomId());
                    Log.e("zxbuslog", "主动呼叫超时");
                    chatManger.deleteShareLocation(callUserId);
                } else if (openCode == 1) {
                    chatManger.deleteShareLocation(callUserId);
                    Log.e("zxbuslog", "被动呼叫超时");
                }
                // stopTsk cancels the timeout task, closes both call dialogs, stops the ringtone
                // and finishes the screen if no share is left.
                stopTsk();
            }

        }

    };
    /**
     * Attached to the call and receive dialogs. It consumes Back key events whose repeat count is
     * 0, which covers a normal press, so Back cannot close those dialogs while a request is
     * pending.
     */
    DialogInterface.OnKeyListener mykeylistener = new DialogInterface.OnKeyListener() {

        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView and initMyUserData must run before initDialog, the adapter setup and
        // notifyShareContactView, which read contactGview, mLatLng and the preferences. Marker
        // creation and intent handling wait for onMapLoaded.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxbus_sharelocation);
        Log.e("zxbuslog123", "位置共享界面接收到一次启动=========================");
        chatManger = ZXBusChatCacheManger.getInstance();
        currentChat = chatManger.getCurrentMsg();
        preferences = ZXBusPreferences.getMyPreferences();
        preferences.init(this);
        isRunning = true;
        application = (ZXBusApplication) getApplication();
        initView();
        initMyUserData();
        initDialog();
        // 注册广播接收器
        regBroadcast();
        // Context.RECEIVER_NOT_EXPORTED exists from API 33. It limits the receiver to broadcasts
        // from this app, and older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bcReceiver, intentToReceiveFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bcReceiver, intentToReceiveFilter);
        }
        // 电话监听
        manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);// 监听电话
        phoneListener = new MyPhoneStateListener();
        manager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        // The share list is read once here. Later code in this class reads shareCaches directly,
        // while isFinishShare asks chatManger for the list again.
        shareCaches = chatManger.getAllShareMessage();
        contactAdapter = new ZXBusLocationContactAdapter(shareCaches, this);
        contactGview.setAdapter(contactAdapter);
        notifyShareContactView();
        // MapView must receive onCreate with the saved state before initMap calls getMap. The
        // lifecycle methods below forward resume, pause, save and destroy to it.
        mapView = (MapView) findViewById(R.id.shareMapview);
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    private void initMyUserData() {
        // Prefers the application's current fix and falls back to the GPS saved in preferences.
        LatLonPoint latLonPoint = ZXBusApplication.getInstance().latLonPoint;
        if (latLonPoint == null) {
            latLonPoint = preferences.getUserGps();
        }
        mLatLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        mNickname = preferences.getRUserNicName();
        mUserId = preferences.getRUserId();
        // The photo path is looked up per user id, here for the current user.
        mPhotoPath = preferences.getRUserPototPath(mUserId);

    }

    @SuppressLint("InflateParams")
    private void initView() {
        searchRouteBtn = (ImageButton) findViewById(R.id.btn_location_sendmsg);
        searchRouteBtn.setOnClickListener(this);
        locationBtn = (ImageButton) findViewById(R.id.btn_location);
        locationBtn.setOnClickListener(this);
        contactGview = (ZXBusGridView) findViewById(R.id.gv_locationContact);
        contactGview.setOnItemClickListener(this);
        // Also created here so that dismissReceiveDialog and onDestroy find a player even if no
        // incoming request has arrived.
        mRingtone = new ZXBusRingtoneUtil(this.getApplicationContext(), 1);
    }

    private void initMap() {
        Log.e("zxbuslog", "initMap()");
        if (aMap == null) {
            aMap = mapView.getMap();
            mMapUiSettings = aMap.getUiSettings();
            aMap.setOnMapLoadedListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnMapClickListener(this);
            // Zoom buttons are off, and the locate button calls zoom to fit all markers instead.
            mMapUiSettings.setZoomControlsEnabled(false);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A repeat launch while this screen exists is handled with iscall false. For openCode 0 no
        // new request is sent, while openCode 1 can still show the receive dialog.
        super.onNewIntent(intent);
        Log.e("zxbuslog123", "位置共享界面接收到一次启动");
        action(intent, false);
    }

    @Override
    public void onClick(View v) {
        // Serves every clickable view on the activity and on its dialogs, dispatched by view id.
        switch (v.getId()) {
            // 定位
            case R.id.btn_location:
                zoom();
                break;
            // 消息发送
            case R.id.btn_location_sendmsg:
                startMsgDialog();
                break;
            case R.id.btn_send:
                // Only text with non-whitespace characters is sent. It goes out as type "1" to the
                // current chat, is shown in the own marker's bubble, is stored in both message
                // caches, and the chat session is added or updated.
                chatMsg = msgEditTexte.getText().toString();
                if (chatMsg.trim().length() != 0) {
                    ZXBusChatMessage message = ChatMessageUtil.createMessage(chatMsg, "1", mUserId, currentChat.getUserId(),
                            currentChat.getRoomId());
                    msgEditTexte.setText("");
                    hideDecorView();
                    showMarkerWindow(userMarkers.get(mUserId), chatMsg);
                    ChatMessageUtil.sendMessage(message);
                    chatManger.addMessageMemory(message);
                    chatManger.addCurrentMessage(message);
                    ZXBusChatSessionModel sessionModel = ChatMessageUtil.creatSession(currentChat.getRoomId(), chatMsg,
                            currentChat.getUserId(), ZXBusUtil.getTime());
                    // The message is the user's own, so the session shows no unread messages.
                    sessionModel.setUnReadNum(0);
                    ZXBusChatSessionModel historySessionMode = chatManger.getSessionModel(currentChat.getRoomId());
                    if (historySessionMode == null) {
                        chatManger.addSession(sessionModel);
                    } else {
                        chatManger.updateSession(sessionModel);
                    }
                }
                break;
            case R.id.btn_location_call:
                // Disabled at once so a second tap cannot send another hang-up; startCallDialog
                // re-enables it. The hang-up is sent only if a share record for the called friend
                // exists.
                cancelBtn.setClickable(false);
                if (chatManger.getShareLocation(callUserId) != null) {
                    ZXBusHttpRequest.hangUpLocationSharing(mUserId, chatManger.getShareLocation(callUserId)
                            .getShareRoomId());
                }
                stopTsk();
                break;
            // 关闭所有会话取消按钮
            case R.id.btn_location_colseallsession_cancel:
                dismissCloseAllShareDialog();
                break;
            // 关闭所有会话确定按钮
            case R.id.btn_location_colseallsession_confirm:
                // Builds one comma-separated string of share room ids. For example, shares with
                // rooms a then b give "b,a," because of the reverse walk and the trailing comma.
                // Every share is cleared locally before the single exit request is sent.
                String calledUserIds = "";
                for (int i = shareCaches.size() - 1; i >= 0; i--) {
                    String friendId = shareCaches.get(i).getUserId();
                    String roomId = shareCaches.get(i).getRoomId();
                    String shareRoomId = chatManger.getShareLocation(friendId).getShareRoomId();
                    calledUserIds += shareRoomId + ",";
                    // Each chat room is marked as not sharing and its share record is dropped, so
                    // the marker refresh and the finish check below see an empty share set.
                    chatManger.setIsShare(roomId, false);
                    chatManger.deleteShareLocation(friendId);
                }
                dismissCloseAllShareDialog();
                notifyShareContactView();
                // 更新地图
                updateUserMarker();
                isFinishShare();
                // 告诉服务器关闭所有位置共享会话
                ZXBusHttpRequest.exitLocationSharing(mUserId, calledUserIds);
                break;
            // 关闭一个会话取消按钮
            case R.id.btn_location_colsesession_cancel:
                dismissCloseShareDialog();
                closeName.setText("");
                closeUserId = "";
                break;
            // 关闭一个会话确定按钮
            case R.id.btn_location_colsesession_confirm:
                dismissCloseShareDialog();
                // The exit request reads the share room id from the share record, so it must be
                // built before deleteShareLocation removes that record.
                chatManger.setIsShare(chatManger.getFriendModel(closeUserId).getRoomId(), false);
                // 告诉服务器 关闭 位置共享会话
                ZXBusHttpRequest.exitLocationSharing(mUserId, chatManger.getShareLocation(closeUserId).getShareRoomId());
                chatManger.deleteShareLocation(closeUserId);
                notifyShareContactView();
                updateUserMarker();
                // 退出位置共享界面
                isFinishShare();
                closeName.setText("");
                closeUserId = "";
                break;
            // 同意
            case R.id.btn_location_recerve_agree:
                // Reply code "0" accepts and "1" refuses. Both send the own position, longitude
                // first. The buttons stay disabled until the next startReceiveDialog, and the
                // outcome arrives as a ZXBusReplyLocationEvent.
                ZXBusHttpRequest.replyLocationSharing(mUserId, chatManger.getShareLocation(callUserId).getShareRoomId(),
                        "0", mLatLng.longitude, mLatLng.latitude);
                agreeBtn.setClickable(false);
                refuseBtn.setClickable(false);
                break;
            // 拒绝
            case R.id.btn_location_recerve_refuse:
                ZXBusHttpRequest.replyLocationSharing(mUserId, chatManger.getShareLocation(callUserId).getShareRoomId(),
                        "1", mLatLng.longitude, mLatLng.latitude);
                agreeBtn.setClickable(false);
                refuseBtn.setClickable(false);
                break;
            // The close and switch buttons are bound in onMapLoaded, so these cases only fire
            // after the map has loaded.
            case R.id.img_locatioClose:
                startCloseAllShareDialog();
                break;
            case R.id.img_locatioSwitch:
                gotoMessageActivity();
                break;
            default:
                break;
        }

    }

    /**
     * Return code 0 means the friends' GPS query succeeded. updateMarkerLatLng then reads
     * positions from shareCaches, not from the event.
     */
    public void onEventMainThread(ZXBusLocationQueryFriendsGpsEvent event) {
        if (event != null) {
            switch (event.getReturnCode()) {
                case 0://获取正在位置共享的好友GPS成功，更新并显示到地图上
                    updateMarkerLatLng();
                    break;
                default://获取正在位置共享的好友GPS失败
                    Log.e("zxbuslog", "获取正在位置共享的好友GPS数据时异常");
                    break;
            }
        }
    }


    /**
     * The hang-up result is only logged: 1 is a server problem, -1 a request error, 0 cancelled
     * and 2 the other side had already hung up.
     */
    public void onEventMainThread(ZXBusHangUpLocationEvent event) {
        if (event != null) {
            switch (event.getReturnCode()) {
                // 服务器问题
                case 1:
                    Log.e("zxbuslog", "服务器问题");
                    break;
                // 访问出错
                case -1:
                    Log.e("zxbuslog", "访问出错");
                    break;
                // 取消成功
                case 0:
                    Log.e("zxbuslog", "取消成功");
                    break;
                // 对方已经挂断
                case 2:
                    Log.e("zxbuslog", "对方已经挂断");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only a null event is treated as a failed send and shown as a toast. Any non-null event
     * produces nothing here.
     */
    public void onEventMainThread(ZXBusChatSendMessageEvent event) {
        if (event == null) {
            ZXBusToastUtil.instance(this).showText("消息发送失败");
        }
    }

    @SuppressWarnings("static-access")
    public void onEventMainThread(ZXBusDeleteShareLocationClickEvent event) {
        if (event != null) {
            // The event carries a grid position that indexes shareCaches, so the grid and the list
            // must still match when the event is handled.
            closeUserId = shareCaches.get(event.getPosition()).getUserId();
            closeName.setText("是否要结束与" + chatManger.getUserName(closeUserId) + "的位置共享?");
            startCloseShareDialog();
        }
    }

    public void onEventMainThread(ZXBusExitLocationEvent event) {
        // The loading dialog is closed first, whatever the result. -1 and 1 both report a failed
        // exit.
        dismissDialog();
        switch (event.getReturnCode()) {
            // 请求失败
            case -1:
                ZXBusToastUtil.instance(this).showText("退出失败");
                break;
            // 请求成功
            case 0:
                ZXBusToastUtil.instance(this).showText("退出成功");
                break;
            // 服务器异常
            case 1:
                ZXBusToastUtil.instance(this).showText("退出失败");
                break;

            default:
                break;
        }
    }

    public void onEventMainThread(ZXBusApplyLocationEvent event) {
        // Return codes: 0 means the server took the request, and the share record is saved with
        // status 0 and the server's share room id while the call dialog stays open. 10 means the
        // friend agreed. -1 and 1 mean failure. The checks after the switch delete the record for
        // any code except 0 and 10, and run stopTsk for any code except 0.
        switch (event.getReturnCode()) {
            // 申请失败
            case -1:
                ZXBusToastUtil.instance(this).showText("申请失败");
                isFinishShare();
                break;
            // 申请成功
            case 0:
                ZXBusToastUtil.instance(this).showText("申请成功， 请等待对方同意");
                chatManger.setShareLocation(callUserId, event.getRoomId(), 0, event.getTime());
                break;
            // 服务器异常
            case 1:
                ZXBusToastUtil.instance(this).showText("申请失败");
                isFinishShare();
                break;
            //对方同意了
            case 10:
                // On agreement the friend's cache is seeded with the position the event reports,
                // marked as sharing and selected, and the share record moves to status 1 before
                // the marker is drawn.
                chatManger.addMessageCache(callUserId, callRoomId, event.getLat(), event.getLng());
                chatManger.setIsShare(callRoomId, true);
                // 自动选中
                chatManger.setSelect(callRoomId, true);
                chatManger.setShareLocation(callUserId, event.getRoomId(), 1, event.getTime());
                addUserMarker(callUserId);
                zoom();
                notifyShareContactView();
                break;
            default:
                break;
        }
        if (event.getReturnCode() != 0 && event.getReturnCode() != 10) {
            chatManger.deleteShareLocation(callUserId);
        }
        // With code 10 the record is kept, but stopTsk still closes the call dialog and cancels
        // the timeout, because the request is over.
        if (event.getReturnCode() != 0) {
            stopTsk();
        }
    }

    public void onEventMainThread(ZXBusReplyLocationEvent event) {
        // Every path ends in stopTsk after the switch, so the receive dialog and ringtone stop
        // whatever the result.
        switch (event.getReturnCode()) {
            // 回复失败
            case -1:
                setTitle("回复失败");
                ZXBusToastUtil.instance(this).showText("回复失败");
                isFinishShare();
                break;
            // 回复成功
            case 0:
                // The reply result echoes the user's choice. With "0" the requester's coordinates
                // from the incoming intent seed the friend cache and the existing share record
                // moves to status 1. Any other value deletes the record and may close the screen.
                if (event.getReplyResult().equals("0")) {
                    ZXBusToastUtil.instance(this).showText("回复成功");
                    chatManger.addMessageCache(callUserId, callRoomId, Double.parseDouble(callLat),
                            Double.parseDouble(callLon));
                    chatManger.setIsShare(callRoomId, true);
                    // 自动选中
                    chatManger.setSelect(callRoomId, true);
                    chatManger.getShareLocation(callUserId).setShareStatus(1);
                    addUserMarker(callUserId);
                    zoom();
                    notifyShareContactView();
                } else {
                    ZXBusToastUtil.instance(this).showText("拒绝成功");
                    chatManger.deleteShareLocation(callUserId);
                    isFinishShare();
                }
                break;
            // 服务器异常
            case 1:
                ZXBusToastUtil.instance(this).showText("同意位置申请发生异常");
                isFinishShare();
                break;
            default:
                break;
        }
        stopTsk();
    }

    private void gotoMessageActivity() {
        // REORDER_TO_FRONT brings an existing chat screen forward instead of stacking a new one.
        // The chat screen receives the current chat's user id and openCode 1.
        Intent intent = new Intent(this, ZXBusChatMessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("userid", currentChat.getUserId());
        intent.putExtra("openCode", 1);
        startActivity(intent);
    }

    /**
     * 添加marker
     *
     * @param userId
     */
    @SuppressLint("InflateParams")
    private void addUserMarker(String userId) {
        // Adds a marker only once per user id. The own marker uses mLatLng and the own photo path
        // and is drawn in the selected style. A friend's position comes from the message cache of
        // the friend's chat room. The inflated view only provides an ImageView to the loader, and
        // the icon is set later in onLoadingComplete or onLoadingFailed.
        boolean isShow = false;
        // 需要添加newmarker
        if (userMarkers.containsKey(userId)) {
            Log.e("zxbuslog", "已经存在当前marker" + userId);
        } else {
            String mPhoto = null;
            LatLng latLng;
            if (userId.equals(mUserId)) {
                latLng = mLatLng;
                mPhoto = mPhotoPath;
                isShow = true;
            } else {
                ZXBusFriendModel fModel = chatManger.getFriendModel(userId);
                ZXBusChatMessageMemoryCache cache = chatManger.getMessageCache(fModel.getRoomId());
                latLng = new LatLng(cache.getLat(), cache.getLng());
            }
            // 存储当前发送消息的对方和自己头像
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout markView = (LinearLayout) inflater.inflate(R.layout.layout_user_marker_normal_view, null);
            ImageView mPhotoView = (ImageView) markView.findViewById(R.id.img_call_photo);
            // 添加地图标注，并存储
            userMarkers.put(userId, aMap.addMarker(new MarkerOptions().position(latLng).visible(true).title(userId)));
            ZXBusMapMarkerLodader.getInstance().loadingMarkerView(userId, userMarkers.get(userId), this, mPhotoView,
                    mPhoto, isShow, this);
            // A copy of the position joins latLngs, so zoom fits it into the bounds.
            latLngs.add(latLng.clone());
        }
    }

    /**
     * 更新marker的头像信息
     *
     * @param userId
     * @param isShow
     */

    @SuppressLint("InflateParams")
    private void updateMarkerBitmap(String userId, boolean isShow) {
        // Reloads the marker icon in the style given by isShow, except that the own marker is
        // forced to the selected style. An unknown user id only logs.
        Marker marker = userMarkers.get(userId);
        if (marker == null) {
            Log.e("zxbuslog", "需要更新bitmap的marker为空");
        } else {
            String mPhoto = null;
            if (userId.equals(mUserId)) {
                mPhoto = mPhotoPath;
                isShow = true;
            }
            // 存储当前发送消息的对方和自己头像
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout markView = (LinearLayout) inflater.inflate(R.layout.layout_user_marker_normal_view, null);
            ImageView mPhotoView = (ImageView) markView.findViewById(R.id.img_call_photo);
            ZXBusMapMarkerLodader.getInstance().loadingMarkerView(userId, userMarkers.get(userId), this, mPhotoView,
                    mPhoto, isShow, this);
        }
    }

    /**
     * 更新Marker的位置
     */
    private void updateMarkerLatLng() {
        // Moves only markers that already exist; a share without a marker is skipped. Each moved
        // marker's icon is reloaded so its distance text is recomputed, with the style taken from
        // isShare. latLngs is not rebuilt here.
        if (shareCaches != null) {
            for (int i = 0; i < shareCaches.size(); i++) {
                ZXBusChatMessageMemoryCache cache = shareCaches.get(i);
                Marker marker = userMarkers.get(cache.getUserId());
                if (marker != null) {
                    marker.setPosition(new LatLng(cache.getLat(), cache.getLng()));
                    Log.e("zxbuslog", "更新了一个marker的经纬度");
                    // 更新头像
                    updateMarkerBitmap(cache.getUserId(), cache.isShare());
                }
            }
        }
    }

    /**
     * 删除marker
     *
     * @param userId
     */
    private void removeUserMarker(String userId) {
        // Removes the marker from the map and from userMarkers, then rebuilds latLngs and refits
        // the camera. An unknown id only triggers the rebuild and refit.
        Marker marker = userMarkers.get(userId);
        if (marker != null) {
            userMarkers.get(userId).remove();
        }
        userMarkers.remove(userId);
        updateLatLngs();
        zoom();
    }

    /**
     * 更新所有轨迹点
     */
    private void updateLatLngs() {
        // Rebuilds the bounds points from the current marker positions, so moved and removed
        // markers are reflected only after this runs.
        if (latLngs != null) {
            latLngs.clear();
        }
        for (String userId : userMarkers.keySet()) {
            latLngs.add(userMarkers.get(userId).getPosition().clone());
        }
    }

    /**
     * 更新地图上所有的marker
     */
    private void updateUserMarker() {
        // Keeps the own marker and every friend still in shareCaches, and removes every other
        // marker. Removal goes through the key-set iterator, so the map can shrink during the loop
        // without a ConcurrentModificationException.
        if (shareCaches != null) {
            Iterator<String> ids = userMarkers.keySet().iterator();
            while (ids.hasNext()) {
                String userId = ids.next();
                boolean isShare = false;
                for (int i = 0; i < shareCaches.size(); i++) {
                    if (userId.equals(shareCaches.get(i).getUserId())) {
                        isShare = true;
                    }
                }
                if (!isShare && !userId.equals(mUserId)) {
                    Log.e("zxbuslog", "删除了" + chatManger.getFriendRemarks(userId));
                    Marker marker = userMarkers.get(userId);
                    if (marker != null) {
                        marker.remove();
                        Log.e("zxbuslog", "要删除的marker不为空");
                    } else {
                        Log.e("zxbuslog", "要删除的marker为空");
                    }
                    ids.remove();
                }
            }
            updateLatLngs();
        }
    }

    /**
     * 位置分享处理
     *
     * @param intent  传入数据
     * @param iscall  是否刚启动
     */
    private void action(Intent intent, boolean iscall) {
        // A missing openCode gives -1. That still resets callUserId and callRoomId from the
        // intent, but matches no branch below.
        int newOpenCode = intent.getIntExtra("openCode", -1);
        // An incoming request while the calling dialog is up is ignored before any field changes,
        // so the outgoing call's callUserId and openCode are kept.
        if (newOpenCode == 1 && callDialog.isShowing()) {
            Log.e("zxbuslog", chatManger.getFriendRemarks(intent.getStringExtra("callUserId")) + "已经在位置分享房间中 不处理");
            return;
        }
        openCode = newOpenCode;
        callUserId = intent.getStringExtra("callUserId");
        callRoomId = chatManger.getFriendModel(callUserId).getRoomId();
        // Loads the requesting friend's info into the receive dialog's image view.
        ZXBusUserInfoLoader.getInstance().loadingUserInfo(callUserId, null, receiveImgeView, null, this);
        // openCode 0 代表主动呼叫
        if (openCode == 0) {
            // Only the call from onMapLoaded passes true. A repeat intent with openCode 0 updates
            // callUserId and callRoomId but sends no request.
            if (iscall) {
                // 提交后台主动位置分享申请
                ZXBusHttpRequest.applyLocationSharing(mUserId, callUserId, mLatLng.longitude,
                        mLatLng.latitude);
                callImgPath = chatManger.getUserInfoModel(callUserId) == null ? null : chatManger.getUserInfoModel(callUserId).getPhotoPath();
                ZXBusImageLoadUtil.displayImage2Circle(callImg, callImgPath, this);
                callNameView.setText("正在呼叫  " + chatManger.getFriendRemarks(callUserId));
                gotoPoint(mLatLng);
                // A share record with an empty share room id and status 0 is stored now. A
                // successful apply event overwrites it with the server's id and time, and a
                // timeout or failure deletes it.
                chatManger.setShareLocation(callUserId, "", 0, 0L);
                startCallDialog();
                // Starts the timeout, after which the handler hangs up on the server.
                startTsk();
            }
        }
        // 代表通知过来的请求
        else if (openCode == 1) {
            // 当前有对话框显示
            if (callDialog.isShowing()) {
                Log.e("zxbuslog", chatManger.getFriendRemarks(callUserId) + "已经在位置分享房间中 不处理");
            } else {
                // The coordinates arrive as strings. A non-numeric value makes Double.parseDouble
                // throw NumberFormatException.
                callLat = intent.getStringExtra("latitude");
                callLon = intent.getStringExtra("longitude");
                gotoPoint(new LatLng(Double.parseDouble(callLat), Double.parseDouble(callLon)));
                receiveNameView.setText(chatManger.getFriendRemarks(callUserId) + "  正在呼叫我");
                startReceiveDialog();
                startTsk();
            }
        }
        // 代表通知栏点击过来
        else if (openCode == 2) {
            Log.e("zxbuslog", "从通知栏点击过来");
        }
    }

    /**
     * 初始化Dialog
     */
    @SuppressLint("InflateParams")
    private void initDialog() {
        // The loading dialog's width is a third of the window width. If px2dip turns that into a
        // value below 150, for example 120, the width becomes dip2px(this, 150). The height keeps
        // the unadjusted third.
        int width = preferences.getWindowWidth() / 3;
        if (ZXBusUtil.px2dip(this, width) < 150) {
            width = ZXBusUtil.dip2px(this, 150);
        }
        int height = preferences.getWindowWidth() / 3;
        // 加载dialog
        mdialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, R.layout.dialog_login_view, "加载中…");
        mdialog.initDialog(width, height);
        mdialog.setCanceledOnTouchOutside(false);
        // 消息发送dialog
        msgView = LayoutInflater.from(this).inflate(R.layout.dialog_chatmsg_view, null);
        Button mBtnSend = (Button) msgView.findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(this);
        msgEditTexte = (EditText) msgView.findViewById(R.id.et_sendmessage);
        // The message, call and receive dialogs all use a height of half the window width and a
        // width of the window width minus dip2px(this, 20).
        height = preferences.getWindowWidth() / 2;
        width = preferences.getWindowWidth() - ZXBusUtil.dip2px(this, 20);
        msgDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, msgView);
        msgDialog.initDialog(R.style.dialogstyle_botoom, width, height);
        // Closing the message dialog also hides the keyboard it opened.
        msgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                hideDecorView();
            }
        });
        // 呼叫界面
        callView = LayoutInflater.from(this).inflate(R.layout.dialog_calllocation_view_, null);
        cancelBtn = (Button) callView.findViewById(R.id.btn_location_call);
        callNameView = (TextView) callView.findViewById(R.id.text_call_name);
        cancelBtn.setOnClickListener(this);
        callImg = (ImageView) callView.findViewById(R.id.img_call_photo);
        callDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, callView);
        // The call and receive dialogs take mykeylistener and cannot be closed by an outside
        // touch, so only their buttons, the timeout or an event end them.
        callDialog.setMyOnKeyListener(mykeylistener);
        callDialog.initDialog(width, height);
        callDialog.setCanceledOnTouchOutside(false);
        // 接受消息界面
        receiveView = LayoutInflater.from(this).inflate(R.layout.dialog_receivelocation_view, null);
        receiveImgeView = (ImageView) receiveView.findViewById(R.id.img_receice_photo);
        receiveNameView = (TextView) receiveView.findViewById(R.id.text_call_name);
        agreeBtn = (Button) receiveView.findViewById(R.id.btn_location_recerve_agree);
        agreeBtn.setOnClickListener(this);
        refuseBtn = (Button) receiveView.findViewById(R.id.btn_location_recerve_refuse);
        refuseBtn.setOnClickListener(this);
        receiveDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, receiveView);
        receiveDialog.setMyOnKeyListener(mykeylistener);
        receiveDialog.initDialog(width, height);
        receiveDialog.setCanceledOnTouchOutside(false);
        // 关闭会话界面
        width = preferences.getWindowWidth();
        height = ZXBusUtil.dip2px(this, 168);
        // 关闭所有会话界面
        closeAllShareView = LayoutInflater.from(this).inflate(R.layout.dialog_closeallsession_view, null);
        RelativeLayout closeAllcacelBtn = (RelativeLayout) closeAllShareView.findViewById(R.id.btn_location_colseallsession_cancel);
        closeAllcacelBtn.setOnClickListener(this);
        RelativeLayout closeAllconfirmBtn = (RelativeLayout) closeAllShareView.findViewById(R.id.btn_location_colseallsession_confirm);
        closeAllconfirmBtn.setOnClickListener(this);
        closeAllShareDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, closeAllShareView);
        closeAllShareDialog.initDialog(width, height);
        closeAllShareDialog.setCanceledOnTouchOutside(false);
        // 关闭其中一个会话界面
        closeShareView = LayoutInflater.from(this).inflate(R.layout.dialog_closesession_view, null);
        RelativeLayout closecacelBtn = (RelativeLayout) closeShareView.findViewById(R.id.btn_location_colsesession_cancel);
        closecacelBtn.setOnClickListener(this);
        RelativeLayout closeconfirmBtn = (RelativeLayout) closeShareView.findViewById(R.id.btn_location_colsesession_confirm);
        closeconfirmBtn.setOnClickListener(this);
        closeName = (TextView) closeShareView.findViewById(R.id.text_closeName);
        closeShareDialog = new ZXBusLoadDialog(this, R.style.mapTypeDialogStyle, closeShareView);
        closeShareDialog.initDialog(width, height);
        closeShareDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 开启加载对话框
     */
    private void startDialog() {
        if (mdialog != null) {
            mdialog.show();
        }
    }

    private void startMsgDialog() {
        if (msgDialog != null) {
            msgDialog.show();
        }
    }

    private void dismissDialog() {
        if (mdialog != null) {
            mdialog.dismiss();
        }
    }

    private void dismissMsgDialog() {
        if (msgDialog != null) {
            msgDialog.dismiss();
        }
    }

    /**
     * Hides the own marker while no share exists, so the map shows only the call dialog's
     * position. dismissCallDialog shows it again only when at least one share exists.
     */
    private void startCallDialog() {
        if (callDialog != null) {
            callDialog.show();
            cancelBtn.setClickable(true);
            Marker marker = userMarkers.get(mUserId);
            if (marker != null && shareCaches.size() == 0) {
                userMarkers.get(mUserId).setVisible(false);
            }
        }
    }

    private void dismissCallDialog() {
        if (callDialog != null) {
            callDialog.dismiss();
            Marker marker = userMarkers.get(mUserId);
            if (marker != null && shareCaches.size() > 0) {
                userMarkers.get(mUserId).setVisible(true);
            }
        }
    }

    private void startReceiveDialog() {
        if (receiveDialog != null) {
            receiveDialog.show();
            agreeBtn.setClickable(true);
            refuseBtn.setClickable(true);
            Marker marker = userMarkers.get(mUserId);
            if (marker != null && shareCaches.size() == 0) {
                userMarkers.get(mUserId).setVisible(false);
            }

            // The previous player is released before a new one is created, so repeated incoming
            // requests do not leave several players running.
            if (mRingtone != null) {
                mRingtone.release();
            }
            mRingtone = new ZXBusRingtoneUtil(this.getApplicationContext(), 1);
            mRingtone.startPlayer();
            isPlayer = true;
        }
    }

    private void dismissReceiveDialog() {
        if (receiveDialog != null) {
            receiveDialog.dismiss();
            Marker marker = userMarkers.get(mUserId);
            if (marker != null && shareCaches.size() > 0) {
                userMarkers.get(mUserId).setVisible(true);
            }
        }
        // Runs even when receiveDialog is null, and also after outgoing calls through stopTsk,
        // where no ringtone was started.
        mRingtone.stopPlayer();
        isPlayer = false;
    }

    private void startCloseShareDialog() {
        if (closeShareDialog != null) {
            closeShareDialog.show();
        }
    }

    private void dismissCloseShareDialog() {
        if (closeShareDialog != null) {
            closeShareDialog.dismiss();
        }
    }

    private void startCloseAllShareDialog() {
        if (closeAllShareDialog != null) {
            closeAllShareDialog.show();
        }
    }

    private void dismissCloseAllShareDialog() {
        if (closeAllShareDialog != null) {
            closeAllShareDialog.dismiss();
        }
    }

    /**
     * 广播接收器注册
     */
    public void regBroadcast() {
        // One action carries several commands, tested in order by extras, each read with a default
        // of -1. hangup 0 stops the call. hangup 1 or exitShare 0 removes the leaving friend's
        // marker. delete 7 closes this screen. action 0 shows the friend's last message. Anything
        // else is treated as an answer, where result "0" adds the friend's marker and "1" may
        // close the screen.
        bcReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int hangup = intent.getIntExtra("hangup", -1);
                if (hangup == 0) {
                    stopTsk();
                } else if (hangup == 1) {
                    String exitId = intent.getStringExtra("exitId");
                    removeUserMarker(exitId);
                    notifyShareContactView();
                    isFinishShare();
                } else {
                    int exitShare = intent.getIntExtra("exitShare", -1);
                    if (exitShare == 0) {
                        String exitId = intent.getStringExtra("exitId");
                        removeUserMarker(exitId);
                        notifyShareContactView();
                        isFinishShare();
                    } else {
                        int delete = intent.getIntExtra("delete", -1);
                        if (delete == 7) {
                            ZXBusActivityManager.getInstance().popOneActivity(ZXBusShareLocationActivity.this);
                        } else {
                            int action = intent.getIntExtra("action", -1);
                            if (action == 0) {
                                String userId = intent.getStringExtra("userId");
                                String roomId = chatManger.getFriendRoomId(userId);
                                // The bubble text is the latest cached message of the sender's
                                // chat room. A sender without a marker shows nothing.
                                showMarkerWindow(userMarkers.get(userId), chatManger.getMessageCacheLast(roomId));
                                Log.e("zxbuslog", "收到新消息");
                            } else {
                                // This last branch must carry a result extra, because equals is
                                // called on it.
                                String result = intent.getStringExtra("result");
                                String userId = intent.getStringExtra("userId");
                                stopTsk();
                                if (result.equals("0")) {
                                    // 显示地图标注
                                    addUserMarker(userId);
                                    zoom();
                                    notifyShareContactView();
                                } else if (result.equals("1")) {
                                    isFinishShare();
                                }
                            }
                        }
                    }
                }

            }
        };
        intentToReceiveFilter = new IntentFilter();
        // Senders must use this exact action string, or the receiver never fires.
        intentToReceiveFilter.addAction("com.raltalix.zhixingbus.activity.zxbuslocayionactivity");
    }

    // 刷新联系人列表和地图标注
    private void notifyShareContactView() {
        // Each contact cell is dip2px(this, 82) wide, so three shares make the grid three cells
        // wide with three columns, and zero shares give width 0. Every share's marker is then
        // reloaded in the selected or normal style according to isSelect.
        ViewGroup.LayoutParams params = contactGview.getLayoutParams();
        params.width = ZXBusUtil.dip2px(this, 82) * shareCaches.size();
        contactGview.setLayoutParams(params);
        contactGview.setNumColumns(shareCaches.size());
        contactAdapter.notifyDataSetChanged();
        if (shareCaches != null) {
            for (int i = 0; i < shareCaches.size(); i++) {
                String userId = shareCaches.get(i).getUserId();
                boolean isSelect = shareCaches.get(i).isSelect();
                updateMarkerBitmap(userId, isSelect);
            }
        }
    }

    /**
     * Needs at least two points. With only the own marker the camera is left as it is. 100 is the
     * padding in pixels kept around the bounds.
     */
    private void zoom() {
        Log.e("zxbuslog", "调用了缩放1");
        if (latLngs != null) {
            if (latLngs.size() > 1) {
                LatLngBounds latLngBounds = ZXBusLatLngBoundsUtil.createLatLngBounds(latLngs);
                if (latLngBounds != null) {
                    CameraUpdate update = CameraUpdateFactory.newLatLngBounds(latLngBounds, 100);
                    if (update != null) {
                        aMap.animateCamera(update, null);
                        Log.e("zxbuslog", "调用了缩放2");
                    }

                }
            }
        }
    }

    /**
     * 显示当前marker的Window
     */
    private void showMarkerWindow(Marker marker, String msg) {
        if (marker != null && msg != null) {
            // The message is stored as the snippet, which getInfoWindow reads back to build the
            // bubble.
            marker.setSnippet(msg);
            marker.showInfoWindow();
        }
    }

    @SuppressLint("InflateParams")
    private View customMarkerWindow(Marker marker, String msg) {
        View toWdView;
        // A friend's marker uses the incoming-bubble layout and the own marker the outgoing one. A
        // null or empty message hides the window instead of showing an empty bubble.
        if (!marker.equals(userMarkers.get(mUserId))) {
            toWdView = LayoutInflater.from(this).inflate(R.layout.layout_amap_custom_fromwd, null, false);
            toWdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView fromContext = (TextView) toWdView.findViewById(R.id.text_chatfrom_content);
            fromContext.setText(msg);

            if (msg == null || msg.equals("")) {
                Log.e("zxbuslog", "隐藏markerwindow");
                marker.hideInfoWindow();
            }
        } else {
            toWdView = LayoutInflater.from(this).inflate(R.layout.layout_amap_custom_towd, null, false);
            toWdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView toContexet = (TextView) toWdView.findViewById(R.id.text_chatto_content);
            toContexet.setText(msg);
            if (msg == null || msg.equals("")) {
                marker.hideInfoWindow();
                Log.e("zxbuslog", "隐藏markerwindow");
            }
        }
        return toWdView;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Markers and the contact grid are refreshed because shares may have ended while the
        // screen was paused.
        mapView.onResume();
        updateUserMarker();
        notifyShareContactView();
        // Resume posts ZXBusLocationEvent with second argument 0 and pause posts it with 1, so
        // subscribers can tell the two states apart.
        ZXBusLocationEvent event = new ZXBusLocationEvent(0, 0);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so the onEventMainThread handlers only
        // receive events while the screen is started.
        EventBus.getDefault().register(this);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        ZXBusLocationEvent event = new ZXBusLocationEvent(0, 1);
        EventBus.getDefault().post(event);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("zxbuslog123", "位置共享界面接收到一次关闭=========================");
        isRunning = false;
        mapView.onDestroy();
        // Message memory is cleared only when the chat screen is not open, since that screen also
        // uses it.
        if (!ZXBusActivityManager.getInstance().activityIsOpen(ZXBusChatMessageActivity.class.getName())) {
            chatManger.clearMessageMemory();
        }
        unregisterReceiver(bcReceiver);
        // 取消dialog对话框
        dismissDialog();
        dismissMsgDialog();
        // Also stops the ringtone, which must happen before mRingtone.release below.
        dismissReceiveDialog();
        dismissCallDialog();
        dismissCloseShareDialog();
        dismissCloseAllShareDialog();
        // The phone listener is removed, and both timer tasks and the Timer itself are cancelled
        // so no task fires after destruction.
        manager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        // 内存释放
        stopTsk();
        stopGpsTsk();
        mRingtone.release();
        locationTimer.cancel();
        chatManger.clearShareMap();
        Log.e("zxbuslog", "finishShareactivity");
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        Log.e("zxbuslog", "sharelocation===onStop()");

    }

    /**
     * 地图加载完成
     */
    @Override
    public void onMapLoaded() {
        // The own marker is added first, so latLngs holds it before action and later zooms. Then
        // the launching intent is handled with iscall true, which is the only place an outgoing
        // request is sent. Friend polling starts last.
        Log.e("zxbuslog", "onMapLoaded()");
        ImageButton closeBtn = (ImageButton) findViewById(R.id.img_locatioClose);
        closeBtn.setOnClickListener(this);
        ImageButton switchBtn = (ImageButton) findViewById(R.id.img_locatioSwitch);
        switchBtn.setOnClickListener(this);
        // 添加自己的Marker
        addUserMarker(mUserId);
        action(getIntent(), true);
        // 定时查询好友位置
        startGpsTsk();
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        // Centres on the marker at zoom 17 and reopens its bubble only if it has a message.
        // Returning true consumes the click, so the map's default marker-click handling does not
        // run.
        String content;
        content = ZXBusUtil.isEmptyOrNullString(arg0.getSnippet()) ? "" : arg0.getSnippet();
        gotoPoint(arg0.getPosition());
        if (!ZXBusUtil.isEmptyOrNullString(content)) {
            showMarkerWindow(arg0, content);
            Log.e("zxbuslog", "print");
        } else {
            Log.e("zxbuslog", "print1");
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Marks the tapped contact's room as selected, so notifyShareContactView redraws its
        // marker in the selected style, then centres on its cached position.
        chatManger.setSelect(shareCaches.get(arg2).getRoomId(), true);
        gotoPoint(new LatLng(shareCaches.get(arg2).getLat(), shareCaches.get(arg2).getLng()));
        notifyShareContactView();
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {

    }

    private void gotoPoint(LatLng latlng) {
        // Jumps without animation to zoom level 17, unlike zoom, which animates to the bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17));
        Log.e("zxbuslog", latlng.latitude + "==" + latlng.longitude);
    }

    /**
     * 结束本页面
     */
    private void isFinishShare() {
        // Closes this screen and the chat screen only when the cache manager reports an empty
        // share list. A null list keeps both open.
        if (chatManger != null && chatManger.getAllShareMessage() != null
                && chatManger.getAllShareMessage().size() == 0) {
            ZXBusActivityManager.getInstance().popOneActivity(this);
            ZXBusActivityManager.getInstance().popOneActivity(ZXBusChatMessageActivity.class.getName());
        }
    }

    private void startTsk() {
        // A pending timeout is cancelled first, so only one runs. The stored timeout is used when
        // it is non-zero, otherwise 60000 ms. It serves as both delay and period, so with 60000
        // the handler fires at 60 s and every 60 s after until stopTsk cancels the task.
        if (timerTsk != null) {
            timerTsk.cancel();
        }
        timerTsk = new CallTimerTsk();
        locationTimer.schedule(timerTsk, preferences.getCallTimeOut() == 0 ? CALL_TIMEOUT : preferences
                        .getCallTimeOut(), preferences.getCallTimeOut() == 0 ? CALL_TIMEOUT : preferences
                .getCallTimeOut());
    }

    private void startGpsTsk() {
        gpsTimerTsk = new QueryGpsTimerTsk();
        // The first query runs at once (delay 0), then every 30000 ms until stopGpsTsk.
        locationTimer.schedule(gpsTimerTsk, 0, QUERY_GPS_TIME);
    }

    private void stopGpsTsk() {
        if (gpsTimerTsk != null) {
            gpsTimerTsk.cancel();
        }
    }

    /**
     * Common end of a call attempt: cancels the timeout, closes both dialogs and stops the
     * ringtone, then finishes the screen if no share remains.
     */
    private void stopTsk() {
        if (timerTsk != null) {
            timerTsk.cancel();
        }
        dismissCallDialog();
        dismissReceiveDialog();
        isFinishShare();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While at least one share is active, Back opens the end-all-shares dialog instead of
        // leaving. With no shares it behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && shareCaches.size() > 0) {
            startCloseAllShareDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View getInfoContents(Marker arg0) {
        Log.e("zxbuslog", "不显示window2");
        // Returns null because getInfoWindow supplies the whole bubble view.
        return null;
    }

    @Override
    public View getInfoWindow(Marker arg0) {
        View markerContentView;
        Log.e("zxbuslog", "自定义window");
        // The bubble is built from the marker's snippet, which showMarkerWindow set.
        markerContentView = customMarkerWindow(arg0, arg0.getSnippet());
        return markerContentView;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onLoadingStarted(Marker marker, Bitmap bitmap, String uri, String userId, ImageView imageView,
                                 boolean isShow) {
        // Only logs; the icon is set when loading completes or fails.
        Log.e("zxbuslog", "开始加载++到分享界面");
    }

    @SuppressLint("InflateParams")
    @Override
    public void onLoadingComplete(Marker marker, Bitmap bitmap, String uri, String userId, ImageView imageView,
                                  boolean isShow) {
        TextView distanceNameView;
        // isShow chooses the selected or normal layout. A friend's marker shows the distance from
        // mLatLng to the marker with the friend's remark name. The own marker hides the distance
        // and gets the fixed "me" label. The rounded bitmap goes into the inflated view, and the
        // whole view becomes the marker icon.
        if (isShow) {
            LinearLayout markerView = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.layout_user_marker_select_view, null);
            TextView callNameView = (TextView) markerView.findViewById(R.id.text_call_name);
            distanceNameView = (TextView) markerView.findViewById(R.id.text_call_distance);
            // The title is the user id set in addUserMarker, which is how the own marker is
            // recognised.
            if (!marker.getTitle().equals(mUserId)) {
                distanceNameView.setText("你们相距"
                        + DistanceUtil.getDistance(mLatLng.longitude, mLatLng.latitude, marker.getPosition().longitude,
                        marker.getPosition().latitude) + "米");
                callNameView.setText(chatManger.getFriendRemarks(marker.getTitle()));
            } else {
                distanceNameView.setVisibility(View.GONE);
                callNameView.setText("我");
            }
            ImageView callImg = (ImageView) markerView.findViewById(R.id.img_call_photo);
            callImg.setImageBitmap(ZXBusImageLoadUtil.getRoundedCornerBitmap(bitmap));
            marker.setIcon(BitmapDescriptorFactory.fromView(markerView));
        } else {
            LinearLayout markerView = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.layout_user_marker_normal_view, null);
            TextView callNameView = (TextView) markerView.findViewById(R.id.text_call_name);
            distanceNameView = (TextView) markerView.findViewById(R.id.text_call_distance);
            if (!marker.getTitle().equals(mUserId)) {
                distanceNameView.setText("你们相距"
                        + DistanceUtil.getDistance(mLatLng.longitude, mLatLng.latitude, marker.getPosition().longitude,
                        marker.getPosition().latitude) + "米");
                callNameView.setText(chatManger.getFriendRemarks(marker.getTitle()));
            } else {
                distanceNameView.setVisibility(View.GONE);
                callNameView.setText("我");
            }
            ImageView mPhotoView = (ImageView) markerView.findViewById(R.id.img_call_photo);
            mPhotoView.setImageBitmap(ZXBusImageLoadUtil.getRoundedCornerBitmap(bitmap));
            marker.setIcon(BitmapDescriptorFactory.fromView(markerView));
            Log.e("zxbuslog", "加载成功++到分享界面");
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onLoadingFailed(Marker marker, Bitmap bitmap, String uri, String userId, ImageView imageView,
                                boolean isShow) {
        TextView distanceNameView;
        // Same layout choice as onLoadingComplete, but it draws the default bitmap from
        // ZXBusImageLoadUtil because the photo could not be loaded.
        if (isShow) {
            LinearLayout markerView = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.layout_user_marker_select_view, null);
            TextView callNameView = (TextView) markerView.findViewById(R.id.text_call_name);
            distanceNameView = (TextView) markerView.findViewById(R.id.text_call_distance);
            if (!marker.getTitle().equals(mUserId)) {
                distanceNameView.setText("你们相距"
                        + DistanceUtil.getDistance(mLatLng.longitude, mLatLng.latitude, marker.getPosition().longitude,
                        marker.getPosition().latitude) + "米");
                callNameView.setText(chatManger.getFriendRemarks(marker.getTitle()));
            } else {
                distanceNameView.setVisibility(View.GONE);
                callNameView.setText("我");
            }
            ImageView callImg = (ImageView) markerView.findViewById(R.id.img_call_photo);
            callImg.setImageBitmap(ZXBusImageLoadUtil.getRoundedCornerBitmap(ZXBusImageLoadUtil
                    .defaultBitmao(this)));
            marker.setIcon(BitmapDescriptorFactory.fromView(markerView));
        } else {
            LinearLayout markerView = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.layout_user_marker_normal_view, null);
            TextView callNameView = (TextView) markerView.findViewById(R.id.text_call_name);
            distanceNameView = (TextView) markerView.findViewById(R.id.text_call_distance);
            if (!marker.getTitle().equals(mUserId)) {
                distanceNameView.setText("你们相距"
                        + DistanceUtil.getDistance(mLatLng.longitude, mLatLng.latitude, marker.getPosition().longitude,
                        marker.getPosition().latitude) + "米");
                callNameView.setText(chatManger.getFriendRemarks(marker.getTitle()));
            } else {
                distanceNameView.setVisibility(View.GONE);
                callNameView.setText("我");
            }
            ImageView mPhotoView = (ImageView) markerView.findViewById(R.id.img_call_photo);
            mPhotoView.setImageBitmap(ZXBusImageLoadUtil.getRoundedCornerBitmap(ZXBusImageLoadUtil
                    .defaultBitmao(this)));
            marker.setIcon(BitmapDescriptorFactory.fromView(markerView));
            Log.e("zxbuslog", "加载失败++到分享界面");
        }
    }

    private class QueryGpsTimerTsk extends TimerTask {
        /**
         * Runs on the Timer thread and sends nothing while shareCaches is empty. Share room ids
         * are joined with trailing commas, so shares with rooms r1 and r2 give "r1,r2,". A share
         * with no share record is skipped.
         */
        @Override
        public void run() {
            String shareRoomIds = "";
            if (shareCaches.size() > 0) {

                for (int i = 0; i < shareCaches.size(); i++) {
                    Log.e("zxbuslog", i + "==========");
                    ZXBusShareLocationModel shareModel = chatManger.getShareLocation(shareCaches.get(i).getUserId());
                    if (shareModel != null) {
                        String shareRoomId = shareModel.getShareRoomId();
                        shareRoomIds += shareRoomId + ",";
                    }
                }
                ZXBusHttpRequest.queryLocationSharingfriendsGps(mUserId, shareRoomIds);
                Log.e("zxbuslog", shareRoomIds);
            }
        }
    }

    private class CallTimerTsk extends TimerTask {
        @Override
        public void run() {
            // Views may only be touched on the main thread, so the Timer thread only posts message
            // 1 to handler.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 监听手机当前时候接听电话
     */
    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Idle restarts the ringtone only while an incoming request waits (isPlayer). Ringing
            // and off-hook pause it if it is playing.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (isPlayer) {
                        mRingtone.startPlayer();
                    }
                    Log.e("zxbuslog", " 手机空闲起来了  " + String.valueOf(mRingtone.isPlayer()));
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mRingtone.isPlayer()) {
                        mRingtone.pausePlayer();
                    }
                    Log.e("zxbuslog", "  手机铃声响了，来电号码:" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mRingtone.isPlayer()) {
                        mRingtone.pausePlayer();
                    }
                    Log.e("zxbuslog", " 电话被挂起了  ");
                default:
                    Log.e("zxbuslog", "电话未知状态" + state);
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    @Override
    public void onMapClick(LatLng arg0) {
        // Tapping the map hides the keyboard and the bubbles of the current chat friend and of the
        // own marker.
        hideDecorView();
        Marker chatMarker = userMarkers.get(currentChat.getUserId());
        if (chatMarker != null) {
            chatMarker.hideInfoWindow();
        }
        userMarkers.get(mUserId).hideInfoWindow();
    }

    /**
     * 隐藏键盘
     *
     */
    private void hideDecorView() {
        // While the message dialog is open the keyboard belongs to its EditText. Otherwise the
        // focused view's window is used, and nothing happens if no view has focus.
        if (msgDialog.isShowing()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(msgEditTexte.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusView = getCurrentFocus();
            if (focusView != null) {
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
