/*
 * Opens the offline map screen and checks its list: the province at position 0, then its cities,
 * ten rows in all, with the last city at position 9. Clicking row 1 starts that city's download,
 * after confirming a warning dialog if one is showing. The main looper then advances in 100 ms
 * steps, at most 40 times, until the city's state reaches 4. While the state is -2, the distinct
 * completion values are collected. A second click and the dialog's delete entry bring the state to
 * 0.
 */
package com.raltalix.zhixingbus.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.activity.ZXBusOfflineMapActivity;
import com.raltalix.zhixingbus.bus.model.CityModel;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The province and its cities, a download's progress to done, and removing it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {

	@Test
	public void theProvinceAndItsCitiesDownloadToDoneAndAreRemoved() {
		ZXBusOfflineMapActivity screen = Robolectric.buildActivity(ZXBusOfflineMapActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.offlineMapCity);
		assertEquals("贵州省", ((CityModel) list.getAdapter().getItem(0)).getName());
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("黔西南布依族苗族自治州", ((CityModel) list.getAdapter().getItem(9)).getName());
		// The model object is kept so its state and completion code can be read directly as the
		// download runs.
		CityModel guiyang = (CityModel) list.getAdapter().getItem(1);

		shadowOf(list).performItemClick(1);
		Dialog asked = ShadowDialog.getLatestDialog();
		if (asked != null && asked.isShowing()) // not on Wi-Fi: the data-usage warning first
			asked.findViewById(R.id.dialog_positive_btn).performClick();
		Set<Integer> progress = new HashSet<Integer>();
		// At most 40 steps of 100 ms gives the download 4 s of looper time.
		for (int i = 0; i < 40 && guiyang.getState() != 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (guiyang.getState() == -2)
				progress.add(guiyang.getCompleteCode());
		}
		assertEquals(4, guiyang.getState());
		// More than three distinct values are required, so a jump straight to the end fails. The
		// set is printed if the check fails.
		assertTrue(progress.toString(), progress.size() > 3);

		shadowOf(list).performItemClick(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_deletemap).performClick();
		assertEquals(0, guiyang.getState());
	}
}
