package com.raltalix.zhixingbus.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.testsupport.Backend;
import com.raltalix.zhixingbus.user.MyInfoTestBase;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** The green share screen, its QR code of the share link, and a completed share reported to the server. */
public class GreenShareTest extends MyInfoTestBase {

	/** Hears that the QR code file is written. */
	public static class QrWait {
		/**
		 * volatile makes the write from the main thread visible to any thread reading done.
		 */
		volatile boolean done;

		public void onEventMainThread(ZXBusShareManager.QrEvent event) {
			done = true;
		}
	}

	@After
	public void uninstallWechat() {
		// Cleared after each test so WeChat counts as not installed again.
		System.clearProperty("standin.wechat.installed");
	}

	@Test
	public void makesADecodableQrCodeOfTheShareLinkAndReportsACompletedShare() throws Exception {
		State.User u = loggedIn();
		QrWait made = new QrWait();
		EventBus.getDefault().register(made);
		GreenShareUI ui = start(GreenShareUI.class);
		String link = ZXBusShareManager.getInstance().getAppPromotionUrl();
		assertTrue(link.contains("userId=" + u.id));
		Backend.await(() -> made.done);
		// Unregistered once heard, so the listener does not outlive the test on the shared bus.
		EventBus.getDefault().unregister(made);
		Bitmap qr = BitmapFactory.decodeFile(ZXBusShareManager.getShareAppQRIcon());
		int w = qr.getWidth(), h = qr.getHeight();
		int[] pixels = new int[w * h];
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		// The file's pixels go through ZXing's reader; the text read back must equal the link
		// exactly.
		String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		assertEquals(link, decoded);

		// without WeChat nothing is shared or reported
		click(ui, R.id.shareWechatLayout);
		assertEquals(ui.getString(R.string.weichat_uninstall), ShadowToast.getTextOfLatestToast());
		assertFalse(u.shared);

		System.setProperty("standin.wechat.installed", "true");
		Thread.sleep(1100); // the panel takes one tap a second
		click(ui, R.id.shareWechatLayout);
		Backend.await(() -> u.shared);
		assertEquals(ui.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
	}
}
