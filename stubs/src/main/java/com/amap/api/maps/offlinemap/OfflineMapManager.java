// Stand-in for the AMap map SDK's OfflineMapManager: a small province/city list whose maps "download" step by step on the main looper, reporting through the listener, and can be removed.
package com.amap.api.maps.offlinemap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapsInitializer;

public final class OfflineMapManager {
	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String downName);
	}

	/** Download states as reported and kept (0 is also "not downloaded" in the lists). */
	static final int LOADING = 0, UNZIP = 1, WAITING = 2, STOP = 5, SUCCESS = 4, ERROR = -1;
	static final long STEP_MS = 100;
	/** Province -> its cities with their map sizes in bytes. */
	private static final Map<String, Map<String, Long>> DATA = new LinkedHashMap<String, Map<String, Long>>();
	private static final Map<String, Integer> STATES = new HashMap<String, Integer>(), CODES = new HashMap<String, Integer>();

	static {
		add("北京市", "北京市", 48_365_214L);
		add("贵州省", "贵阳市", 12_582_912L, "遵义市", 9_961_472L, "六盘水市", 5_347_737L, "安顺市", 4_928_307L, "毕节市", 7_340_032L,
				"铜仁市", 5_976_883L, "黔东南苗族侗族自治州", 7_759_462L, "黔南布依族苗族自治州", 6_815_744L, "黔西南布依族苗族自治州", 5_452_595L);
		add("云南省", "昆明市", 15_728_640L, "曲靖市", 6_291_456L, "大理白族自治州", 6_920_601L);
	}

	private static void add(String province, Object... citySizes) {
		Map<String, Long> cities = new LinkedHashMap<String, Long>();
		for (int i = 0; i < citySizes.length; i += 2) cities.put((String) citySizes[i], (Long) citySizes[i + 1]);
		DATA.put(province, cities);
	}

	private final OfflineMapDownloadListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LinkedList<String> queue = new LinkedList<String>();
	private String current;
	private int step;

	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		this.listener = listener;
		synchronized (STATES) {
			for (String name : allNames()) if (!STATES.containsKey(name) && mapFile(name) != null && mapFile(name).exists()) {
				STATES.put(name, SUCCESS);
				CODES.put(name, 100);
			}
		}
	}

	public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
		ArrayList<OfflineMapProvince> list = new ArrayList<OfflineMapProvince>();
		for (Map.Entry<String, Map<String, Long>> p : DATA.entrySet()) {
			ArrayList<OfflineMapCity> cities = new ArrayList<OfflineMapCity>();
			long total = 0;
			for (Map.Entry<String, Long> c : p.getValue().entrySet()) {
				OfflineMapCity city = new OfflineMapCity();
				city.setCity(c.getKey());
				city.setSize(c.getValue());
				city.setState(state(c.getKey()));
				city.setCompleteCode(code(c.getKey()));
				city.setUrl(url(c.getKey()));
				cities.add(city);
				total += c.getValue();
			}
			list.add(new OfflineMapProvince(p.getKey(), total, state(p.getKey()), code(p.getKey()), url(p.getKey()), cities));
		}
		return list;
	}

	public boolean downloadByProvinceName(String name) throws AMapException {
		if (!DATA.containsKey(name)) throw new AMapException("无效的参数 - " + name);
		return enqueue(name);
	}

	public boolean downloadByCityName(String name) throws AMapException {
		if (provinceOf(name) == null) throw new AMapException("无效的参数 - " + name);
		return enqueue(name);
	}

	/** Deletes a downloaded, failed or unfinished map; its state goes back to not downloaded. */
	public boolean remove(String name) {
		if (!allNames().contains(name)) return false;
		int s = state(name);
		if (name.equals(current)) {
			handler.removeCallbacksAndMessages(null);
			current = null;
			next();
		} else if (!queue.remove(name) && s != SUCCESS && s != ERROR && s != STOP) {
			return false;
		}
		setState(name, 0, 0);
		File f = mapFile(name);
		if (f != null) f.delete();
		if (DATA.containsKey(name)) for (String city : DATA.get(name).keySet()) remove(city);
		return true;
	}

	/** Stops every download of this manager; the listener hears nothing more. */
	public void stop() {
		handler.removeCallbacksAndMessages(null);
		if (current != null) setState(current, STOP, code(current));
		for (String name : queue) setState(name, 0, 0);
		queue.clear();
		current = null;
	}

	private boolean enqueue(String name) {
		int s = state(name);
		if (s == SUCCESS || name.equals(current) || queue.contains(name)) return false;
		queue.add(name);
		setState(name, WAITING, code(name));
		if (current != null) report(WAITING, code(name), name);
		else next();
		return true;
	}

	private void next() {
		current = queue.poll();
		if (current == null) return;
		step = 0;
		handler.post(tick);
	}

	/** Ten download steps, then two unzip steps, then success. */
	private final Runnable tick = new Runnable() {
		public void run() {
			String name = current;
			if (name == null) return;
			if (step <= 10) report(LOADING, step * 10, name);
			else if (step <= 12) report(UNZIP, (step - 11) * 100, name);
			else {
				finish(name);
				current = null;
				next();
				return;
			}
			step++;
			handler.postDelayed(this, STEP_MS);
		}
	};

	/**
	 * A finished map is only an empty file under MapsInitializer.sdcardDir, and with no folder set
	 * nothing is written at all, yet success is still reported; the SDK stores the downloaded map
	 * data in that folder.
	 */
	private void finish(String name) {
		File f = mapFile(name);
		if (f != null) {
			f.getParentFile().mkdirs();
			try {
				f.createNewFile();
			} catch (IOException e) {
				report(ERROR, code(name), name);
				return;
			}
		}
		report(SUCCESS, 100, name);
		if (DATA.containsKey(name)) {
			for (String city : DATA.get(name).keySet()) if (state(city) != SUCCESS) finish(city);
		} else {
			String province = provinceOf(name);
			for (String city : DATA.get(province).keySet()) if (state(city) != SUCCESS) return;
			if (state(province) != SUCCESS) finish(province);
		}
	}

	private void report(int status, int code, String name) {
		setState(name, status, code);
		listener.onDownload(status, code, name);
	}

	private static void setState(String name, int state, int code) {
		synchronized (STATES) {
			STATES.put(name, state);
			CODES.put(name, code);
		}
	}

	private static int state(String name) {
		synchronized (STATES) {
			Integer s = STATES.get(name);
			return s == null ? 0 : s;
		}
	}

	private static int code(String name) {
		synchronized (STATES) {
			Integer c = CODES.get(name);
			return c == null ? 0 : c;
		}
	}

	private static String provinceOf(String city) {
		for (Map.Entry<String, Map<String, Long>> p : DATA.entrySet()) if (p.getValue().containsKey(city)) return p.getKey();
		return null;
	}

	private static java.util.Set<String> allNames() {
		java.util.Set<String> names = new java.util.LinkedHashSet<String>(DATA.keySet());
		for (Map<String, Long> cities : DATA.values()) names.addAll(cities.keySet());
		return names;
	}

	private static String url(String name) {
		return "offlinemap/" + name + ".dat";
	}

	/** Where a downloaded map is marked, under MapsInitializer.sdcardDir; null when no folder is set. */
	private static File mapFile(String name) {
		String dir = MapsInitializer.sdcardDir;
		return dir == null || dir.length() == 0 ? null : new File(dir, url(name));
	}
}
