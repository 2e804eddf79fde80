/*
 * Registers a new phone through the register screen opened from login, checking the server's
 * records, the local login state and the agreement screen. openRegister fills every field but the
 * SMS code and ticks the agreement box, so each test supplies only the code.
 */
package com.raltalix.zhixingbus.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.setting.ZXBusUserProtocolActivity;

import org.junit.Test;

import standin.server.State;

/** Register with an SMS code from the login screen; the user agreement. */
public class RegisterTest extends AccountTestBase {

	private RegisterUI openRegister(String phone) {
		LoginUI login = openLogin();
		click(login, R.id.regiser_btn);
		RegisterUI reg = follow(login, RegisterUI.class);
		type(reg, R.id.account_edit_layout, phone);
		type(reg, R.id.password_edit_layout, "ride888");
		type(reg, R.id.confirm_password_edit_layout, "ride888");
		((CheckBox) reg.findViewById(R.id.user_agreement_cb)).setChecked(true);
		return reg;
	}

	@Test
	public void theServersCodeRegistersThePhoneAndLogsIn() {
		String phone = newPhone();
		RegisterUI reg = openRegister(phone);
		type(reg, R.id.verify_code_edit, requestCode(reg, phone));
		click(reg, R.id.bt_register_next);
		Backend.await(() -> MasterManager.getAccountType() == 0 && reg.isFinishing());
		State.User u = Backend.state().byPhone(phone);
		assertEquals(State.md5("ride888"), u.password);
		assertEquals(u.id, MasterManager.getUserId());
		// A successful registration is expected to have started CompleteMasterInfoUI from the
		// register screen.
		follow(reg, CompleteMasterInfoUI.class);
	}

	@Test
	public void aBadCodeIsRefusedAndTheAgreementOpens() {
		String phone = newPhone();
		RegisterUI reg = openRegister(phone);
		String code = requestCode(reg, phone);
		// For a six-digit code this adds one and wraps within six digits, so the typed code always
		// differs from the real one: 123456 gives 123457 and 999999 gives 000000.
		type(reg, R.id.verify_code_edit, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
		click(reg, R.id.bt_register_next);
		awaitToast(reg.getString(R.string.verification_code_error));
		// A refused code must create no user for the phone.
		assertNull(Backend.state().byPhone(phone));

		click(reg, R.id.user_agreement_tv);
		ZXBusUserProtocolActivity agreement = follow(reg, ZXBusUserProtocolActivity.class);
		assertEquals(reg.getString(R.string.user_protocol_text), text(agreement, R.id.user_protocol_text));
	}
}
