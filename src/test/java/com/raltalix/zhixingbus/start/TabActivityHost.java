package com.raltalix.zhixingbus.start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host settings for a TabActivity. Robolectric's own shadows of TabActivity, TabHost and TabSpec only
 * record tabs and start nothing; these leave the platform's code to run, so a TabActivity starts its
 * tabs' activities from its own layout as on a device. A device with no SDK sandbox: no intent is a
 * sandbox activity's. Use: {@code @Config(shadows = {TabActivityHost.RealTabActivity.class,
 * TabActivityHost.RealTabHost.class, TabActivityHost.RealTabSpec.class, TabActivityHost.NoSdkSandbox.class})}.
 */
public final class TabActivityHost {
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
		@RealObject
		private TabActivity realTabActivity;

		@Implementation
		protected TabHost getTabHost() {
			return reflector(TabActivityReflector.class, realTabActivity).getTabHost();
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return reflector(TabActivityReflector.class, realTabActivity).getTabWidget();
		}
	}

	@ForType(TabActivity.class)
	interface TabActivityReflector {
		@Direct
		TabHost getTabHost();

		@Direct
		TabWidget getTabWidget();
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
