package com.raltalix.zhixingbus.bus.event;

/**
 * 修改昵称的事件
 */
public class ZXBusChangeNicknameEvent {

    private String nickName;
    /** 返回码 4 成功 **/
    private int returnCode;

    public ZXBusChangeNicknameEvent(String nickName, int returnCode) {
        this.nickName = nickName;
        this.returnCode = returnCode;
    }

    public String getNickName() {
        return nickName;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
