package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

import java.util.List;

/**
 * 获取活动属性的事件：是否有红包活动和活动城市
 */
public class ZXBusGetActivityPropertiesEvent extends ZXBusBaseEvent {

    private int androidRedPack;
    private List<String> actCityCodes;

    public ZXBusGetActivityPropertiesEvent(int status, int androidRedPack, List<String> actCityCodes) {
        this.status = status;
        this.androidRedPack = androidRedPack;
        this.actCityCodes = actCityCodes;
    }

    public int getAndroidRedPack() {
        return androidRedPack;
    }

    public List<String> getActCityCodes() {
        return actCityCodes;
    }
}
