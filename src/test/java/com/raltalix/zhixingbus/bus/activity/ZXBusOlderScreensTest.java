/*
 * Builds the account screens and several one-time screens directly from their intents with
 * Robolectric and drives them through their views against the backend. Each test checks the
 * outcome in ZXBusPreferences, in the backend's State, in result codes or in toasts. Users are
 * created on the backend beforehand by registered, under the lock of Backend.state(). prefs
 * initialises the shared preferences object with the test application before each read. Replies
 * from the server arrive asynchronously, so every step that depends on one polls with await
 * instead of idling the looper.
 */
package com.raltalix.zhixingbus.bus.activity;

import static com.raltalix.zhixingbus.testsupport.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.app.data.ZXBusPreferences;
import com.raltalix.zhixingbus.app.util.ZXBusCollectUtil;
import com.raltalix.zhixingbus.bus.model.ZXBusRegisterUser;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.raltalix.zhixingbus.testsupport.Backend;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.data.CityData;
import standin.server.OlderApi;
import standin.server.State;
import standin.server.State.User;

/**
 * The older version's account screens and its other once-only screens, each started from its intent
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ZXBusOlderScreensTest {

	@BeforeClass
	public static void startBackend() {
		Backend.ensureStarted();
	}

	private static ZXBusPreferences prefs() {
		// init is called on every use, so reads work even before any screen has initialised the
		// shared instance.
		ZXBusPreferences preferences = ZXBusPreferences.getMyPreferences();
		preferences.init(RuntimeEnvironment.getApplication());
		return preferences;
	}

	private static User registered(String login, String password) {
		// Registration holds the lock on Backend.state(), the same lock the tests take when they
		// read users back.
		synchronized (Backend.state()) {
			return State.get().register(login, password);
		}
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void loginLogsARegisteredUserInThroughTheServer() {
		User u = registered("13900000001", "secret1");
		ActivityController<ZXBusLoginActivity> login = Robolectric.buildActivity(ZXBusLoginActivity.class).setup();
		type(login.get(), R.id.loginUsernameEdit, "13900000001");
		// A wrong password is tried first. The screen must show the exact error toast before the
		// right password is typed.
		type(login.get(), R.id.loginPasswordEdit, "wrong11");
		login.get().findViewById(R.id.btnLogin).performClick();
		await(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		type(login.get(), R.id.loginPasswordEdit, "secret1");
		login.get().findViewById(R.id.btnLogin).performClick();
		// Login has succeeded once the preferences hold the backend's user id. The user type 0 and
		// the nickname come from the same login.
		await(() -> u.id.equals(prefs().getRUserId()));
		assertEquals(0, prefs().getUserType());
		assertEquals(u.nickname, prefs().getRUserNicName());
		// The login screen finishes itself after saving the user.
		assertTrue(login.get().isFinishing());
	}

	@Test
	public void aQQSignInRegistersTheUnknownAccountAndLogsItIn() {
		// The social sign-in account is supplied as a comma-separated system property. It is
		// cleared in finally so other tests see no account.
		System.setProperty("standin.sns.account", "userId=qq-older-1,nickname=小青,gender=f");
		try {
			ActivityController<ZXBusLoginActivity> login = Robolectric.buildActivity(ZXBusLoginActivity.class).setup();
			login.get().findViewById(R.id.tencent).performClick();
			// Any non-empty user id means sign-in finished. The new user is then looked up on the
			// backend by that id, and gender f must be stored as sex 1.
			await(() -> !prefs().getRUserId().isEmpty());
			User u = Backend.state().users.get(prefs().getRUserId());
			assertEquals("qq-older-1", u.thirdId);
			assertEquals(1, u.sex);
		} finally {
			System.clearProperty("standin.sns.account");
		}
	}

	@Test
	public void registerCodeThenRegisterRegistersAPhone() {
		String phone = "13900000002";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ZXBusRegisterCodeActivity.class).putExtra("opencode", 2);
		ActivityController<ZXBusRegisterCodeActivity> code = Robolectric.buildActivity(ZXBusRegisterCodeActivity.class, open).setup();
		type(code.get(), R.id.et_register_phone, phone);
		code.get().findViewById(R.id.bt_register_code).performClick();
		// The code is read from what the backend recorded as sent to this phone, so no real
		// message is needed.
		await(() -> Backend.smsCode(phone) != null);
		type(code.get(), R.id.et_register_code, Backend.smsCode(phone));
		code.get().findViewById(R.id.bt_register_next).performClick();
		ShadowActivity shadow = shadowOf(code.get());
		// The next screen is started for a result, so the for-result queue is polled, not the
		// plain started-activity queue.
		await(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent next = shadow.getNextStartedActivityForResult().intent;
		assertEquals(ZXBusRegisterActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<ZXBusRegisterActivity> register = Robolectric.buildActivity(ZXBusRegisterActivity.class, next).setup();
		type(register.get(), R.id.regNicknameEidt, "新用户");
		type(register.get(), R.id.regPasswordEdit, "abc12345");
		register.get().findViewById(R.id.register).performClick();
		// Once the register screen finishes, the backend must hold a user under this phone with
		// the typed nickname and password, and the screen's result code must be 1000.
		await(() -> register.get().isFinishing());
		User u;
		synchronized (Backend.state()) {
			u = State.get().byPhone(phone);
		}
		assertEquals("新用户", u.nickname);
		assertEquals("abc12345", u.password);
		assertEquals(1000, shadowOf(register.get()).getResultCode());
	}

	@Test
	public void detailInfoLogsTheUserOut() {
		User u = registered("13900000003", "secret3");
		// The user is saved as a logged-in phone user of type 0 without going through the login
		// screen.
		ZXBusRegisterUser user = new ZXBusRegisterUser();
		user.setUserName(u.phone);
		user.setUserId(u.id);
		user.setNicName(u.nickname);
		user.setUserType(0);
		prefs().SaveRUserInfo(user);
		ActivityController<ZXBusMyDetailInfoActivity> detail = Robolectric.buildActivity(ZXBusMyDetailInfoActivity.class).setup();
		assertEquals(u.nickname, ((TextView) detail.get().findViewById(R.id.nicknameText)).getText().toString());
		detail.get().findViewById(R.id.exit).performClick();
		// Logging out only happens after the confirmation dialog's positive button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
		await(() -> detail.get().isFinishing());
		// An empty user id in the preferences is how the logged-out state is read. The screen's
		// result code must be 1002.
		assertEquals("", prefs().getRUserId());
		assertEquals(1002, shadowOf(detail.get()).getResultCode());
	}

	@Test
	public void findPasswordMailsTheAccountOfTheAddress() {
		registered("lucy@example.com", "secret4");
		ActivityController<ZXBusFindPasswordActivity> find = Robolectric.buildActivity(ZXBusFindPasswordActivity.class).setup();
		type(find.get(), R.id.findPasswordEdit, "lucy@example.com");
		find.get().findViewById(R.id.confirmBtn).performClick();
		await(() -> "邮件发送成功,请登录邮箱找回密码吧".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The last entry in the backend's mail outbox must have the typed address as its first
		// field.
		assertEquals("lucy@example.com", OlderApi.mailOutbox.get(OlderApi.mailOutbox.size() - 1)[0]);
	}

	@Test
	public void setBasicSavesTheCueTypeAndCuesWithIt() {
		Uri tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The default notification tone is given media info with a 300 ms duration and no
		// preparation delay. This lets Robolectric's media player accept it as a data source when
		// the cue plays.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), tone), new ShadowMediaPlayer.MediaInfo(300, 0));
		ActivityController<ZXBusSetBasicActivity> set = Robolectric.buildActivity(ZXBusSetBasicActivity.class).setup();
		set.get().findViewById(R.id.cueType).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_cueType);
		// Picking index 2 in the dialog must store cue type 2, show that type's name on the screen
		// and start the vibrator at once.
		shadowOf(types).performItemClick(2);
		assertEquals(2, prefs().getMsgCueType());
		assertEquals("震动", ((TextView) set.get().findViewById(R.id.cueTypeNameText)).getText().toString());
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		set.pause().stop().destroy();
	}

	@Test
	public void addFocusBusLineFollowsTheLinePicked() {
		CityData.Line line = CityData.get().lines.get(0);
		// The fixture city is selected first, so the line search and the collection check both use
		// its city id.
		ZXBusApplication.getInstance().mSelectedCityModel.setCityId(CityData.get().city.cityId);
		ZXBusApplication.getInstance().mSelectedCityModel.setCityName(CityData.get().city.cityName);
		ActivityController<ZXBusAddFocusBusLineActivity> add = Robolectric.buildActivity(ZXBusAddFocusBusLineActivity.class).setup();
		type(add.get(), R.id.search_bus_line_Conent, line.name);
		ListView found = (ListView) add.get().findViewById(R.id.focus_listview);
		// The test waits for search results, then picks the first row.
		await(() -> found.getAdapter().getCount() > 0);
		shadowOf(found).performItemClick(0);
		await(() -> add.get().isFinishing());
		// The picked road comes back in the result intent under focusRoad and must also be marked
		// as collected for the city.
		ZXBusRoadModel picked = (ZXBusRoadModel) shadowOf(add.get()).getResultIntent().getSerializableExtra("focusRoad");
		assertEquals(line.roadId, picked.getRoadId());
		assertTrue(ZXBusCollectUtil.isRoadCollected(line.roadId, CityData.get().city.cityId));
	}

	@Test
	public void olderSplashOpensTheGuideOrTheTabs() {
		ActivityController<ZXBusMainActivity> splash = Robolectric.buildActivity(ZXBusMainActivity.class).setup();
		// The splash moves on only after a delay, so the main looper's clock is advanced by 3
		// seconds. Either the guide or the tabs is accepted as the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		String target = next.getComponent().getClassName();
		assertTrue(target, target.endsWith("ZXBusFirstActivity") || target.endsWith("ZXBusMainTabActivity"));
		assertTrue(splash.get().isFinishing());
	}
}
