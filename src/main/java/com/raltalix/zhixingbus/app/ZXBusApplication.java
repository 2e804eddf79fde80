/*
 * Sets up the app process and keeps the selected city, the located city and their stored open-city
 * and station data in step with the server. Setup in onCreate runs only in the main process.
 * Server round trips follow one path: a numbered Message goes to the main-thread handler, which
 * runs the call on its one-thread executor; the reply comes back as an EventBus event to one of
 * the onEventMainThread methods, which may post the next Message. Version numbers and the pending
 * station city are kept in fields between these steps, so each event relies on values an earlier
 * step left there.
 */
package com.raltalix.zhixingbus.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.app.util.JSONHandlerUtil;
import com.raltalix.zhixingbus.app.util.ZXBusCollectUtil;
import com.raltalix.zhixingbus.app.util.ZXBusDownloadUtil;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;
import com.raltalix.zhixingbus.app.util.ZXBusOfflineMapUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.activity.ZXBusCitySelectionActivity;
import com.raltalix.zhixingbus.bus.event.ZXBusDownloadStationEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetOpenCityEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateCityEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateCitysEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusUpdateStationEvent;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.bus.model.ZXBusLineModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRemindModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.karamay.location.LocationManager;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusActivityManager;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.iflytek.cloud.SpeechUtility;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.map.geolocation.TencentLocation;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalDb;

public class ZXBusApplication extends Application {

    /**
     * Assigned only inside the main-process branch of onCreate, so getInstance and loadRawResource
     * see null before that point and in every other process.
     */
    private static ZXBusApplication application;
    public Boolean isFirstLocation = true;
    public LatLonPoint latLonPoint;
    public HashMap<String, BusLineModel> mbuslineMap;
    public HashMap<String, ZXBusLineModel> buslinesMap;
    public HashMap<String, ZXBusRoadModel> mBusLineInfoMap;
    public ZXBusCityModel mSelectedCityModel;
    public ZXBusCityModel mLocationModel;
    public ZXBusRemindModel remindModel;//到站提醒
    private FinalDb mFinalDb;
    private ZXBusPreferences preferences;
    /**
     * Version sent with the open-city check; replaced by the server's version when an update
     * arrives, and written to preferences only after the open-city list has been saved.
     */
    private int mOpenCitiesVersion;
    /**
     * Station version last read from the database, for the located city or for the most recently
     * selected one, whichever wrote it last; sent as arg2 of every station check.
     */
    private int curStationVersion;
    private int dowbloadStVersion;
    private int dowbloadStCityId;
    public String myAddress = "";
    public int mAndroidRedPack = 0;
    public List<String> mCityCodes = new ArrayList<>();
    public boolean isCityUpdateComplet = false;
    public boolean isDownload = false;
    public int isWriteAge = 1;
    /**
     * Built at field initialisation, so it exists even in processes that skip the setup in
     * onCreate.
     */
    private final ExecutorService bizExecutorService = Executors.newCachedThreadPool();

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of the same app return here with no database, preferences, location or
        // EventBus setup.
        if (isMainAppRuning()) {
            application = this;
            ZXBusCrashHandler.getInstance(this);
            Dispatcher.init(Thread.currentThread());
            // Preferences must be initialised before getInstance is called on the next line, and
            // before initOpenCities and needUpdateOpenCities read from them below.
            ZXBusPreferences.initShare(application);
            preferences = ZXBusPreferences.getInstance();
            LocationManager.getInstance().init();
            initAfinalDb();
            MasterManager.init(application, preferences.getLastUserId());
            // initImgLoader reads the static application field, so it has to run after that field
            // is assigned above.
            initImgLoader();
            isFirstLocation = true;
            // Registering comes before the first request is queued, so every reply event reaches
            // the onEventMainThread methods.
            EventBus.getDefault().register(this);
            // The city models have to be loaded first, because the open-city reply handler calls
            // initCityStationVersion, which dereferences mLocationModel.
            initOpenCities();
            needUpdateOpenCities();//获取城市版本信息
            // Queued after the open-city check, so both reach the same one-thread executor in that
            // order and the cache deletion runs only after the check call returns.
            handler.sendEmptyMessage(5);//删除缓存离线地图
            SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
            dataComatible();
            PushManager.getInstance().initialize(application);
        }

    }


    /**
     * Compares the current process name with the package name; a null name becomes "" and so
     * counts as a secondary process.
     */
    private boolean isMainAppRuning() {
        String curProcessName = ZXBusUtil.getCurProcessName(this);
        if (curProcessName == null) {
            curProcessName = "";
        }
        Log.e("zxbuslog", "curProcessName=" + curProcessName);
        return curProcessName.equals("com.raltalix.zhixingbus");
    }

    private void initAfinalDb() {
        Log.e("zxbuslog", "初始化数据库");
        FinalDb.DaoConfig config = new FinalDb.DaoConfig();
        config.setContext(this);
        config.setDebug(ZXBusLog.isDebug());
        // Raising this number makes FinalDb call onUpgrade below, which switches on the new
        // version only.
        config.setDbVersion(381);
        config.setDbName("afinal.db");
        config.setDbUpdateListener(new FinalDb.DbUpdateListener() {

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Every upgrade that lands on 381 runs both ALTERs, whatever the old version was.
                // They share one try, so if the first throws, the second is skipped and the
                // exception is printed and ignored.
                switch (newVersion) {
                    case 381:
                        String sql = "alter table zxbus_master add greenPoints INTEGER default 0 ";
                        String sql1 = "alter table zxbus_master add balance Float default 0 "; //升级字段
                        try {
                            db.execSQL(sql);
                            db.execSQL(sql1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mFinalDb = FinalDb.create(config);
    }

    /**
     * Returns null until onCreate has run in the main process.
     */
    public static ZXBusApplication getInstance() {
        return application;
    }

    /**
     * Background work of the app's own, such as welcome picture downloads.
     */
    public ExecutorService getBizExecutorService() {
        return bizExecutorService;
    }

    public FinalDb getFinalDb() {
        return this.mFinalDb;
    }

    /**
     * 初始化当前城市的站点版本信息
     */
    private void initCityStationVersion() {
        int cityId = mLocationModel.getCityId();
        // Reads the stored station version of the located city from the database on the calling
        // thread.
        curStationVersion = ZXBusAfinalDbUtil.findStationVersionById(cityId);
    }

    private void needUpdateOpenCities() {

        Log.e("zxbuslog", "从服务器获取是否有更新城市");

        // Example: stored version 7 with an unchanged app version code sends 7; if the old and
        // current version codes differ, 0 is sent, so the server is asked for the whole list
        // again.
        mOpenCitiesVersion = preferences.getOpenCitiesVersion();
        //判断版本号是否相同  不同的话需要重新更新城市版本（首次安装用户，升级安装用户）
        if (!preferences.getOldVersionCode().equals(ZXBusUtil.getVersionCode()))
            mOpenCitiesVersion = 0;
        // What 3 makes the handler call ZXBusAPI.needOpenCities on its executor; the reply arrives
        // as a ZXBusUpdateCityEvent.
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = mOpenCitiesVersion;
        handler.sendMessage(msg);

    }

    private void initOpenCities() {

        latLonPoint = preferences.getUserGps();
        // Both models are parsed in one try, so if the second parse throws, the first result is
        // discarded as well and both start out empty.
        try {
            mSelectedCityModel = JSONHandlerUtil.jsonStr2CityModel(preferences.getCurCityInfoStr());
            mLocationModel = JSONHandlerUtil.jsonStr2CityModel(preferences.getLcCityInfoStr());
        } catch (Exception e) {
            mSelectedCityModel = new ZXBusCityModel();
            mLocationModel = new ZXBusCityModel();
        }
        // The sort letters and the type values 123456 and -123456 tell the two models apart;
        // updateLocationModel and updateSlectionModel give the same values to any fresh model they
        // create.
        mSelectedCityModel.setSortLetters("选择的城市");
        mSelectedCityModel.setType(-123456);

        mLocationModel.setSortLetters("定位的城市");
        mLocationModel.setType(123456);
    }

    public void onEventMainThread(final ZXBusGetOpenCityEvent event) {
        // A non-zero status or an empty or null list takes the else branch, which queues another
        // open-city check at once.
        if (event.getStatus() == 0
                && event.getOpenCityModels() != null
                && event.getOpenCityModels().size() > 0) {

            // Runs on the main thread before the save thread starts, so it reads the station
            // version stored before this save.
            initCityStationVersion();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The version is saved and isCityUpdateComplet is set only if
                        // saveOpenCityInfo returns normally. After an exception both stay
                        // unchanged, and the location handler then never starts a station check.
                        ZXBusAfinalDbUtil.saveOpenCityInfo(event.getOpenCityModels());
                        preferences.saveOpenCitiesVersion(mOpenCitiesVersion);
                        isCityUpdateComplet = true;
                    } catch (Exception e) {
                    }
                }
            }).start();
            // The refreshed list is posted only while the city selection screen is open.
            if (ZXBusActivityManager.getInstance().activityIsOpen(ZXBusCitySelectionActivity.class.getName()))
                EventBus.getDefault().post(new ZXBusUpdateCitysEvent(event.getOpenCityModels()));
        } else {

            needUpdateOpenCities();
            Log.e("zxbuslog", "下载城市失败1");
        }
    }

    public void updateLocationModel(TencentLocation location) {
        if (location != null) {
            if (mLocationModel == null) {
                mLocationModel = new ZXBusCityModel();
                mLocationModel.setSortLetters("定位的城市");
                mLocationModel.setType(123456);
            }
            // The comparison uses the shortened code from getCityCode. On a mismatch the city is
            // looked up in the database by that code. If it is not found, only the ad code and
            // name come from the location: the full location city code is stored, and only when
            // the city name is known and not "unknown".
            String cityCode = getCityCode(location);
            if (!mLocationModel.getAdCode().equals(cityCode)) {
                //切换城市
                ZXBusCityModel model = ZXBusAfinalDbUtil.findCityModelByAdCode(cityCode);
                if (model != null) {
                    mLocationModel.setLatitude(model.getLatitude());
                    mLocationModel.setLongitude(model.getLongitude());
                    mLocationModel.setCityId(model.getCityId());
                    mLocationModel.setAdCode(model.getAdCode());
                    mLocationModel.setIsOpen(model.getIsOpen());
                    mLocationModel.setProvinceId(model.getProvinceId());
                    mLocationModel.setStationsVersion(model.getStationsVersion());
                    mLocationModel.setCityName(model.getCityName());
                    mLocationModel.setCityCode(model.getCityCode());
                } else if (!ZXBusUtil.isEmptyOrNullString(location.getCity()) && !location.getCity().equals("unknown")) {
                    //数据库不存在该城市,以腾讯地图定位城市为准
                    //不在开放城市范围内
                    mLocationModel.setAdCode(location.getCityCode());
                    mLocationModel.setCityName(ZXBusUtil.converCityName(location.getCity()));
                }

            }
        }
    }

    public String getCityCode(TencentLocation location) {

        // Codes beginning with "010", "021" or "023" keep their first three characters and all
        // others keep four; for example "0215" gives "021" and "0755" gives "0755". A code shorter
        // than the kept length makes substring throw StringIndexOutOfBoundsException.
        return (location.getCityCode().startsWith("010") || location.getCityCode().startsWith("021") || location.getCityCode().startsWith("023")) ? location.getCityCode().substring(0, 3) : location.getCityCode().substring(0, 4);
    }

    public void updateSlectionModel(ZXBusCityModel model) {
        if (model != null) {
            if (mSelectedCityModel == null) {
                mSelectedCityModel = new ZXBusCityModel();
                mSelectedCityModel.setSortLetters("选择的城市");
                mSelectedCityModel.setType(-123456);
            }
            // Fields are copied into the existing object rather than replacing the reference, so
            // code holding mSelectedCityModel sees the new city.
            mSelectedCityModel.setLatitude(model.getLatitude());
            mSelectedCityModel.setLongitude(model.getLongitude());
            mSelectedCityModel.setCityId(model.getCityId());
            mSelectedCityModel.setAdCode(model.getAdCode());
            mSelectedCityModel.setIsOpen(model.getIsOpen());
            mSelectedCityModel.setProvinceId(model.getProvinceId());
            mSelectedCityModel.setStationsVersion(model.getStationsVersion());
            mSelectedCityModel.setCityName(model.getCityName());
            mSelectedCityModel.setCityCode(model.getCityCode());

            // curStationVersion is shared with the location path, so this call replaces the
            // version a later first-location station check would send.
            curStationVersion = ZXBusAfinalDbUtil.findStationVersionById(model.getCityId());
            // What 1 makes the handler call ZXBusAPI.needAllCityStations for this city with its
            // stored version; the reply comes back as a ZXBusUpdateStationEvent.
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = model.getCityId();
            msg.arg2 = curStationVersion;
            handler.sendMessage(msg);
        }
    }

    public void onEventMainThread(TencentLocation location) {
        // Runs first so that the city id sent below is the one just located.
        updateLocationModel(location);
        // isDownload latches, so this runs at most once per process, and only after the open-city
        // save has finished. Old stations of the located city are deleted when its new stations
        // are saved.
        if (isCityUpdateComplet && !isDownload) {
            Log.e("zxbuslog", "获取是否更新站点数据：cityId:" + mLocationModel.getCityId() + ",version:" + curStationVersion);
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = mLocationModel.getCityId();
            msg.arg2 = curStationVersion;
            handler.sendMessage(msg);
            isDownload = true;
        }

    }

    public void onEventMainThread(ZXBusUpdateCityEvent event) {
        Log.e("zxbuslog", "获取是否更新开通城市返回");
        if (event != null) {

            // Only status 0 with return code 0 carries a download URL; any other return code means
            // the list is current, and any other status is ignored.
            if (event.getStatus() == 0) {
                if (event.getReturnCode() == 0) {
                    String url = event.getDowUrl();
                    Log.e("zxbuslog", url);
                    Message msg = new Message();
                    // What 4 makes the handler download the open-city file; the saved list then
                    // comes back as a ZXBusGetOpenCityEvent.
                    msg.what = 4;
                    msg.obj = url;
                    handler.sendMessage(msg);
                    // Taken from the server here, so that the version preferences store after the
                    // save is the one downloaded.
                    mOpenCitiesVersion = event.getVersion();
                } else
                    Log.e("zxbuslog", "城市已经是最新的了,版本号：" + event.getVersion());
            }
        }
    }

    public void onEventMainThread(ZXBusUpdateStationEvent event) {
        Log.e("zxbuslog", "获取是否更站点数据返回：" + event.getVersion());
        if (event != null) {

            if (event.getStatus() == 0) {
                if (event.getReturnCode() == 0) {
                    String url = event.getDowUrl();
                    Log.e("zxbuslog", url);
                    Message msg = new Message();
                    // What 2 carries the city id in arg1 and the URL in obj to
                    // ZXBusDownloadUtil.downloadCityStation.
                    msg.what = 2;
                    msg.arg1 = event.getCityId();
                    msg.obj = url;
                    handler.sendMessage(msg);
                    // This is held until ZXBusDownloadStationEvent arrives, then stored on the
                    // city the request was sent for.
                    dowbloadStVersion = event.getVersion();
                    dowbloadStCityId = event.getCityId();

                } else
                    Log.e("zxbuslog", "城市站点已经是最新的了，版本号：" + event.getVersion());
            }
        }
    }

    public void onEventMainThread(ZXBusDownloadStationEvent event) {
        Log.e("zxbuslog", "站点下载完成,版本:" + dowbloadStVersion);
        if (event != null) {
            if (event.getStationModels() != null) {
                final List<BusStationModel> stationModels = event.getStationModels();
                // Picks the selected model when its id matches the pending city, otherwise the
                // located model. Example: selected 5, located 9, pending 9 gives the located
                // model, whose id matches, so it gets the new version. With pending 12 neither
                // matches, no version is stored, and the stations are still saved.
                ZXBusCityModel stModel = mSelectedCityModel.getCityId() == dowbloadStCityId ? mSelectedCityModel : mLocationModel;
                if (stModel.getCityId() == dowbloadStCityId) {
                    stModel.setStationsVersion(dowbloadStVersion);
                    // The city's new station version is written on the main thread before the
                    // station rows are saved on the thread below.
                    ZXBusAfinalDbUtil.updateOpenCityInfo(stModel);
                }
                new Thread() {

                    @Override
                    public void run() {
                        super.run();
                        ZXBusAfinalDbUtil.batchSaveStationInfo(stationModels);
                    }

                }.start();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // A single thread runs the submitted jobs one at a time in the order they were posted, so
        // checks and downloads never overlap.
        ExecutorService es = Executors.newFixedThreadPool(1);

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                final int cityId = msg.arg1;
                final int version = msg.arg2;
                // The user id is read on the main thread when the message is handled, not when it
                // was posted.
                final String userId = MasterManager.getUserId();
                es.submit(new Runnable() {

                    @Override
                    public void run() {
                        ZXBusAPI.needAllCityStations(cityId, version, userId);
                    }
                });
            } else if (msg.what == 2) {
                final String urlStr = (String) msg.obj;
                final int stCityId = msg.arg1;
                es.submit(new Runnable() {

                    @Override
                    public void run() {
                        // The city id is the one the station check was sent for.
                        ZXBusDownloadUtil.downloadCityStation(urlStr, stCityId);
                    }
                });
            } else if (msg.what == 3) {
                final int version = msg.arg1;
                es.submit(new Runnable() {

                    @Override
                    public void run() {
                        ZXBusAPI.needOpenCities(version);
                    }
                });
            } else if (msg.what == 4) {
                final String urlStr = (String) msg.obj;
                es.submit(new Runnable() {

                    @Override
                    public void run() {
                        ZXBusDownloadUtil.downloadOpenCity(urlStr);
                    }
                });
            } else if (msg.what == 5) {
                es.submit(new Runnable() {
                    @Override
                    public void run() {
                        ZXBusOfflineMapUtil.deleteSdCacheOffLineMapDir(ZXBusApplication.this);
                    }
                });
            }
        }

    };

    private void dataComatible() {
        // Both compatibility steps run in this order on one new thread, off the main thread.
        Dispatcher.runOnNewThread(new Runnable() {

            @Override
            public void run() {
                ZXBusCollectUtil.focusRoadDataCompatible();
                ZXBusCollectUtil.collectDataCompatible();
            }
        });
    }

    private void initImgLoader() {
        // A 2 MB memory cache that evicts by how often an image is used, backed by a disk cache
        // without a size limit in the app's image cache folder.
        UsingFreqLimitedMemoryCache memoryCache = new UsingFreqLimitedMemoryCache(2 * 1024 * 1024);
        UnlimitedDiskCache discCache = new UnlimitedDiskCache(ZXBusImageLoadUtil.getImageCacheRootFile(application));
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .defaultDisplayImageOptions(options)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(memoryCache)
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)
                .diskCache(discCache)
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns null if any step throws, including a call made before the static application field
     * is set.
     */
    public static byte[] loadRawResource(int resId) {
        InputStream is = null;

        byte[] raw;
        try {
            is = application.getResources().openRawResource(resId);
            // The array size comes from available(). Example: with 1000 bytes, reads of 600 and
            // then 400 move currOfs from 0 to 600 to 1000. If the stream ends early, the loop
            // stops and the remaining bytes stay zero.
            int rawLen = is.available();
            raw = new byte[rawLen];
            int currOfs = 0;
            while (currOfs < raw.length) {
                int hasRead = is.read(raw, currOfs, raw.length - currOfs);
                if (hasRead < 0) {
                    // Quit the loop in case of reading error
                    break;
                } else {
                    currOfs += hasRead;
                }
            }
        } catch (Throwable t) {
            return null;
        } finally {
            // "Always" close the resource holder.
            try {
                // is is still null if openRawResource threw; the resulting exception is caught
                // here along with any failure to close.
                is.close();
            } catch (Throwable t2) {
            }
        }
        return raw;
    }

}
