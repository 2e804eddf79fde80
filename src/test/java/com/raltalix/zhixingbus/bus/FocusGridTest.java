/*
 * Follows a line from the search screen's grid and then unfollows it, checking the grid's count at
 * each stage. Setup leaves nothing followed, so the grid starts with its add cell alone. Clicking
 * that cell starts the add screen for a result, and a keyword search there picks the first match.
 * That result goes back to the search screen, the followed line appears at position 0, and a long
 * press on it brings the count back to one.
 */
package com.raltalix.zhixingbus.bus;

import static com.raltalix.zhixingbus.testsupport.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.activity.ZXBusAddFocusObjectActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusSearchActivity;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectRoadModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** From the search screen: the focus grid's add cell follows a line, a long press unfollows it. */
@RunWith(RobolectricTestRunner.class)
public class FocusGridTest {

	@Before
	public void ready() {
		BusFixtures.appReady();
		// Starting with no followed lines is what makes the first count exactly one.
		BusFixtures.followNothing();
	}

	@Test
	public void theAddCellFollowsALineAndALongPressUnfollowsIt() {
		ZXBusSearchActivity search = Robolectric.buildActivity(ZXBusSearchActivity.class).setup().get();
		GridView lines = (GridView) search.findViewById(R.id.bus_line_key_grid);
		assertEquals(1, lines.getAdapter().getCount());
		shadowOf(lines).performItemClick(0);
		ShadowActivity.IntentForResult add = shadowOf(search).getNextStartedActivityForResult();

		ZXBusAddFocusObjectActivity adding = Robolectric.buildActivity(ZXBusAddFocusObjectActivity.class, add.intent).setup().get();
		((EditText) adding.findViewById(R.id.serach_keywords_edit)).setText("2");
		ListView found = (ListView) adding.findViewById(R.id.focus_listview);
		// The match list fills asynchronously after the keyword is set, so it is awaited before
		// the click.
		await(() -> found.getAdapter().getCount() > 0);
		shadowOf(found).performItemClick(0);
		// Robolectric does not pass results between activities by itself, so the add screen's
		// result code and intent are delivered to the search screen explicitly.
		shadowOf(search).receiveResult(add.intent, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
		assertEquals(2, lines.getAdapter().getCount());
		// The new line takes position 0, ahead of the add cell, and its name must equal the first
		// match's name.
		String followed = ((ZXBusCollectRoadModel) lines.getAdapter().getItem(0)).getRoadName();
		assertEquals(((com.raltalix.zhixingbus.bus.model.ZXBusRoadModel) found.getAdapter().getItem(0)).getRoadName(), followed);

		// The listener is called directly with a null view and position 0, which is the followed
		// line and not the add cell.
		lines.getOnItemLongClickListener().onItemLongClick(lines, null, 0, 0);
		// Only the dialog's positive button completes the unfollow that the count check expects.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
		assertEquals(1, lines.getAdapter().getCount());
	}
}
