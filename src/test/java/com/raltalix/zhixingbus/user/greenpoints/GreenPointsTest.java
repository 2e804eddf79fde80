/*
 * Tests green points in two parts. The first covers the user's own totals, today's figures and the
 * detail page. The second covers the rankings list built from the server's users, where a row
 * leads to another user's points page. points() writes a user's server-side figures, dated today,
 * under the state's monitor.
 */
package com.raltalix.zhixingbus.user.greenpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.MyInfoTestBase;
import com.raltalix.zhixingbus.user.model.GreenRankingsModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Shadows;

import standin.server.State;

/** Green points, their details and the rankings. */
public class GreenPointsTest extends MyInfoTestBase {

	private static void points(State.User u, double total, double today) {
		synchronized (Backend.state()) {
			// Dating the figures today makes the today values current. Distance, maximum and
			// carbon are the same for every call, and today's distance equals today's points.
			u.greenDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			u.green = total;
			u.greenToday = today;
			u.distance = 120.5;
			u.distanceToday = today;
			u.distanceMax = 30;
			u.carbonToday = 1.25;
		}
	}

	@Test
	public void ownPointsAndTheirDetailsShow() {
		State.User u = loggedIn();
		points(u, 88, 7);
		GreenPointsUI ui = start(GreenPointsUI.class);
		Backend.await(() -> text(ui, R.id.today_points_text).equals("+7分"));
		assertEquals("88分", text(ui, R.id.points));
		// This page shows 120.5 as 120公里, while the info page below shows two decimals.
		assertEquals("120公里", text(ui, R.id.mileage_text));
		assertEquals("7公里", text(ui, R.id.today_mileage_text));
		assertEquals("1.25kg", text(ui, R.id.today_carbon_emissions));

		click(ui, R.id.today_mileage_layout);
		GreenPointsInfoUI info = start(started(ui, GreenPointsInfoUI.class));
		assertEquals("7公里", text(info, R.id.today_amount_text));
		assertEquals("累计里程 120.50公里", text(info, R.id.total_amount));
		assertEquals("单日最高 30.00公里", text(info, R.id.max_amount));
	}

	@Test
	public void rankingsListTheServersUsersInOrderAndARowOpensThatUsersPoints() {
		// The users are logged in one after another, and loggedIn waits for each id, so me is the
		// device's user at the end.
		State.User first = loggedIn(), second = loggedIn(), me = loggedIn();
		// Both totals and today's points descend from first to second to me, so ranking by either
		// gives ranks 1 to 3.
		points(first, 900003, 3);
		points(second, 900002, 2);
		points(me, 900001, 1);
		GreenPointsRankingsUI ui = start(GreenPointsRankingsUI.class);
		ListView list = (ListView) ui.findViewById(R.id.listView1);
		// The check uses at least three because other users on the server may be listed too.
		Backend.await(() -> adapter(list).getCount() >= 3);
		String[] ids = { first.id, second.id, me.id };
		for (int i = 0; i < 3; i++) {
			GreenRankingsModel row = (GreenRankingsModel) adapter(list).getItem(i);
			assertEquals(ids[i], row.getUserId());
			assertEquals(i + 1, row.getRank());
		}
		assertEquals(first.nickname + " 占领了今日排行榜", text(ui, R.id.user_name));
		// the logged-in user's own row shows its rank in the "mine" place
		View myRow = adapter(list).getView(2, null, list);
		assertEquals(View.VISIBLE, myRow.findViewById(R.id.my_rank).getVisibility());
		assertEquals(View.GONE, adapter(list).getView(1, null, list).findViewById(R.id.my_rank).getVisibility());

		// the header is position 0; tapping the own row opens nothing
		list.performItemClick(null, 3, 3);
		// Position 3 is the own row, data item 2, and starts nothing.
		assertNull(Shadows.shadowOf(ui).getNextStartedActivity());
		// Position 2 is data item 1, the second user.
		list.performItemClick(null, 2, 2);
		Intent other = started(ui, GreenPointsUI.class);
		GreenPointsUI page = start(other);
		Backend.await(() -> text(page, R.id.today_points_text).equals("+2分"));
		assertEquals("900002分", text(page, R.id.points));
		assertEquals(second.nickname, text(page, R.id.user_name));
		// On another user's page, the today billboard block is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.today_billboard_layout).getVisibility());
	}
}
