/*
 * Tests the feedback chat in three ways. A typed message reaches the server's per-user suggest
 * list and is followed by the app's canned reply. Messages and replies already held by the server
 * are pulled into the list and clear the feedback mark on my-info. A pull-down fetches the older
 * messages the screen does not show at first. Tests that seed server messages keep KaramayService
 * created while the app queries and shows them, and destroy it in a finally block.
 */
package com.raltalix.zhixingbus.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.model.ZXBusFeedbackModle;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.karamay.push.KaramayService;
import com.raltalix.zhixingbus.manager.FeedbackManager;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.feedback.ZXBusFeedbackActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import standin.server.State;

/** The feedback chat with the service desk. */
public class FeedbackTest extends MyInfoTestBase {

	/** Each test's application has a database of its own; the manager keeps the one it first met. */
	@Before
	public void freshDatabase() {
		// Without this reset, the manager would keep reading and writing the previous test's
		// database.
		FeedbackManager.finalDb = null;
	}

	/** The texts the rows show: the user's messages and the desk's replies, oldest first. */
	private static List<String> shown(ZXBusFeedbackActivity ui) {
		ListView list = (ListView) ui.findViewById(R.id.xListView);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			View row = adapter(list).getView(i, null, list);
			// A row for the user's message holds a suggest view and a desk reply holds a reply
			// view. Whichever one the built row has is read, so both kinds come back in adapter
			// order.
			TextView reply = (TextView) row.findViewById(R.id.reply);
			texts.add((reply != null ? reply : (TextView) row.findViewById(R.id.suggest)).getText().toString());
		}
		return texts;
	}

	@Test
	public void sentFeedbackReachesTheServerAndTheAutoReplyFollows() {
		State.User u = loggedIn();
		ZXBusMyInfoActivity my = start(ZXBusMyInfoActivity.class);
		click(my, R.id.feedback);
		ZXBusFeedbackActivity ui = start(started(my, ZXBusFeedbackActivity.class));
		String welcome = ui.getString(R.string.xiaozhi_reply_first);
		// Before anything is sent, the list holds only the welcome text taken from resources.
		assertEquals(List.of(welcome), shown(ui));

		((EditText) ui.findViewById(R.id.proposalEdit)).setText("2路早高峰太挤了，能加车吗？");
		click(ui, R.id.confirmBtn);
		Backend.await(() -> {
			// The server's list is read while holding the state's monitor, as the other readers in
			// these tests do.
			synchronized (Backend.state()) {
				return u.suggests.size() == 1;
			}
		});
		assertEquals("2路早高峰太挤了，能加车吗？", u.suggests.get(0).suggest);
		// Item 1 is the sent message. The texts are compared only after its status has reached 0.
		Backend.await(() -> ((ZXBusFeedbackModle) adapter((ListView) ui.findViewById(R.id.xListView)).getItem(1)).getStatus() == 0);
		assertEquals(List.of(welcome, "2路早高峰太挤了，能加车吗？"), shown(ui));
		// Advances the main looper's clock by six seconds so the delayed work posted on it runs.
		// idle() then drains whatever that work posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		idle();
		assertEquals(List.of(welcome, "2路早高峰太挤了，能加车吗？", ui.getString(R.string.xiaozhi_reply_again)), shown(ui));
	}

	@Test
	public void aReplyTheServerHoldsIsSyncedIntoTheList() throws Exception {
		State.User u = loggedIn();
		// Seeds one message and one reply over plain HTTP, without going through the app, so the
		// device starts with neither of them stored.
		serverCall("api/commit_suggest/" + cityId(), "userId", u.id, "suggest", "站牌上的时间不准");
		serverCall("standin/reply_suggest", "userId", u.id, "reply", "谢谢反馈，我们已通知站务更新站牌。");
		ServiceController<KaramayService> service = Robolectric.buildService(KaramayService.class).create();
		try {
			// as the login screen asks after a login
			ZXBusUserAPI.querySuggestOrderNo(u.id, cityId());
			ZXBusMyInfoActivity my = start(ZXBusMyInfoActivity.class);
			// Waits for the mark to appear on my-info before opening the chat.
			Backend.await(() -> my.findViewById(R.id.feedbackMark).getVisibility() == View.VISIBLE);
			click(my, R.id.feedback);
			ZXBusFeedbackActivity ui = start(started(my, ZXBusFeedbackActivity.class));
			assertEquals(List.of("站牌上的时间不准", "谢谢反馈，我们已通知站务更新站牌。"), shown(ui));
			// Opening the chat is expected to clear the mark on the my-info screen, which is still
			// alive.
			assertEquals(View.GONE, my.findViewById(R.id.feedbackMark).getVisibility());
		} finally {
			service.destroy();
		}
	}

	@Test
	public void pullingDownFetchesTheOlderMessagesTheDeviceLacks() throws Exception {
		State.User u = loggedIn();
		List<String> all = new ArrayList<String>();
		// Six question/reply pairs make twelve server messages, and all records them oldest first.
		for (int i = 1; i <= 6; i++) {
			serverCall("api/commit_suggest/" + cityId(), "userId", u.id, "suggest", "问题" + i);
			serverCall("standin/reply_suggest", "userId", u.id, "reply", "回复" + i);
			all.add("问题" + i);
			all.add("回复" + i);
		}
		ServiceController<KaramayService> service = Robolectric.buildService(KaramayService.class).create();
		try {
			ZXBusUserAPI.querySuggestOrderNo(u.id, cityId());
			// Waits until the highest order number the device knows for this user is 12, the last
			// of the seeded messages.
			Backend.await(() -> FeedbackManager.getMaxOrderNumber(u.id) == 12);
			ZXBusFeedbackActivity ui = start(ZXBusFeedbackActivity.class);
			// At first the screen shows only the newest ten; subList(2, 12) leaves out the first
			// pair.
			assertEquals(all.subList(2, 12), shown(ui));
			// onRefresh is the pull-down handler. After half a second of looper time, the list
			// must grow to all twelve messages in their original order.
			ui.onRefresh();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Backend.await(() -> shown(ui).size() == 12);
			assertEquals(all, shown(ui));
		} finally {
			service.destroy();
		}
	}
}
