/*
 * Integer codes for route preference: default, fewest transfers or least walking.
 */
package com.raltalix.zhixingbus.common;

/**
 * 路线类型表
 */
public class ZXBusRouteType {

    public static final int BUS_DEFUAL = 0;//默认

    public static final int BUS_LEASE_CHANGE = 2;//最少换乘

    public static final int BUS_LEASE_WALK = 3;//最少步行
}
