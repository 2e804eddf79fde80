package com.raltalix.zhixingbus.app.util;

import android.util.Log;

import com.raltalix.zhixingbus.app.data.SharedPreferencesUtil;
import com.raltalix.zhixingbus.bus.event.ZXBusDownloadStationEvent;
import com.raltalix.zhixingbus.bus.event.ZXBusGetOpenCityEvent;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;
import com.raltalix.zhixingbus.common.Constant;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads the data files and pictures the server points to. It blocks, so callers run it on a
 * background thread. The open-city file is a JSON array of cities and the station file a JSON
 * array of one city's stations, in the forms JSONHandlerUtil reads.
 */
public class ZXBusDownloadUtil {

	private static final String TAG = "ZXBusDownloadUtil";

	/**
	 * Posts ZXBusGetOpenCityEvent: status 0 with the cities, or status 1 with none when the file
	 * cannot be had.
	 */
	public static void downloadOpenCity(String url) {
		List<ZXBusCityModel> cities = null;
		int status = 1;
		try {
			cities = JSONHandlerUtil.parseOpenCityModels(new String(download(url), "UTF-8"));
			status = 0;
		} catch (Exception e) {
			Log.e(TAG, "open city download failed: " + url, e);
		}
		EventBus.getDefault().post(new ZXBusGetOpenCityEvent(status, cities));
	}

	/**
	 * Downloads the stations of one city and posts them, each filed under that city, in a
	 * ZXBusDownloadStationEvent; the list is null when the file cannot be had.
	 */
	public static void downloadCityStation(String url, int cityId) {
		List<BusStationModel> stations = null;
		try {
			String fileUrl = url + (url.contains("?") ? "&" : "?") + "cityId=" + cityId;
			stations = JSONHandlerUtil.parseStationInfo(new String(download(fileUrl), "UTF-8"));
			for (BusStationModel station : stations) {
				station.setCityId(cityId);
			}
		} catch (Exception e) {
			Log.e(TAG, "station download failed: " + url, e);
		}
		EventBus.getDefault().post(new ZXBusDownloadStationEvent(stations));
	}

	/**
	 * Saves the picture as fileName in the app's picture folder. Once it is saved, a version other
	 * than -1 is kept as the bus picture version and a non-empty lastTime as the welcome picture
	 * time.
	 */
	public static boolean downloadImage(String url, String fileName, int ver, String lastTime) {
		try {
			byte[] data = download(url);
			File dir = new File(Constant.ALBUM_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File temp = new File(dir, fileName + ".tmp");
			FileOutputStream out = new FileOutputStream(temp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			File target = new File(dir, fileName);
			if (!temp.renameTo(target)) {
				temp.delete();
				return false;
			}
			if (ver != -1) {
				SharedPreferencesUtil.set("buspictureversion", ver);
			}
			if (!ZXBusUtil.isEmptyOrNullString(lastTime)) {
				SharedPreferencesUtil.set("showTimeString", lastTime);
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "image download failed: " + url, e);
			return false;
		}
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(60 * 1000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
