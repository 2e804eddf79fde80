package com.raltalix.zhixingbus.bus.event;

/**
 * 提现账户的事件：查询、绑定
 */
public class PayAccountEvent extends ZXBusEnumEvent<PayAccountEvent.Event> {

    public enum Event {
        QUERY_PAY_ACCOUNT, BIND_PAY_ACCOUNT
    }

    public PayAccountEvent(Event event, int status) {
        super(event, status);
    }
}
