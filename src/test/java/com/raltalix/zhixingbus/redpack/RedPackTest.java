package com.raltalix.zhixingbus.redpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.bus.activity.ZXBusMapActivity;
import com.raltalix.zhixingbus.bus.event.ZXBusBindWXEvent;
import com.raltalix.zhixingbus.http.ZXBusUserAPI;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.redpack.activity.RedpackDetailUI;
import com.raltalix.zhixingbus.redpack.activity.ZXBusFreePareActivity;
import com.raltalix.zhixingbus.redpack.activity.ZXBusRedPackDlgActivity;
import com.raltalix.zhixingbus.redpack.model.ZXBusRedPackModel;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.MyInfoTestBase;
import com.raltalix.zhixingbus.user.login.SetBirthdayUI;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** A sponsor red pack received on the map: the dialog, open or refuse, its detail, the free-ride claim and the birthday gate. */
public class RedPackTest extends MyInfoTestBase {

	/** A user logged in, with the sponsor pack the server hands out at login received on the device. */
	static State.User loggedInWithPack() throws Exception {
		// a map screen some other test left registered would take the pack's dialog first
		Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
		// The subscriber keys are copied before unregistering, since unregister changes the map
		// being walked.
		subscribers.setAccessible(true);
		for (Object o : new ArrayList<Object>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet()))
			if (o instanceof ZXBusMapActivity)
				EventBus.getDefault().unregister(o);
		State.User u = loggedIn();
		// The server's list must hold exactly one pack, and it must be the one the device took as
		// new, before the map is started.
		Backend.await(() -> u.redPacks.size() == 1 && u.redPacks.get(0).id.equals(RedPackManager.getInstance().getNewRedPackId()));
		return u;
	}

	/** The map shows the dialog of the pack received. */
	private Intent dialog(ZXBusMapActivity map, State.User u) {
		// The map screen starts the dialog on its own; the pack it carries must be the server's.
		Intent dlg = started(map, ZXBusRedPackDlgActivity.class);
		assertEquals(u.redPacks.get(0).id, ((ZXBusRedPackModel) dlg.getParcelableExtra("redPackModel")).getId());
		return dlg;
	}

	@Test
	public void openingCreditsThePackAndShowsItsDetail() throws Exception {
		State.User u = loggedInWithPack();
		ZXBusMapActivity map = start(ZXBusMapActivity.class);
		ZXBusRedPackDlgActivity dlg = start(dialog(map, u));
		State.RedPack pack = u.redPacks.get(0);
		assertEquals(pack.amount + "元", text(dlg, R.id.red_pack_info));
		assertEquals(pack.winningWord, text(dlg, R.id.ad_text));

		click(dlg, R.id.receive);
		// peek leaves the started intent in place, so started() can still take the detail screen
		// afterwards.
		Backend.await(() -> shadowOf(dlg).peekNextStartedActivity() != null);
		assertEquals(1, pack.status);
		assertEquals(pack.amount * 100, u.bankroll);
		Backend.await(() -> MasterManager.getMasterInfo().getBalance() == pack.amount);
		assertTrue(dlg.isFinishing());
		RedpackDetailUI detail = start(started(dlg, RedpackDetailUI.class));
		assertEquals(pack.amount + "元", text(detail, R.id.amount));
		assertEquals(pack.nickname, text(detail, R.id.shop_name));
		// The location arrives after the detail opens, so the test waits for it.
		Backend.await(() -> !text(detail, R.id.shap_location).isEmpty());
		assertTrue(text(detail, R.id.shap_location).length() > 2);
	}

	@Test
	public void refusingMarksThePackIgnoredAndItCanThenNotBeOpened() throws Exception {
		State.User u = loggedInWithPack();
		ZXBusMapActivity map = start(ZXBusMapActivity.class);
		Intent intent = dialog(map, u);
		ZXBusRedPackDlgActivity dlg = start(intent);
		click(dlg, R.id.receive_after);
		Backend.await(() -> shadowOf(dlg).peekNextStartedActivity() != null);
		assertEquals(3, u.redPacks.get(0).status);
		RedpackDetailUI detail = start(started(dlg, RedpackDetailUI.class));
		assertEquals("就这么被你拒绝咯", text(detail, R.id.description));

		// The same intent reopens the refused pack; receiving now fails with a toast, the dialog
		// stays, and nothing is credited.
		ZXBusRedPackDlgActivity again = start(intent);
		click(again, R.id.receive);
		Backend.await(() -> "领取红包失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		assertEquals(0, u.bankroll);
	}

	@Test
	public void theFreeRideClaimAsksForABirthdayFirstThenOpensSharesAndIsRecorded() throws Exception {
		State.User u = loggedInWithPack();
		ZXBusMapActivity map = start(ZXBusMapActivity.class);
		dialog(map, u);
		State.RedPack pack = u.redPacks.get(0);

		// a WeChat bind that succeeded leads on to the claim; without a birthday it asks for one first
		EventBus.getDefault().post(new ZXBusBindWXEvent(0, 0));
		// With no birthday stored, the map starts the birthday screen instead of the claim.
		SetBirthdayUI birthday = start(started(map, SetBirthdayUI.class));
		assertFalse(birthday.findViewById(R.id.action_btn).isEnabled());
		// The birthday is set through the API directly, not the screen's picker; its button
		// enables once the screen sees the stored value.
		ZXBusUserAPI.updateUserBirthday(u.id, "1990-05-12", MasterManager.getTokenId(), "device-1", 0, ZXBusApplication.getInstance().mSelectedCityModel.getCityId());
		Backend.await(() -> birthday.findViewById(R.id.action_btn).isEnabled());
		assertEquals("1990-05-12", u.birthday);
		click(birthday, R.id.action_btn);
		// Confirming a set birthday leads on to the free-ride screen.
		ZXBusFreePareActivity free = start(started(birthday, ZXBusFreePareActivity.class));

		((CheckBox) free.findViewById(R.id.weChat_share)).setChecked(true);
		click(free, R.id.common_topbar_commit_layout);
		// Sharing to WeChat and confirming marks the user as having shared, closes the screen, and
		// leaves the pack opened.
		Backend.await(() -> u.shared && free.isFinishing());
		assertEquals(1, pack.status);
	}
}
