package com.raltalix.zhixingbus.common;

/**
 * 步骤类型表
 */
public enum ZXBusStepType {
    /**
     * LINE_START and LINE_END mark the ends of a route, not moves like WALK and BUS.
     */
    WALK,//步行
    BUS,//公交
    LINE_START,//起点
    LINE_END//终点
}
