/*
 * Callback contract with one no-argument method, process(), that implementations fill with their
 * work.
 */
package com.raltalix.zhixingbus.app.timer;

public interface ZXBusTimerProcessor {

	public void process();

}
