package com.raltalix.zhixingbus.redpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.customview.ZXBusXListView;
import com.raltalix.zhixingbus.redpack.activity.RedpackDetailUI;
import com.raltalix.zhixingbus.redpack.activity.ZXBusMyRedPackActivity;
import com.raltalix.zhixingbus.redpack.model.ZXBusRedPackModel;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.MyInfoTestBase;

import org.junit.Test;
import org.robolectric.Shadows;

import standin.server.State;

/** My red packs: the list, loading more and deleting the selected ones. */
public class MyRedPackTest extends MyInfoTestBase {

	@Test
	public void listsLoadsMoreAndDeletesTheSelectedPacks() throws Exception {
		State.User u = RedPackTest.loggedInWithPack();
		synchronized (Backend.state()) {
			u.redPacks.clear();
			for (int i = 0; i < 12; i++) {
				State.RedPack p = new State.RedPack();
				p.id = "rp-" + u.id + "-" + i;
				p.merchantId = "m1";
				p.nickname = "商家" + i;
				p.winningWord = "好运";
				p.amount = i + 1;
				// Odd i gives status 1, so pack 11 is opened and pack 10 is not.
				p.status = i % 2;
				p.orderNo = Backend.state().nextOrderNo++;
				p.createTime = "2024-01-01 08:00:00";
				p.overdueTime = "2999-01-01 00:00:00";
				// Each pack goes in at the front, so the list ends newest first: index 0 is pack
				// 11, index 11 is pack 0.
				u.redPacks.add(0, p);
			}
		}
		ZXBusMyRedPackActivity ui = start(ZXBusMyRedPackActivity.class);
		ZXBusXListView list = (ZXBusXListView) ui.findViewById(R.id.red_pack_listView);
		// Ten is the first page; onLoadMore then brings the other two.
		Backend.await(() -> adapter(list).getCount() == 10);
		assertEquals("rp-" + u.id + "-11", ((ZXBusRedPackModel) adapter(list).getItem(0)).getId());
		ui.onLoadMore();
		Backend.await(() -> adapter(list).getCount() == 12);
		assertEquals("rp-" + u.id + "-0", ((ZXBusRedPackModel) adapter(list).getItem(11)).getId());

		// only an opened pack (status 1) opens its detail; position 0 is the list's header
		list.performItemClick(null, 2, 2);
		assertTrue(Shadows.shadowOf(ui).getNextStartedActivity() == null);
		// Position 1 is pack 11, opened, so its detail starts with the pack as the data extra.
		list.performItemClick(null, 1, 1);
		assertEquals("rp-" + u.id + "-11", ((ZXBusRedPackModel) started(ui, RedpackDetailUI.class).getParcelableExtra("data")).getId());

		// The first tap enters edit mode, turning the button text to delete.
		click(ui, R.id.common_topbar_commit_layout);
		assertEquals("删除", text(ui, R.id.common_topbar_commit_text));
		// deleting with nothing selected sends nothing and stays in edit mode
		click(ui, R.id.common_topbar_commit_layout);
		assertEquals("删除", text(ui, R.id.common_topbar_commit_text));
		for (int i = 0; i < 2; i++) {
			// Adapter positions 0 and 1 are packs 11 and 10, which are also the first two entries
			// of the user's pack list checked below.
			CheckBox box = (CheckBox) adapter(list).getView(i, null, list).findViewById(R.id.red_pack_check);
			assertEquals(View.VISIBLE, box.getVisibility());
			box.setChecked(true);
		}
		click(ui, R.id.common_topbar_commit_layout);
		// After the delete ten packs remain, the button is back to edit, and pack 9 leads the
		// list.
		Backend.await(() -> adapter(list).getCount() == 10);
		assertEquals("编辑", text(ui, R.id.common_topbar_commit_text));
		assertTrue(u.redPacks.get(0).deleted && u.redPacks.get(1).deleted);
		assertFalse(u.redPacks.get(2).deleted);
		assertEquals("rp-" + u.id + "-9", ((ZXBusRedPackModel) adapter(list).getItem(0)).getId());
		assertTrue(Shadows.shadowOf(ui).getNextStartedActivity() == null);
	}
}
