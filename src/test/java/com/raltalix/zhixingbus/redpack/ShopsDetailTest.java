package com.raltalix.zhixingbus.redpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.redpack.activity.ShopsDetailUI;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.MyInfoTestBase;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A shop's page and header, loaded from the server by the shop's id. */
public class ShopsDetailTest extends MyInfoTestBase {

	@Test
	public void theShopsPageAndHeaderLoadFromTheServer() throws Exception {
		JSONObject shop = Backend.state().data.json.getJSONArray("merchants").getJSONObject(0);
		ShopsDetailUI ui = start(new Intent(RuntimeEnvironment.getApplication(), ShopsDetailUI.class).putExtra("shopId", shop.getString("id")));
		// Header fields arrive from the server after the screen opens, so the name is waited for
		// before the address is checked.
		Backend.await(() -> text(ui, R.id.shop_name).equals(shop.optString("name")));
		assertTrue(text(ui, R.id.shap_location).contains(shop.getString("address")));

		String page = shadowOf((WebView) ui.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertTrue(page, page.contains("merchantShowById") && page.contains("id=" + shop.getString("id")));
		// The page's URL is then fetched for real; its body must carry the shop's name.
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(shop.getString("name")));
		}
		// without an id there is no page to show
		assertTrue(start(new Intent(RuntimeEnvironment.getApplication(), ShopsDetailUI.class)).isFinishing());
		// The first screen still carries the id it was given.
		assertEquals(shop.getString("id"), ui.getIntent().getStringExtra("shopId"));
	}
}
