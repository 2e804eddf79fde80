/*
 * Keeps one ArrayList that subclasses alias under their own field names. setAll and clearData
 * change its contents in place, so those aliases stay valid.
 */
package com.raltalix.zhixingbus.chat.cache;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class ZXBusChatBaseMemoryCache<T> implements
		ZXBusChatMemoryCache<T>{
	protected List<T> dataList;
	
	public ZXBusChatBaseMemoryCache(){
		this.dataList=new ArrayList<T>();
	}

	/**
	 * Returns the live list, not a copy, so callers see later changes.
	 */
	@Override
	public List<T> getAll() {
		if(dataList!=null)
		return dataList;
		else {
			Log.e("zxbusaddfriends", "数据列表对象为空");
			return null;
		}
	}

	/**
	 * Replaces the contents, not the list. A null argument leaves the existing entries untouched.
	 */
	@Override
	public void setAll(List<T> s) {
		if(dataList!=null&&s!=null){
			clearData();
			dataList.addAll(s);
		}else{
			Log.e("zxbuslog", "要添加的对象或者添加的对象为空");
		}
		
	}

	@Override
	public void clearData() {
		if (dataList != null) {
			dataList.clear();
		} else {
			Log.e("zxbuslog", "要清空的聊天数据对象为空");
		}
	}

}
