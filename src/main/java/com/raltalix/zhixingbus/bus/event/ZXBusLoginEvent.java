/*
 * Carries a login reply to subscribers, and its three constructors fill different subsets. The
 * empty one leaves every field at its default for the setters. The three argument one sets only
 * status, loginCode and userId. The full one adds message, exception text, token, nickname, photo
 * path and version, and sex. No constructor sets birthday; only setBirthday fills it, so it is
 * null until a caller sets it.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 登录的事件
 */
public class ZXBusLoginEvent extends ZXBusBaseEvent {

    /** 登录返回码 **/
    private int loginCode;
    private String tokenId;
    private String userId;
    private String nicName;
    private String photoPath;
    private int photoVersion;
    private String sex;
    private String birthday;

    public ZXBusLoginEvent() {
        super();
    }

    public ZXBusLoginEvent(int status, int loginCode, String userId) {
        this.status = status;
        this.loginCode = loginCode;
        this.userId = userId;
    }

    /**
     * The order is status, message, exception, then the login fields; nicName, photoPath and sex
     * are all Strings, so swapping them still compiles.
     */
    public ZXBusLoginEvent(int status, String message, String exception, int loginCode, String tokenId,
                           String userId, String nicName, String photoPath, int photoVersion, String sex) {
        this.status = status;
        this.message = message;
        this.exceptiongMsg = exception;
        this.loginCode = loginCode;
        this.tokenId = tokenId;
        this.userId = userId;
        this.nicName = nicName;
        this.photoPath = photoPath;
        this.photoVersion = photoVersion;
        this.sex = sex;
    }

    public int getLoginCode() {
        return loginCode;
    }

    public void setLoginCode(int loginCode) {
        this.loginCode = loginCode;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNicName() {
        return nicName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public int getPhotoVersion() {
        return photoVersion;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
