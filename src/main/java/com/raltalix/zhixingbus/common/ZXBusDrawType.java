package com.raltalix.zhixingbus.common;

/**
 * @Title: ZXBusDrawType.java
 * @package com.raltalix.zhixingbus.common
 * @Description:公交换乘站的绘图类型
 * */
public enum ZXBusDrawType {

	/** 普通绘图（全部绘制） */
	NORMAL,

	/** 绘画当前线上的公交站 */
	DRAW_ON_LINE,

	/** 不画任何站 */
	NO_DRAW;
}
