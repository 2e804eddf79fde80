/*
 * Wraps the Tencent location SDK in a singleton that requests fixes, filters them by an accuracy
 * limit set by the map zoom, estimates speed and posts usable fixes on the default EventBus. init
 * must run before any start call, because requestLocation uses the SDK manager it creates.
 * Requests are issued on the UI thread, and the listener updates shared fields such as
 * mLastLocation, preDate and isLocationing. An interval of 30 s or more runs as a short burst that
 * stops once a fix is within 30 m or at the third callback; shorter intervals keep streaming until
 * stopLoaction.
 */
package com.raltalix.zhixingbus.karamay.location;

import android.text.TextUtils;

import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.ZXBusToastUtil;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.debug.ui.LocationDebugFrag;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentLocationUtils;

import de.greenrobot.event.EventBus;

import java.util.Timer;

public class LocationManager {

    private static final String TAG = "LocationManager";

    public static final int LOACTION_ACCURACY_HIGHT = 2;
    public static final int LOACTION_ACCURACY_MEDIUM = 1;
    public static final int LOACTION_ACCURACY_LOW = 0;

    public static final int LOACTION_MODE_1 = 1;
    public static final int LOACTION_MODE_2 = 2;
    public static final String LOACTION_WAY_NET = "net";
    public static final String LOACTION_WAY_GPS = "gps";
    private static int loaction_mode = LOACTION_MODE_2;

    /**
     * Counts callbacks since the last request. It is reset in requestLocation and ends a burst at
     * the third callback.
     */
    private int mLocationTimes = 0;

    /**
     * Describes how the fix was obtained, for debug info. It is set from the provider check, or
     * from a status update in debug builds.
     */
    private String mLocationDesc;

    /**
     * 15 minutes, i.e. 900000 ms.
     */
    public static final int KARAMAY_DEFAULT_MAX_SUBMIT_TIME = 15 * 60 * 1000;
    /**
     * Boundary of 30000 ms: an interval at or above it uses burst mode, with 5 s SDK updates and
     * no cache.
     */
    public static final int LOACTION_DEFAULT_INVERVAL = 30 * 1000;
    public static final int LOACTION_DEFAULT_PERIOD = 60 * 1000;

    /**
     * Current period in ms. It starts at 60000, so a plain startLocation() runs in burst mode.
     */
    private long mInterval = LOACTION_DEFAULT_PERIOD;
    /**
     * Time of the latest listener callback. forecastingSpeed also uses it as the previous fix
     * time.
     */
    private long preDate;
    /**
     * -1 means no zoom is set; stopLocationAsync restores it.
     */
    private int mMapScaleLevel = -1;
    /**
     * Time of the last fix post, used to allow at most one post per 5 s for short intervals.
     */
    private long mLastUpdateUI;

    private TencentLocationManager mLocationManager;// 定位管理器

    /**
     * Static, so the last fix is kept on the class. The accuracy filter and the speed estimate
     * both compare against it.
     */
    private static TencentLocation mLastLocation;

    private static LocationManager sInstance;

    public ZXBusCityModel mLocationModel;

    private boolean isLocationing;

    private float mSpeed;
    /**
     * Largest accuracy in metres accepted for the current zoom. It stays 0 until setMapScaleLevel
     * runs, so until then, once mLastLocation is set, any fix above 0 m is dropped.
     */
    private int mMaxAccuracy;

    private Timer timer;

    private String mRequestParams;

    public static LocationManager getInstance() {
        // Creates the instance lazily on the first call.
        if (null == sInstance) {
            sInstance = new LocationManager();
        }
        return sInstance;
    }

    private LocationManager() {
    }

    public void init() {
        if (null == mLocationManager) {
            // Uses the application context, so the SDK manager outlives any single screen.
            mLocationManager = TencentLocationManager.getInstance(ZXBusApplication.getInstance());
        }
    }

    public void unInit() {
        // stopLoaction only removes updates for short intervals, so a running burst is left to end
        // in the listener.
        stopLoaction();
    }

    /**
     * GPS fixes take the SDK speed. Other fixes record their source and estimate speed as the
     * distance from mLastLocation divided by the time since the previous callback: 50 m over 5000
     * ms gives 50*1000/5000 = 10.
     */
    private void forecastingSpeed(TencentLocation location) {
        mSpeed = location.getSpeed();
        if (TencentLocationUtils.isFromGps(location)) {
            mSpeed = location.getSpeed();
            ZXBusLog.d(TAG, "  Gps 获取的速度  " + mSpeed);
        } else {
            if (TencentLocationUtils.isFromNetwork(location)) {
                mLocationDesc = LOACTION_WAY_NET;
            } else if (TencentLocationUtils.isFromGps(location)) {
                mLocationDesc = LOACTION_WAY_GPS;
            }
            // 两次定位的距离除以时间
            double distance = TencentLocationUtils.distanceBetween(mLastLocation, location);
            long time = System.currentTimeMillis() - preDate;
            ZXBusLog.d(TAG, "  两次定位的距离  " + distance + " time " + time
                    + " 定位周期   " + mInterval);
            float speed = (float) (distance * 1000 / (time));
            // 0 distance over 0 ms yields NaN; in that case the SDK speed set above is kept.
            if (!Float.isNaN(speed)) {
                mSpeed = speed;
            }
            ZXBusLog.d(TAG, "   获取的速度  " + mSpeed);
        }
        debugLocation();
    }

    public void startLocation() {
        startLocation(mInterval, 1);
    }

    /**
     * With mInterval 60000, the SDK is asked every 5000 ms without cache; with 10000, every 10000
     * ms with cache. The callback count is reset and the request is marked running before the
     * listener is registered.
     */
    private synchronized void requestLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        if (mInterval >= LOACTION_DEFAULT_INVERVAL) {
            request.setInterval(5 * 1000);
            request.setAllowCache(false);
        } else {
            request.setInterval(mInterval);
            request.setAllowCache(true);
        }
        mLocationTimes = 0;
        request.setAllowDirection(false); // 返回方向
        request.setRequestLevel(3); // 精度
        isLocationing = true;
        // Kept for the debug toast in handlerUserGPSInfo.
        mRequestParams = request.toString();
        LocationLog.wirterLocationReqestLog(request.toString() + " Interval " + mInterval + " MapScaleLevel " + mMapScaleLevel);
        mLocationManager.requestLocationUpdates(request, mLocationListener);
    }

    private void startLocation(long interever, int accuracy) {
        ZXBusLog.d(TAG, "开始定位");
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        // The interval is stored before handing off, so requestLocation reads the new value when
        // it runs on the UI thread.
        this.mInterval = interever;
        Dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestLocation();
            }
        });
    }

    public synchronized void stopLoaction() {
        // Only short-interval streaming is removed here; a burst stops itself in the listener.
        if (mInterval < LOACTION_DEFAULT_INVERVAL) {
            mLocationManager.removeUpdates(mLocationListener);
            isLocationing = false;
        }
        debugLocation();
    }

    public synchronized void setMapScaleLevel(int mapScaleLevel) {
        mMapScaleLevel = mapScaleLevel;
        mMaxAccuracy = getMaxAccuracy(mapScaleLevel);
        // Besides storing the zoom and the limit derived from it, forwards the zoom and reposts
        // the last fix so subscribers get it again under the new zoom.
        KaramaySubmitManager.getInstance().setMapScaleLevel(mapScaleLevel);
        if (null != mLastLocation) {
            EventBus.getDefault().post(mLastLocation);
        }
        debugLocation();
    }

    /**
     * 异步获取定位信息
     */
    private TencentLocationListener mLocationListener = new TencentLocationListener() {
        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            ZXBusLog.d(TAG, " onStatusUpdate name" + name + " status " + status + " desc " + desc);
            if (ZXBusLog.isDebug()) {
                if (status == 1) {
                    mLocationDesc = desc;
                }
            }
        }

        @Override
        public void onLocationChanged(TencentLocation location, int error,
                                      String reason) {
            ZXBusLog.d(TAG, " 定位回调 " + error + " reason " + reason);
            if (error == 0) {
                handlerUserGPSInfo(location);
            }
            // Set after handling, so forecastingSpeed still sees the previous callback time. It is
            // updated even when error is nonzero.
            preDate = System.currentTimeMillis();
            mLocationTimes++;
            // With interval 60000, a first fix of 25 m ends the burst at once. Fixes of 80 m end
            // it at the third callback, and that fix is also stored as mLastLocation.
            if (mInterval >= LOACTION_DEFAULT_INVERVAL
                    && (location.getAccuracy() <= 30 || mLocationTimes > 2)) {
                if (mLocationTimes > 2) {
                    LocationManager.mLastLocation = location;
                }
                mLocationManager.removeUpdates(mLocationListener);
                isLocationing = false;
            }
        }
    };

    private void handlerUserGPSInfo(TencentLocation location) {
        // The first fix, with no mLastLocation yet, skips both the accuracy filter and the speed
        // estimate.
        if (null != location) {
            ZXBusLog.e("zxbuslog", "定位回调:" + location.getLatitude() + "," + location.getLongitude()
                    + "," + location.getCityCode() + "," + location.getCity());
            if (ZXBusLog.isDebug() && LocationLog.isWirter()) {
                StringBuilder sb = new StringBuilder();
                sb.append("定位参数=" + mRequestParams + "\n");
                sb.append("(纬度=" + location.getLatitude() + ",经度=" + location.getLongitude() + ",精度=" + location.getAccuracy() + ")"
                        + ", 来源=" + location.getProvider() + ", 速度=" + mSpeed);
                ZXBusToastUtil.show(ZXBusApplication.getInstance(), sb.toString());
            }
            LocationLog.wirterLocationLog(location);
            if (null != mLastLocation) {
                // At zoom 17 the limit is 100 m, so a 150 m fix returns here and mLastLocation
                // stays unchanged.
                if (location.getAccuracy() > mMaxAccuracy) {
                    return;
                }
                // Only fixes under 30 m update the speed.
                if (location.getAccuracy() < 30) {
                    forecastingSpeed(location);
                }
            }
            // A fix whose city is empty or "unknown", or whose city code is "unknown", is not
            // posted but still becomes mLastLocation below.
            if (!TextUtils.isEmpty(location.getCity())
                    && !location.getCity().equals("unknown")
                    && !location.getCityCode().equals("unknown")) {
                // Intervals strictly above 30000 post every valid fix. Others, including exactly
                // 30000, post at most once per 5000 ms after mLastUpdateUI.
                if (mInterval > LOACTION_DEFAULT_INVERVAL || System.currentTimeMillis() - mLastUpdateUI > 5000) {
                    EventBus.getDefault().post(location);
                    mLastUpdateUI = System.currentTimeMillis();
                }
            } else {
                ZXBusLog.e("zxbuslog", "定位返回错误==" + location.getCity() + location.getCityCode());
            }
            mLastLocation = location;
        }
    }

    public TencentLocation getLocationSync() {
        return mLastLocation;
    }

    public void getLocationAsync() {
        // Zoom 3 maps to the 500 m accuracy limit.
        startLocationAsync(3);
    }

    /**
     * 设置缩放级别
     */
    public void startLocationAsync(int zoom) {
        ZXBusLog.d(TAG, " 地图缩放级别  level " + zoom);
        // Backdating by 5000 ms lets the next valid fix post at once, even with a short interval.
        mLastUpdateUI = System.currentTimeMillis() - 5000;
        setMapScaleLevel(zoom);
        // Starts a request at the current interval unless one is already running.
        startLocationAsync(mInterval, false);
    }

    /**
     * 设置定位间隔
     */
    public synchronized void startLocationAsync(long interval, boolean isChangeCar) {
        // A changed interval always restarts. With the same interval, it restarts only when
        // isChangeCar is set or nothing is running. A forced restart of a running burst is skipped
        // while the last callback is newer than the interval: with interval 60000 and the last
        // callback 20000 ms ago, it returns.
        ZXBusLog.d(TAG, "startLocationAsync " + interval + " isChange " + isChangeCar + " isLocationing " + isLocationing);
        if (mInterval != interval) {
            startLocation(interval, 2);
        } else {
            if (isChangeCar || !isLocationing) {
                if (isLocationing && interval >= LOACTION_DEFAULT_INVERVAL) {
                    long diffTime = System.currentTimeMillis() - preDate;
                    if (diffTime < interval) {
                        return;
                    }
                }
                startLocation(interval, 2);
            }
        }
    }

    public void debugStartLocationAsync(int zoom) {
        ZXBusLog.d(TAG, " 地图缩放级别  level " + zoom);
        // Caps the interval at 20000, then lowers it by 1000 on each call: 60000 becomes 19000,
        // and the next call gives 18000.
        if (mInterval > 20 * 1000) {
            mInterval = 20 * 1000;
        }
        mMapScaleLevel = zoom;
        mInterval -= 1 * 1000;
        startLocation(mInterval, 2);
    }

    public void debugStartLocation(int Interval) {
        mInterval = Interval;
        // Sets the submit zoom to 20 but leaves mMapScaleLevel and the accuracy limit unchanged.
        KaramaySubmitManager.getInstance().setMapScaleLevel(20);
        startLocation(mInterval, 2);
    }

    public void stopLocationAsync() {
        // Clears the zoom. The accuracy limit from the previous zoom stays in mMaxAccuracy.
        mMapScaleLevel = -1;
        KaramaySubmitManager.getInstance().setMapScaleLevel(-1);
        stopLoaction();
    }

    private int getMaxAccuracy(int mapScaleLevel) {
        // Zoom 17 or higher gives 100 m, zoom 16 gives 200 m, and zoom 15 or lower gives 500 m.
        return mapScaleLevel > 16 ? 100
                : mapScaleLevel > 15 ? 200 : 500;
    }

    public int getMapScaleLevel() {
        return mMapScaleLevel;
    }

    public long getInterval() {
        return mInterval;
    }

    public float getSpeed() {
        return mSpeed;
    }

    /**
     * This is the time of the latest callback. It is 0 before any callback.
     */
    public long getLastLocationTime() {
        return preDate;
    }

    public void debugLocation() {
        // Posts a snapshot of interval, zoom, speed and source for the debug screen, in debug
        // builds only.
        if (ZXBusLog.isDebug()) {
            LocationDebugFrag.LocationDebugEvent event = new LocationDebugFrag.LocationDebugEvent();
            event.setDebugInfo(getLocationDebugInfo());
            EventBus.getDefault().post(event);
        }
    }

    private String getLocationDebugInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("定位信息" + "\n");
        sb.append("定位周期：" + mInterval + "\n");
        sb.append("地图的缩放比例：" + mMapScaleLevel + "\n");
        sb.append("当前速度：" + mSpeed + "\n");
        sb.append("定位方式：" + mLocationDesc + "\n");
        return sb.toString();
    }

    public static int getLoactionMode() {
        return loaction_mode;
    }

    public static void setLoactionMode(int loaction_mode) {
        LocationManager.loaction_mode = loaction_mode;
    }
}
