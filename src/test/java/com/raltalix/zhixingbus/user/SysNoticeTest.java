/*
 * Tests system notices. A background query that finds notices the device has not stored lights the
 * dot on my-info. The notice screen lists the server's four notices newest first and stores them.
 * A tapped notice opens in BrowserUI with its article URL and title, is marked read and clears the
 * dot. The second test adds a fifth notice to the server's JSON data and checks that reopening the
 * screen adds only that notice, unread, while the earlier read state is kept.
 */
package com.raltalix.zhixingbus.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.BrowserUI;
import com.raltalix.zhixingbus.app.data.ZXBusAfinalDbUtil;
import com.raltalix.zhixingbus.app.thread.Dispatcher;
import com.raltalix.zhixingbus.common.ZXBusUrlConfig;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.CityManager;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.model.SysNoticeModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

/** System notices from the my-info tab. */
public class SysNoticeTest extends MyInfoTestBase {

	private static ListView list(SysNoticeUI ui) {
		return (ListView) ui.findViewById(R.id.notice_listView);
	}

	private static List<SysNoticeModel> stored() {
		// Reads the selected city's notices as stored on the device, passing the current time.
		return ZXBusAfinalDbUtil.getSystemNotices(cityId(), System.currentTimeMillis());
	}

	@Test
	public void noticesComeNewestFirstAreStoredAndATapOpensThePageMarksItReadAndClearsTheDot() {
		// the start's check (LoadActivity) finds notices the device has not stored
		Dispatcher.runOnWebThread(() -> ZXBusUserAPI.querySysNotices(cityId()));
		// Waits for the query to set the new-notice flag that my-info reads when it starts.
		Backend.await(CityManager::isNewSysNotice);
		ZXBusMyInfoActivity my = start(ZXBusMyInfoActivity.class);
		assertEquals(View.VISIBLE, my.findViewById(R.id.sys_nonice_mark).getVisibility());
		click(my, R.id.sys_notice);
		SysNoticeUI ui = start(started(my, SysNoticeUI.class));
		Backend.await(() -> adapter(list(ui)).getCount() == 4);
		long last = Long.MAX_VALUE;
		// Dates must strictly decrease, which proves newest-first order with no equal timestamps.
		for (int i = 0; i < 4; i++) {
			SysNoticeModel n = (SysNoticeModel) adapter(list(ui)).getItem(i);
			assertTrue(n.getDate() < last);
			last = n.getDate();
		}
		assertEquals(4, stored().size());
		SysNoticeModel newest = (SysNoticeModel) adapter(list(ui)).getItem(0);
		// N1004 is expected to be the newest of the four notices in the server's data.
		assertEquals("N1004", newest.getId());

		View row = adapter(list(ui)).getView(0, null, list(ui));
		assertEquals(View.VISIBLE, row.findViewById(R.id.notice_mark).getVisibility());
		// Position 1 is used for data item 0, which means one header row sits at position 0.
		list(ui).performItemClick(row, 1, 0);
		Intent page = started(ui, BrowserUI.class);
		// The page URL is built on the user API base, with news_client_content and the notice's
		// articleId.
		assertTrue(page.getStringExtra("url").startsWith(ZXBusUrlConfig.USER_API_URL + "news_client_content?"));
		assertTrue(page.getStringExtra("url").contains("articleId=N1004"));
		assertEquals(newest.getTitle(), page.getStringExtra("title"));
		BrowserUI browser = start(page);
		// Starting BrowserUI shows that its WebView loaded exactly the URL passed in the extra.
		assertEquals(page.getStringExtra("url"), Shadows.shadowOf((android.webkit.WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl());
		assertEquals(newest.getTitle(), text(browser, R.id.title));
		// The stored copy of the newest notice now has status 1, and its row's mark turns
		// invisible.
		assertEquals(1, stored().get(0).getStatus());
		assertEquals(View.INVISIBLE, adapter(list(ui)).getView(0, null, list(ui)).findViewById(R.id.notice_mark).getVisibility());

		// Pausing and resuming my-info makes it read the flag again, and the dot is now gone.
		controller(my).pause();
		controller(my).resume();
		assertEquals(View.GONE, my.findViewById(R.id.sys_nonice_mark).getVisibility());
	}

	@Test
	public void aRefreshAddsOnlyTheNewNoticesAndKeepsWhatWasRead() throws Exception {
		ZXBusMyInfoActivity my = start(ZXBusMyInfoActivity.class);
		click(my, R.id.sys_notice);
		SysNoticeUI first = start(started(my, SysNoticeUI.class));
		Backend.await(() -> adapter(list(first)).getCount() == 4);
		// Marks the newest notice read before the server gets a new one.
		list(first).performItemClick(null, 1, 0);
		first.finish();
		// This array is the server's live data, so adding to it changes what the next query
		// returns. The finally block removes the added notice, because the data is kept beyond
		// this test.
		JSONArray notices = Backend.state().data.json.getJSONArray("notices");
		synchronized (Backend.state()) {
			// createTime is in seconds and one minute old, so the new notice comes first in the
			// list.
			notices.put(new JSONObject().put("articleId", "N2001").put("newsTitle", "夜班线路开通").put("newsAbstract", "N1路夜班车开通。")
					.put("name", "贵阳公交").put("createTime", System.currentTimeMillis() / 1000 - 60).put("cityId", cityId()).put("content", "N1路每晚运行。"));
		}
		try {
			SysNoticeUI again = start(new Intent(my, SysNoticeUI.class));
			Backend.await(() -> adapter(list(again)).getCount() == 5);
			assertEquals("N2001", ((SysNoticeModel) adapter(list(again)).getItem(0)).getId());
			// Row 0, the new notice, is unread. Row 1, read on the first screen, keeps its
			// invisible mark.
			assertEquals(View.VISIBLE, adapter(list(again)).getView(0, null, list(again)).findViewById(R.id.notice_mark).getVisibility());
			assertEquals(View.INVISIBLE, adapter(list(again)).getView(1, null, list(again)).findViewById(R.id.notice_mark).getVisibility());
			assertEquals(5, stored().size());
		} finally {
			synchronized (Backend.state()) {
				notices.remove(notices.length() - 1);
			}
		}
	}
}
