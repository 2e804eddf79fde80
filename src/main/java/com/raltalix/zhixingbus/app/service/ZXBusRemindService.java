/*
 * Runs an arrival reminder for the trip held in the application's remind model: a boarding alert
 * when a bus nears the origin station, then an alighting alert when that same bus nears the
 * terminal. onStartCommand finds the station just before each pending station on the line. It then
 * starts a polling loop on the main-thread handler, which every five seconds submits a
 * bus-position request to a worker thread. Positions delivered as ZXBusGetRemindInfoEvent are
 * matched on the main thread and post handler message 0 or 1. Those messages speak the reminder,
 * show a system alert dialog and clear the station. The service stops itself once both stations
 * are cleared and no speech is playing.
 */
package com.raltalix.zhixingbus.app.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.WindowManager;

import com.amap.api.maps.model.LatLng;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.util.ZXBusArrivalRemindUtil;
import com.raltalix.zhixingbus.app.util.ZXBusStationTTSController;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.app.util.ZXTextUtils;
import com.raltalix.zhixingbus.bus.customview.CustomDialog;
import com.raltalix.zhixingbus.bus.event.ZXBusGetRemindInfoEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusRemindEvent;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.LineDetailModel;
import com.raltalix.zhixingbus.bus.model.ZXBusGPSModel;
import com.raltalix.zhixingbus.bus.model.ZXBusPreRemindMode;
import com.raltalix.zhixingbus.bus.model.ZXBusSimpleRoadModel;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ZXBusRemindService extends Service {

    /**
     * Station list for the line and direction last looked up by setZXBusPreRemindMode;
     * getOffBusRemind passes it to the arrival check.
     */
    private LineDetailModel lineDetailModel;
    /**
     * The station before the origin, with its direction; while it is non-null the boarding
     * reminder is pending, and the boarding alert sets it back to null.
     */
    private ZXBusPreRemindMode preOrigRemindMode;
    /**
     * The station before the terminal, with its direction; it is watched for the alighting
     * reminder once boarding is done.
     */
    private ZXBusPreRemindMode preTermRemindMode;
    private ZXBusApplication application;
    /**
     * Id of the bus that triggered the boarding alert; alighting follows only GPS reports from
     * this bus, so while it is null no alighting alert can fire.
     */
    private String busId;
    /**
     * Held by the handler while it clears the alighting state.
     */
    private Lock lock = new ReentrantLock();
    // Two worker threads keep the network request off the main thread that runs the handler.
    private ExecutorService es = Executors.newFixedThreadPool(2);

    public static void start(Context cxt) {
        Intent service = new Intent(cxt, ZXBusRemindService.class);
        cxt.startService(service);
    }

    public static void stop(Context cxt) {
        Intent service = new Intent(cxt, ZXBusRemindService.class);
        cxt.stopService(service);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This registration is what delivers ZXBusGetRemindInfoEvent to onEventMainThread; it is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        application = ZXBusApplication.getInstance();
        stationCueUtil = new ZXBusStationTTSController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops queued messages, which ends the five-second polling chain that would otherwise
        // keep reposting itself.
        handler.removeCallbacksAndMessages(null);
        // The pool takes no new requests after this; a request already submitted may still run.
        es.shutdown();
        if (stationCueUtil != null) {
            stationCueUtil.destroy();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("zxbuslog", "启动到站提醒服务");
        if (application.remindModel != null) {
            if (application.remindModel.getOriginatingStationModel() != null && !application.remindModel.issRemindFlag()) {
                String str = application.remindModel.getOriginatingStationModel().getStationName();
                Log.e("起点名：", str);
                // Reset first so that if the origin is not on the cached line, no stale target is
                // used and no polling starts.
                preOrigRemindMode = null;
                setZXBusPreRemindMode(application.remindModel.getCityId(),
                        application.remindModel.getRoadId(), application.remindModel.getDirection(),
                        application.remindModel.getOriginatingStationModel().getUuid(), true);

                Log.e("发送消息", "上车提醒");
                // Polling is started only here, and only for the boarding target.
                if (preOrigRemindMode != null) {
                    getBusArriveInfo(preOrigRemindMode);
                }
            }
            // The alighting target is only prepared here; the polling step switches to it after
            // the boarding alert.
            if (application.remindModel.getTerminalStationModel() != null && !application.remindModel.iseRemindFlag()) {
                setZXBusPreRemindMode(application.remindModel.getCityId(),
                        application.remindModel.getRoadId(), application.remindModel.getDirection(),
                        application.remindModel.getTerminalStationModel().getUuid(), false);
                Log.e("发送消息", "下车提醒");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    //向服务器请求信息
    private void getBusArriveInfo(ZXBusPreRemindMode remindMode) {
        // Builds a what=3 message carrying the watched station as a UUID string, plus the
        // direction of the given mode and the road and city from the shared remind model.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("roadId", application.remindModel.getRoadId());
        bundle.putInt("direction", remindMode.getDirection());
        bundle.putInt("cityId", application.remindModel.getCityId());
        bundle.putString("stationId", remindMode.getPreStationId().toString());
        msg.setData(bundle);
        msg.what = 3;
        msg.arg1 = application.remindModel.getRoadId();
        handler.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String remindTitle = "";
            SpannableStringBuilder remindContent = new SpannableStringBuilder();
            String speechRemindContent = "";
            //上车或下车提醒
            if (msg.what == 0 || msg.what == 1) {
                if (msg.what == 0) {
                    remindTitle = "到站提醒";
                    // The remind model may have been cleared since the message was queued, so a
                    // stale alert is dropped here.
                    if (application.remindModel == null || application.remindModel.getRoadName() == null || application.remindModel.getOriginatingStationModel() == null) {
                        return;
                    }
                    remindContent = getRemindInfo(application.remindModel.getRoadName(), application.remindModel.getOriginatingStationModel().getStationName(), 0);
                    speechRemindContent = getRemindInfo(application.remindModel.getRoadName(), application.remindModel.getOriginatingStationModel().getStationName(), 1).toString();
                    // Clearing the origin and setting the flag stops repeat boarding alerts; a
                    // second message 0 from the same batch of GPS reports returns at the guard
                    // above. Setting the boarding target to null lets the next poll switch to the
                    // terminal and opens the alighting branch of the event handler.
                    application.remindModel.setOriginatingStationModel(null);
                    application.remindModel.setsRemindFlag(true);
                    preOrigRemindMode = null;
                } else if (msg.what == 1) {
                    if (application.remindModel == null || application.remindModel.getRoadName() == null || application.remindModel.getTerminalStationModel() == null) {
                        return;
                    }
                    remindTitle = "到站提醒";
                    remindContent = getRemindInfo(application.remindModel.getRoadName(), application.remindModel.getTerminalStationModel().getStationName(), 0);
                    speechRemindContent = getRemindInfo(application.remindModel.getRoadName(), application.remindModel.getTerminalStationModel().getStationName(), 1).toString();
                    lock.lock();
                    application.remindModel.setTerminalStationModel(null);
                    application.remindModel.seteRemindFlag(true);
                    preTermRemindMode = null;
                    lock.unlock();
                }
                Log.e("zxbuslog", "启动语音提醒");
                // Speech starts before the dialog is shown; its completion callback is one of two
                // places that stop the service.
                stationCueUtil.startCue(speechRemindContent.toString(), new SynthesizerListener() {

                    @Override
                    public void onSpeakResumed() {
                    }

                    @Override
                    public void onSpeakProgress(int arg0, int arg1, int arg2) {
                    }

                    @Override
                    public void onSpeakPaused() {
                    }

                    @Override
                    public void onSpeakBegin() {
                    }

                    @Override
                    public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
                    }

                    @Override
                    public void onCompleted(SpeechError arg0) {
                        // Stops only when both reminders are done: after the alighting alert, or
                        // after boarding when no terminal was set.
                        if (application.remindModel.getOriginatingStationModel() == null && application.remindModel.getTerminalStationModel() == null) {
                            stopSelf();
                        }
                    }

                    @Override
                    public void onBufferProgress(int arg0, int arg1, int arg2,
                                                 String arg3) {
                    }
                });
                // Built on the application context, since a service has no activity window to
                // attach to.
                final CustomDialog dialog = new CustomDialog.Builder(application)
                        .setTitle(remindTitle).setMessage(remindContent)
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                stationCueUtil.stopCue();
                            }
                        }).create();

                // The system alert window type lets the dialog appear over whatever app is on
                // screen; it requires the system-alert-window permission.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                // The dialog can only be closed with its button, which also cuts off the speech.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                EventBus.getDefault().post(new ZXBusRemindEvent());
            } else if (msg.what == 3) {
                //请求服务器获取车辆位置信息
                final int roadId = msg.getData().getInt("roadId");
                final int direction = msg.getData().getInt("direction");
                final int cityId = msg.getData().getInt("cityId");
                final String stationId = msg.getData().getString("stationId");
                // Polling goes on with this message's station while boarding is pending, when
                // there is no alighting target, or once the message already names the station
                // before the terminal. Otherwise boarding has just fired and the message still
                // names the origin's previous station. Example: origin-previous S1,
                // terminal-previous S5; after the boarding alert the S1 message takes the else
                // branch, a new S5 chain starts, and the S1 chain is not reposted.
                if (preOrigRemindMode != null || preTermRemindMode == null || preTermRemindMode.getPreStationId().toString().equals(stationId)) {
                    final String userId = MasterManager.getUserId();
                    final List<ZXBusSimpleRoadModel> sRoadModels = new ArrayList<ZXBusSimpleRoadModel>();
                    ZXBusSimpleRoadModel roadModel = new ZXBusSimpleRoadModel(roadId, direction);
                    roadModel.setChecked(1);
                    sRoadModels.add(roadModel);
                    try {
                        // The network call runs on the pool and its return value is not used; this
                        // service reacts to bus positions only in onEventMainThread.
                        es.submit(new Runnable() {
                            @Override
                            public void run() {
                                ZXBusAPI.getRemindBusPosInfo(sRoadModels,
                                        stationId, cityId + "", 1, userId);
                            }
                        });
                    } catch (Exception e) {
                        Log.d("error", e.toString());
                    }
                    if (application.remindModel.getOriginatingStationModel() == null && application.remindModel.getTerminalStationModel() == null) {
                        // While speech is still playing the service keeps running, and the speech
                        // completion callback stops it instead.
                        if (stationCueUtil.isPlay()) {

                        } else {
                            Log.e("zxbuslog", "ZXBusRemindService.this.stopSelf()");
                            ZXBusRemindService.this.stopSelf();
                        }
                    } else {
                        // A new Message is needed because the one being handled is still in use
                        // and is recycled after handleMessage returns; the copy repeats this step
                        // in five seconds with the same data.
                        Message msg1 = new Message();
                        msg1.what = msg.what;
                        msg1.setData(msg.getData());
                        handler.sendMessageDelayed(msg1, 5 * 1000);
                    }
                } else {
                    // Switches polling to the station before the terminal.
                    getBusArriveInfo(preTermRemindMode);
                }
            }
        }
    };

    //语音提醒
    private ZXBusStationTTSController stationCueUtil;

    /**
     * EventBus calls this on the main thread because of its method name, so it runs in sequence
     * with the handler.
     */
    public void onEventMainThread(ZXBusGetRemindInfoEvent event) {
        if (application.remindModel.getOriginatingStationModel() == null && application.remindModel.getTerminalStationModel() == null) {
            return;
        }
        if (event == null || event.getBusPosModels() == null || event.getBusPosModels().size() == 0) {
            return;
        }
        Log.e("到站提醒", "到站提醒");
        // Only status 0 is handled, and only the first position entry is read; each poll asks for
        // a single road.
        if (event.status == 0) {
            BusPosModel posModel = event.getBusPosModels().get(0);
            List<ZXBusGPSModel> models = posModel.getBusGPSModels();
            if (models != null) {
                for (ZXBusGPSModel zxBusGpsModel : models) {
                    {
                        if (preOrigRemindMode != null) {
                            Log.e("zxbuslog", "站点信息：" + preOrigRemindMode.getPreStationId().toString() + "," + zxBusGpsModel.getStationId() + " 方向：" + preOrigRemindMode.getDirection() + "," + zxBusGpsModel.getDirection());
                        }
                        // Boarding fires when a bus reports the station before the origin in the same
                        // direction. Its busId is kept so that alighting tracks only that bus.
                        if (preOrigRemindMode != null && preOrigRemindMode.getPreStationId().toString().equals(zxBusGpsModel.getStationId()) && preOrigRemindMode.getDirection() == zxBusGpsModel.getDirection()) {
                            if (!application.remindModel.issRemindFlag()) {
                                handler.sendEmptyMessage(0);
                                busId = zxBusGpsModel.getBusId();
                            }
                        } else if (preOrigRemindMode == null && preTermRemindMode != null && preTermRemindMode.getDirection() == zxBusGpsModel.getDirection() && zxBusGpsModel.getBusId().equals(busId)) {
                            getOffBusRemind(new LatLng(zxBusGpsModel.getLatitude(), zxBusGpsModel.getLongitude()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks ZXBusArrivalRemindUtil whether the position counts as arriving, using the watched
     * previous station, the terminal and the stored line. If so, it posts message 1 unless the
     * alighting alert has already fired.
     */
    private void getOffBusRemind(LatLng latLng) {
        if (preTermRemindMode != null) {
            boolean arriveStation = ZXBusArrivalRemindUtil.isArrivalStation(latLng, preTermRemindMode.getPreStationId().toString(), application.remindModel.getTerminalStationModel().getUuid().toString(), lineDetailModel);
            if (arriveStation) {
                if (!application.remindModel.iseRemindFlag()) {
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    /**
     * Finds the given station on the cached line and stores the station just before it as the
     * boarding target when isOriginating is true, otherwise as the alighting target.
     */
    private void setZXBusPreRemindMode(int cid, int rId, int direction, UUID stationId, boolean isOriginating) {
        // Lines are cached under the road id followed by the city id as one string; for example,
        // road 12 in city 3 gives the key "123". An unknown line leaves both targets unchanged.
        BusLineModel busLineModel = application.mbuslineMap.get(rId + "" + cid);
        if (busLineModel != null) {
            // Stored in the field even when the station search below finds nothing.
            lineDetailModel = busLineModel.getLineDetailModel(direction);
            List<BusStationModel> models = lineDetailModel.getStationModelList();
            if (models == null || models.size() == 0) {
                return;
            }
            for (int i = 0; i < models.size(); i++) {
                // Only the first station with a matching UUID is used, and the reminder watches the
                // station before it. If none matches, the previous mode is left unchanged.
                if (models.get(i).getUuid().compareTo(stationId) == 0) {
                    int remindDirecion = direction;
                    // Watching the previous station makes the alert come one stop early, while a
                    // first station (index 0) watches itself. Example: stations A, B, C with
                    // target C give B, and target A gives A.
                    UUID pStationId = models.get(i > 0 ? i - 1 : i).getUuid();
                    if (isOriginating) {
                        preOrigRemindMode = new ZXBusPreRemindMode(pStationId, remindDirecion);
                    } else {
                        preTermRemindMode = new ZXBusPreRemindMode(pStationId, remindDirecion);
                    }
                    return;
                }
            }
        }
    }

    //获取上车提醒站id
    private UUID getOriginatingRemindStationId(List<BusStationModel> modelList) {
        // Returns null for a null list, otherwise the UUID of the second-to-last station; the list
        // needs at least two entries, or get is called with a negative index and throws.
        if (modelList == null)
            return null;
        return modelList.get(modelList.size() - 2).getUuid();
    }

    //拼接提醒文字
    private SpannableStringBuilder getRemindInfo(String roadName, String stationName, int mode) {
        // Mode 0 builds the dialog text, with （站） after the station; any other mode builds the
        // spoken text, with extra spacing and punctuation. The station name is styled black
        // through ZXTextUtils. Example: road "5", station "X", mode 0 gives 5公交车快到 X（站）
        // 请您做好上车或者下车准备.
        SpannableStringBuilder result = new SpannableStringBuilder();
        // The result is empty only when both names are empty or null; if just one is, the text is
        // still built.
        if (ZXBusUtil.isEmptyOrNullString(roadName) && ZXBusUtil.isEmptyOrNullString(stationName)) {
            return result;
        }
        String s;
        if (mode == 0) {
            stationName += "（站）";
            s = " 请您做好上车或者下车准备";
        } else {
            stationName += "站,";
            s = " 请您做好上车 或者下车准备!";
            roadName += " ";
        }
        result.append(roadName);
        result.append("公交车快到 ");
        CharSequence temp = ZXTextUtils.setKeywordsStyle(stationName,Color.BLACK,1);
        result.append(temp);
        result.append(s);
        return result;
    }
}
