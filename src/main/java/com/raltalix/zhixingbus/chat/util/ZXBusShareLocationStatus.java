/*
 * Integer codes for the states of a location-sharing call: calling, connected and hung up.
 */
package com.raltalix.zhixingbus.chat.util;

public class ZXBusShareLocationStatus {
	/**呼叫**/
	public static final int CHAT_SHARELOCATION_STATUS_CALL = 0;
	/**连接**/
	public static final int CHAT_SHARELOCATION_STATUS_CONNET = 1;
	/**挂断**/
	public static final int CHAT_SHARELOCATION_STATUS_DISCONNET = 2;
}
