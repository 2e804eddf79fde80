package com.raltalix.zhixingbus.http;

import com.raltalix.zhixingbus.app.util.ZXBusDownloadUtil;

/**
 * Downloads the image at downloadUrl on whichever thread runs it. ZXBusDownloadResponseHandler
 * starts it on a new thread.
 */
class ZXBusDownloadTask implements Runnable {

	final ZXBusDownloadResponseHandler owner;
	private final String downloadUrl;

	ZXBusDownloadTask(final ZXBusDownloadResponseHandler owner,
			final String downloadUrl) {
		super();
		this.owner = owner;
		this.downloadUrl = downloadUrl;
	}

	/**
	 * When an object implementing interface <code>Runnable</code> is used to
	 * create a thread, starting the thread causes the object's <code>run</code>
	 * method to be called in that separately executing thread.
	 * <p>
	 * The general contract of the method <code>run</code> is that it may take
	 * any action whatsoever.
	 *
	 * @see Thread#run()
	 */
	@Override
	public void run() {
		ZXBusDownloadUtil.downloadImage(downloadUrl, "introducePicture.png", -1, null);
	}
}
