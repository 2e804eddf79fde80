/*
 * Holds a list of city models. It does not extend the base event and has no status or code.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;

import java.util.List;

/**
 *
 * 更新城市的事件
 */
public class ZXBusUpdateCitysEvent {

    public List<ZXBusCityModel> getOpenCityModels() {
        return openCityModels;
    }

    public void setOpenCityModels(List<ZXBusCityModel> openCityModels) {
        this.openCityModels = openCityModels;
    }

    private List<ZXBusCityModel> openCityModels;

    /**
     * This is the only constructor, and the list is stored by reference.
     */
    public ZXBusUpdateCitysEvent(List<ZXBusCityModel> openCityModels) {
        this.openCityModels = openCityModels;
    }
}
