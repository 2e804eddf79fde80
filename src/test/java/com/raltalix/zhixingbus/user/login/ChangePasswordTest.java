/*
 * Drives the password screen reached from the master info page, then checks the server's user
 * record and the app's stored master info. The shared helper always logs in with first1 and lets
 * the test choose only the old password it types, so the right and wrong cases differ in that one
 * field.
 */
package com.raltalix.zhixingbus.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.testsupport.Backend;

import org.junit.Test;

import standin.server.State;

/** Change the password from the master info page. */
public class ChangePasswordTest extends AccountTestBase {

	/**
	 * Login uses first1 whatever old is; old only fills the original-password field, and second2
	 * goes into both new-password fields.
	 */
	private ZXBusPasswordModificationActivity change(String phone, String old) {
		UpdateMasterInfoUI info = loginAndOpenMasterInfo(phone, "first1");
		click(info, R.id.modify_passwod_layout);
		ZXBusPasswordModificationActivity change = follow(info, ZXBusPasswordModificationActivity.class);
		type(change, R.id.original_password_edit_layout, old);
		type(change, R.id.new_password_edit_layout, "second2");
		type(change, R.id.confirm_password_edit_layout, "second2");
		click(change, R.id.common_topbar_commit_layout);
		return change;
	}

	@Test
	public void theRightOldPasswordStoresTheNewOne() {
		String phone = newPhone();
		State.User u = user(phone, "first1");
		ZXBusPasswordModificationActivity change = change(phone, "first1");
		Backend.await(change::isFinishing);
		assertEquals(State.md5("second2"), u.password);
		assertEquals(State.md5("second2"), MasterManager.getMasterInfo().getPassword());
	}

	@Test
	public void aWrongOldPasswordIsRefused() {
		String phone = newPhone();
		State.User u = user(phone, "first1");
		ZXBusPasswordModificationActivity change = change(phone, "first9");
		awaitToast("原密码错误！");
		assertFalse(change.isFinishing());
		assertEquals(State.md5("first1"), u.password);
	}
}
