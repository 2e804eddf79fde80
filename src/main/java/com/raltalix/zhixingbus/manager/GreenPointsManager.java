/*
 * Keeps green-points data in a lazily created singleton: a per-user detail cache, the latest
 * rankings list, and a background path. The path is loaded from preferences when the instance is
 * built and written back on every set, so only it survives a restart. The detail cache and the
 * rankings are kept in memory only.
 */
package com.raltalix.zhixingbus.manager;

import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.user.model.GreenPointsDetail;
import com.raltalix.zhixingbus.user.model.GreenRankingsModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GreenPointsManager {

    private static GreenPointsManager sInstance;
    /**
     * Entries are keyed by the detail's own user id, so a later detail for the same user replaces
     * the earlier one.
     */
    private Map<String, GreenPointsDetail> detailCache;
    private List<GreenRankingsModel> greenRankings;
    private String greenBgPath;

    private GreenPointsManager() {
        detailCache = new HashMap<>();
        greenBgPath = ZXBusPreferences.getInstance().getGreenBgPath();
    }

    public static GreenPointsManager getInstance() {
        // Creation is not synchronized, so the first call is expected to come from a single
        // thread.
        if (sInstance == null) {
            sInstance = new GreenPointsManager();
        }
        return sInstance;
    }

    public GreenPointsDetail getPointsDetail(String userId) {
        return detailCache.get(userId);
    }

    public void setPointsDetail(GreenPointsDetail pointsDetail) {
        detailCache.put(pointsDetail.getUserId(), pointsDetail);
    }

    public List<GreenRankingsModel> getGreenRinkings() {
        return greenRankings;
    }

    public void setGreenRankings(List<GreenRankingsModel> greenRankings) {
        this.greenRankings = greenRankings;
    }

    public String getGreenBgPath() {
        return greenBgPath;
    }

    public void setGreenBgPath(String greenBgPath) {
        this.greenBgPath = greenBgPath;
        ZXBusPreferences.getInstance().setGreenBgPath(greenBgPath);
    }
}
