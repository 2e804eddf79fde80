package com.raltalix.zhixingbus.chat;

import static com.raltalix.zhixingbus.chat.ChatUsers.befriend;
import static com.raltalix.zhixingbus.chat.ChatUsers.call;
import static com.raltalix.zhixingbus.chat.ChatUsers.deliver;
import static com.raltalix.zhixingbus.chat.ChatUsers.login;
import static com.raltalix.zhixingbus.chat.ChatUsers.pushed;
import static com.raltalix.zhixingbus.chat.ChatUsers.register;
import static com.raltalix.zhixingbus.testsupport.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.chat.activity.ZXBusShareLocationActivity;
import com.raltalix.zhixingbus.common.ZXBusPushType;
import com.raltalix.zhixingbus.testsupport.Backend;

import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.State.User;

/**
 * Location sharing between two friends: the device's user and another user whose device talks to the
 * backend stand-in directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ZXBusShareLocationTest {

	private static final double B_LAT = 26.58, B_LNG = 106.72;

	@BeforeClass
	public static void startBackend() {
		Backend.ensureStarted();
	}

	private static AMap map(ActivityController<ZXBusShareLocationActivity> share) {
		return ((MapView) share.get().findViewById(R.id.shareMapview)).getMap();
	}

	private static boolean hasMarkerAt(AMap map, double lat, double lng) {
		for (Marker m : map.getMarkers())
			if (Math.abs(m.getPosition().latitude - lat) < 1e-6 && Math.abs(m.getPosition().longitude - lng) < 1e-6)
				return true;
		return false;
	}

	@Test
	public void requestReachesTheFriendAndTheReplyShowsBothOnTheMap() throws Exception {
		User a = register("13800000501", "阿花"), b = register("13800000502", "阿草");
		befriend(a, b);
		login(a);
		await(() -> ZXBusChatCacheManger.getInstance().getFriendModel(b.id) != null);
		deliver(a.id);

		JSONObject room = call("chat/apply_locationSharing", "userId", b.id, "friendId", a.id, "latitude", "" + B_LAT, "longitude", "" + B_LNG);
		assertEquals(0, room.getInt("returnCode"));
		assertEquals(1, deliver(a.id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ZXBusShareLocationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(b.id, opened.getStringExtra("callUserId"));

		ActivityController<ZXBusShareLocationActivity> share = Robolectric.buildActivity(ZXBusShareLocationActivity.class, opened).setup().visible();
		dialogWith(R.id.btn_location_recerve_agree).findViewById(R.id.btn_location_recerve_agree).performClick();
		final AMap map = map(share);
		await(() -> hasMarkerAt(map, B_LAT, B_LNG));
		assertEquals(2, map.getMarkers().size());
		assertEquals("0", content(lastPush(b.id)).getString("result"));
		ChatUsers.close(share);
	}

	@Test
	public void callerSeesTheReplyOnTheMap() throws Exception {
		User a = register("13800000601", "大熊"), b = register("13800000602", "静香");
		befriend(a, b);
		login(a);
		await(() -> ZXBusChatCacheManger.getInstance().getFriendModel(b.id) != null);
		deliver(a.id);
		Intent call = new Intent(ChatUsers.app(), ZXBusShareLocationActivity.class).putExtra("callUserId", b.id).putExtra("openCode", 0);
		ActivityController<ZXBusShareLocationActivity> share = Robolectric.buildActivity(ZXBusShareLocationActivity.class, call).setup().visible();
		await(() -> pushed(b.id, ZXBusPushType.PUSH_TYPE_LOCATIONAPPLY) == 1);
		// a tap on the map while the friend has no marker yet and no field has focus
		map(share).performMapClick(new LatLng(B_LAT, B_LNG));
		call("chat/reply_locationSharing", "userId", b.id, "roomId", content(lastPush(b.id)).getString("roomId"), "replyResult", "0",
				"latitude", "" + B_LAT, "longitude", "" + B_LNG);
		assertEquals(1, deliver(a.id));
		final AMap map = map(share);
		await(() -> hasMarkerAt(map, B_LAT, B_LNG));
		assertEquals(2, map.getMarkers().size());
		assertEquals(1, ZXBusChatCacheManger.getInstance().getShareLocation(b.id).getShareStatus());
		ChatUsers.close(share);
	}

	@Test
	public void hangingUpEndsTheCallOnBothSides() throws Exception {
		User a = register("13800000701", "小丸子"), b = register("13800000702", "花轮");
		befriend(a, b);
		login(a);
		await(() -> ZXBusChatCacheManger.getInstance().getFriendModel(b.id) != null);
		Intent call = new Intent(ChatUsers.app(), ZXBusShareLocationActivity.class).putExtra("callUserId", b.id).putExtra("openCode", 0);
		ActivityController<ZXBusShareLocationActivity> calling = Robolectric.buildActivity(ZXBusShareLocationActivity.class, call).setup().visible();
		await(() -> pushed(b.id, ZXBusPushType.PUSH_TYPE_LOCATIONAPPLY) == 1 && ZXBusChatCacheManger.getInstance().getShareLocation(b.id).getShareRoomId().length() > 0);
		dialogWith(R.id.btn_location_call).findViewById(R.id.btn_location_call).performClick();
		await(() -> pushed(b.id, ZXBusPushType.PUSH_TYPE_LOCATION_HANGUP) == 1);
		assertTrue(calling.get().isFinishing());
		ChatUsers.close(calling);

		login(b);
		await(() -> ZXBusChatCacheManger.getInstance().getFriendModel(a.id) != null);
		List<String> pushes = standin.server.ChatPush.pending(b.id, 0);
		ChatUsers.dispatch(pushes.get(pushes.size() - 2));
		shadowOf(Looper.getMainLooper()).idle();
		Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<ZXBusShareLocationActivity> called = Robolectric.buildActivity(ZXBusShareLocationActivity.class, ringing).setup().visible();
		Dialog receive = dialogWith(R.id.btn_location_recerve_agree);
		ChatUsers.dispatch(pushes.get(pushes.size() - 1));
		await(() -> called.get().isFinishing());
		assertTrue(!receive.isShowing());
		ChatUsers.close(called);
	}

	/** The dialog showing now, once one with this view shows. */
	private static Dialog dialogWith(int viewId) {
		await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(viewId) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	private static JSONObject content(String push) throws Exception {
		return new JSONObject(new JSONObject(push).getString("content"));
	}

	private static String lastPush(String userId) {
		List<String> all = standin.server.ChatPush.pending(userId, 0);
		return all.get(all.size() - 1);
	}
}
