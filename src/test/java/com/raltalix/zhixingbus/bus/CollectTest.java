/*
 * Follows a line and a place through the add-focus search screen, plus a line of another city
 * straight through the util. It then checks that the collect screen shows only the selected city's
 * items, per tab, and that select-all and delete remove only the shown lines. A separate test
 * checks that a place search with no hits clears the list.
 */
package com.raltalix.zhixingbus.bus;

import static com.raltalix.zhixingbus.testsupport.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusCollectUtil;
import com.raltalix.zhixingbus.bus.activity.ZXBusAddFocusObjectActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusCollectActivity;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectRoadModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Following a line and a place, the collect screen of the selected city, deleting. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	@Before
	public void ready() {
		BusFixtures.appReady();
		// Each test starts with nothing followed in Guiyang, since the store keeps items across
		// tests.
		BusFixtures.followNothing();
	}

	/** Follows the first result of a search on the add-focus screen (type 0 lines, 1 places). */
	private static Object follow(int type, String keyword) {
		// Type 0 searches lines and type 1 places; the keyword drives an asynchronous search.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZXBusAddFocusObjectActivity.class).putExtra("type", type);
		ZXBusAddFocusObjectActivity add = Robolectric.buildActivity(ZXBusAddFocusObjectActivity.class, intent).setup().get();
		((EditText) add.findViewById(R.id.serach_keywords_edit)).setText(keyword);
		ListView found = (ListView) add.findViewById(R.id.focus_listview);
		await(() -> found.getAdapter().getCount() > 0);
		// The item is read before the click so the caller gets the model that was followed.
		Object first = found.getAdapter().getItem(0);
		shadowOf(found).performItemClick(0);
		// The result key depends on the type: "focusRoad" for lines, "focusAddress" for places.
		assertNotNull(shadowOf(add).getResultIntent().getParcelableExtra(type == 0 ? "focusRoad" : "focusAddress"));
		return first;
	}

	/** The list of the collect tab now shown. */
	private static ListView shownList(Activity collect) {
		// Each tab is a child of the content view, and only the shown one is visible.
		ViewGroup content = (ViewGroup) collect.findViewById(R.id.collectcontent);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i).getVisibility() == View.VISIBLE)
				return (ListView) content.getChildAt(i).findViewById(R.id.collect_listview);
		return null;
	}

	@Test
	public void followedLinesAndPlacesShowForTheirCityAndDeleteRemovesThem() {
		ZXBusRoadModel road = (ZXBusRoadModel) follow(0, "1");
		PoiItem place = (PoiItem) follow(1, "甲秀楼");
		assertTrue(ZXBusCollectUtil.isRoadCollected(road.getRoadId(), road.getCityId()));
		assertTrue(ZXBusCollectUtil.isAddressCollected(place.getPoiId()));
		// A line in city 280 must not appear on the collect screen of the selected city.
		ZXBusCollectUtil.collectRoad(new ZXBusCollectRoadModel(99, 280, "99路", "遵义市"));

		ZXBusCollectActivity collect = Robolectric.buildActivity(ZXBusCollectActivity.class).setup().get();
		// The first tab shown lists places, holding just the followed place.
		assertEquals(1, shownList(collect).getAdapter().getCount());
		collect.findViewById(R.id.rb_collect_line).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lines = shownList(collect);
		// One line: the city-280 line is left out.
		assertEquals(1, lines.getAdapter().getCount());

		// Edit mode, select all, delete. Only the shown line is removed; the city-280 line and the
		// place stay.
		collect.findViewById(R.id.common_topbar_commit_layout).performClick();
		collect.findViewById(R.id.select_all).performClick();
		collect.findViewById(R.id.delete).performClick();
		assertEquals(0, lines.getAdapter().getCount());
		assertFalse(ZXBusCollectUtil.isRoadCollected(road.getRoadId(), road.getCityId()));
		assertTrue(ZXBusCollectUtil.isRoadCollected(99, 280));
		assertTrue(ZXBusCollectUtil.isAddressCollected(place.getPoiId()));
	}

	@Test
	public void aPlaceSearchWithNoResultEmptiesTheShownList() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZXBusAddFocusObjectActivity.class).putExtra("type", 1);
		ZXBusAddFocusObjectActivity add = Robolectric.buildActivity(ZXBusAddFocusObjectActivity.class, intent).setup().get();
		EditText keyword = (EditText) add.findViewById(R.id.serach_keywords_edit);
		ListView found = (ListView) add.findViewById(R.id.focus_listview);
		keyword.setText("甲秀楼");
		// Results must appear first, so the empty list below comes from the second search.
		await(() -> found.getCount() > 0);
		keyword.setText("甲秀楼没有的地方");
		// A search with no hits clears the old results instead of keeping them.
		await(() -> found.getCount() == 0);
	}
}
