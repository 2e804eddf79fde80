/*
 * Mutable holder of one debug text string, written with setDebugInfo and read with getDebugInfo.
 */
package com.raltalix.zhixingbus.debug.event;

/**
 * 调试界面事件的基类，携带要显示的调试信息
 */
public class BaseDebugEvent {

    private String debugInfo;

    public String getDebugInfo() {
        return debugInfo;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }
}
