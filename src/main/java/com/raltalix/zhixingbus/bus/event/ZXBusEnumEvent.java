package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 按动作区分的事件：动作、状态(返回码)、结果对象和两个整型参数
 */
public class ZXBusEnumEvent<E extends Enum<E>> extends ZXBusBaseEvent {

    public int arg1;
    public int arg2;
    private final E event;
    private Object object;

    public ZXBusEnumEvent(E event, int status) {
        this.event = event;
        this.status = status;
    }

    public E getEvent() {
        return event;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
