package com.raltalix.zhixingbus.app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on the UI thread or on background threads. The web threads carry the blocking
 * SyncHttpClient calls, the common threads other background work, and the single thread work that
 * must run in order.
 */
public class Dispatcher {

	private static Thread sUiThread;
	private static Handler sUiHandler;

	private static final ExecutorService sWebExecutor = Executors.newFixedThreadPool(4, factory("zxbus-web"));
	private static final ExecutorService sCommonExecutor = Executors.newCachedThreadPool(factory("zxbus-common"));
	private static final ExecutorService sSingleExecutor = Executors.newSingleThreadExecutor(factory("zxbus-single"));

	private static ThreadFactory factory(final String name) {
		final AtomicInteger count = new AtomicInteger();
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		};
	}

	/**
	 * Called once from the Application with the main thread.
	 */
	public static void init(Thread uiThread) {
		sUiThread = uiThread;
		sUiHandler = new Handler(Looper.getMainLooper());
	}

	private static Handler uiHandler() {
		if (sUiHandler == null) {
			init(Looper.getMainLooper().getThread());
		}
		return sUiHandler;
	}

	/**
	 * Runs at once when called on the UI thread, otherwise posts to it.
	 */
	public static void runOnUiThread(Runnable r) {
		if (Thread.currentThread() == sUiThread) {
			r.run();
		} else {
			uiHandler().post(r);
		}
	}

	public static void delayRunOnUiThread(Runnable r, long delayMillis) {
		uiHandler().postDelayed(r, delayMillis);
	}

	public static void runOnWebThread(Runnable r) {
		sWebExecutor.execute(r);
	}

	public static void runOnCommonThread(Runnable r) {
		sCommonExecutor.execute(r);
	}

	public static void runOnSingleThread(Runnable r) {
		sSingleExecutor.execute(r);
	}

	public static void runOnNewThread(Runnable r) {
		new Thread(r).start();
	}
}
