/*
 * Carries the NetworkInfo at a connectivity change; subscribers must check getNetworkInfo for
 * null, which means there is no network.
 */
package com.raltalix.zhixingbus.bus.event;

import android.net.NetworkInfo;

/**
 * 网络状态改变的事件，networkInfo 为 null 表示无网络
 */
public class ZXBusNetWorkChangeEvent {

    private NetworkInfo networkInfo;

    public ZXBusNetWorkChangeEvent(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }
}
