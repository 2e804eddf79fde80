/*
 * Resets a password through the same RegisterUI screen, opened through the forget-password link,
 * then shows the old password no longer logs in. A phone with no account is expected to get an
 * error toast and no stored SMS code.
 */
package com.raltalix.zhixingbus.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.testsupport.Backend;

import org.junit.Test;

import standin.server.State;

/** Reset a forgotten password with an SMS code, from the login screen. */
public class ResetPasswordTest extends AccountTestBase {

	@Test
	public void aResetWithTheServersCodeChangesThePassword() {
		String phone = newPhone();
		State.User u = user(phone, "old111");
		LoginUI login = openLogin();
		click(login, R.id.forget_password);
		RegisterUI reset = follow(login, RegisterUI.class);
		type(reset, R.id.account_edit_layout, phone);
		type(reset, R.id.verify_code_edit, requestCode(reset, phone));
		type(reset, R.id.password_edit_layout, "new222");
		type(reset, R.id.confirm_password_edit_layout, "new222");
		click(reset, R.id.bt_register_next);
		Backend.await(reset::isFinishing);
		// The server keeps the md5 of the new password, not the password itself.
		assertEquals(State.md5("new222"), u.password);

		// The login screen that started the reset is reused here for the old-password attempt.
		type(login, R.id.account_edit_layout, phone);
		type(login, R.id.password_edit, "old111");
		click(login, R.id.login_btn);
		awaitToast("密码错误");
		assertFalse(login.isFinishing());
	}

	@Test
	public void anUnregisteredPhoneGetsNoCode() {
		String phone = newPhone();
		LoginUI login = openLogin();
		click(login, R.id.forget_password);
		RegisterUI reset = follow(login, RegisterUI.class);
		type(reset, R.id.account_edit_layout, phone);
		click(reset, R.id.verify_code_btn);
		awaitToast(reset.getString(R.string.reg_phone_number_no_userd));
		assertEquals(null, Backend.smsCode(phone));
	}
}
