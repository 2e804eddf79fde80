package com.raltalix.zhixingbus.karamay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.activity.ZXBusMapActivity;
import com.raltalix.zhixingbus.bus.model.ZXBusFeedbackModle;
import com.raltalix.zhixingbus.bus.model.ZXBusSysInfoModel;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.manager.ZXBusNotifyManager;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.ZXBusMyInfoActivity;
import com.raltalix.zhixingbus.user.feedback.ZXBusFeedbackActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.server.ChatPush;
import standin.server.State;

/** Each type of pushed message reaches its handler and does its work. */
public class PushTest extends PushTestBase {

	@Test
	public void theClientIdThePushServiceHandsOutIsSaved() {
		PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
		idle();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		String clientId = sent.get(sent.size() - 1).getStringExtra("clientid");
		assertNotNull(clientId);
		assertNotEquals(clientId, ZXBusPreferences.getInstance().getClientId());
		runServiceStarts();
		assertEquals(clientId, ZXBusPreferences.getInstance().getClientId());
	}

	@Test
	public void aSystemMessageIsStoredAndShownOnTheOpenMap() throws Exception {
		ZXBusMapActivity map = start(ZXBusMapActivity.class);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		JSONObject msg = new JSONObject().put("id", 9016).put("title", "Line 2 is diverted today").put("msgType", 1).put("execute", 0)
				.put("startTime", f.format(new Date(now - 3600_000))).put("endTime", f.format(new Date(now + 86400_000)))
				.put("updateTime", f.format(new Date(now))).put("content", new JSONObject().put("url", ""));
		push(16, msg, MasterManager.getUserId(), 1);
		List<ZXBusSysInfoModel> stored = ZXBusAfinalDbUtil.findSysInfoModes();
		assertEquals(1, stored.size());
		assertEquals("Line 2 is diverted today", stored.get(0).getContent());
		ViewPager pager = (ViewPager) map.findViewById(R.id.sysViewPager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
		// a rebuilt screen shows the message again
		ActivityController<?> screen = controller(map);
		screen.recreate();
		idle();
		assertEquals("Line 2 is diverted today", text(screen.get(), R.id.sys_info_content));
	}

	@Test
	public void aGreenPointsPushUpdatesThePointsShown() throws Exception {
		State.User u = loggedIn();
		synchronized (Backend.state()) {
			u.green = 37;
		}
		ZXBusMyInfoActivity my = start(ZXBusMyInfoActivity.class);
		Backend.await(() -> text(my, R.id.green_points_text).equals("37"));
		push(17, "52.6", u.id, 0);
		assertEquals("52", text(my, R.id.green_points_text));
		assertEquals(52, MasterManager.getMasterInfo().getGreenPoints());
	}

	@Test
	public void aFeedbackReplyLandsInTheFeedbackList() throws Exception {
		State.User u = loggedIn();
		ZXBusFeedbackActivity ui = start(ZXBusFeedbackActivity.class);
		// sound and vibration are the default cue; with the notification sound off it still vibrates
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
		serverCall("standin/reply_suggest", "userId", u.id, "reply", "Night line N1 runs until 23:30.");
		List<String> pushed = ChatPush.pending(u.id, 0);
		assertEquals(1, pushed.size());
		deliver(pushed.get(0));
		ListView list = (ListView) ui.findViewById(R.id.xListView);
		ZXBusFeedbackModle last = (ZXBusFeedbackModle) adapter(list).getItem(adapter(list).getCount() - 1);
		assertEquals("Night line N1 runs until 23:30.", last.getReply());
		assertEquals(u.suggests.size(), last.getOrderNo());
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] {10, 100, 100, 40}, shadowOf(vibrator).getPattern());
	}

	@Test
	public void beingLoggedInElsewhereLogsOutWithItsNotice() throws Exception {
		State.User u = loggedIn();
		ZXBusMyInfoActivity my = start(ZXBusMyInfoActivity.class);
		push(8, "", u.id, 0);
		assertFalse(MasterManager.isLogin());
		assertEquals(MasterManager.USER_TYPE_GUEST, MasterManager.getAccountType());
		assertEquals(View.VISIBLE, my.findViewById(R.id.nu_login_label).getVisibility());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(nm).getNotification(ZXBusNotifyManager.NOTIFI_ID_LOGOUT);
		assertNotNull(notice);
		assertEquals("智行公交离线提醒", shadowOf(notice).getContentTitle().toString());
	}
}
