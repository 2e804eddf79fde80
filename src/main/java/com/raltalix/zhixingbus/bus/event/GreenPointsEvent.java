package com.raltalix.zhixingbus.bus.event;

/**
 * 绿色积分的事件：查询积分、排行榜、推送的积分变化
 */
public class GreenPointsEvent extends ZXBusEnumEvent<GreenPointsEvent.Event> {

    public enum Event {
        QUERY_GREEN, QUERY_GREEN_RANK, GREEG_CHANGE
    }

    public GreenPointsEvent(Event event, int status) {
        super(event, status);
    }
}
