package com.raltalix.zhixingbus.karamay.location;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.event.ZXBusCommandEvent;
import com.raltalix.zhixingbus.debug.ui.KaramayDebugFrag;
import com.raltalix.zhixingbus.http.HttpUtils;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationUtils;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * Submits the user's location fixes to the server while a Karamay command asks for them. A command
 * (cmd 1) names the users it is for (userStatus 0 everyone, 1 signed-in users, 2 guests, and a
 * range of the user's random number), how many fixes to send (repeat), at least how many seconds
 * (submitOffset) and metres (disGap) apart, and where (url). A finished command's orderNo is kept,
 * so it is not run again; cmd 0 stops the current one.
 */
public class KaramaySubmitManager {

    private static final String TAG = "KaramaySubmitManager";
    private static final int USER_STATUS_ALL = 0;
    private static final int USER_STATUS_LOGIN = 1;
    private static final int USER_STATUS_GUEST = 2;

    private static KaramaySubmitManager sInstance;

    private ZXBusCommandEvent mCmd;
    private int mRepeat;
    private long mLastTime;
    private TencentLocation mLastSubmitLocation;
    private int mMapScaleLevel = -1;
    private final StringBuilder mSubmitInfo = new StringBuilder();

    public static synchronized KaramaySubmitManager getInstance() {
        if (sInstance == null) {
            sInstance = new KaramaySubmitManager();
            EventBus.getDefault().register(sInstance);
        }
        return sInstance;
    }

    private KaramaySubmitManager() {
    }

    /**
     * The zoom of the map the user looks at, -1 when no map is shown.
     */
    public synchronized void setMapScaleLevel(int mapScaleLevel) {
        mMapScaleLevel = mapScaleLevel;
    }

    public synchronized void onCommand(ZXBusCommandEvent cmd) {
        if (cmd == null) {
            return;
        }
        if (cmd.getCmd() != 1) {
            mCmd = null;
        } else if (!TextUtils.isEmpty(cmd.getOrderNo()) && cmd.getOrderNo().equals(ZXBusPreferences.getInstance().getLastKaramayOrderNo())) {
            ZXBusLog.d(TAG, "command " + cmd.getOrderNo() + " already done");
        } else if (mCmd == null || !TextUtils.equals(mCmd.getOrderNo(), cmd.getOrderNo())) {
            mCmd = cmd;
            mRepeat = cmd.getRepeat();
            mLastTime = ZXBusPreferences.getInstance().getLastSubmitKaramayTime();
            mLastSubmitLocation = null;
        } else {
            mCmd = cmd;
        }
        if (ZXBusLog.isDebug()) {
            debugKaramay();
        }
    }

    private boolean isForThisUser(ZXBusCommandEvent cmd) {
        double random = ZXBusPreferences.getInstance().getUserRandom();
        if (random < cmd.getMinRandom() || random > cmd.getMaxRandom()) {
            return false;
        }
        switch (cmd.getUserStatus()) {
            case USER_STATUS_ALL:
                return true;
            case USER_STATUS_LOGIN:
                return MasterManager.isLogin();
            case USER_STATUS_GUEST:
                return !MasterManager.isLogin();
            default:
                return false;
        }
    }

    /**
     * Fixes arrive from LocationManager; the submit blocks, so it runs off the UI thread.
     */
    public void onEventBackgroundThread(TencentLocation location) {
        ZXBusCommandEvent cmd;
        synchronized (this) {
            cmd = mCmd;
            long now = System.currentTimeMillis();
            if (cmd == null || mRepeat <= 0 || TextUtils.isEmpty(cmd.getUrl()) || !isForThisUser(cmd)
                    || now - mLastTime < cmd.getSubmitOffset() * 1000L
                    || mLastSubmitLocation != null && TencentLocationUtils.distanceBetween(mLastSubmitLocation, location) < cmd.getDisGap()) {
                return;
            }
            mLastTime = now;
        }
        submit(cmd, location);
    }

    private void submit(final ZXBusCommandEvent cmd, final TencentLocation location) {
        RequestParams params = HttpUtils.getBaseParams();
        params.add("userId", MasterManager.getUserId());
        params.add("latitude", location.getLatitude() + "");
        params.add("longitude", location.getLongitude() + "");
        params.add("speed", LocationManager.getInstance().getSpeed() + "");
        params.add("cityName", location.getCity());
        params.add("orderNo", cmd.getOrderNo());
        SyncHttpClient client = new SyncHttpClient();
        client.setTimeout(HttpUtils.DEFAULT_CONNECTION_TIMEOUT);
        client.post(cmd.getUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                onSubmitted(cmd, location, true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ZXBusLog.e(TAG, "submit failed " + statusCode, throwable);
                onSubmitted(cmd, location, false);
            }
        });
    }

    private void onSubmitted(ZXBusCommandEvent cmd, TencentLocation location, boolean success) {
        synchronized (this) {
            mSubmitInfo.append(DateFormat.format("HH:mm:ss ", System.currentTimeMillis()))
                    .append(location.getLatitude()).append(",").append(location.getLongitude())
                    .append(success ? " ok" : " failed").append("\n");
            if (success && cmd == mCmd) {
                mRepeat--;
                mLastSubmitLocation = location;
                ZXBusPreferences.getInstance().setLastSubmitKaramayTime(mLastTime);
                if (mRepeat <= 0) {
                    ZXBusPreferences.getInstance().setLastKaramayOrderNo(cmd.getOrderNo());
                    mCmd = null;
                }
            }
        }
        if (ZXBusLog.isDebug()) {
            debugKaramay();
        }
    }

    /**
     * The submissions made since the last clean, one per line.
     */
    public synchronized String getSubmitInfo() {
        return "地图缩放级别：" + mMapScaleLevel + "\n" + mSubmitInfo;
    }

    public synchronized void clean() {
        mSubmitInfo.setLength(0);
    }

    /**
     * Posts the current command, submissions left and last submit time to the debug panel.
     */
    public void debugKaramay() {
        KaramayDebugFrag.KaramayDebugEvent event = new KaramayDebugFrag.KaramayDebugEvent();
        synchronized (this) {
            event.setCmd(mCmd);
            event.setRepeat(mRepeat);
            event.setLastTime(mLastTime);
        }
        EventBus.getDefault().post(event);
    }
}
