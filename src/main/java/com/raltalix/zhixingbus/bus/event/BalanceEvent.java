package com.raltalix.zhixingbus.bus.event;

/**
 * 余额的事件：查询余额、余额明细、提现
 */
public class BalanceEvent extends ZXBusEnumEvent<BalanceEvent.Event> {

    public enum Event {
        QUERY_BALANCE, QUERY_BALANCE_DETAIL, WITHDRAW
    }

    public BalanceEvent(Event event, int status) {
        super(event, status);
    }
}
