package com.raltalix.zhixingbus.app.util;

import com.raltalix.zhixingbus.common.Constant;

/**
 * Downloads a welcome picture to the file the splash screen shows.
 */
public class DownloadImageTask implements Runnable {

	private final String url;

	public DownloadImageTask(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		ZXBusDownloadUtil.downloadImage(url, Constant.FILE_WELCOME_NAME, -1, null);
	}
}
