package com.raltalix.zhixingbus.karamay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.karamay.push.KaramayService;
import com.raltalix.zhixingbus.manager.FeedbackManager;
import com.raltalix.zhixingbus.start.EventBusHost;
import com.raltalix.zhixingbus.user.MyInfoTestBase;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Pushes as the device gets them: the push service's broadcast, the manifest's receiver, then KaramayService. */
public abstract class PushTestBase extends MyInfoTestBase {

	private ServiceController<KaramayService> service;
	private int startId;

	@Before
	public void startService() {
		EventBusHost.wake();
		// each test's application has a database of its own
		ZXBusAfinalDbUtil.finalDb = ZXBusApplication.getInstance().getFinalDb();
		FeedbackManager.finalDb = null;
		service = Robolectric.buildService(KaramayService.class).create();
	}

	@After
	public void stopService() {
		service.destroy();
	}

	/** The host's part: Robolectric only records the service starts the receiver asks for; they are run here. */
	protected void runServiceStarts() {
		idle();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if (KaramayService.class.getName().equals(i.getComponent().getClassName()))
				service.withIntent(i).startCommand(0, ++startId);
		idle();
	}

	/** A message as the backend sends it through the push service. */
	protected void push(int type, Object content, String toUserId, int orderNo) throws JSONException {
		JSONObject p = new JSONObject().put("type", type).put("content", String.valueOf(content)).put("toUserId", toUserId).put("orderNo", orderNo);
		deliver(p.toString());
	}

	protected void deliver(String payload) {
		assertTrue(PushManager.getInstance().sendPayload(RuntimeEnvironment.getApplication(), payload.getBytes(StandardCharsets.UTF_8)));
		runServiceStarts();
	}
}
