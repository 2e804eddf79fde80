package com.raltalix.zhixingbus.bus.customview;

/**
 * 定义 城市选择变化 接口类
 */
interface CitySelectedChangedListener {

	/**
	 * Called with the name of the city the user selected.
	 */
	void onCitySelected(String cityName);

}
