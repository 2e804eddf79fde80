package com.raltalix.zhixingbus.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.zhixingbus.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The start command (README): the host's part of starting the app, with Robolectric as the device.
 * Starts the backend stand-in, launches the app from its launcher intent (the application from the
 * manifest first), lets the splash run and brings up each screen it opens, then prints the screen
 * that shows with its texts and saves a PNG of it. The device's storage (the app's data folder) is
 * kept in target/start-device between runs: the first run shows the guide, the next the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = {TabActivityHost.RealTabActivity.class, TabActivityHost.RealTabHost.class,
		TabActivityHost.RealTabSpec.class, TabActivityHost.NoSdkSandbox.class})
public class StartApp {

	private static final File DEVICE = new File(System.getProperty("start.device", "target/start-device"));
	private static final File PNG = new File(System.getProperty("start.png", "target/start-screen.png"));

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in at " + Backend.ensureStarted());
		// Android keeps an app's data between starts; the host puts it back before the app runs.
		Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.raltalix.zhixingbus-dataDir");
		copyTree(DEVICE.toPath(), dataDir);
		Application app = RuntimeEnvironment.getApplication();
		if (!dataDir.toString().equals(app.getApplicationInfo().dataDir)) {
			throw new IllegalStateException("device storage not in place: " + app.getApplicationInfo().dataDir);
		}
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		while (intent != null && intent.getComponent() != null) {
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			runFor(4000);
			intent = shadowOf(app).getNextStartedActivity();
		}
		show(screen);
		copyTree(dataDir, DEVICE.toPath());
	}

	/** Runs the main looper for this long of the app's time, letting background work finish meanwhile. */
	private static void runFor(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	private static void show(Activity screen) throws IOException {
		StringBuilder texts = new StringBuilder();
		View root = screen.getWindow().getDecorView();
		collectTexts(root, texts);
		System.out.println("screen: " + screen.getClass().getName());
		if (screen instanceof ActivityGroup) {
			Activity tab = ((ActivityGroup) screen).getLocalActivityManager().getCurrentActivity();
			System.out.println("tab: " + (tab == null ? "none" : tab.getClass().getName()));
		}
		System.out.println("texts:" + (texts.length() == 0 ? " (none)" : texts));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			StringBuilder dialogTexts = new StringBuilder();
			collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
			System.out.println("dialog over it:" + dialogTexts);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		PNG.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(PNG)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + PNG.getAbsolutePath());
	}

	private static void collectTexts(View v, StringBuilder out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("\n  ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static void copyTree(Path from, Path to) throws IOException {
		if (!Files.isDirectory(from)) {
			return;
		}
		if (Files.exists(to)) {
			try (Stream<Path> old = Files.walk(to)) {
				old.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(to)).forEach(p -> p.toFile().delete());
			}
		}
		try (Stream<Path> all = Files.walk(from)) {
			for (Path p : (Iterable<Path>) all::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
