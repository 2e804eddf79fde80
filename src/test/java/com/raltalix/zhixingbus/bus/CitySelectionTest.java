/*
 * Opens the city selection screen on the backend's open-city list and checks the letter headers
 * and section lookup. It then checks the filter by pinyin and by Chinese name, and that picking a
 * city stores it as the selected one and returns a result. The two helpers read the adapter's
 * current list and a row's header text.
 */
package com.raltalix.zhixingbus.bus;

import static com.raltalix.zhixingbus.testsupport.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.bus.activity.ZXBusCitySelectionActivity;
import com.raltalix.zhixingbus.bus.adapter.ZXBusCitySelectionAdapter;
import com.raltalix.zhixingbus.bus.model.ZXBusCityModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.raltalix.customview.stickylistheaders.StickyListHeadersListView;

/** The open cities under letter headers, the name/pinyin filter and a pick. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectionTest {

	@Before
	public void ready() {
		BusFixtures.appReady();
	}

	/**
	 * Reads the adapter's current, possibly filtered, list.
	 */
	private static List<String> names(ZXBusCitySelectionAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (ZXBusCityModel city : adapter.getCurList())
			names.add(city.getCityName());
		return names;
	}

	/**
	 * Builds the header view for the row at this position and returns its text.
	 */
	private static String header(ZXBusCitySelectionAdapter adapter, ViewGroup parent, int position) {
		return ((TextView) adapter.getHeaderView(position, null, parent).findViewById(R.id.city_header_text)).getText().toString();
	}

	@Test
	public void citiesShowUnderLettersFilterByNameOrPinyinAndAPickSwitchesTheCity() {
		ZXBusCitySelectionActivity screen = Robolectric.buildActivity(ZXBusCitySelectionActivity.class).setup().get();
		StickyListHeadersListView sticky = (StickyListHeadersListView) screen.findViewById(R.id.cityList);
		ZXBusCitySelectionAdapter adapter = (ZXBusCitySelectionAdapter) sticky.getAdapter();
		// The list fills asynchronously, so wait for a known city.
		await(() -> names(adapter).contains("遵义市"));
		// Row 0 sits under the selected-city header rather than a letter.
		assertEquals("选择的城市", header(adapter, sticky, 0));
		int zunyi = names(adapter).indexOf("遵义市");
		assertEquals("Z", header(adapter, sticky, zunyi));
		// Section C starts at 重庆市, found by its pinyin initial.
		assertEquals(names(adapter).indexOf("重庆市"), adapter.getMPositionForSection('C'));

		EditText filter = (EditText) screen.findViewById(R.id.edit_city_filter);
		// Typing "zun" keeps only the city whose pinyin starts with it.
		filter.setText("zun");
		assertEquals("[遵义市]", names(adapter).toString());
		filter.setText("xyz");
		// The main looper is drained before the empty list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", names(adapter).toString());
		// A Chinese name filters as well.
		filter.setText("凯里");
		assertEquals("[凯里市]", names(adapter).toString());

		// The sticky view holds its ListView as its first child. Position 0 is the only city left,
		// 凯里市.
		ListView list = (ListView) sticky.getChildAt(0);
		shadowOf(list).performItemClick(0);
		assertEquals("凯里市", ZXBusApplication.getInstance().mSelectedCityModel.getCityName());
		// The pick returns result code 321. The cityId extra is expected to stay the Guiyang id,
		// 279.
		assertEquals(321, shadowOf(screen).getResultCode());
		assertEquals(BusFixtures.GUIYANG, shadowOf(screen).getResultIntent().getIntExtra("cityId", 0));
	}
}
