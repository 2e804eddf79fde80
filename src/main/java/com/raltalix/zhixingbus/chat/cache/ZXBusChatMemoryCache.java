/*
 * Contract for the chat memory caches: load from a FinalDb, get or remove by string id, and
 * replace or clear the contents.
 */
package com.raltalix.zhixingbus.chat.cache;

import java.util.List;

import net.tsz.afinal.FinalDb;

public interface ZXBusChatMemoryCache<T> {
	public void initData(FinalDb chatDb);
	public T get(String id);
	public void set(T t);
	public void update(T t);
	public void remove(String id);
	public List<T> getAll();
	public void setAll(List<T> s);
	public void clearData();
}
