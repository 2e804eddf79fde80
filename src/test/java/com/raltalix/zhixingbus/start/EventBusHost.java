package com.raltalix.zhixingbus.start;

import android.os.Handler;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 * Host setting: EventBus keeps one main-thread poster for the whole test JVM, while Robolectric empties
 * the main looper after each test. A poster whose wake-up message was emptied away stays asleep and no
 * later test gets a main-thread event; a fresh wake-up message (as a new process would have) puts it
 * back to work. Call from {@code @Before}.
 */
public final class EventBusHost {

	private EventBusHost() {
	}

	public static void wake() {
		try {
			Field f = EventBus.class.getDeclaredField("mainThreadPoster");
			f.setAccessible(true);
			Handler poster = (Handler) f.get(EventBus.getDefault());
			poster.sendMessage(poster.obtainMessage());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
