/*
 * Tests rebinding a phone from the master info page. After the password check, a verify code sent
 * to a new number binds it on both server and device. Re-entering the current number is refused
 * with a toast, and no SMS is sent.
 */
package com.raltalix.zhixingbus.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.testsupport.Backend;

import org.junit.Test;

import standin.server.State;

/** The password check, then a code binds another phone. */
public class BindPhoneTest extends AccountTestBase {

	private UpdateMasterInfoUI info;

	/**
	 * Logs in with the fixed password, opens master info, passes the password check and returns
	 * the bind screen. info is kept so the test can read the updated number.
	 */
	private BindPhoneNumberUI openBindPhone(String phone) {
		info = loginAndOpenMasterInfo(phone, "phone66");
		click(info, R.id.phone_number_layout);
		CheckPasswordUI check = follow(info, CheckPasswordUI.class);
		type(check, R.id.password_edit_layout, "phone66");
		click(check, R.id.common_topbar_commit_layout);
		return follow(check, BindPhoneNumberUI.class);
	}

	@Test
	public void aCodeBindsTheNewPhone() {
		String phone = newPhone(), newPhone = newPhone();
		State.User u = user(phone, "phone66");
		BindPhoneNumberUI bind = openBindPhone(phone);
		type(bind, R.id.phone_number_edit_layout, newPhone);
		type(bind, R.id.verify_code_edit, requestCode(bind, newPhone));
		click(bind, R.id.common_topbar_commit_layout);
		// Waits until the bind screen has finished and the info screen shows the new number.
		Backend.await(() -> bind.isFinishing() && text(info, R.id.phone_number).equals(newPhone));
		assertEquals(newPhone, u.phone);
		assertEquals(newPhone, MasterManager.getMasterInfo().getPhoneNumber());
	}

	@Test
	public void theSamePhoneIsRefused() {
		String phone = newPhone();
		State.User u = user(phone, "phone66");
		BindPhoneNumberUI bind = openBindPhone(phone);
		type(bind, R.id.phone_number_edit_layout, phone);
		click(bind, R.id.verify_code_btn);
		awaitToast(bind.getString(R.string.reg_phone_number_userd));
		// No code was recorded for that phone, so the refusal came before any SMS.
		assertNull(Backend.smsCode(phone));
		assertEquals(phone, u.phone);
	}
}
