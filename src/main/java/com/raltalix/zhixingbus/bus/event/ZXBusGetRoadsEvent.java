/*
 * Carries the result of a road list query, by station or keyword: the inherited status and message
 * with the list of matching road models, set once in the constructor.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;

import java.util.List;

/**
 * 查询线路列表的事件(按站点或关键字)
 */
public class ZXBusGetRoadsEvent extends ZXBusBaseEvent {

    private List<ZXBusRoadModel> roadModelList;

    public ZXBusGetRoadsEvent(int status, List<ZXBusRoadModel> roadModelList, String message) {
        this.status = status;
        this.roadModelList = roadModelList;
        this.message = message;
    }

    /**
     * Returns the stored list itself, so a subscriber's changes show up in every other holder of
     * it.
     */
    public List<ZXBusRoadModel> getRoadModelList() {
        return roadModelList;
    }
}
