package com.raltalix.zhixingbus.bus.event;

/**
 * 首页引导结束的事件
 */
public class ZXBusGuideCompleteEvent {
}
