/*
 * Checks the my-info tab for a logged-in user and for a guest. With a balance and points set on
 * the server, the tab shows them and each entry starts its own screen. As a guest, the account
 * entries lead to login, while points lead to the rankings.
 */
package com.raltalix.zhixingbus.user;

import static org.junit.Assert.assertEquals;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.activity.ZXBusAboutActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusCollectActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusOfflineMapActivity;
import com.raltalix.zhixingbus.nfc.function.NFCReadAct;
import com.raltalix.zhixingbus.redpack.activity.ZXBusMyRedPackActivity;
import com.raltalix.zhixingbus.share.ShareAppUI;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.feedback.ZXBusFeedbackActivity;
import com.raltalix.zhixingbus.user.greenpoints.GreenPointsRankingsUI;
import com.raltalix.zhixingbus.user.greenpoints.GreenPointsUI;
import com.raltalix.zhixingbus.user.login.LoginUI;
import com.raltalix.zhixingbus.user.login.UpdateMasterInfoUI;
import com.raltalix.zhixingbus.user.setting.ZXBusSoftwareSettingsActivity;
import com.raltalix.zhixingbus.user.wealth.BalanceDetailUI;

import org.junit.Test;

import standin.server.State;

/** The my-info tab. */
public class MyInfoTest extends MyInfoTestBase {

	@Test
	public void loggedInUserSeesBalanceAndPointsAndEachEntryOpensItsScreen() {
		State.User u = loggedIn();
		// The user's values are changed under the state's monitor before the tab loads, so the
		// tab's fetch reads them.
		synchronized (Backend.state()) {
			u.bankroll = 1200;
			u.green = 37;
		}
		ZXBusMyInfoActivity my = start(ZXBusMyInfoActivity.class);
		// The balance is kept in hundredths, so 1200 shows as 12.00元.
		Backend.await(() -> text(my, R.id.balance_text).equals("12.00元") && text(my, R.id.green_points_text).equals("37"));
		assertEquals(u.nickname, text(my, R.id.name));

		// Screens are only checked here, never started, so every click lands on the same tab.
		click(my, R.id.login_info_layout);
		started(my, UpdateMasterInfoUI.class);
		click(my, R.id.amount_layout);
		started(my, BalanceDetailUI.class);
		click(my, R.id.points_layout);
		started(my, GreenPointsUI.class);
		click(my, R.id.my_red_pack);
		started(my, ZXBusMyRedPackActivity.class);
		click(my, R.id.ic_card_view);
		// For the NFC entry the action is checked as well as the target class.
		assertEquals(NFCReadAct.START_ACTION, started(my, NFCReadAct.class).getAction());
		click(my, R.id.myCollect);
		started(my, ZXBusCollectActivity.class);
		click(my, R.id.offMaps);
		started(my, ZXBusOfflineMapActivity.class);
		click(my, R.id.myset);
		started(my, ZXBusSoftwareSettingsActivity.class);
		click(my, R.id.sys_notice);
		started(my, SysNoticeUI.class);
		click(my, R.id.about);
		started(my, ZXBusAboutActivity.class);
		click(my, R.id.commend);
		started(my, ShareAppUI.class);
		click(my, R.id.feedback);
		started(my, ZXBusFeedbackActivity.class);
	}

	@Test
	public void guestIsSentToLoginOrToTheRankings() {
		// Without loggedIn(), the tab is expected to treat the user as a guest.
		ZXBusMyInfoActivity my = start(ZXBusMyInfoActivity.class);
		click(my, R.id.login_info_layout);
		started(my, LoginUI.class);
		click(my, R.id.amount_layout);
		started(my, LoginUI.class);
		click(my, R.id.my_red_pack);
		started(my, LoginUI.class);
		click(my, R.id.points_layout);
		// Points behave unlike the other entries: a guest goes to the rankings, not to login.
		started(my, GreenPointsRankingsUI.class);
	}
}
