package com.raltalix.zhixingbus.bus.event;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;

/**
 * 系统通知的事件，action 1 表示有新通知
 */
public class SysNoticeEvent extends ZXBusBaseEvent {

    private boolean loadMore;
    private int action;
    private Object object;

    public SysNoticeEvent(int status, boolean loadMore) {
        this.status = status;
        this.loadMore = loadMore;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
