package com.raltalix.zhixingbus.chat.util;

/**
 * 用户信息加载异常类
 */

public class ZXBusLoadingUserInfoFailedReason {
	// 网络链接问题
	public final static int NETWORKCONNET_ERROR = -1;
	// 转换JSON数据失败
	public final static int JSONANALYSIS_ERROR = -2;
	//ID为空
	public final static int USERID_EMPTY = -3;
}
