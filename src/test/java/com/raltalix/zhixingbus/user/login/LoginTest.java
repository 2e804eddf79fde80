/*
 * Logs in from the screen opened off the my-info tab, for a right and a wrong password. Each case
 * checks both the app side (MasterManager and the my-info views) and whether the login screen
 * closed.
 */
package com.raltalix.zhixingbus.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.testsupport.Backend;

import org.junit.Test;

import standin.server.State;

/** Login from the my-info tab. */
public class LoginTest extends AccountTestBase {

	@Test
	public void registeredPhoneAndPasswordLogInAndMyInfoShowsTheUser() {
		String phone = newPhone();
		State.User u = user(phone, "bus2024");
		LoginUI login = openLogin();
		// The not-logged-in label shows before login and is expected gone afterwards, so one view
		// tells guest from logged in.
		assertEquals(View.VISIBLE, myInfo.findViewById(R.id.nu_login_label).getVisibility());
		type(login, R.id.account_edit_layout, phone);
		type(login, R.id.password_edit, "bus2024");
		click(login, R.id.login_btn);
		Backend.await(() -> login.isFinishing() && text(myInfo, R.id.name).equals(u.nickname));
		assertEquals(u.id, MasterManager.getUserId());
		assertEquals(View.GONE, myInfo.findViewById(R.id.nu_login_label).getVisibility());
	}

	@Test
	public void wrongPasswordGivesTheAppsMessage() {
		String phone = newPhone();
		user(phone, "bus2024");
		LoginUI login = openLogin();
		type(login, R.id.account_edit_layout, phone);
		type(login, R.id.password_edit, "bus2025");
		click(login, R.id.login_btn);
		awaitToast("密码错误");
		assertFalse(login.isFinishing());
		// A refused login leaves the account type at guest.
		assertEquals(MasterManager.USER_TYPE_GUEST, MasterManager.getAccountType());
	}
}
