/*
 * Carries the result of a station-data update check: a status in the inherited field, a return
 * code, a download link, a version and a city id.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 *
 * 更新公交站点信息的事件
 */
public class ZXBusUpdateStationEvent extends ZXBusBaseEvent {

    /** error **/
    private int returnCode;

    /** 下载链接 **/
    private String dowUrl;
    /** 版本 **/
    private int version;
    /** The city the check was sent for. **/
    private int cityId;


    /**
     * All fields keep their defaults: 0 for numbers and null for the link.
     */
    public ZXBusUpdateStationEvent() {
        super();
    }

    /**
     * cityId is not among the arguments. It stays 0 until setCityId is called, so callers that
     * need it must set it after construction.
     */
    public ZXBusUpdateStationEvent(int status, int returnCode, String dowUrl, int version) {
        this.status = status;
        this.returnCode = returnCode;
        this.dowUrl = dowUrl;
        this.version = version;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getDowUrl() {
        return dowUrl;
    }

    public void setDowUrl(String dowUrl) {
        this.dowUrl = dowUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
}
