package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.bus.model.ZXBusSysInfoModel;

/**
 * 处理(执行或关闭)一条系统消息的事件
 */
public class ZXBusExecuteSysEvent {

    private ZXBusSysInfoModel sysInfoMode;
    /** true 关闭消息 **/
    private boolean close;

    public ZXBusExecuteSysEvent(ZXBusSysInfoModel sysInfoMode, boolean close) {
        this.sysInfoMode = sysInfoMode;
        this.close = close;
    }

    public ZXBusSysInfoModel getSysInfoMode() {
        return sysInfoMode;
    }

    public boolean isClose() {
        return close;
    }
}
