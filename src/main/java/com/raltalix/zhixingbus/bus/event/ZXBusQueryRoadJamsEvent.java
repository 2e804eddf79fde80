/*
 * Carries the jam data returned for one road and direction, with the request status in the
 * inherited field. Unlike some sibling events, it keeps no return code.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;
import com.raltalix.zhixingbus.bus.model.ZXBusJamModel;

import java.util.List;

public class ZXBusQueryRoadJamsEvent extends ZXBusBaseEvent {
    /**
     * Record which road and direction the jam list belongs to. Both stay 0 with the no-argument
     * constructor.
     */
    private int roadId;
    private int direction;

    private List<ZXBusJamModel> jamModels;

    public ZXBusQueryRoadJamsEvent() {
        super();
    }

    /**
     * Stores the list reference as given, so a null list stays null.
     */
    public ZXBusQueryRoadJamsEvent(int status, int roadId, int direction, List<ZXBusJamModel> jamModels) {
        this.status = status;
        this.roadId = roadId;
        this.direction = direction;
        this.jamModels = jamModels;
    }

    public int getRoadId() {
        return roadId;
    }

    public void setRoadId(int roadId) {
        this.roadId = roadId;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public List<ZXBusJamModel> getJamModels() {
        return jamModels;
    }

    public void setJamModels(List<ZXBusJamModel> jamModels) {
        this.jamModels = jamModels;
    }
}
