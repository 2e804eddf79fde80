/*
 * Edits the logged-in user's profile on the master info page and checks each change against the
 * server's user record and the page's text. The avatar test walks the whole picture flow: a
 * provider under the media authority serves one JPEG, the album list opens the picture grid, and
 * returnResult hands results back screen by screen until the crop screen's result reaches the info
 * page. That test ends with logout, which must return the app to guest.
 */
package com.raltalix.zhixingbus.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusTimeUtil;
import com.raltalix.zhixingbus.bus.activity.ZXBusAlbumContentActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusChangeNicknameActivity;
import com.raltalix.zhixingbus.bus.activity.ZXBusCropImageActivity;
import com.raltalix.zhixingbus.bus.activity.ZXbusAlbumListActivity;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.testsupport.Backend;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.State;

/** Nickname, gender, birthday, avatar from the album, and logout, on the master info page. */
public class MasterInfoTest extends AccountTestBase {

	/** The phone's picture store with one picture in it. */
	public static class OnePicture extends ContentProvider {
		/**
		 * Set before the provider is registered; each query returns this one path.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The uri, projection, selection and sort are ignored: any media query sees one row
			// whose data column holds the picture's file path.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Depth-first search of the view tree that returns the first DatePicker found, or null when
	 * there is none; the date dialog's picker is reached this way from its window's decor view.
	 */
	private static DatePicker datePicker(View v) {
		if (v instanceof DatePicker)
			return (DatePicker) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				DatePicker d = datePicker(((ViewGroup) v).getChildAt(i));
				if (d != null)
					return d;
			}
		return null;
	}

	/** Hands a screen's result back to the one that started it for a result. */
	private static void returnResult(Activity from, Activity to) {
		// getNextStartedActivityForResult removes the entry from the queue, unlike the peek the
		// test uses to start a screen, so a later peek sees the next start.
		Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	@Test
	public void nicknameGenderAndBirthdayAreSavedAndShown() {
		String phone = newPhone();
		State.User u = user(phone, "info77");
		UpdateMasterInfoUI info = loginAndOpenMasterInfo(phone, "info77");

		click(info, R.id.nickname_layout);
		ZXBusChangeNicknameActivity nick = follow(info, ZXBusChangeNicknameActivity.class);
		type(nick, R.id.changeNicknameEdit, "早班车");
		click(nick, R.id.common_topbar_commit_layout);
		Backend.await(() -> nick.isFinishing() && text(info, R.id.nickname_text).equals("早班车"));
		assertEquals("早班车", u.nickname);

		click(info, R.id.gender_Layout);
		// Item 1 of the gender list is expected to show 女 and store sex 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Backend.await(() -> text(info, R.id.gender_text).equals("女"));
		assertEquals(1, u.sex);

		click(info, R.id.age_layout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months count from zero, so month 4 is May and the saved birthday is
		// 1990-05-20.
		datePicker(dialog.getWindow().getDecorView()).updateDate(1990, 4, 20);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.await(() -> text(info, R.id.age_text).equals(ZXBusTimeUtil.getUserAge("1990-05-20")));
		assertEquals("1990-05-20", u.birthday);
		// Sex is checked again to show the birthday update left the gender alone.
		assertEquals(1, u.sex);
		Backend.await(() -> text(myInfo, R.id.name).equals("早班车"));
	}

	@Test
	public void anEmptyNicknameIsNotSent() {
		String phone = newPhone();
		State.User u = user(phone, "info77");
		UpdateMasterInfoUI info = loginAndOpenMasterInfo(phone, "info77");
		click(info, R.id.nickname_layout);
		ZXBusChangeNicknameActivity nick = follow(info, ZXBusChangeNicknameActivity.class);
		type(nick, R.id.changeNicknameEdit, "");
		click(nick, R.id.common_topbar_commit_layout);
		awaitToast(nick.getString(R.string.empty_nicename_tip));
		assertFalse(nick.isFinishing());
		// The nickname is expected unchanged at its default, zx plus the phone from index 7 on;
		// for an 11-digit phone that is zx and its last four digits.
		assertEquals("zx" + phone.substring(7), u.nickname);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anAlbumImageCroppedAndUploadedBecomesTheAvatarThenLogout() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The picture sits in a folder named Camera, which the picture grid is expected to show as
		// its title.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera/bus.jpg");
		picture.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		OnePicture.path = picture.getAbsolutePath();
		// Registered under the media authority so the app's picture queries reach OnePicture.
		Robolectric.setupContentProvider(OnePicture.class, MediaStore.AUTHORITY);

		String phone = newPhone();
		State.User u = user(phone, "info77");
		UpdateMasterInfoUI info = loginAndOpenMasterInfo(phone, "info77");
		click(info, R.id.avater_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_album).performClick();
		idle();
		ZXbusAlbumListActivity albums = start(shadowOf(info).peekNextStartedActivityForResult().intent);
		shadowOf((ListView) albums.findViewById(R.id.listview_album)).performItemClick(0);
		idle();
		ZXBusAlbumContentActivity pictures = start(shadowOf(albums).peekNextStartedActivityForResult().intent);
		assertEquals("Camera", text(pictures, R.id.title));
		GridView grid = (GridView) pictures.findViewById(R.id.gridview_albumContent);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		idle();
		// Results go back innermost first: the grid's to the album list, then the album list's to
		// the info page, which then starts the crop screen.
		returnResult(pictures, albums);
		returnResult(albums, info);

		ZXBusCropImageActivity crop = start(shadowOf(info).peekNextStartedActivityForResult().intent);
		// Commit is pressed only after the latest dialog has closed.
		Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(crop, R.id.common_topbar_commit_layout);
		Backend.await(crop::isFinishing);
		returnResult(crop, info);
		// The upload counts as done once the server's head version and the local avatar token both
		// reach 1.
		Backend.await(() -> u.headVersion == 1 && MasterManager.getMasterInfo().getAvaterToken() == 1);
		assertNotNull(u.photo);
		assertEquals(1, MasterManager.getMasterInfo().getAvaterToken());

		click(info, R.id.action_btn);
		// The logout dialog's negative button confirms here; afterwards the server's token for the
		// user is expected cleared.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_btn).performClick();
		Backend.await(() -> info.isFinishing() && myInfo.findViewById(R.id.nu_login_label).getVisibility() == View.VISIBLE);
		assertEquals(MasterManager.USER_TYPE_GUEST, MasterManager.getAccountType());
		assertEquals(null, u.token);
	}
}
