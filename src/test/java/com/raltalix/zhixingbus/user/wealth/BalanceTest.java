/*
 * Checks the balance detail list's paging, the WeChat sign-in that binds a pay account, and a
 * withdrawal that must lower the server's balance. Trades are seeded straight into the server
 * state, the list pages from 25 to 30 items, and the withdrawal is tried with a too-small amount,
 * a wrong password and the right one.
 */
package com.raltalix.zhixingbus.user.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.customview.ZXBusXListView;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.MyInfoTestBase;
import com.raltalix.zhixingbus.user.model.TradeHistoryModel;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Balance detail pages and the withdrawal to WeChat. */
public class BalanceTest extends MyInfoTestBase {

	/**
	 * Clears both properties this test sets; with no account property, Platform's showUser cancels
	 * the sign-in.
	 */
	@After
	public void signOutOfWechat() {
		System.clearProperty("standin.wechat.installed");
		System.clearProperty("standin.sns.account");
	}

	@Test
	public void detailPagesTheServersRecordsAndAWithdrawLowersTheBalance() throws Exception {
		State.User u = loggedIn();
		// Changes the user under the state object's monitor, so threads that lock it never see
		// only part of the 30 trades.
		synchronized (Backend.state()) {
			for (int i = 1; i <= 30; i++) {
				u.bankroll += 100;
				// Each trade is inserted at index 0, so the list runs newest first: item 0 has
				// total 30.00 (bankroll 3000 divided by 100) and the last has 1.00.
				u.trades.add(0, Map.of("fundFlow", "1.00", "total", String.format("%.2f", u.bankroll / 100.0), "updateTime", 1700000000L + i, "type", 0));
			}
		}
		MasterManager.queryBalance();
		BalanceDetailUI detail = start(BalanceDetailUI.class);
		ZXBusXListView list = (ZXBusXListView) detail.findViewById(R.id.notice_listView);
		// The first page is expected to hold 25 of the 30 trades; onLoadMore brings the other 5.
		Backend.await(() -> adapter(list).getCount() == 25);
		assertEquals(30f, ((TradeHistoryModel) adapter(list).getItem(0)).getBalance(), 0.001);
		detail.onLoadMore();
		Backend.await(() -> adapter(list).getCount() == 30);
		assertEquals(1f, ((TradeHistoryModel) adapter(list).getItem(29)).getBalance(), 0.001);

		// no pay account yet: WeChat signs in and binds one, then the withdrawal opens
		System.setProperty("standin.wechat.installed", "true");
		// The unionid built from the user's id is what the server is expected to store as thirdId
		// once WeChat binds.
		System.setProperty("standin.sns.account", "userId=wx1,nickname=小明,unionid=un-" + u.id);
		detail.findViewById(R.id.common_topbar_commit_layout).performClick();
		Backend.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals("un-" + u.id, u.thirdId);
		BalanceWithdrawUI withdraw = start(started(detail, BalanceWithdrawUI.class));
		assertEquals("提现到微信：小明", text(withdraw, R.id.bind_info));

		EditText amount = (EditText) withdraw.findViewById(R.id.amount_edit);
		amount.setText("0.5");
		click(withdraw, R.id.button);
		assertEquals(withdraw.getString(R.string.withdraw_input_amount_too_small), ShadowToast.getTextOfLatestToast());
		amount.setText("12.5");
		click(withdraw, R.id.button);
		assertEquals(View.VISIBLE, withdraw.findViewById(R.id.pwd_input_layout).getVisibility());
		((EditText) withdraw.findViewById(R.id.password_edit)).setText("wrong99");
		click(withdraw, R.id.complete_but);
		Backend.await(() -> withdraw.getString(R.string.error_password).equals(ShadowToast.getTextOfLatestToast()));
		// The 30 deposits of 100 make 3000, unchanged after the wrong password.
		assertEquals(3000, u.bankroll);

		((EditText) withdraw.findViewById(R.id.password_edit)).setText("bus2024");
		click(withdraw, R.id.complete_but);
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// 12.5 is taken as 1250, leaving 3000 - 1250 = 1750, which the balance shows as 17.5.
		assertEquals(1750, u.bankroll);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) done.findViewById(android.R.id.message)).getText().toString().contains("12.50"));
		// the detail screen refreshes its balance and records
		Backend.await(() -> Math.abs(MasterManager.getMasterInfo().getBalance() - 17.5f) < 0.001);
		Backend.await(() -> ((TradeHistoryModel) adapter(list).getItem(0)).getAmonut() == -12.5f);
	}
}
