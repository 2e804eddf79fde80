/*
 * Carries the result of a red-pack query: a status held in the inherited field, a numeric return
 * code and the list of red packs found.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;
import com.raltalix.zhixingbus.redpack.model.ZXBusRedPackModel;

import java.util.List;

/**
 *
 * 查询红包的事件
 */
public class ZXBusQueryRedPackEvent extends ZXBusBaseEvent{

    /** error **/
    private int returnCode;

    /**
     * Null when the no-argument constructor is used and no setter is called.
     */
    private List<ZXBusRedPackModel> redPackModels;

    public ZXBusQueryRedPackEvent() {
        super();
    }

    /**
     * The status goes into the inherited field. The list is kept as the same reference, not
     * copied, so later changes the caller makes to it show up here.
     */
    public ZXBusQueryRedPackEvent(int status, int returnCode, List<ZXBusRedPackModel> redPackModels) {
        this.status = status;
        this.returnCode = returnCode;
        this.redPackModels = redPackModels;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public List<ZXBusRedPackModel> getRedPackModels() {
        return redPackModels;
    }

    public void setRedPackModels(List<ZXBusRedPackModel> redPackModels) {
        this.redPackModels = redPackModels;
    }
}
