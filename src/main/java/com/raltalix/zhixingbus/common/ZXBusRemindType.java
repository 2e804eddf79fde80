package com.raltalix.zhixingbus.common;

/**
 * 提醒类型表
 */
public enum ZXBusRemindType {
    /**
     * NONE is a real value for no reminder, distinct from null.
     */
    GET_ON,//提醒上车
    GET_OF,//提醒下车
    NONE//不提醒
}
