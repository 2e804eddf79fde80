/*
 * Keeps a lazily created singleton with two jobs: the set of city ids that show shops, and the
 * rotation of start-page ads. The city set is persisted in preferences as ids joined by ":",
 * loaded by init, and replaced and written back by onGetDisplayCitys. For ads, the id stored under
 * "need display" picks the ad shown now. The ad after it is then stored and its image preloaded,
 * so the following launch shows it. The system-notice flag is static and independent of the
 * instance.
 */
package com.raltalix.zhixingbus.manager;

import android.text.TextUtils;

import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.http.ZXBusRedPackAPI;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.redpack.model.StartPageAD;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CityManager {
    private static boolean newSysNotice;
    public final static int AD_TYPE_NUACTION = 0;
    private static CityManager sInstance;
    /**
     * 须要显示商家的城市列表
     */
    private Set<Integer> mShowShopCitys = new HashSet<Integer>();


    private CityManager() {

    }

    /**
     * The parsed ids are added to the existing set without clearing it, and pieces that are not
     * numbers are skipped; for example "3:7:x" adds 3 and 7.
     */
    public void init(){
        //初始化从sp中初始化需要显示商家的城市
        String openCitysStr = ZXBusPreferences.getInstance().getShowShopCitys();
        if (!TextUtils.isEmpty(openCitysStr)) {
            String[] cityStrs = openCitysStr.split(":");
            for (String cityIdStr : cityStrs) {
                try {
                    int showAdCity = Integer.parseInt(cityIdStr);
                    this.mShowShopCitys.add(showAdCity);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 获得显示商家的城市
     */
    public void getDisplayShopsCitys() {
        init();
        Dispatcher.runOnWebThread(new Runnable() {
            @Override
            public void run() {
                ZXBusRedPackAPI.getDisplayShopsCitys();
            }
        });
    }

    public static CityManager getInstance() {
        // Creation is not synchronized, so the first call is expected to come from a single
        // thread.
        if (sInstance == null) {
            sInstance = new CityManager();
        }
        return sInstance;
    }

    public synchronized void onGetDisplayCitys(Set<Integer> list) {
        // The caller's set object itself becomes the lookup set that displayCity uses.
        mShowShopCitys = list;
        StringBuilder builder = new StringBuilder();
        for (int cityId : list) {
            builder.append(":");
            builder.append(cityId);
        }
        // Example: {3, 7} builds ":3:7" and stores "3:7", while an empty set builds nothing and
        // stores "".
        ZXBusPreferences.getInstance().setShowShopCitys(builder.length() > 1 ? builder.substring(1) : "");
    }

    public boolean displayCity(Integer cityId) {
        return mShowShopCitys.contains(cityId);
    }

    /**
     * Example: ads [A, B, C] with stored id "B" returns B and stores C's id while preloading its
     * image. With a single ad the next index equals the current one, so the stored id is left as
     * is. An empty or unknown id clears the preference and returns null.
     */
    public StartPageAD getDisPlayAd(List<StartPageAD> ads, String disPlayAdId) {
        StartPageAD result = null;
        int index = getDisPlayAdIndex(ads, disPlayAdId);
        if (index != -1) {
            int next = getNextDisplayAdIndex(ads, index);
            if (index != next) {
                StartPageAD ad = ads.get(next);
                ZXBusPreferences.getInstance().setNeedDisplayAd(ad.getId());
                ImageLoader.getInstance().loadImage(ad.getImageUrl(), null);
            }
            result = ads.get(index);
        } else {
            ZXBusPreferences.getInstance().setNeedDisplayAd("");
        }
        return result;
    }

    /**
     * Advances the stored ad, or restarts at the first one, whenever a new list arrives, then
     * saves the list. Example: stored "Z" with ads [A, B] clears the preference, then stores and
     * preloads A. Stored "B" with the same list wraps to index 0 and stores A. A null or empty
     * list with no match stores "".
     */
    public void saveDisPlayAd(List<StartPageAD> ads) {
        String disPlayAdId = ZXBusPreferences.getInstance().getNeedDisplayAd();
        int currentIndex = getDisPlayAdIndex(ads, disPlayAdId);
        int nextIndex = -1;
        if (currentIndex != -1) {
            nextIndex = getNextDisplayAdIndex(ads, currentIndex);
        } else {
            if (ads != null && !ads.isEmpty()) {
                nextIndex = 0;
            }
            //从配置文件中删除要显示的广告
            ZXBusPreferences.getInstance().setNeedDisplayAd("");
        }
        if (nextIndex != -1 && currentIndex != nextIndex) {
            StartPageAD ad = ads.get(nextIndex);
            ZXBusPreferences.getInstance().setNeedDisplayAd(ad.getId());
            ImageLoader.getInstance().loadImage(ad.getImageUrl(), null);
        }
        ZXBusAfinalDbUtil.saveStartPageAds(ads);
    }

    private int getDisPlayAdIndex(List<StartPageAD> ads, String disPlayAdId) {
        int scrIndex = -1;
        if (!TextUtils.isEmpty(disPlayAdId)) {
            if (ads != null && !ads.isEmpty()) {
                for (int i = 0; i < ads.size(); i++) {
                    StartPageAD ad = ads.get(i);
                    if (ad.getId().equals(disPlayAdId)) {
                        scrIndex = i;
                        break;
                    }
                }
            }
        }
        return scrIndex;
    }

    private int getNextDisplayAdIndex(List<StartPageAD> ads, int currenIndex) {
        int result = -1;
        // The index wraps to 0 at the last ad or when there are fewer than two ads; with 3 ads,
        // index 0 gives 1 and index 2 gives 0.
        if (currenIndex != -1 && ads.size() >= 2 && currenIndex != ads.size() - 1) {
            result = currenIndex + 1;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * 获取系统消息列表
     *
     * @param cityId
     */
    protected void initSysNotices(int cityId) {
        ZXBusUserAPI.querySysNotices(0L, cityId, false);
    }

    /**
     * The flag is a static field, so it is shared process-wide rather than held by the singleton
     * instance.
     */
    public static boolean isNewSysNotice() {
        return newSysNotice;
    }

    public static void setNewSysNotice(boolean newSysNotice) {
        CityManager.newSysNotice = newSysNotice;
    }
}
