/*
 * The start: the app's host is Android, here Robolectric. It launches the manifest's launcher,
 * lets its timer open the next screen through the intent it started, and writes a PNG of each
 * screen under target/.
 */
package com.example.batterylifeappsbazaar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * NATIVE graphics mode makes Canvas drawing produce real pixels, so the PNGs show the rendered
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Runs the single test through JUnitCore, so the class also works as a program outside a test
	 * runner, and prints each failure's stack trace.
	 */
	public static void main(String[] args) {
		org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Robolectric leaves a non-daemon main thread running.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		// The launch intent resolves to the manifest's launcher activity; the cast on the next
		// line requires that activity to be SplashActivity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		SplashActivity splash = (SplashActivity) start(launcher);
		screenshot(splash, "splash");

		Intent next = SplashActivityTest.waitForNext(splash);
		// If the splash never started anything, next is null and this line throws.
		System.out.println("The splash " + (splash.isFinishing() ? "finished" : "did not finish")
				+ " and started " + next.getComponent().getClassName());
		// Robolectric only records started intents and does not launch them, so the recorded
		// intent is started by hand here.
		screenshot(start(next), "home");
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException when the component class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		System.out.println("Started " + type.getName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		// The decor view has its laid-out size after setup; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The relative target folder must already exist, or FileOutputStream throws
		// FileNotFoundException.
		File file = new File("target", name + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file.getAbsolutePath());
	}

}
