/*
 * Drives the about screen from the my-info tab. Each of the introduction, welcome and
 * user-agreement entries must start its own screen. The update check must report no update, leave
 * 2 under the updateVersion preference and hide the update mark.
 */
package com.raltalix.zhixingbus.user;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.data.SharedPreferencesUtil;
import com.raltalix.zhixingbus.bus.activity.ZXBusAboutActivity;
import com.raltalix.zhixingbus.user.setting.ZXBusIntroduceActivity;
import com.raltalix.zhixingbus.user.setting.ZXBusUserProtocolActivity;
import com.raltalix.zhixingbus.user.setting.ZXBusWelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** About, its pages and the update check. */
public class AboutTest extends MyInfoTestBase {

	@Test
	public void aboutOpensIntroductionWelcomePagesAndAgreementAndTheUpdateCheckFindsNone() {
		ZXBusMyInfoActivity my = start(ZXBusMyInfoActivity.class);
		click(my, R.id.about);
		// started() takes the next queued start intent and checks its class. Each click is
		// therefore followed by one started() before the next click, so a screen is never matched
		// to the wrong tap.
		ZXBusAboutActivity about = start(started(my, ZXBusAboutActivity.class));
		assertEquals("智行公交 版本 1.0", text(about, R.id.logoInforText));

		click(about, R.id.introduce);
		ZXBusIntroduceActivity intro = start(started(about, ZXBusIntroduceActivity.class));
		assertEquals("功能介绍", text(intro, R.id.title));
		click(about, R.id.welcome);
		ZXBusWelcomeActivity welcome = start(started(about, ZXBusWelcomeActivity.class));
		// The count comes from the pager's adapter, so all four pages are counted, not only those
		// laid out.
		assertEquals(4, ((ViewPager) welcome.findViewById(R.id.firstloginpagr)).getAdapter().getCount());
		click(about, R.id.userAgreement);
		ZXBusUserProtocolActivity agreement = start(started(about, ZXBusUserProtocolActivity.class));
		assertEquals(agreement.getString(R.string.user_protocol_title), text(agreement, R.id.title));

		click(about, R.id.updateVersion);
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
		// The value is read with a default of 0, so the assertion also fails if the check stored
		// nothing under this key.
		assertEquals(2, SharedPreferencesUtil.getInt("updateVersion", 0));
		assertEquals(View.GONE, about.findViewById(R.id.updateVersionMark).getVisibility());
	}
}
