/*
 * Covers the ring settings and the hidden debug entry of the software settings. Two cue types are
 * picked in dialogs, saved to preferences and shown again on a fresh ring screen. The settings
 * title then reveals the debug entry on its tenth tap. The second test shows that title taps do
 * nothing if the ring settings were not opened first. ZXBusLog.init(false) runs after each test.
 */
package com.raltalix.zhixingbus.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.bus.model.ZXBusCueTypeModel;
import com.raltalix.zhixingbus.debug.ui.DebugMainUI;
import com.raltalix.zhixingbus.manager.ZXBusLog;
import com.raltalix.zhixingbus.user.setting.ZXBusRingSettingsActivity;
import com.raltalix.zhixingbus.user.setting.ZXBusSoftwareSettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Software and ring settings, and the hidden debug entry. */
public class SettingsTest extends MyInfoTestBase {

	@After
	public void debugOff() {
		// Runs after every test, so each test starts with the log setting from init(false).
		ZXBusLog.init(false);
	}

	/** Opens a cue-type choice and picks a row. */
	private static void choose(ZXBusRingSettingsActivity ring, int layout, int list, int position) {
		click(ring, layout);
		// The layout click is expected to show the dialog holding the choice list, and the most
		// recently shown dialog is taken as that one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView rows = (ListView) dialog.findViewById(list);
		// Builds a row view and passes it as the clicked view, using the position as the id too,
		// so the list's item-click listener runs as it would for a tap.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		idle();
	}

	@Test
	public void chosenCueTypesAreSavedAndReadBackAndTenTitleTapsShowTheDebugEntry() {
		ZXBusMyInfoActivity my = start(ZXBusMyInfoActivity.class);
		click(my, R.id.myset);
		ZXBusSoftwareSettingsActivity settings = start(started(my, ZXBusSoftwareSettingsActivity.class));
		assertEquals(View.GONE, settings.findViewById(R.id.debug_enter).getVisibility());
		click(settings, R.id.ringSettingsLayout);
		ZXBusRingSettingsActivity ring = start(started(settings, ZXBusRingSettingsActivity.class));
		choose(ring, R.id.msgCueTypeLayout, R.id.msgCueTypeListview, 2);
		choose(ring, R.id.stationCueTypeLayout, R.id.stationCueTypeListview, 1);
		assertEquals("震动", text(ring, R.id.msgCueTypeText));
		// The preferences hold the positions that were picked, 2 and 1.
		assertEquals(2, ZXBusPreferences.getInstance().getMsgCueType());
		assertEquals(1, ZXBusPreferences.getInstance().getStationCueType());
		// Destroying the first ring screen makes the next one read the choices back from storage,
		// not from memory.
		controller(ring).pause().stop().destroy();

		ZXBusRingSettingsActivity again = start(ZXBusRingSettingsActivity.class);
		assertEquals("震动", text(again, R.id.msgCueTypeText));
		assertEquals("声音", text(again, R.id.stationCueTypeText));
		click(again, R.id.msgCueTypeLayout);
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.msgCueTypeListview);
		// The model for row 2 is marked selected, so the saved choice is also preselected in the
		// dialog.
		assertTrue(((ZXBusCueTypeModel) rows.getAdapter().getItem(2)).isSelect());

		// The settings screen stays alive behind the ring screens, and its title is tapped
		// directly with no idle between taps.
		View title = settings.findViewById(R.id.title);
		for (int i = 0; i < 9; i++)
			title.performClick();
		// Nine taps leave the entry hidden; the tenth tap shows it.
		assertEquals(View.GONE, settings.findViewById(R.id.debug_enter).getVisibility());
		title.performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.debug_enter).getVisibility());
		click(settings, R.id.debug_enter);
		started(settings, DebugMainUI.class);
	}

	@Test
	public void titleTapsCountOnlyAfterTheRingSettingsWereOpened() {
		ZXBusSoftwareSettingsActivity settings = start(ZXBusSoftwareSettingsActivity.class);
		View title = settings.findViewById(R.id.title);
		for (int i = 0; i < 20; i++)
			title.performClick();
		// Twenty taps without first visiting the ring settings leave the entry hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.debug_enter).getVisibility());
		click(settings, R.id.debug_enter);
		// Clicking the hidden entry starts nothing.
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
	}
}
