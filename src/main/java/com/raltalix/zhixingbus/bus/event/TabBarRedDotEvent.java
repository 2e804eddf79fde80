package com.raltalix.zhixingbus.bus.event;

/**
 * 显示"我的"标签红点的事件
 */
public class TabBarRedDotEvent {
}
