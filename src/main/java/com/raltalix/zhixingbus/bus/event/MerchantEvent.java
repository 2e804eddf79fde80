package com.raltalix.zhixingbus.bus.event;

/**
 * 商家的事件：地图上的商家、商家详情、红包商家
 */
public class MerchantEvent extends ZXBusEnumEvent<MerchantEvent.Event> {

    public enum Event {
        QUERY_MERCHANT_INDEX, QUERY_MERCHANT_BY_ID, QUERY_REDPACK_MERCHANT_BY_ID
    }

    public MerchantEvent(Event event, int status) {
        super(event, status);
    }
}
