package com.raltalix.zhixingbus.chat;

import static com.raltalix.zhixingbus.chat.ChatUsers.befriend;
import static com.raltalix.zhixingbus.chat.ChatUsers.call;
import static com.raltalix.zhixingbus.chat.ChatUsers.deliver;
import static com.raltalix.zhixingbus.chat.ChatUsers.login;
import static com.raltalix.zhixingbus.chat.ChatUsers.pushed;
import static com.raltalix.zhixingbus.chat.ChatUsers.register;
import static com.raltalix.zhixingbus.testsupport.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.chat.activity.ZXBusChatActivity;
import com.raltalix.zhixingbus.chat.activity.ZXBusChatMessageActivity;
import com.raltalix.zhixingbus.chat.activity.ZXBusMyNewFriendActivity;
import com.raltalix.zhixingbus.chat.activity.ZXBusPhoneContactActivity;
import com.raltalix.zhixingbus.chat.activity.ZXBusSearchFriendActivity;
import com.raltalix.zhixingbus.chat.activity.ZXBusUpdateFriendRemarks;
import com.raltalix.zhixingbus.chat.model.ZXBusChatSessionModel;
import com.raltalix.zhixingbus.chat.model.ZXBusPhoneContactModel;
import com.raltalix.zhixingbus.chat.util.ZXBusSessionComparator;
import com.raltalix.zhixingbus.common.ZXBusPushType;
import com.raltalix.zhixingbus.testsupport.Backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.State.User;

/**
 * Chat between two users of the backend stand-in: one user's device is the app under test, the other
 * user's device talks to the backend directly. Pushes the backend sends reach the device through the app's
 * push dispatch.
 */
@RunWith(RobolectricTestRunner.class)
public class ZXBusChatTest {

	@BeforeClass
	public static void startBackend() {
		Backend.ensureStarted();
	}

	private static ZXBusChatCacheManger chat() {
		return ZXBusChatCacheManger.getInstance();
	}

	/** The list's own adapter, without its header and footer views. */
	static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The list's row at a position, bound by its adapter. */
	static View row(ListView list, int position) {
		return adapter(list).getView(position, null, list);
	}

	private static JSONArray friendsOnServer(User u) throws Exception {
		return call("api/need_sync", "userId", u.id, "syncType", "1", "version", "-1").getJSONArray("rList");
	}

	@Test
	public void twoUsersBecomeFriendsBySearchAddAndAccept() throws Exception {
		User a = register("13800000101", "阿明"), b = register("13800000102", "红豆冰");
		login(a);
		ActivityController<ZXBusSearchFriendActivity> search = Robolectric.buildActivity(ZXBusSearchFriendActivity.class).setup();
		Activity screen = search.get();
		((EditText) screen.findViewById(R.id.searchFriendId)).setText("红豆冰");
		screen.findViewById(R.id.confirmBtn).performClick();
		final ListView found = (ListView) screen.findViewById(R.id.showFriendId);
		await(() -> adapter(found).getCount() == 1);
		assertEquals("红豆冰", ((TextView) row(found, 0).findViewById(R.id.user_nickname)).getText().toString());
		row(found, 0).findViewById(R.id.addfriend).performClick();
		await(() -> pushed(b.id, ZXBusPushType.PUSH_TYPE_FRIENDAPPLY) == 1);
		ChatUsers.close(search);

		login(b);
		assertEquals(1, deliver(b.id));
		assertEquals(1, chat().getFriendModel("zxbusaddfriends").getRedNum());
		ActivityController<ZXBusMyNewFriendActivity> requests = Robolectric.buildActivity(ZXBusMyNewFriendActivity.class).setup();
		ListView asking = (ListView) requests.get().findViewById(R.id.showNewFriend);
		assertEquals("阿明", ((TextView) row(asking, 0).findViewById(R.id.user_nickname)).getText().toString());
		row(asking, 0).findViewById(R.id.addfriend).performClick();
		await(() -> chat().getFriendModel(a.id) != null);
		assertEquals(2, chat().getPushUserDB(a.id).getStatus());
		assertEquals(b.id, friendsOnServer(a).getJSONObject(0).getString("friendId"));
		assertEquals(1, pushed(a.id, ZXBusPushType.PUSH_TYPE_FRIENDTHROUGH));
		ChatUsers.close(requests);
	}

	@Test
	public void messageIsStoredAndShowsInTheOthersSessionsAndChat() throws Exception {
		User a = register("13800000201", "老王"), b = register("13800000202", "小李");
		befriend(a, b);
		login(a);
		await(() -> chat().getFriendModel(b.id) != null);
		Intent open = new Intent(ChatUsers.app(), ZXBusChatMessageActivity.class).putExtra("userid", b.id).putExtra("openCode", 0);
		ActivityController<ZXBusChatMessageActivity> chatA = Robolectric.buildActivity(ZXBusChatMessageActivity.class, open).setup();
		((EditText) chatA.get().findViewById(R.id.et_sendmessage)).setText("晚上一起坐2路回家");
		chatA.get().findViewById(R.id.btn_send).performClick();
		await(() -> pushed(b.id, ZXBusPushType.PUSH_TYPE_CHATMESSAGE) == 1);
		assertEquals("晚上一起坐2路回家", chat().getSessionModel(chat().getFriendRoomId(b.id)).getSessionMsg());
		ChatUsers.close(chatA);

		login(b);
		await(() -> chat().getFriendModel(a.id) != null);
		deliver(b.id);
		ActivityController<ZXBusChatActivity> home = Robolectric.buildActivity(ZXBusChatActivity.class).setup();
		ListView sessions = (ListView) home.get().findViewById(R.id.listview_chatsession);
		View session = row(sessions, 0);
		assertEquals("晚上一起坐2路回家", ((TextView) session.findViewById(R.id.text_session_msg)).getText().toString());
		assertEquals("1", ((TextView) session.findViewById(R.id.text_session_unreadnum)).getText().toString());
		ChatUsers.close(home);

		open = new Intent(ChatUsers.app(), ZXBusChatMessageActivity.class).putExtra("userid", a.id).putExtra("openCode", 0);
		ActivityController<ZXBusChatMessageActivity> chatB = Robolectric.buildActivity(ZXBusChatMessageActivity.class, open).setup();
		ListView messages = (ListView) chatB.get().findViewById(R.id.listview_chatmessage);
		View last = row(messages, adapter(messages).getCount() - 1);
		assertEquals("晚上一起坐2路回家", ((TextView) last.findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals(0, chat().getSessionModel(chat().getFriendRoomId(a.id)).getUnReadNum());
		ChatUsers.close(chatB);
	}

	@Test
	public void remarkIsSavedOnTheServerAndTheDevice() throws Exception {
		User a = register("13800000301", "张三"), b = register("13800000302", "李四");
		befriend(a, b);
		login(a);
		await(() -> chat().getFriendModel(b.id) != null);
		Intent open = new Intent(ChatUsers.app(), ZXBusUpdateFriendRemarks.class).putExtra("friendId", b.id);
		ActivityController<ZXBusUpdateFriendRemarks> remarks = Robolectric.buildActivity(ZXBusUpdateFriendRemarks.class, open).setup();
		EditText edit = (EditText) remarks.get().findViewById(R.id.changeRemarksEdit);
		assertEquals("李四", edit.getText().toString());
		edit.setText("同事李四");
		remarks.get().findViewById(R.id.complete_layout).performClick();
		await(() -> "同事李四".equals(chat().getFriendModel(b.id).getRemark()));
		assertTrue(remarks.get().isFinishing());
		assertEquals("同事李四", friendsOnServer(a).getJSONObject(0).getString("nickname"));
		ChatUsers.close(remarks);
	}

	@Test
	public void sessionsAreNewestFirstWhateverTheirMilliseconds() {
		ZXBusChatSessionModel older = new ZXBusChatSessionModel(), newer = new ZXBusChatSessionModel();
		older.setSessionTime(1698659565567L);
		newer.setSessionTime(1698659565568L);
		List<ZXBusChatSessionModel> sessions = new ArrayList<ZXBusChatSessionModel>(Arrays.asList(older, newer));
		Collections.sort(sessions, new ZXBusSessionComparator());
		assertSame(newer, sessions.get(0));
	}

	/** Phone contacts: two entries, one of them the phone of a registered user. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "Lucy", "138 0000 0402", 0L, 7L, "1" });
			c.addRow(new Object[] { "Bob", "13912345678", 0L, 8L, "1" });
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void phoneContactsAreMatchedToUsers() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		User a = register("13800000401", "小明"), b = register("13800000402", "Lucy");
		login(a);
		await(() -> {
			ZXBusPhoneContactModel lucy = chat().getPhoneContact("7");
			return lucy != null && lucy.getStatus() == 200;
		});
		assertEquals(b.id, chat().getPhoneContact("7").getUserId());
		assertEquals(0, chat().getPhoneContact("8").getStatus());
		ActivityController<ZXBusPhoneContactActivity> contacts = Robolectric.buildActivity(ZXBusPhoneContactActivity.class).setup();
		ListView list = (ListView) contacts.get().findViewById(R.id.listview_contact);
		View first = row(list, 0), second = row(list, 1);
		assertEquals("Lucy", ((TextView) first.findViewById(R.id.user_nickname)).getText().toString());
		assertEquals("添加", ((TextView) first.findViewById(R.id.addfriend)).getText().toString());
		assertEquals("邀请", ((TextView) second.findViewById(R.id.addfriend)).getText().toString());
		first.findViewById(R.id.addfriend).performClick();
		await(() -> pushed(b.id, ZXBusPushType.PUSH_TYPE_FRIENDAPPLY) == 1);
		ChatUsers.close(contacts);
	}
}
