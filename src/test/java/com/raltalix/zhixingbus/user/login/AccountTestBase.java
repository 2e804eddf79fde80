package com.raltalix.zhixingbus.user.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.bus.customview.ClearEditLayout;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.MyInfoTestBase;
import com.raltalix.zhixingbus.user.ZXBusMyInfoActivity;

import java.util.Random;

import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Account screens, started from the my-info tab against the backend stand-in. */
public abstract class AccountTestBase extends MyInfoTestBase {

	protected ZXBusMyInfoActivity myInfo;

	/** A phone number no user of the stand-in has. */
	protected static String newPhone() {
		return String.format("138%08d", new Random().nextInt(100000000));
	}

	/** A user stored on the server with this password (the app sends its MD5). */
	protected static State.User user(String phone, String password) {
		synchronized (Backend.state()) {
			return Backend.state().register(phone, State.md5(password));
		}
	}

	/** Starts the screen the given one has just started, checking which it is. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		return start(started(from, expected));
	}

	protected static void type(Activity a, int id, String s) {
		View v = a.findViewById(id);
		EditText edit = v instanceof ClearEditLayout ? ((ClearEditLayout) v).getEditText() : (EditText) v;
		edit.setText(s);
	}

	protected static void awaitToast(String text) {
		Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The my-info tab, then the login screen from its user block (guest). */
	protected LoginUI openLogin() {
		myInfo = start(ZXBusMyInfoActivity.class);
		click(myInfo, R.id.login_info_layout);
		return follow(myInfo, LoginUI.class);
	}

	/** Logs in through the login screen and opens the master info page from my-info. */
	protected UpdateMasterInfoUI loginAndOpenMasterInfo(String phone, String password) {
		LoginUI login = openLogin();
		type(login, R.id.account_edit_layout, phone);
		type(login, R.id.password_edit, password);
		click(login, R.id.login_btn);
		Backend.await(() -> MasterManager.getAccountType() == 0 && login.isFinishing());
		click(myInfo, R.id.login_info_layout);
		return follow(myInfo, UpdateMasterInfoUI.class);
	}

	/** Asks the screen for a verify code and waits for the SMS stand-in to send it. */
	protected static String requestCode(Activity a, String phone) {
		click(a, R.id.verify_code_btn);
		Backend.await(() -> Backend.smsCode(phone) != null && !a.findViewById(R.id.verify_code_btn).isEnabled());
		return Backend.smsCode(phone);
	}
}
