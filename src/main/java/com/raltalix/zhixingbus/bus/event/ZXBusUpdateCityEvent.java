/*
 * Carries the result of a city-data update check: a status in the inherited field, a return code,
 * a version number and a download link.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 *
 * 更新城市的事件
 */
public class ZXBusUpdateCityEvent extends ZXBusBaseEvent {

    /** error **/
    private int returnCode;
    /** 城市版本 **/
    private int version;

    /** 下载链接 **/
    private String dowUrl;


    public ZXBusUpdateCityEvent() {
        super();
    }

    /**
     * The link comes before the version in the argument list, the reverse of the field order. For
     * example, (1, 0, url, 5) stores version 5 and dowUrl as url.
     */
    public ZXBusUpdateCityEvent(int status, int returnCode, String dowUrl, int version) {
        this.status = status;
        this.returnCode = returnCode;
        this.version = version;
        this.dowUrl = dowUrl;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDowUrl() {
        return dowUrl;
    }

    public void setDowUrl(String dowUrl) {
        this.dowUrl = dowUrl;
    }

}
