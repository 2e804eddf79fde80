/*
 * Checks what the app-share and red-pack-share screens pass to the share library when shared to
 * WeChat, read from the result map caught by shareToWechat, and that a moments share reports
 * success on the screen.
 */
package com.raltalix.zhixingbus.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.common.ZXBusShareConstant;
import com.raltalix.zhixingbus.user.MyInfoTestBase;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Sharing the app and a red pack hands their content to the share services. */
public class ShareAppTest extends MyInfoTestBase {

	/**
	 * The result map of the last WeChat share, reset before each tap; it stays null if no
	 * completion arrives.
	 */
	private HashMap<String, Object> shared;

	@After
	public void uninstallWechat() {
		System.clearProperty("standin.wechat.installed");
	}

	/** Taps the WeChat row and keeps what reaches WeChat, passing the result on to the screen. */
	private void shareToWechat(BaseShareUI ui) {
		System.setProperty("standin.wechat.installed", "true");
		shared = null;
		ui.findViewById(R.id.shareWechatLayout).performClick();
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		// Set after the tap and before idle(), this listener is the one in place when idle() runs
		// the queued share work.
		wechat.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				shared = res;
				ui.onComplete(p, action, res);
			}

			public void onError(Platform p, int action, Throwable t) {
			}

			public void onCancel(Platform p, int action) {
			}
		});
		idle();
	}

	@Test
	public void shareAppAndShareRedPackHandTheirContentToTheShareServices() throws Exception {
		ShareAppUI app = start(ShareAppUI.class);
		// the screen hears the result of its share
		System.setProperty("standin.wechat.installed", "true");
		// With WeChat installed, the moments row's share completes and the screen's success toast
		// shows.
		click(app, R.id.shareMomentsLayout);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		Thread.sleep(1100); // the panel takes one tap a second
		shareToWechat(app);
		assertEquals("http://www.transit-share.example/mobile/test.html", shared.get("url"));
		assertEquals(ZXBusShareConstant.IMAGE_PATH, shared.get("imagePath"));
		assertEquals(Platform.SHARE_WEBPAGE, shared.get("shareType"));

		// The pack's amount, winning word and shop name go in as extras; the shared link is built
		// from them.
		ShareRedPackUI red = start(new Intent(RuntimeEnvironment.getApplication(), ShareRedPackUI.class)
				.putExtra("amount", 3f).putExtra("winningWord", "好运").putExtra("name", "绿洲超市"));
		shareToWechat(red);
		String url = (String) shared.get("url");
		// The float 3f is written as 3.0 in the link.
		assertTrue(url, url.contains("/mobile/share_redp?") && url.contains("totalAmount=3.0"));
		assertTrue(url, url.contains("%E5%A5%BD%E8%BF%90") && url.contains("%E7%BB%BF%E6%B4%B2%E8%B6%85%E5%B8%82"));
		assertEquals(red.getString(R.string.red_pack_share_title), shared.get("title"));
		// The red pack share carries its own title string and image file.
		assertTrue(((String) shared.get("imagePath")).endsWith("ic_redpack.png"));
	}
}
