/*
 * Holds two navigation codes: 0x6F (111) for results, 0x6E (110) for requests.
 */
package com.raltalix.zhixingbus.common;

public class ZXBusActCode {

	/** 跳转到上个页面（Result） */
	public static final int ACT_CODE_RESULT = 0x0000006f;

	/** 跳转到上个界面（Request）,到公交线路详情页面 */
	public static final int FG_CODE_REQUEST = 0x0000006E;

}
