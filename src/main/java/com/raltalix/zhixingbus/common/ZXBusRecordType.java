package com.raltalix.zhixingbus.common;

/**
 * 历史记录记录类型
 */
public class ZXBusRecordType {

    /**
     * Numbering starts at 1, so 0 never names a record type.
     */
    public static final int BUS_LINE = 1;//公交
    public static final int POI = 2;//POI
    public static final int HOME = 3;//家
    public static final int COMPANY = 4;//公司
}
