/*
 * Opens the send-red-pack and red-pack-region screens from intents resolved through the package
 * manager and checks their titles, the send screen's fragment swap and the region's top-bar text.
 */
package com.raltalix.zhixingbus.redpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.RadioButton;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.redpack.activity.ZXBusRedPackRegion;
import com.raltalix.zhixingbus.redpack.activity.ZXBusSendRedPackActivity;
import com.raltalix.zhixingbus.redpack.fragment.ZXBusSendMoreRedPackFragmen;
import com.raltalix.zhixingbus.redpack.fragment.ZXBusSendSingleRedPackFragment;
import com.raltalix.zhixingbus.user.MyInfoTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The send-red-pack and red-pack-region screens, opened from their manifest entries. */
public class RedPackScreensTest extends MyInfoTestBase {

	/**
	 * getActivityInfo throws NameNotFoundException for a class the manifest lacks, so the intent
	 * is only built for a declared activity, named as the manifest names it.
	 */
	private static Intent explicit(Class<?> cls) throws Exception {
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), cls), PackageManager.GET_META_DATA);
		return new Intent().setClassName(info.packageName, info.name);
	}

	@Test
	public void bothScreensOpenFromTheirIntents() throws Exception {
		ZXBusSendRedPackActivity send = start(explicit(ZXBusSendRedPackActivity.class));
		assertEquals("发红包", text(send, R.id.title));
		// The single-pack fragment is shown first, with its view created.
		Fragment shown = send.getFragmentManager().findFragmentById(R.id.send_red_pack_frame);
		assertTrue(shown instanceof ZXBusSendSingleRedPackFragment);
		assertTrue(shown.getView() != null);
		((RadioButton) send.findViewById(R.id.send_to_many_btn)).setChecked(true);
		// Fragment transactions run later unless executed, so the swap to the many-recipients
		// fragment is forced before the frame is checked.
		send.getFragmentManager().executePendingTransactions();
		assertTrue(send.getFragmentManager().findFragmentById(R.id.send_red_pack_frame) instanceof ZXBusSendMoreRedPackFragmen);

		ZXBusRedPackRegion region = start(explicit(ZXBusRedPackRegion.class));
		assertEquals("红包专区", text(region, R.id.title));
		assertEquals("规则", text(region, R.id.common_topbar_commit_text));
	}
}
