/*
 * Carries the password change reply: the constructor sets status and return code, while serverPwd
 * stays null until the poster calls setServerPwd, so subscribers must allow for null.
 */
package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 修改密码的事件
 */
public class ZXBusUpdatePasswordEvent extends ZXBusBaseEvent {

    /** 返回码 **/
    private int returnCode;
    /** 服务器返回的密码，修改成功后保存 **/
    private String serverPwd;

    public ZXBusUpdatePasswordEvent(int status, int returnCode) {
        this.status = status;
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getServerPwd() {
        return serverPwd;
    }

    public void setServerPwd(String serverPwd) {
        this.serverPwd = serverPwd;
    }
}
