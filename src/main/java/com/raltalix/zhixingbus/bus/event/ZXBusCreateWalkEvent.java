package com.raltalix.zhixingbus.bus.event;

/**
 * 方案中的步行路段计算完成的事件，curIndex 为方案的序号
 */
public class ZXBusCreateWalkEvent {

    private int curIndex;

    public ZXBusCreateWalkEvent(int curIndex) {
        this.curIndex = curIndex;
    }

    public int getCurIndex() {
        return curIndex;
    }
}
