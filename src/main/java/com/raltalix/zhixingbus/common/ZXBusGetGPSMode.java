package com.raltalix.zhixingbus.common;

/**
 * The declaration order fixes ordinal() values 0, 1 and 2. Reordering changes any stored ordinal.
 */
public enum ZXBusGetGPSMode {

	/** 在路线上等待定位，消失了，不显示 */
	WAIT,
	/** 上传我的位置了，并且显示 */
	SET,
	/** 不上传了，不显示 */
	FORBID;
}
