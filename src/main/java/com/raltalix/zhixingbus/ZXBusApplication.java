/*
 * Sets up process-wide state when the app starts: crash handling, preferences, an afinal database,
 * the image loader, the WeChat and iFlytek SDKs, and a main-thread event-bus subscription. City
 * and station data are refreshed through a chain. Event handlers post numbered messages to
 * handler, which runs each network or download call on one background thread, and the replies come
 * back as events that queue the next step. Version numbers and the pending station city are kept
 * in fields between these steps, and the open-city version is persisted only after the new city
 * list is saved. It also keeps the home screen's recent route list in memory, newest first,
 * mirrored in the database.
 */
package com.raltalix.zhixingbus;

import android.annotation.SuppressLint;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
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
import com.raltalix.zhixingbus.bus.model.ZXBusRedPackModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRemindModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.raltalix.zhixingbus.bus.util.BusHashCodeFileNameGenerator;
import com.raltalix.zhixingbus.bus.util.JSONHandlerUtil;
import com.raltalix.zhixingbus.bus.util.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.bus.util.ZXBusDownloadUtil;
import com.raltalix.zhixingbus.bus.util.ZXBusOfflineMapUtil;
import com.raltalix.zhixingbus.bus.util.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.util.ZXBusUtil;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.service.MultyLocationService;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalDb;

public class ZXBusApplication extends Application {
	
	private ZXBusPreferences preferences;

    public Boolean isFirstLocation = true;

    public String mProvide;

    public double mUserRandom;

    /**
     * Recent routes, newest at index 0. They are loaded from the database in onCreate and kept in
     * step with it by the add and delete methods below.
     */
    private List<ZXBusRoadModel> mBusRoadModels;

	// 公交线路信息
	public HashMap<String, Object> mBusLineInfoMap;

	public ZXBusRedPackModel redPackModel;

	public IWXAPI wxApi;

	public HashMap<String, BusLineModel> mbuslineMap;
	public HashMap<String, ZXBusLineModel> buslinesMap;

	public LatLonPoint latLonPoint;

    /**
     * Open-city list version. It is read from preferences and replaced by the server's version
     * when an update URL comes back, but written back to preferences only after the downloaded
     * list is saved.
     */
    private int mOpenCitiesVersion;
    /**
     * Station version sent with the next station check. After an update reply it holds the new
     * version, which is stored on the city once the stations arrive.
     */
    private int curStationVersion;
    /**
     * City whose station download is pending. It is matched against the selected and located
     * cities when the download finishes.
     */
    private int dowbloadStCityId;
    public ZXBusCityModel mSelectedCityModel;
    public ZXBusCityModel mLocationModel;
    public String myAddress = "";

	private static ZXBusApplication application;
	private static final String WXAPPID = "YOUR_WX_APP_ID"; // 自己的微信ID

	public int mAndroidRedPack = 0;
    public List<String> mCityCodes = new ArrayList<String>();

    /**
     * Set on the background save thread once the open-city list and its version are stored. It
     * gates the station check made on a location fix.
     */
    public boolean isCityUpdateComplet = false;
    public boolean isDownload = false;

    public int isWriteAge = 1;

    public float mAmount;
    private FinalDb mFinalDb;

    public ZXBusRemindModel remindModel;

    @Override
	public void onCreate() {
		super.onCreate();
        //获取当前捕捉异常类的实例
        ZXBusCrashHandler.getInstance(this);
        // Preferences come before initImgLoader, which hands them to the cache file name
        // generator, and before the city and random-number steps that read them.
        preferences = ZXBusPreferences.getMyPreferences();
        preferences.init(this);
        // The database must exist before getLatestRoadInfo reads routes from it.
        initAfinalDb();
        initImgLoader();
		application = this;
        isFirstLocation = true;
        getLatestRoadInfo();
        initUserRandom();
        EventBus.getDefault().register(this);
        MultyLocationService.start(this);
        initOpenCities();
        // Starts the open-city check. The saved version goes to the handler, which makes the
        // request on its background thread.
        needUpdateOpenCities();
        // The handler field is initialised when the object is built, before onCreate, so it is
        // usable here. Its what=5 job, clearing the offline map cache directory, is queued after
        // the open-city check and runs after it on the same worker thread.
        handler.sendEmptyMessage(5);
        wxApi = WXAPIFactory.createWXAPI(this, WXAPPID, true);
		SpeechUtility.createUtility(ZXBusApplication.this, "appid=YOUR_IFLYTEK_APP_ID");
	}

    private void initAfinalDb(){
        Log.e("zxbuslog","初始化数据库");
        FinalDb.DaoConfig config = new FinalDb.DaoConfig();
        config.setContext(this);
        // Raising this number makes afinal call onUpgrade below on existing installs.
        config.setDbVersion(380);
        config.setDbName("afinal.db");
        config.setDbUpdateListener(new FinalDb.DbUpdateListener() {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only an upgrade to 380 drops the zxbus_feedbackt table. Errors, such as the
                // table not existing, are swallowed so the upgrade carries on.
                if (newVersion == 380){
                    Log.e("zxbuslog", "数据库升级啦 老版本==" + oldVersion + "新版本==" + newVersion);

                    try {
                        db.execSQL("DROP TABLE zxbus_feedbackt");
                    }
                    catch (Exception e){
                    }
                }
            }
        });
        mFinalDb = FinalDb.create(config);
    }
	/**
	 * @return the application
	 */
	public static ZXBusApplication getInstance() {
		// Null until onCreate reaches its assignment. That comes after the crash handler,
		// preferences, database and image loader are set up, so code reached from those steps
		// cannot rely on it.
		return application;
	}


    public FinalDb getFinalDb() {
        return mFinalDb;
    }

    private void initCityStationVersion(){
        // Reads the stored station version of the located city. mLocationModel is non-null here
        // because initOpenCities fills it in onCreate.
        curStationVersion = ZXBusAfinalDbUtil.findStationVersionById(mLocationModel.getCityId());
    }

    private void needUpdateOpenCities(){
        // Re-reading from preferences also discards any version a failed update put in memory, so
        // a retry asks from the last saved version.
        mOpenCitiesVersion = preferences.getOpenCitiesVersion();
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = mOpenCitiesVersion;
        handler.sendMessage(msg);
    }

    private void initOpenCities(){
        latLonPoint = preferences.getUserGps();
        try{
            // If either saved JSON fails to parse, both cities are reset to empty models, so a bad
            // selected city also clears the located one.
            mSelectedCityModel = JSONHandlerUtil.jsonStr2CityModel(preferences.getCurCityInfoStr());
            mLocationModel = JSONHandlerUtil.jsonStr2CityModel(preferences.getLcCityInfoStr());

        }catch (Exception e){
            mSelectedCityModel = new ZXBusCityModel();
            mLocationModel = new ZXBusCityModel();
        }
        // Both are tagged with fixed labels and opposite-signed type values. updateSlectionModel
        // and updateLocationModel copy fields into these same objects, so the tags survive.
        mSelectedCityModel.setSortLetters("选择的城市");
        mSelectedCityModel.setType(-123456);
        mLocationModel.setSortLetters("定位的城市");
        mLocationModel.setType(123456);

    }

    /**
     * A null event or any failure asks again at once with the saved version. Success saves the
     * list off the main thread and persists the version set by the last ZXBusUpdateCityEvent.
     */
    public void onEventMainThread(ZXBusGetOpenCityEvent event) {
        if (event == null){
            needUpdateOpenCities();
        }else if(event.getStatus() == 0 && event.getOpenCityModels() != null && event.getOpenCityModels().size() > 0){
            //解析开通城市版本成功
            initCityStationVersion();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        ZXBusAfinalDbUtil.saveOpenCityInfo(event.getOpenCityModels());
                        preferences.saveOpenCitiesVersion(mOpenCitiesVersion);
                        // Set only if both writes succeed. An exception leaves it false, so
                        // location fixes do not start a station check.
                        isCityUpdateComplet = true;
                    }catch (Exception e){

                    }
                }
            }).start();

                // The city selection screen is told to refresh only if it is open. The event is
                // posted without waiting for the save thread.
                if(ZXBusActivityManager.getInstance().activityIsOpen(ZXBusCitySelectionActivity.class.getName())) {
                    EventBus.getDefault().post(new ZXBusUpdateCitysEvent());
                }
        }else{
            needUpdateOpenCities();
            Log.e("zxbuslog","下载城市失败1");
        }
    }

    /**
     * Adjusts the shared located-city object in place. A city code found in the local open-city
     * table copies that city's stored data, including its coordinates. Otherwise only the code and
     * converted name change, and only when the name is present and not "unknown", so the other
     * fields keep the previous city's values.
     */
    public void updateLocationModel(TencentLocation location){
        if (location != null) {
                if (mLocationModel == null){
                    mLocationModel = new ZXBusCityModel();
                }
            ZXBusCityModel model = ZXBusAfinalDbUtil.findCityModelByAdCode(location.getCityCode());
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
            } else {
                //定位城市为非开通城市
                if (!ZXBusUtil.isEmptyOrNullString(location.getCity()) && !location.getCity().equals("unknown")){
                    mLocationModel.setAdCode(location.getCityCode());
                    mLocationModel.setCityName(ZXBusUtil.converCityName(location.getCity()));
                }
            }

        }
    }

    /**
     * Copies into the existing selected-city object so its tags from initOpenCities and any
     * holders of the reference keep working. It then reads that city's stored station version and
     * queues a station check (what=1) for it.
     */
    public void updateSlectionModel(ZXBusCityModel model){
        if (model != null){
            if (mSelectedCityModel == null){
                mSelectedCityModel = new ZXBusCityModel();
            }
            mSelectedCityModel.setLatitude(model.getLatitude());
            mSelectedCityModel.setLongitude(model.getLongitude());
            mSelectedCityModel.setCityId(model.getCityId());
            mSelectedCityModel.setAdCode(model.getAdCode());
            mSelectedCityModel.setIsOpen(model.getIsOpen());
            mSelectedCityModel.setProvinceId(model.getProvinceId());
            mSelectedCityModel.setStationsVersion(model.getStationsVersion());
            mSelectedCityModel.setCityName(model.getCityName());
            mSelectedCityModel.setCityCode(model.getCityCode());
            //更新当前城市版本号
            curStationVersion = ZXBusAfinalDbUtil.findStationVersionById(model.getCityId());
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = model.getCityId();
            msg.arg2 = curStationVersion;

            handler.sendMessage(msg);
        }
    }

    public void onEventMainThread(TencentLocation location) {
            updateLocationModel(location);
        // This runs once per process: the first location fix after the city list is saved. It
        // asks for an update of the located city's stations from curStationVersion.
        if (isCityUpdateComplet && !isDownload) {
            Log.e("zxbuslog", "获取是否更新站点数据：" + "cityId:" + mLocationModel.getCityId() + ",version:" + curStationVersion);
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = mLocationModel.getCityId();
            msg.arg2 = curStationVersion;

            handler.sendMessage(msg);
            isDownload = true;
        }
    }

    public void onEventMainThread(ZXBusUpdateCityEvent event){
        Log.e("zxbuslog","获取是否更新开通城市返回");
        // With status 0 and return code 0 the event carries a download URL. The URL is queued as
        // what=4 and the version is kept in memory only, to be saved once the list is stored. Any
        // other return code changes nothing.
        if (event != null && event.getStatus() == 0){
            if (event.getReturnCode() == 0){
                String url = event.getDowUrl();
                Log.e("zxbuslog", url);
                Message msg = new Message();
                msg.what = 4;
                msg.obj = url;

                handler.sendMessage(msg);
                mOpenCitiesVersion = event.getVersion();
            }else{
                Log.e("zxbuslog", "城市已经是最新的了,版本号：" + event.getVersion());
            }
        }
    }

    public void onEventMainThread(ZXBusUpdateStationEvent event){
        Log.e("zxbuslog", "获取是否更站点数据返回：" + event.getVersion());
        if (event != null && event.getStatus() == 0){
            if (event.getReturnCode() == 0){
                String url = event.getDowUrl();
                Log.e("zxbuslog", url);
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = event.getCityId();
                msg.obj = url;

                handler.sendMessage(msg);
                // Both fields are set in this main-thread call. The queued download cannot start
                // until this returns, so the download handler sees the matching city and version.
                curStationVersion = event.getVersion();
                dowbloadStCityId = event.getCityId();
            }else{
                Log.e("zxbuslog", "城市站点已经是最新的了，版本号：" + event.getVersion());
            }
        }
    }



    public void onEventMainThread(ZXBusDownloadStationEvent event){
        Log.e("zxbuslog", "站点下载完成");
        if (event != null && event.getStationModels() != null){
            final List<BusStationModel> stationModels = event.getStationModels();
            // The new station version is written to the record of the city the request was sent
            // for, on the main thread. The stations themselves are saved afterwards on a separate
            // thread.
            ZXBusCityModel stModel = mSelectedCityModel.getCityId() == dowbloadStCityId ? mSelectedCityModel : mLocationModel;
            if (stModel.getCityId() == dowbloadStCityId) {
                stModel.setStationsVersion(curStationVersion);
                ZXBusAfinalDbUtil.updateOpenCityInfo(stModel);
            }
            new Thread() {

                public void run() {
                    super.run();
                    ZXBusAfinalDbUtil.batchSaveStationInfo(stationModels);
                }
            }.start();
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        // A single worker thread, so requests and downloads run one at a time in the order their
        // messages were handled. For example, the startup open-city check (3) runs before the
        // cache cleanup (5).
        ExecutorService es = Executors.newFixedThreadPool(1);

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 1 is a station check for a city and version, 2 a station download, 3 an
            // open-city check, 4 an open-city download, 5 the offline map cache cleanup.
            if (msg.what == 1) {//更新站点数据
                final int cityId = msg.arg1;
                final int version = msg.arg2;

                es.submit(new Runnable() {
                    @Override
                    public void run() {
                        ZXBusAPI.needAllCityStations(cityId, version);
                    }
                });
            } else if (msg.what == 2) {//下载站点数据
                // msg.obj must be the URL string, as put there by the station update handler.
                final String urlStr = (String) msg.obj;
                final int stCityId = msg.arg1;
                es.submit(new Runnable() {
                    @Override
                    public void run() {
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
            } else if (msg.what == 5 ){
                es.submit(new Runnable() {
                    @Override
                    public void run() {
                        ZXBusOfflineMapUtil.deleteSdCacheOffLineMapDir(ZXBusApplication.this);
                    }
                });
            }
        }
    };

    private void initUserRandom(){
        if(preferences != null){
            mUserRandom = preferences.getUserRandom();
            // A negative stored value is taken as none yet. A new number is generated and saved,
            // so later launches reuse the same one.
            if (mUserRandom < 0d){
                mUserRandom = ZXBusUtil.createUserRandomNum();
                preferences.setUserRandom(mUserRandom);
            }
        }
    }

    /**
     * 获取首页常用的路线信息，最多取前8条，最后一项替换为空白项
     * @return
     */
    public List<ZXBusRoadModel> getmBusRoadModels() {

        if (mBusRoadModels == null){
            mBusRoadModels = new ArrayList<ZXBusRoadModel>();
        }
        // Returns a new list, so callers can change it without touching mBusRoadModels, though the
        // route objects are shared. E.g. 10 routes give the first 7 plus a blank, 3 give 2 plus a
        // blank, and none gives only the blank.
        List<ZXBusRoadModel> busRoadModels = new ArrayList<ZXBusRoadModel>();
        if (mBusRoadModels.size() > 8){
            for(int i=0;i<8;i++){
                busRoadModels.add(mBusRoadModels.get(i));
            }
        }else{
            busRoadModels = new ArrayList<ZXBusRoadModel>(mBusRoadModels);
        }
        ZXBusRoadModel model = new ZXBusRoadModel();
        if (busRoadModels.size() > 0){
            busRoadModels.set(busRoadModels.size() - 1, model);
        }else{
            busRoadModels.add(model);
        }
        return busRoadModels;
    }

    /**
     * 添加路线到集合，切加入到数据库
     * @param roadModel
     */
    public void addBusRoadModel(ZXBusRoadModel roadModel){
        if (roadModel != null){
            if (mBusRoadModels == null){
                mBusRoadModels = new ArrayList<ZXBusRoadModel>();
            }
            // pos is an index in mBusRoadModels, negative when absent. At 0 the route is already
            // first and nothing changes.
            int pos = ZXBusUtil.isRoadModelExist(roadModel, mBusRoadModels);
            if(pos < 0) {//如果gridview中不存在对应的路线信息,需加入列表和数据库
                // At exactly 8 entries the one at index 6 is dropped before inserting. The size
                // stays 8 and the former last entry stays last.
                if (mBusRoadModels.size() == 8){
                    mBusRoadModels.remove(6);
                }
                mBusRoadModels.add(0, roadModel);
                saveLatestRoadInfo(roadModel);
            }else if(pos > 0){//如果存在，重新将此条路线置于列表最前面
                mBusRoadModels.remove(pos);
                //重新存入数据库
                deleteRoadInfo(roadModel);
                mBusRoadModels.add(0, roadModel);
                saveLatestRoadInfo(roadModel);
            }
        }
    }

    /**
     * 添加路线到集合，且写入数据库,仅在现有条数不超过2条时添加
     * @param roadModels
     */
    public synchronized void addBusRoadModels(List<ZXBusRoadModel> roadModels){
        if (roadModels == null || roadModels.size() == 0){
            return;
        }
        if (mBusRoadModels == null){
            mBusRoadModels = new ArrayList<ZXBusRoadModel>();
        }
        Log.e("zxbuslog","默认关注路线"+mBusRoadModels.size());
        // Defaults are added only while at most 2 routes are shown. With 2 or more candidates, the
        // loop collects ones not yet present and stops after 2 when the list is empty, or after 1
        // when it holds 1 or 2: k starts at 1 and must reach 3 minus the size. A single candidate
        // is taken as is.
        if (mBusRoadModels.size() <= 2){
            List<ZXBusRoadModel> tempModels = new ArrayList<ZXBusRoadModel>();
            if (roadModels.size() >= 2){
                int i = 0;
                int k = 1;
                while(i < roadModels.size()){
                    ZXBusRoadModel model = roadModels.get(i);
                    if(ZXBusUtil.isRoadModelExist(model, mBusRoadModels) == -1){//该条路线首页显示不存在，先放到temp列表中
                        tempModels.add(roadModels.get(i));
                        k++;
                        if ((k) >= (3 - mBusRoadModels.size())){//直到找到能够填充的条数结束
                            break;
                        }
                    }
                    i++;
                }
            }else{
                tempModels = roadModels;
            }
            // Each kept route is inserted at index 0 and saved, so they end up in reverse order of
            // tempModels.
            for (ZXBusRoadModel model : tempModels){
                Log.e("zxbuslog", model.getRoadName());
                if (ZXBusUtil.isRoadModelExist(model, mBusRoadModels) == -1){
                    mBusRoadModels.add(0, model);
                    saveLatestRoadInfo(model);
                }
            }
        }


    }

    /**
     * 从数据库中获取搜索路线，最新的排在前面
     */
    private void getLatestRoadInfo(){
        // Appends rows in reverse of the order findAll returns them, so the last row read comes
        // first. Called once from onCreate after initAfinalDb.
        List<ZXBusRoadModel> roadModels = mFinalDb.findAll(ZXBusRoadModel.class);
        if (roadModels != null){
            if (mBusRoadModels == null){
                mBusRoadModels = new ArrayList<ZXBusRoadModel>();
            }
            for (int i=roadModels.size()-1;i>=0;i--){
                mBusRoadModels.add(roadModels.get(i));
            }
        }
    }

    /**
     * 更新搜索路线数据
     */
    public void saveLatestRoadInfo(ZXBusRoadModel ZXBusRoadModel){
        mFinalDb.save(ZXBusRoadModel);
    }

    /**
     * 从列表中直接删除
     * @param roadModel
     */
    public void deleteRoadInfoFromList(ZXBusRoadModel roadModel){
        if (mBusRoadModels == null || roadModel == null){
            return;
        }
        // Removes from both the list and the database only when the route is present in the list.
        int pos = ZXBusUtil.isRoadModelExist(roadModel, mBusRoadModels);
        if (pos >= 0){//说明该条路线地列表中存在，需要删除
            mBusRoadModels.remove(pos);
            deleteRoadInfo(roadModel);
        }
    }

    /**
     * 从数据库中删除搜索路线信息
     * @param roadModel
     */
    public void deleteRoadInfo(ZXBusRoadModel roadModel) {
        // 转义单引号，防止拼接的条件被篡改
        String roadId = String.valueOf(roadModel.getRoadId()).replace("'", "''");
        String cityId = String.valueOf(roadModel.getCityId()).replace("'", "''");
        // Every row with both keys is deleted, so repeated saves of one route all go. E.g. a
        // roadId of a'b is written as 'a''b' in the clause.
        mFinalDb.deleteByWhere(ZXBusRoadModel.class, "roadId='" + roadId + "' and cityId='" + cityId + "'");
    }

    /**
     * 图片加载缓存
     */
    public UnlimitedDiscCache discCache;

    public UsingFreqLimitedMemoryCache memoryCache;

    /**
     * Must run before any image is displayed, since ImageLoader needs init first. It is called
     * from onCreate.
     */
    private void initImgLoader(){
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, "/zhixingbus/ZXBusImages/");
        // A 2 MB memory cache that evicts the least frequently used images first.
        memoryCache = new UsingFreqLimitedMemoryCache(2 * 1024 * 1024);
        // Disc cache file names come from BusHashCodeFileNameGenerator, which is given the
        // preferences.
        discCache = new UnlimitedDiscCache(cacheDir, new BusHashCodeFileNameGenerator(preferences));
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        // Decoded images are capped at 480x800 in memory. Three loader threads handle the newest
        // request first (LIFO), and downloads use a 5 s connect and a 30 s read timeout. RGB_565
        // uses half the memory per pixel of ARGB_8888.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).memoryCacheExtraOptions(480, 800).threadPoolSize(3)
                .defaultDisplayImageOptions(options).threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(memoryCache)
                .memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100).discCache(discCache).imageDownloader(new BaseImageDownloader(this, 5000, 30000)).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }
}
