package com.raltalix.zhixingbus.bus.querygps;

import android.os.Handler;
import android.os.Looper;

import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.bus.model.ZXBusSimpleRoadModel;
import com.raltalix.zhixingbus.http.ZXBusAPI;
import com.raltalix.zhixingbus.manager.MasterManager;

import java.util.List;

/**
 * The polling of live buses: query() runs on the main thread every 5 s, or once when built with
 * repeat false; ask() sends one query_bus_pos request on the web thread.
 */
public abstract class ZXBusQueryBusGpsHandler {

	private static final long INTERVAL = 5000;
	private final boolean repeat;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			query();
			if (repeat) {
				handler.postDelayed(this, INTERVAL);
			} else {
				running = false;
			}
		}
	};

	protected ZXBusQueryBusGpsHandler(boolean repeat) {
		this.repeat = repeat;
	}

	protected abstract void query();

	protected static void ask(final List<ZXBusSimpleRoadModel> roads, final String stationId, final String cityId, final int type) {
		final String userId = MasterManager.getUserId();
		Dispatcher.runOnWebThread(new Runnable() {
			@Override
			public void run() {
				ZXBusAPI.queryBusPosInfo(roads, stationId, cityId, type, userId);
			}
		});
	}

	/** Drops a pending query and, with post, sets the next one: at once with immediately, else after one interval. */
	protected void schedule(boolean post, boolean immediately) {
		handler.removeCallbacks(poll);
		if (post) {
			handler.postDelayed(poll, immediately ? 0 : INTERVAL);
			running = true;
		}
	}

	public boolean isRuning() {
		return running;
	}

	public void stopQuery() {
		handler.removeCallbacks(poll);
		running = false;
	}
}
